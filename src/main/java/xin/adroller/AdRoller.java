/*
 * Keeps one process-wide ad manager that loads a cached configuration, refreshes it from the
 * server and initializes each ad network the configuration enables. start() initializes networks
 * at once with the cached AppConfig, then again when Api delivers a fresh one on the UI thread.
 * The local disabled-network list is checked at each initialization and splash call, so callers
 * can suppress networks regardless of the server config. The StartApp back ad and the rewarded
 * video instance created during initialization are then driven by the activity lifecycle methods.
 * init must run before getInstance, which throws otherwise.
 */
package xin.adroller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.belbelix.sdk.Belbelix;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.talleza.utilities.Application;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.startapp.android.publish.adsCommon.StartAppAd;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import xin.adroller.core.AdRollerUtils;
import xin.adroller.core.Api;
import xin.adroller.core.Constants;
import xin.adroller.interfaces.OnGetConfigurationListener;
import xin.adroller.listeners.AdRollerEvent;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;
import xin.adroller.providers.Leadbolt;
import xin.adroller.providers.Startapp;
import xin.adroller.providers.internal.Networks;

public class AdRoller {

    private static AdRoller instance;

    private String apiKey;
    private AppConfig appConfig;
    private StartAppAd startAppAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Makes the AdRollerEvent post once per instance, even though initializeNetworks runs twice
     * per start when the fetch succeeds.
     */
    private boolean eventFired = false;
    private ArrayList<String> disabledNetworks = new ArrayList<>();

    private static boolean debugEnabled;

    public AdRoller(String key) {
        this.apiKey = key;
        // Configuration saved by the last successful fetch; initializeNetworks skips all work
        // while this is null.
        this.appConfig = AppConfig.read();
    }

    public static void init(String key) {
        // Replaces any earlier instance, so its disabled-network list and ad objects are not
        // carried over.
        instance = new AdRoller(key);
    }

    public static AdRoller getInstance() {
        if(instance == null)
            throw new IllegalStateException("key");

        return instance;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        AdRoller.debugEnabled = debugEnabled;
    }

    /**
     * developerMode is passed to Api, which then takes the configuration from a different source.
     */
    public void start(final Activity activity, boolean developerMode) {
        Api.getConfiguration(getApiKey(), developerMode, new OnGetConfigurationListener() {
            @Override
            public void onGetConfiguration(AppConfig appConfig) {
                AdRoller.this.appConfig = appConfig;

                if(isDebugEnabled())
                    Logs.verbose(Constants.TAG, "Configuration write successfully for app " + appConfig.appName);

                initializeNetworks(activity);
            }

            @Override
            public void onGetConfigurationError(String message) {
                if(isDebugEnabled())
                    Logs.error(Constants.TAG, message);
            }
        });

        // Runs right away with whatever configuration is already loaded, so ads can start before
        // the request completes.
        initializeNetworks(activity);
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return mRewardedVideoAd;
    }

    public void setRewardedVideoAd(RewardedVideoAd mRewardedVideoAd) {
        this.mRewardedVideoAd = mRewardedVideoAd;
    }

    /**
     * Adds each name once. A name added after start() only affects later initializeNetworks and
     * showSplashAd calls, not networks already initialized.
     */
    public void addDisabledNetwork(String networkName) {
        if(disabledNetworks == null)
            disabledNetworks = new ArrayList<>();

        if(!disabledNetworks.contains(networkName)) {
            disabledNetworks.add(networkName);
            Logs.warn(Constants.TAG, "Disable network " + networkName);
        }else{
            Logs.warn(Constants.TAG, networkName + " already disabled");
        }
    }

    /**
     * Adds every Networks name without a duplicate check; other code only tests membership with
     * contains().
     */
    public void disableAllNetworks() {
        for(Networks n : Networks.values()) {
            disabledNetworks.add(n.getNetworkName());

            if(isDebugEnabled())
                Logs.warn(Constants.TAG, "Disable network " + n.getNetworkName());
        }
    }

