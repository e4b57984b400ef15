/*
 * Static helpers that show full-screen interstitial ads and load banner ads. Each interstitial
 * method builds a new Interstitial for the given activity and shows it with a placement id read
 * from a string resource, so the three differ only in that resource. Both showBanner overloads end
 * in paintOnlyBanner.
 */
package mx.evdetra.core;

import android.app.Activity;
import android.view.View;

import com.talleza.utilities.Application;

import mx.evdetra.R;

import xin.adroller.listeners.AdRollerListener;
import xin.adroller.views.Banner;
import xin.adroller.views.Interstitial;

public class AdsManager {


    public static void interstitialGeneral(Activity activity) {
        Interstitial interstitial = new Interstitial(activity);
        interstitial.show(Application.getString(R.string.ads_interstitial));
    }

    public static void interstitialSplash(Activity activity) {
        Interstitial interstitial = new Interstitial(activity);
        interstitial.show(Application.getString(R.string.ads_interstitial_splash));
    }

    public static void interstitialSongClick(Activity activity) {
        Interstitial interstitial = new Interstitial(activity);
        interstitial.show(Application.getString(R.string.ads_interstitial_click_song));
    }

    public static Boolean showBanner(View adView) {
        return showBanner(adView, null);
    }

    public static Boolean showBanner(View adView, AdRollerListener adRollerListener) {
        return paintOnlyBanner(adView, adRollerListener);
    }

    /**
     * The view must be a Banner or the cast throws ClassCastException; every path that returns
     * gives true, whatever happens with the load.
     */
    private static Boolean paintOnlyBanner(View adView, AdRollerListener adRollerListener) {
        Banner banner = ((Banner) adView);
        banner.loadAd(adRollerListener);
        return true;
    }

}
