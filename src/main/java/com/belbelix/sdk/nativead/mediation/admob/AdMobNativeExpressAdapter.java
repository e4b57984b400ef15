/*
 * Wraps an AdMob NativeExpressAdView of a fixed size as a native mediation adapter. The
 * constructor builds and configures the view, loadAd requests an ad on it, and AdMob's AdListener
 * callbacks are mapped onto NativeMediationListener events. renderAdView moves that same AdMob
 * view into the SDK's NativeAdView and registers the container with the impression tracker, whose
 * recordImpression callback reports the show. The invalidated flag, set by invalidateAd (reached
 * from onActivityDestroyed or interruptLoadAd), mutes the load, click, close and impression
 * callbacks. invalidateAd also destroys and drops the AdMob view, so later loads and renders do
 * nothing. Video-end events reach the listener through the nested forwarder.
 */
package com.belbelix.sdk.nativead.mediation.admob;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Dumpable;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ViewImpressionTracker;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.mediation.admob.Args;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.NativeExpressAdSize;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;

class AdMobNativeExpressAdapter extends AdListener implements Dumpable, ViewImpressionTracker.Listener, NativeMediationAdapter
{
    /**
     * Returned by getUniqueId for every instance of this adapter.
     */
    private static final int UNIQUE_ID = 9;

    @NonNull
    private final Args args;

    @NonNull
    private final MediationLogger logger;

    @NonNull
    private final NativeMediationListener listener;

    @NonNull
    private final ViewImpressionTrackerManager impressionTrackerManager;

    /**
     * Set only when the AdMob view returned a VideoController during construction; otherwise it
     * stays null.
     */
    @Nullable
    private VideoController.VideoLifecycleCallbacks videoCallbacks;

    /**
     * Null after invalidateAd; each method that uses it checks for null first, so a destroyed
     * adapter quietly does nothing.
     */
    @Nullable
    private NativeExpressAdView expressAdView;

    /**
     * Keeps the state of adapter
     */
    private boolean invalidated;

    AdMobNativeExpressAdapter(@NonNull Context context,
                                     @NonNull Args args,
                                     @NonNull NativeMediationListener listener,
                                     @NonNull MediationLogger logger,
                                     @Nullable NativeExpressAdSize nativeExpressSize)
    {
        // The size is checked before any field is set, so a missing size throws and no AdMob view
        // is created.
        if (nativeExpressSize == null)
        {
            throw new IllegalArgumentException("Missing sizes for Native Ads Express [AdMob] network");
        }

        this.args = args;
        this.listener = listener;
        this.logger = logger;
        this.impressionTrackerManager = new ViewImpressionTrackerManager();

        // The view is created with the application context, not the context passed in.
        expressAdView = new NativeExpressAdView(context.getApplicationContext());
        expressAdView.setAdUnitId(args.adUnitId);
        expressAdView.setAdListener(this);
        // The size is passed through unchanged; for example, a NativeExpressAdSize of 320 by 150
        // becomes an AdSize of 320 by 150.
        expressAdView.setAdSize(new AdSize(nativeExpressSize.width, nativeExpressSize.height));
        VideoController videoController = expressAdView.getVideoController();
        if (videoController != null)
        {
            videoCallbacks = new VideoLifecycleForwarder(listener);
            videoController.setVideoLifecycleCallbacks(videoCallbacks);
        }
    }

    @Override
    public void onActivityResumed()
    {
        if (expressAdView != null)
        {
            expressAdView.resume();
        }
    }

    @Override
    public void onActivityPaused()
    {
        if (expressAdView != null)
        {
            expressAdView.pause();
        }
    }

    @Override
    public void onActivityDestroyed()
    {
        // Stops a repeated destroy from calling invalidateAd again.
        if (invalidated)
        {
            return;
        }
        invalidateAd();
    }

    @Override
    @RequiresPermission(Manifest.permission.INTERNET)
    public void loadAd()
    {
        if (invalidated)
        {
            return;
        }
        // A fresh AdRequest is built from args on every call, and onStartLoad is reported only
        // while the view still exists.
        if (expressAdView != null)
        {
            expressAdView.loadAd(args.buildAdRequest(logger));
            listener.onStartLoad();
        }
    }

