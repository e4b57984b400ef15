/*
 * Shows an interstitial ad by trying the networks of a remotely configured ad unit one after
 * another, in the order set by each network's order field, until one loads. show validates the
 * unit against the AppConfig held by AdRoller, builds an internal listener and starts at position
 * 0. internalLoadAd picks the network at currentPos, and loadNetwork hands it to the matching
 * provider. The internal listener drives the fallback: each failure calls internalLoadAd again
 * while stillLoadAd is true, and the caller's listener hears about a failure only after the last
 * network. A per-unit counter in shared preferences lets only every paint_every_calls-th show
 * start loading.
 */
package xin.adroller.views;

import android.app.Activity;
import android.text.TextUtils;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;

import xin.adroller.AdRoller;
import xin.adroller.core.AdRollerUtils;
import xin.adroller.core.Constants;
import xin.adroller.listeners.AdRollerListener;
import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.AppConfig;
import xin.adroller.model.Network;
import xin.adroller.providers.Admob;
import xin.adroller.providers.Belbelix;
import xin.adroller.providers.Leadbolt;
import xin.adroller.providers.Mobfox;
import xin.adroller.providers.Startapp;
import xin.adroller.providers.internal.AdSizes;
import xin.adroller.providers.internal.Networks;

public class Interstitial {

  private Activity activity;
  /**
   * Position of the next network to try; it is advanced before each request, so a fallback carries
   * on from there.
   */
  private int currentPos = 0;
  /**
   * True while networks remain after the one being tried. The internal listener reads it to choose
   * between falling back and reporting failure, and it turns false once an ad loads.
   */
  private boolean stillLoadAd = true;
  private String adUnitId;
  private AdUnit adUnit;
  private AppConfig appConfig;
  private AdRollerListener internalListener;
  /**
   * The caller's listener, possibly null; it is only ever invoked from internalListener.
   */
  private AdRollerListener externalListener;

  public Interstitial(Activity activity) {
    this.activity = activity;
  }

  public void show(String adUnitId) {
    this.show(adUnitId, null);
  }

  public void show(String adUnitId, AdRollerListener listener) {
    this.adUnitId = adUnitId;
    // Validation also fills adUnit and appConfig, which internalLoadAd reads, so it must run
    // first; on invalid config nothing is requested and the listener is never called.
    if (readAndCheckIfConfigurationIsValid()) {

      Logs.info(Constants.TAG, "All config is valid");

      createListener();

      externalListener = listener;

      // Resetting both restarts the waterfall at the first network, even if an earlier show
      // stopped partway.
      stillLoadAd = true;
      currentPos = 0;
      internalLoadAd();
    }
  }

  private void createListener() {
    internalListener = new AdRollerListener() {
      @Override public void onAdFailedToLoad(String network) {
        super.onAdFailedToLoad(network);
        // stillLoadAd false means the network that just failed was the last one, so the caller
        // hears of the failure once, with that network's name.
        if(!stillLoadAd) {
          if(externalListener != null)
            externalListener.onAdFailedToLoad(network);
          showError("Nada cargado", true);
        } else {
          // Falls back to the next position: with networks ordered 0, 1, 2, failures go 0 to 1 to
          // 2, and the failure of 2 (currentPos 3, stillLoadAd false) reaches the caller.
          internalLoadAd();
        }
      }

      @Override public void onAdClicked(String network) {
        super.onAdClicked(network);
        // Clicks are passed on only once stillLoadAd is false, that is after a load or while the
        // last network is in play.
        if(!stillLoadAd && externalListener != null)
          externalListener.onAdClicked(network);
      }

      @Override public void onAdLoaded(String network) {
        super.onAdLoaded(network);

        if(externalListener != null)
          externalListener.onAdLoaded(network);

        // Set after the caller is told, so a later failure callback from the same provider is
        // reported instead of starting a fallback.
        stillLoadAd = false;

        Logs.verbose(Constants.TAG, "onAdLoaded stillLoadAd " + stillLoadAd);
      }
    };
  }

