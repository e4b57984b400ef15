/*
 * Drives Leadbolt through the AppTracker SDK and reports to an AdRollerListener under the Leadbolt
 * network name. initialize starts a session with auto caching and preloads the "inapp" module, and
 * requestInterstitial later loads that cached module. initialize has to run first; otherwise the
 * ready check fails and every request reports a failure.
 */
package xin.adroller.providers;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.talleza.utilities.Logs;

import xin.adroller.AdRoller;
import xin.adroller.core.Constants;
import xin.adroller.listeners.AdRollerListener;
import xin.adroller.providers.internal.Networks;

public class Leadbolt {

    private static final String networkName = Networks.Leadbolt.getNetworkName();

    public static void initialize(final Context context, final String appKey) {
        try {
            if (AdRoller.isDebugEnabled())
                Logs.debug(Constants.TAG, "Leadbolt init");
            // Errors here and during the preload are swallowed, so a failed start shows up only
            // later, when the module is not ready.
            AppTracker.startSession(context, appKey, AppTracker.ENABLE_AUTO_CACHE);
            AppTracker.loadModuleToCache(context, "inapp");
        } catch (Exception e) {
        }
    }

    /**
     * Asks for the module only when it is already cached; otherwise a failure is reported at once
     * and nothing is loaded. The listener must be non-null. Cached and closed events are ignored.
     */
    public static void requestInterstitial(final Context context, final AdRollerListener listener) {
        try {
            if (AppTracker.isAdReady("inapp")) {
                AppTracker.setModuleListener(new AppModuleListener() {
                    @Override
                    public void onModuleLoaded(String placement) {
                        listener.onAdLoaded(networkName);
                    }

                    @Override
                    public void onModuleFailed(String placement, String error, boolean cached) {
                        listener.onAdFailedToLoad(networkName);
                    }

                    @Override
                    public void onModuleCached(String placement) {

                    }

                    @Override
                    public void onModuleClicked(String placement) {
                        listener.onAdClicked(networkName);
                    }

                    @Override
                    public void onModuleClosed(String placement, boolean cached) {

                    }
                });

                AppTracker.loadModule(context.getApplicationContext(), "inapp");
            } else {
                listener.onAdFailedToLoad(networkName);
            }
        } catch (Exception e) {
            listener.onAdFailedToLoad(networkName);
        }
    }
}
