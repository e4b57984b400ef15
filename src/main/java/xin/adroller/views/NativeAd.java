/*
 * Looks up an ad unit for native ads in the AppConfig held by AdRoller and hands it back only when
 * it can be used, so callers get either a ready AdUnit or null.
 */
package xin.adroller.views;

import com.talleza.utilities.Logs;

import xin.adroller.AdRoller;
import xin.adroller.core.AdRollerUtils;
import xin.adroller.core.Constants;
import xin.adroller.model.AdUnit;
import xin.adroller.model.AppConfig;
import xin.adroller.providers.internal.AdSizes;

public class NativeAd {

  /**
   * Null covers every failure: missing config, unknown id, no or empty network list, a disabled
   * unit, or an ad_size other than Native. Nothing is logged except the unit's name in debug mode.
   */
  public static AdUnit getAdUnit(String adUnitId) {
    AppConfig appConfig = AdRoller.getInstance().getAppConfig();
    if (appConfig == null) {
      return null;
    }

    AdUnit adUnit = AdRollerUtils.getAdUnitById(adUnitId, appConfig.adUnitList);
    if(adUnit == null || adUnit.networkList == null) {
      return null;
    }

    if (!adUnit.enabled) {
      return null;
    }

    if (AdRoller.isDebugEnabled())
      Logs.verbose(Constants.TAG, "AdUnit name: " + adUnit.name);

    if(adUnit.networkList == null || adUnit.networkList.size() == 0) {
      return null;
    }

    if(!adUnit.ad_size.equals(AdSizes.Native.getAdSize())) {
      return null;
    }

    return adUnit;
  }
}