  private void internalLoadAd() {
    final String PREF_INTER_COUNTER = "adroller_inters_counter_" + adUnitId; // We create the counter for every AdUnit
    int counter = Preferences.readSharedPreference(PREF_INTER_COUNTER, 1); // Reading the counter, 1 by default
    // With paint_every_calls = 3 the counter goes 1 (skip, write 2), 2 (skip, write 3), 3 (load,
    // reset to 1), so one call in three loads. A value of 1 or less passes on every call.
    // A waterfall already under way (currentPos above 0) goes on to its next network.
    if(currentPos > 0 || counter >= adUnit.paint_every_calls) { // We see if the counter has reach the limit, the limit is thrown by AdUnit

      // Find the network at the current position and try to load it
      for (Network network : adUnit.networkList) {
        // Networks are matched by their order field, not by their list position, and the first
        // match wins.
        if (network.order == currentPos) {
          currentPos++;
          // False when this is the last position, for example 3 networks with currentPos now 3.
          stillLoadAd = currentPos < adUnit.networkList.size();
          Logs.verbose(Constants.TAG, "Vamos a intentar cargar " + network.name + " en la pos " + network.order);
          loadNetwork(network);
          break;
        }
      }

      // The reset also happens on each fallback step, so the count restarts after any attempt.
      Preferences.writeSharedPreference(PREF_INTER_COUNTER, 1); // We reset the counter because has reached the limit
    } else { // .Counter < AdUnit calls
      Logs.verbose(Constants.TAG, "No se pinta porque no ha alcanzado las " + adUnit.paint_every_calls + " impresiones. Total impresiones: " + counter);
      // The toast appears only in the app with this fixed demo package name; elsewhere a skip is
      // only logged.
      if(activity.getPackageName().equals("rulo.adsmanager.demo")) {
        SimpleToast.showLong("No se pinta porque no ha alcanzado las " + adUnit.paint_every_calls + " impresiones. Total impresiones: " + counter);
      }

      if(adUnit.paint_every_calls > 1)
        Preferences.writeSharedPreference(PREF_INTER_COUNTER, (counter + 1)); // We add 1 to the counter
    } // .Counter
  }

  /**
   * Chooses the provider by comparing the network name with each Networks entry. An unmatched
   * name, a network whose own enabled flag is false, or a network not enabled in AppConfig all
   * count as failures. Only Admob, Mobfox and Belbelix receive the network's internalId.
   */
  private void loadNetwork(Network network) {
    boolean loadFail = true;
    if (network.name.equals(Networks.Admob.getNetworkName()) && network.enabled) {
      if(checkIfNetworkIsEnabledInConfig(Networks.Admob.getNetworkName())) {
        Admob.requestInterstitial(activity, network.internalId, internalListener);
        loadFail = false;
      }
    } else if (network.name.equals(Networks.StartApp.getNetworkName()) && network.enabled) {
      if(checkIfNetworkIsEnabledInConfig(Networks.StartApp.getNetworkName())) {
        Startapp.requestInterstitial(activity, internalListener);
        loadFail = false;
      }
    } else if (network.name.equals(Networks.Mobfox.getNetworkName()) && network.enabled) {
      if(checkIfNetworkIsEnabledInConfig(Networks.Mobfox.getNetworkName())) {
        Mobfox.requestInterstitial(activity, network.internalId, internalListener);
        loadFail = false;
      }
    } else if (network.name.equals(Networks.Leadbolt.getNetworkName()) && network.enabled) {
      if(checkIfNetworkIsEnabledInConfig(Networks.Leadbolt.getNetworkName())) {
        Leadbolt.requestInterstitial(activity, internalListener);
        loadFail = false;
      }
    } else if (network.name.equals(Networks.Belbelix.getNetworkName()) && network.enabled) {
      if(checkIfNetworkIsEnabledInConfig(Networks.Belbelix.getNetworkName())) {
        Belbelix.requestInterstitial(activity, network.internalId, internalListener);
        loadFail = false;
      }
    } else {
      if(AdRoller.isDebugEnabled()) {
        if(network.enabled)
          Logs.verbose(Constants.TAG, "loadNetwork nothing for " + network.name + " still " + stillLoadAd);
        else
          Logs.verbose(Constants.TAG, "loadNetwork inactive " + network.name + " still " + stillLoadAd);
      }
    }

    // Reporting the skip through internalListener moves the waterfall on at once, so several
    // unusable networks in a row are passed over within one show call.
    if(loadFail)
      internalListener.onAdFailedToLoad(network.name);
  }

  /**
   * A network passes only if AppConfig has an ApiKey for it that is enabled and AdRoller's
   * disabled-network list does not name it; the rest is debug logging.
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
   * @return true if the configuration is valid for an interstitial, else false
   */
  private boolean readAndCheckIfConfigurationIsValid() {
    if (TextUtils.isEmpty(adUnitId)) {
      showError("AdUnit no configurado. Revisa la integración", true);
      return false;
    } else {
      if (AdRoller.isDebugEnabled())
        Logs.verbose(Constants.TAG, "AdUnit Id: " + adUnitId);
    }

    // appConfig and adUnit are kept in fields because internalLoadAd and loadNetwork read them
    // afterwards.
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

    // A disabled unit is refused quietly, logged only in debug mode, unlike the errors around it.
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

    // ad_size must equal the Interstitial size string exactly, so a unit built for another format
    // is refused.
    if(!adUnit.ad_size.equals(AdSizes.Interstitial.getAdSize())) {
      showError("El AdSize configurado no es interstitial", true);
      return false;
    }

    return true; // finish the validation process letting successful the configuration
  }

  /**
   * Every call in this class passes true, so these messages are logged whether or not debug is on.
   */
  private void showError(String message, boolean isStopError) {
    if(AdRoller.isDebugEnabled() || isStopError)
      Logs.error(Constants.TAG, message);
  }
}