    public ArrayList<String> getDisabledNetworks() {
        return disabledNetworks;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Shows the StartApp splash only when the config has a StartApp entry with enableSplash set
     * and StartApp is not disabled locally. The entry's enabled flag is not consulted here.
     */
    public void showSplashAd(Activity activity, Bundle bundle) {
        ApiKey apiKey = AdRollerUtils.getApiKeyByNetworkName(appConfig, Networks.StartApp.getNetworkName());
        if(apiKey != null) {
            if(apiKey.enableSplash && !disabledNetworks.contains(Networks.StartApp.getNetworkName()))
                StartAppAd.showSplash(activity, bundle);
        }
    }

    public String getApiKey() {
        return apiKey;
    }

    public ApiKey getApiKeyByNetworkName(String network) {
        return AdRollerUtils.getApiKeyByNetworkName(getAppConfig(), network);
    }

    /**
     * Each lifecycle call forwards only to the ad objects that initializeNetworks actually
     * created.
     */
    public void onResume(Activity activity) {
        if(startAppAd != null)
            startAppAd.onResume();

        if (mRewardedVideoAd != null)
            mRewardedVideoAd.resume(activity);
    }

    public void onPause(Activity activity) {
        if(startAppAd != null)
            startAppAd.onPause();

        if(mRewardedVideoAd != null)
            mRewardedVideoAd.pause(activity);
    }

    /**
     * Returns true when the StartApp back ad took the press. Otherwise it destroys the rewarded
     * video ad and returns false, so the caller handles back as usual.
     */
    public boolean onBackPressed(Activity activity) {
        if(startAppAd != null) {
            startAppAd.onBackPressed();
            return true;
        }else{
            if(mRewardedVideoAd != null)
                mRewardedVideoAd.destroy(activity);
            return false;
        }
    }


    /**
     * Each network is looked up by name and skipped when its entry is missing, not enabled in the
     * config, or listed in disabledNetworks.
     */
    private void initializeNetworks(Activity activity) {
        if(appConfig != null) {
            ApiKey startAppApi = AdRollerUtils.getApiKeyByNetworkName(appConfig, Networks.StartApp.getNetworkName());
            if(startAppApi != null) {
                if(startAppApi.enabled && !disabledNetworks.contains(Networks.StartApp.getNetworkName())) {
                    Startapp.initialize(activity, startAppApi.apiKey, startAppApi.enableReturnAd, startAppApi.enableSplash);

                    if(isDebugEnabled()) {
                        Logs.debug(Constants.TAG, "StartApp back enabled: " + startAppApi.enableBackPressedAd);
                    }

                    // Initialize StartApp back ad
                    if(startAppApi.enableBackPressedAd) {
                        // Created only when back-pressed ads are enabled; onResume, onPause and
                        // onBackPressed use StartApp only while this is non-null.
                        this.startAppAd = new StartAppAd(TallezaUtilities.context);
                    }
                }
            }

            ApiKey leadbolt = AdRollerUtils.getApiKeyByNetworkName(appConfig, Networks.Leadbolt.getNetworkName());
            if(leadbolt != null) {
                if(leadbolt.enabled && !disabledNetworks.contains(Networks.Leadbolt.getNetworkName()))
                    Leadbolt.initialize(TallezaUtilities.context, leadbolt.apiKey);
            }

            ApiKey belbelix = AdRollerUtils.getApiKeyByNetworkName(appConfig, Networks.Belbelix.getNetworkName());
            if(belbelix != null) {
                if(belbelix.enabled && !disabledNetworks.contains(Networks.Belbelix.getNetworkName())) {
                    Logs.debug(Constants.TAG, "Belbelix setSandbox " + isDebugEnabled());
                    // Belbelix needs no key here; its test mode simply follows the debug flag.
                    Belbelix.setTestMode(isDebugEnabled());
                }
            }

            ApiKey admob = AdRollerUtils.getApiKeyByNetworkName(appConfig, Networks.Admob.getNetworkName());
            if(admob != null) {
                // Admob additionally requires a non-empty key before MobileAds is initialized.
                if(admob.enabled && !disabledNetworks.contains(Networks.Admob.getNetworkName()) && !TextUtils.isEmpty(admob.apiKey)) {
                    Logs.debug(Constants.TAG, "Loading Admob instance");
                    String apiKey = admob.apiKey;
                    // Admin users get a fixed key in place of the configured one.
                    if(Application.isAdminUser())
                        apiKey = "ca-app-pub-3940256099942544~3347511713";

                    MobileAds.initialize(activity, apiKey);

                    // Kept so the lifecycle methods can resume, pause and destroy the rewarded
                    // video ad.
                    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
                }
            }

            // Posted the first time a non-null configuration reaches this point.
            if(!eventFired) {
                eventFired = true;
                EventBus.getDefault().post(new AdRollerEvent());
            }
        }
    }
}
