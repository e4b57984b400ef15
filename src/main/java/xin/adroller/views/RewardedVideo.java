/*
 * Loads and shows a rewarded video by walking the networks of a remotely configured ad unit in
 * order. Only an Admob network can be requested; any other network counts as a failure, and the
 * next one is tried. load and show both validate the unit, rebuild the internal listener and
 * restart at position 0. They differ only in the flag passed on to the provider, which the failure
 * handler reuses for each fallback. The internal listener passes loads, rewards and closes on to
 * the caller's listener, and passes failures and clicks only once stillLoadAd is false.
 */
package xin.adroller.views;

import android.app.Activity;
import android.text.TextUtils;

import com.talleza.utilities.Logs;

import xin.adroller.AdRoller;
import xin.adroller.core.AdRollerUtils;
import xin.adroller.core.Constants;
import xin.adroller.listeners.AdRollerListener;
import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;
import xin.adroller.model.Network;
import xin.adroller.providers.Admob;
import xin.adroller.providers.internal.AdSizes;
import xin.adroller.providers.internal.Networks;

public class RewardedVideo {

  private Activity activity;
  private int currentPos = 0;
  private boolean stillLoadAd = true;
  private String adUnitId;
  private AdUnit adUnit;
  private AppConfig appConfig;
  private AdRollerListener internalListener;
  private AdRollerListener externalListener;
  /**
   * Flag for the current walk; it is kept in a field because failure callbacks restart
   * internalLoadAd without the original argument.
   */
  private boolean showAd;

  public RewardedVideo(Activity activity) {
    this.activity = activity;
  }

  /**
   * Unlike show, load sets no external listener: callbacks go to whatever listener an earlier show
   * left, or nowhere if there is none.
   */
  public void load(String adUnitId) {
    this.adUnitId = adUnitId;

    if (readAndCheckIfConfigurationIsValid()) {
      createListener();
      stillLoadAd = true;
      currentPos = 0;
      internalLoadAd(false);
    }
  }

  public void show() {
    show(null);
  }

  public void show(AdRollerListener listener) {
    // Even after load, show validates again and restarts from the first network with the flag set
    // to true; what is done with that flag is decided in Admob.requestRewardedVideo.
    if (readAndCheckIfConfigurationIsValid()) {
      if (AdRoller.isDebugEnabled())
        Logs.info(Constants.TAG, "All config is valid");

      createListener();

      externalListener = listener;

      stillLoadAd = true;
      currentPos = 0;
      internalLoadAd(true);
    }
  }

  private void createListener() {
    internalListener = new AdRollerListener() {
      @Override public void onAdFailedToLoad(String network) {
        super.onAdFailedToLoad(network);
        if(!stillLoadAd) {
          if(externalListener != null)
            externalListener.onAdFailedToLoad(network);
          showError("Nada cargado", true);
        } else {
          // The next position is requested as the first was: shown by show(), not by load().
          internalLoadAd(showAd);
        }
      }

      @Override public void onAdClicked(String network) {
        super.onAdClicked(network);
        if(!stillLoadAd && externalListener != null)
          externalListener.onAdClicked(network);
      }

      @Override public void onAdLoaded(String network) {
        super.onAdLoaded(network);

        if(externalListener != null)
          externalListener.onAdLoaded(network);

        // Set after the caller is told, so a later failure from the same provider is reported
        // rather than starting a fallback.
        stillLoadAd = false;

        Logs.verbose(Constants.TAG, "onAdLoaded stillLoadAd " + stillLoadAd);
      }

      // Rewards and closes reach the caller whatever stillLoadAd is, unlike clicks and failures.
      @Override public void onAdRewarded(String network) {
        super.onAdRewarded(network);
        if(externalListener != null)
          externalListener.onAdRewarded(network);
      }

      @Override public void onAdClosed(String network) {
        super.onAdClosed(network);
        if(externalListener != null)
          externalListener.onAdClosed(network);
      }
    };
  }

