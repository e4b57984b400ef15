package com.belbelix.sdk.nativead.mediation.admob;

import android.Manifest;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.util.Printer;
import android.view.View;

import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Dumpable;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ViewImpressionTracker;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.mediation.admob.Args;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

/**
 * Abstract class capable of loading and showing a native ad served by <b>AdMob</b> network.
 */
abstract class AbstractAdMobNativeAdapter extends AdListener implements Dumpable, ViewImpressionTracker.Listener, NativeMediationAdapter
{
    /**
     * The {@link AdRequest}
     */
    @NonNull
    private final AdRequest adRequest;

    /**
     * The listener notified about the events of this adapter
     */
    @NonNull
    final NativeMediationListener listener;

    /**
     * {@link MediationLogger}
     */
    @NonNull
    private final MediationLogger logger;

    /**
     * Keeps the state of adapter
     */
    private boolean invalidated;

    /**
     * {@link AdLoader} that loads the native ad; this adapter is its ad listener
     */
    @NonNull
    private final AdLoader adLoader;

    /**
     * Tracks the impressions of the rendered ad view
     */
    @NonNull private final ViewImpressionTrackerManager impressionTrackerManager;

    /**
     * The request is built once here and reused by every loadAd call. This instance is the
     * loader's ad listener, so AdMob events arrive in the AdListener overrides below.
     * configureAdLoader runs during construction, before subclass field initializers, so overrides
     * must not depend on subclass state.
     */
    AbstractAdMobNativeAdapter(@NonNull Args args,
                               @NonNull Context context,
                               @NonNull NativeMediationListener listener,
                               @NonNull MediationLogger logger)
    {
        this.listener = listener;
        this.logger = logger;
        adRequest = args.buildAdRequest(logger);
        adLoader = configureAdLoader(new AdLoader.Builder(context, args.adUnitId).withAdListener(this)).build();
        impressionTrackerManager = new ViewImpressionTrackerManager();
    }

    @UiThread
    @Override
    public void onActivityPaused()
    {
        //Nothing to implement here
    }

    @UiThread
    @Override
    public void onActivityResumed()
    {
        //Nothing to implement here
    }


    @CallSuper
    @UiThread
    @Override
    public void onActivityDestroyed()
    {
        // Destroying the host activity invalidates the adapter for good, so later loads and
        // listener events are dropped.
        invalidateAd();
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    @Override
    public void loadAd()
    {
        // Once invalidated, loadAd does nothing and onStartLoad is not reported.
        if (invalidated)
        {
            return;
        }
        // A request already in flight is not restarted, and onStartLoad is not reported a second
        // time.
        if (adLoader.isLoading())
        {
            return;
        }
        adLoader.loadAd(adRequest);
        listener.onStartLoad();
    }

    @Override
    public void interruptLoadAd()
    {
        if (invalidated)
        {
            return;
        }

        // The flag is set before reporting, so AdMob callbacks for this load that arrive later are
        // ignored. A second call after invalidation reports nothing.
        invalidateAd();
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView nativePartnerAdView, @NonNull VisibilityChecker visibilityChecker, @NonNull ImpressionOptions impressionOptions)
    {
        // The subclass picks the AdMob view that wraps the partner view. Null means no ad is
        // ready, and the partner view is left untouched.
        com.google.android.gms.ads.formats.NativeAdView nativeAdView = toGoogleAdView(nativePartnerAdView);
        if (nativeAdView == null)
        {
            logger.error("[AdMob] nativeAd is not available for showing");
            return;
        }
        int childCount = nativePartnerAdView.getChildCount();
        // here we move all SDK native ad views inside the AdMob's view; each removal shifts the
        // next child to index 0
        for (int i = 0; i < childCount; i++)
        {
            View childAt = nativePartnerAdView.getChildAt(0);
            if (childAt != null)
            {
                nativePartnerAdView.removeView(childAt);
                nativeAdView.addView(childAt);
            }
        }
        // remove all views and add the AdMob modified view hierarchy
        nativePartnerAdView.removeAllViews();
        nativePartnerAdView.addView(nativeAdView);

        // Impressions are tracked on the outer partner view. If registration fails, this is only
        // logged and the ad stays rendered.
        if (!impressionTrackerManager.add(nativePartnerAdView, this, impressionOptions, visibilityChecker))
        {
            logger.error("[AdMob] nativeAd was unable to track impression");
        }

    }

    /**
     * The flag is set first so every listener-forwarding callback stops. The adLoader itself is
     * left as is.
     */
    @CallSuper
    @Override
    public void invalidateAd()
    {
        invalidated = true;
        impressionTrackerManager.clear();
    }

    /**
     * This only stops impression tracking. The adapter stays valid and can be rendered or loaded
     * again.
     */
    @CallSuper
    @Override
    public void clear()
    {
        impressionTrackerManager.clear();
    }

    /**
     * Called by the impression tracker. It is reported as onBannerShow unless the adapter is
     * invalidated.
     */
    @Override
    public void recordImpression(@NonNull View nativeAdView)
    {
        if (invalidated)
        {
            return;
        }
        listener.onBannerShow();
    }

    /**
     * Used to configure the current {@link AdLoader.Builder}.
     * The {@link AdLoader} is a field of this class.
     *
     * @param adLoaderBuilder the adLoader builder
     * @return an {@link AdLoader.Builder} for the creation of the {@link AdLoader}
     */
    @NonNull
    protected abstract AdLoader.Builder configureAdLoader(@NonNull AdLoader.Builder adLoaderBuilder);

    /**
     * Transform the given {@code partnerAdView} to a
     * {@link com.google.android.gms.ads.formats.NativeAdView} to be used to render ad
     *
     * @param partnerAdView the {@link NativeAdView}
     * @return the corresponding {@link com.google.android.gms.ads.formats.NativeAdView}
     */
    @Nullable
    protected abstract com.google.android.gms.ads.formats.NativeAdView toGoogleAdView(@NonNull NativeAdView partnerAdView);

    /**
     * Prints the state of internal fields for debugging purposes
     *
     * @param printer {@link Printer} instance to print the state of the object
     * @param prefix  a string for proper indentation
     */
    @Override
    public void dump(@NonNull Printer printer, @NonNull String prefix)
    {
        // The identity hash is printed next to toString so separate instances can be told apart
        // even when toString is overridden.
        printer.println(prefix + "AdMobNativeMediationAdapter (" + toString() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        impressionTrackerManager.dump(printer, prefix + "  ");
    }

    /**
     * AdListener
     */
    @Override
    public void onAdClosed()
    {
        //Nothing to implement here
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        if (invalidated)
        {
            return;
        }
        // No fill maps to EMPTY. Every other AdMob error code maps to ERROR.
        if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
        {
            listener.onFailedToLoad(AdapterStatus.EMPTY);
        } else
        {
            listener.onFailedToLoad(AdapterStatus.ERROR);
        }
    }

    /**
     * onAdOpened and onAdLeftApplication both report onBannerClicked.
     */
    @Override
    public void onAdOpened()
    {
        if (invalidated)
        {
            return;
        }
        listener.onBannerClicked();
    }

    @Override
    public void onClose()
    {
        if (invalidated)
        {
            return;
        }
        listener.onBannerClose();
    }

    @Override
    public void onAdLeftApplication()
    {
        if (invalidated)
        {
            return;
        }
        listener.onBannerClicked();
    }

}