    @Override
    public void interruptLoadAd()
    {
        // Only the first interruption reports a failure. It invalidates the adapter, so later
        // calls return here and AdMob's own failure callback is ignored afterwards.
        if (invalidated)
        {
            return;
        }

        invalidateAd();
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd()
    {
        // The flag is set before the null check, so invalidation holds even if the view is already
        // gone. The view is destroyed and its listener detached, then the reference is dropped so
        // loadAd and renderAdView become no-ops.
        invalidated = true;
        if (expressAdView != null)
        {
            expressAdView.destroy();
            expressAdView.setAdListener(null);
            expressAdView = null;
            impressionTrackerManager.clear();
        }
    }

    @Override
    public void renderAdView(@NonNull NativeAdView adView, @NonNull VisibilityChecker checker, @NonNull ImpressionOptions impressionOptions)
    {
        if (expressAdView == null)
        {
            logger.error("[AdMob] nativeExpressAd is not available for showing");
            return;
        }
        // An Android View can have only one parent, so it must be detached from its old container
        // before addView, or addView throws IllegalStateException.
        ViewParent parent = expressAdView.getParent();
        if (parent != null && parent instanceof ViewGroup)
        {
            // remove from any previous parent
            ((ViewGroup) parent).removeView(expressAdView);
        }
        // remove all pre-existing views
        adView.removeAllViews();
        // add ad
        adView.addView(expressAdView);
        // Impressions are tracked on adView, not on the AdMob view.
        if (!impressionTrackerManager.add(adView, this, impressionOptions, checker))
        {
            // A false result is only logged; the AdMob view stays rendered inside adView.
            logger.error("[AdMob] nativeExpressAd was unable to track impression");
        }
    }


    @Override
    public void clear()
    {
        // Releases tracking and detaches the AdMob view, but keeps the view and leaves the
        // invalidated flag unchanged, unlike invalidateAd, so the same ad can be rendered again.
        impressionTrackerManager.clear();
        if (expressAdView != null)
        {
            ViewParent parent = expressAdView.getParent();
            if (parent != null && parent instanceof ViewGroup)
            {
                // remove from any previous parent
                ((ViewGroup) parent).removeView(expressAdView);
            }
        }
    }

    @Override
    public void recordImpression(@NonNull View adView)
    {
        if (invalidated)
        {
            return;
        }
        // Invoked through the impression tracker registered on adView in renderAdView.
        listener.onBannerShow();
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
        // No fill maps to EMPTY; every other error code maps to ERROR.
        if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
        {
            listener.onFailedToLoad(AdapterStatus.EMPTY);
        }
        else
        {
            listener.onFailedToLoad(AdapterStatus.ERROR);
        }
    }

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
    public void onAdLoaded()
    {
        if (invalidated)
        {
            return;
        }
        // A load result that arrives for a view already released is not reported.
        if (expressAdView == null)
        {
            return;
        }
        listener.onBannerLoaded();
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
        // Leaving the application is reported as a click, with the same invalidated guard as
        // onAdOpened.
        onAdOpened();
    }

    @Override
    public int getUniqueId()
    {
        return UNIQUE_ID;
    }

    @Override
    public void dump(@NonNull Printer printer, @NonNull String prefix)
    {
        // Prints the adapter with its identity hash in hex, then the tracker state indented by two
        // more spaces.
        printer.println(prefix + "NativeExpressMediationAdapter (" + toString() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        impressionTrackerManager.dump(printer, prefix + "  ");
    }

    /**
     * Holds only the listener and not the adapter, so it cannot see the invalidated flag. It
     * forwards only the video-end event, as onVideoComplete.
     */
    static class VideoLifecycleForwarder extends VideoController.VideoLifecycleCallbacks
    {
        @NonNull
        private final NativeMediationListener listener;

        private VideoLifecycleForwarder(@NonNull NativeMediationListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onVideoEnd()
        {
            listener.onVideoComplete();
            super.onVideoEnd();
        }
    }
}