  private void internalLoadAd(boolean showAd) {
    this.showAd = showAd;
    // Find the network at the current position and try to load it
    for (Network network : adUnit.networkList) {
      // Matched by the order field. For example, with orders 0 and 1 and Admob at 1, position 0
      // fails at once, and Admob is requested with currentPos 2 and stillLoadAd false.
      if(network.order == currentPos) {
        currentPos++;
        stillLoadAd = currentPos < adUnit.networkList.size();
        if(AdRoller.isDebugEnabled())
          Logs.verbose(Constants.TAG, "Vamos a intentar cargar " + network.name + " en la pos " + network.order);
        loadNetwork(network, showAd);
        break;
      }
    }
  }

  /**
   * Only Admob is handled, and it also needs its own enabled flag and an enabled AppConfig key.
   */
  private void loadNetwork(Network network, boolean show) {
    boolean loadFail = true;
    if (network.name.equals(Networks.Admob.getNetworkName()) && network.enabled) {
      if(checkIfNetworkIsEnabledInConfig(Networks.Admob.getNetworkName())) {
        Admob.requestRewardedVideo(activity, network.internalId, show, internalListener);
        loadFail = false;
      }
    }

    // The immediate failure callback makes internalLoadAd move to the next position within the
    // same call.
    if(loadFail)
      internalListener.onAdFailedToLoad(network.name);
  }

  /**
   * Passes only with an enabled ApiKey in AppConfig and no entry in AdRoller's disabled-network
   * list.
   */
  private boolean checkIfNetworkIsEnabledInConfig(String networkName) {
    boolean isEnabled = false;

    ApiKey apiKey = AdRollerUtils.getApiKeyByNetworkName(appConfig, networkName);
    if(apiKey != null && apiKey.enabled && !AdRoller.getInstance().getDisabledNetworks().contains(networkName)) {
      isEnabled = true;

      if(AdRoller.isDebugEnabled())
        Logs.verbose(Constants.TAG, "loadNetwork " + networkName);
    } else if(AdRoller.isDebugEnabled()) {
      if(AdRoller.getInstance().getDisabledNetworks().contains(networkName))
        Logs.error(Constants.TAG, "loadNetwork disabled by config for " + networkName + " still " + stillLoadAd);
      else
        Logs.verbose(Constants.TAG, "loadNetwork inactive by AppConfig " + networkName + " still " + stillLoadAd);
    }

    return isEnabled;
  }

  /**
   * Validates the AdUnit id and the remote AppConfig entry for this AdUnit
   *
   * @return true if the configuration is valid for a rewarded video, else false
   */
  private boolean readAndCheckIfConfigurationIsValid() {
    if (TextUtils.isEmpty(adUnitId)) {
      showError("AdUnit no configurado. Revisa la integración", true);
      return false;
    } else {
      if (AdRoller.isDebugEnabled())
        Logs.verbose(Constants.TAG, "AdUnit Id: " + adUnitId);
    }

    // appConfig and adUnit are stored in fields for the later lookups in internalLoadAd and
    // loadNetwork.
    appConfig = AdRoller.getInstance().getAppConfig();
    if (appConfig == null) {
      showError("No se pudo leer configuración remota", true);
      return false;
    }

    adUnit = AdRollerUtils.getAdUnitById(adUnitId, appConfig.adUnitList);
    if(adUnit == null || adUnit.networkList == null) {
      showError("La configuración del AdUnit es inválida", true);
      return false;
    }

    // A disabled unit is refused quietly and logged only in debug mode.
    if (!adUnit.enabled) {
      if (AdRoller.isDebugEnabled())
        Logs.info(Constants.TAG, "AdUnit disabled: " + adUnitId);
      return false;
    }

    if (AdRoller.isDebugEnabled())
      Logs.verbose(Constants.TAG, "AdUnit name: " + adUnit.name);

    if(adUnit.networkList == null || adUnit.networkList.size() == 0) {
      showError("No se han configurado redes para este AdUnit", true);
      return false;
    }

    // Requires the RewardedVideo size string exactly; units of other formats are refused.
    if(!adUnit.ad_size.equals(AdSizes.RewardedVideo.getAdSize())) {
      showError("El AdSize configurado no es interstitial", true);
      return false;
    }

    return true; // finish the validation process letting successful the configuration
  }

  /**
   * Every call in this class passes true, so each message is logged even with debug off.
   */
  private void showError(String message, boolean isStopError) {
    if(AdRoller.isDebugEnabled() || isStopError)
      Logs.error(Constants.TAG, message);
  }
}
