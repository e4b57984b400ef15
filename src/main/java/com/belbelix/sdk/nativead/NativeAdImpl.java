/*
 * Represents one native ad. It runs mediation through BaseAd and builds a native mediation adapter
 * for each client, server or show command. When requiresTemplate is set, it also fetches a dynamic
 * layout template in the background and reports the ad as loaded only once both the template and
 * the ad are ready. Rendering goes from renderAdView to renderInto, which inflates dynamic views
 * from the stored template and opens fullscreen views in a dialog before the adapter fills the
 * view. Lifecycle events go to an optional NativeAdCallback, and video completion is reported once
 * per loaded ad, both to that callback and to the backend. The template loader and its loadable
 * are created lazily and reused, and destroy releases the loader.
 */
package com.belbelix.sdk.nativead;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.Dumpable;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.nativead.adapters.ShowAdMediationAdapter;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapterRegistry;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.events.NativeAdEventHandler;
import com.belbelix.sdk.network.DynamicLayoutTemplateLoadable;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.HandshakeCall;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.ServerException;
import com.belbelix.sdk.network.VideoReportApiRequest;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;
import com.belbelix.sdk.user.UserDataStorage;

import java.io.IOException;

/**
 * Default implementation of {@link NativeAd}.
 */
public class NativeAdImpl extends BaseAd implements NativeAd {

    /**
     * Every notify method checks this for null, so the ad runs without a listener and events
     * raised while it is unset are dropped.
     */
    @Nullable
    private NativeAdCallback callback;

    /**
     * Used only by the no-argument renderAdView; when null, that method logs and returns null.
     */
    @Nullable
    private NativeAdView.Builder adViewBuilder;

    /**
     * When non-null, these are applied to any view passed to renderAdView before rendering.
     */
    @Nullable
    private NativeAdView.Attributes adViewAttributes;

    /**
     * Taken from the latest mediation response and read by every adapter this ad's factory builds,
     * at the moment it builds it.
     */
    @VisibleForTesting
    boolean videoAllowed;

    @NonNull
    private final VisibilityChecker visibilityChecker;

    /**
     * Handed to show and server adapters only; client adapters from the registry do not receive
     * it.
     */
    @Nullable
    private final NativeAdEventHandler eventHandler;

    /**
     * When true, loadMediation also fetches a layout template, and notifyOnAdLoaded holds back the
     * loaded callback until a template with a layout is stored and the ad is ready.
     */
    private boolean requiresTemplate;

    /**
     * Chooses clear() over super.destroy() in destroy.
     */
    boolean clearOnDestroy;

    /**
     * Created on first use by getLoader; destroy releases it and sets it back to null, so a later
     * load creates a new one.
     */
    @Nullable
    private Loader loader;

    /**
     * Built once by createLoadable and reused for every later template request on this ad.
     */
    @Nullable
    private Loader.Loadable loadable;

    /**
     * Maps the outcome of the template load: a cancel becomes EMPTY, while a load error or a null
     * result becomes ERROR, and both go through handleLoadFailure.
     */
    @NonNull
    private final Loader.Callback loadCallback = new Loader.Callback() {
        @UiThread
        @Override
        public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            handleLoadFailure(ResponseStatus.EMPTY);
        }

        @UiThread
        @Override
        public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
            // The only loadable started with this callback comes from createLoadable, which is a
            // DynamicLayoutTemplateLoadable.
            final DynamicLayoutTemplate template = ((DynamicLayoutTemplateLoadable) loadable).getResult();
            if (template != null) {
                adUnitStorage.setDynamicLayoutTemplate(template);
                // The template is stored in the shared ad unit storage first, because
                // notifyOnAdLoaded reads it from there; if the ad is not ready yet, that call
                // returns without notifying.
                notifyOnAdLoaded();
            } else {
                handleLoadFailure(ResponseStatus.ERROR);
            }
        }

        @UiThread
        @Override
        public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
            // Server errors are logged by message only, and other I/O errors with their stack
            // trace.
            if (exception instanceof ServerException) {
                Logger.error(exception.getMessage());
            } else {
                Logger.error(exception.getMessage(), exception);
            }
            handleLoadFailure(ResponseStatus.ERROR);
        }
    };

    @Nullable
    private NativeAdConfig adConfig;

    /**
     * Copied from the adapter just after onAdLoaded fires, so a listener that reads it inside that
     * callback still sees the previous value.
     */
    public int uniqueId;

    @NonNull
    @UiThread
    @Override
    protected MediationAdapter buildMediationAdapter(@NonNull MediationCommand mediationCommand) throws InvalidConfigurationException {
        // Delegates to createMediationAdapter, which gives the command a factory that yields only
        // native adapters.
        return createMediationAdapter(mediationCommand);
    }

    /**
     * @hide
     */
    NativeAdImpl(
            @NonNull Context context,
            @NonNull String adUnitId,
            @Nullable NativeAdView.Builder adViewBuilder,
            @Nullable NativeAdView.Attributes adViewAttributes,
            @NonNull VisibilityChecker visibilityChecker,
            @Nullable NativeAdEventHandler eventHandler,
            @Nullable NativeAdConfig adConfig,
            boolean requiresTemplate) {
        // Native ads use the interstitial banner size and the adapter list from
        // NativeMediationAdapterRegistry, and take their storage by ad unit id and the NATIVE
        // type.
        super(context, adUnitId, AdType.NATIVE, BannerSize.BANNER_SIZE_INTERSTITIAL,
                NativeMediationAdapterRegistry.getAvailableAdapters(),
                AdUnitStorage.getInstance(adUnitId, AdType.NATIVE));

        this.adViewBuilder = adViewBuilder;
        this.adViewAttributes = adViewAttributes;
        this.visibilityChecker = visibilityChecker;
        this.eventHandler = eventHandler;
        this.requiresTemplate = requiresTemplate;
        this.adConfig = adConfig;
    }

    @UiThread
    public void renderInto(@NonNull final NativeAdView nativeAdView, @NonNull VisibilityChecker checker) {
        // If the ad is not ready or has no adapter, this logs at info level and leaves the view
        // untouched.
        if (!isReady() || adapter == null) {
            Logger.info("Can't show ad ID: " + adUnitId + ". Cause it's not ready. State is " + adState);
            return;
        }

        // A dynamic view is rebuilt on every render: old children are removed, then the stored
        // template is inflated into it.
        if (nativeAdView instanceof DynamicNativeAdView) {
            // Restore AdView State
            if (nativeAdView.getChildCount() > 0) {
                nativeAdView.removeAllViews();
            }
            final DynamicLayoutTemplate dynamicLayoutTemplate = adUnitStorage.getDynamicLayoutTemplate();
            // The template may be absent if its load failed or has not finished; returning here
            // skips the adapter render entirely.
            if (dynamicLayoutTemplate == null) {
                Logger.error("Can't show ad ID: " + adUnitId + ". Dynamic template it's not" +
                        " ready. State is " + adState);
                return;
            }

            final DynamicNativeAdView dynamicNativeAdView = (DynamicNativeAdView) nativeAdView;
            dynamicNativeAdView.inflate(nativeAdView.getContext(), dynamicLayoutTemplate);
        }

        // A fullscreen view is put into its dialog and shown first, and the adapter then renders
        // into it.
        if (nativeAdView instanceof FullscreenNativeAdView) {
            // Show fullscreen
            showFullscreen((FullscreenNativeAdView) nativeAdView);
        }

        ((NativeMediationAdapter) adapter).renderAdView(nativeAdView, checker, adUnitStorage.getImpressionOptions());
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView adView) {
        // Attributes are applied before renderInto so the adapter renders with them.
        if (adViewAttributes != null) {
            adView.setAttributes(adViewAttributes);
        }
        renderInto(adView, visibilityChecker);
    }

    @Nullable
    @UiThread
    @Override
    public NativeAdView renderAdView() {
        if (adViewBuilder != null) {
            // The builder gets a null second argument; the new view is returned even when
            // renderInto returned early because the ad was not ready, so the caller may receive an
            // empty view.
            NativeAdView adView = adViewBuilder.createAdView(getContext(), null);
            renderAdView(adView);
            return adView;
        }
        Logger.info("Can't show ad ID: " + adUnitId + ". No NativeAdView.Builder defined");
        return null;
    }

    @Override
    @Nullable
    public NativeAdCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(@Nullable NativeAdCallback callback) {
        this.callback = callback;
    }

    @Override
    @Nullable
    public NativeAdView.Attributes getAdViewAttributes() {
        return adViewAttributes;
    }

    @Override
    @Nullable
    public NativeAdView.Builder getAdViewBuilder() {
        return adViewBuilder;
    }

    @UiThread
    @Override
    public void loadMediation() {
        // The base mediation load starts first; a template request runs alongside it only if the
        // stored template is missing or not valid.
        super.loadMediation();
        if (requiresTemplate) {
            final DynamicLayoutTemplate dynamicLayoutTemplate = adUnitStorage.getDynamicLayoutTemplate();
            if (dynamicLayoutTemplate == null || !dynamicLayoutTemplate.isValid()) {
                // The same loadable instance is handed to the loader each time a template is
                // needed.
                getLoader().startLoading(createLoadable(), loadCallback);
            }
        }
    }

    @Override
    public void destroy() {
        // clear() takes the place of the base destroy; the template loader is released in both
        // branches.
        if (clearOnDestroy) {
            // We should clear the ad.
            clear();
        } else {
            super.destroy();
        }
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    @Override
    protected void loadMediationSuccess(@NonNull MediationResponse mediationResponse) {
        // Stored before delegating to super, so adapters the factory builds from here on read this
        // response's flag.
        this.videoAllowed = mediationResponse.isNativeVideoAllowed();
        super.loadMediationSuccess(mediationResponse);
    }

    /**
     * @hide
     */
    @NonNull
    @UiThread
    protected NativeMediationAdapter createMediationAdapter(
            @NonNull MediationCommand mediationCommand) throws InvalidConfigurationException {
        // Each command gets a new VideoCompletionListener bound to it; the factory passes that
        // listener to whichever adapter kind the command chooses through its build overload.
        return mediationCommand.buildMediationAdapter(new MediationAdapterFactoryImpl(new
                VideoCompletionListener(mediationCommand)));
    }

    @Override
    protected void notifyOnAdLoaded() {
        // With a template required, two gates apply: a stored template that has a layout, and
        // isReady. The callback fires only on a call that finds both satisfied, whether that call
        // comes from the template callback or from another caller of this override.
        if (requiresTemplate) {
            final DynamicLayoutTemplate dynamicLayoutTemplate = adUnitStorage.getDynamicLayoutTemplate();
            if (dynamicLayoutTemplate == null || !dynamicLayoutTemplate.hasLayout()) {
                return;
            } else {
                if (!isReady()) {
                    return;
                }
            }
        }
        if (callback != null) {
            callback.onAdLoaded(this);
        }
        // Runs after the listener has been notified, regardless of whether a callback is set.
        if (adapter != null) {
            uniqueId = ((NativeMediationAdapter) adapter).getUniqueId();
        }
    }

    @Override
    protected void notifyOnAdFailed(@NonNull ResponseStatus responseStatus) {
        if (callback != null) {
            callback.onAdFailed(this, responseStatus);
        }
    }

    @Override
    protected void notifyOnAdOpened() {
        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    protected void notifyOnAdClicked() {
        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    @Override
    protected void notifyOnAdClosed() {
        if (callback != null) {
            callback.onAdClosed(this);
        }
    }

    @NonNull
    private Loader getLoader() {
        if (loader == null) {
            // The loader's name is fixed for dynamic template loading.
            loader = new Loader("Belbelix_Loader_DynamicTemplate");
        }
        return loader;
    }

    @NonNull
    private Loader.Loadable createLoadable() {

        // Once built, this instance is returned on every later call, including after a failed
        // load.
        if (loadable == null) {
            // The handshake call uses HttpClient(true), while the template loadable gets its own
            // HttpClient(false).
            HandshakeCall handshakeCall = new HandshakeCall(
                    adUnitId,
                    availableAdapters,
                    AdType.NATIVE,
                    adUnitStorage,
                    new HttpClient(true)
            );

            loadable = new DynamicLayoutTemplateLoadable(
                    context,
                    adUnitId,
                    adUnitStorage,
                    handshakeCall,
                    new HttpClient(false)
            );
        }
        return loadable;
    }


    /**
     * Is called immediately after an ad completed it's playback.
     */
    private void notifyOnAdCompleted() {
        // This is reached through a post to the UI handler from reportVideoComplete, so it runs on
        // the main thread.
        if (callback != null) {
            this.callback.onAdCompleted(this);
        }
    }

    /**
     * A template failure is recorded as a mediation failure, and any adapter still loading is
     * interrupted, so a missing template fails the whole ad.
     */
    private void handleLoadFailure(@NonNull ResponseStatus responseStatus) {
        loadMediationFailure(responseStatus);
        if (newAdapter != null) {
            ((NativeMediationAdapter) newAdapter).interruptLoadAd();
        }
    }

    /**
     * Opens a translucent, fullscreen, untitled dialog holding the ad view; the dialog is not kept
     * in a field.
     */
    private void showFullscreen(@NonNull FullscreenNativeAdView adView) {
        final Dialog dialog = new Dialog(
                context,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
        );

        // Any dismissal, whether by the close button or the back key, tells the current adapter
        // that the ad closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(@NonNull DialogInterface dialog) {
                // The adapter is read when the dialog closes, not when it opens, and may be null
                // by then.
                if (adapter != null) {
                    ((NativeMediationAdapter) adapter).onClose();
                }
            }
        });

        // The view fills the dialog in both directions.
        dialog.addContentView(
                adView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        // The view's close button is the path that dismisses the dialog, and that in turn triggers
        // the dismiss listener above.
        adView.setCloseBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Prints a header with toString and the identity hash in hex, then the adapter's own dump
     * indented two more spaces, but only if the adapter implements Dumpable.
     */
    public void dump2(@NonNull Printer printer, @NonNull String padding) {
        printer.println(padding + "NativeAd (" + this.toString() + ") {" + Integer.toHexString(System
                .identityHashCode(this)) + "}");

        if (adapter instanceof Dumpable) {
            ((Dumpable) adapter).dump(printer, padding + "  ");
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Example: an ad with id 7 in state LOADED prints "id:7, state:LOADED".
        return new StringBuilder().append("id:").append(id).append(", state:").append(adState).toString();
    }

    @RequiresPermission("android.permission.INTERNET")
    @Override
    public void reloadAd() {
        // A reload is just a fresh loadAd call with no extra reset.
        loadAd();
    }

    /**
     * @hide
     */
    private final class VideoCompletionListener extends BaseMediationAdapterListener<NativeMediationAdapter, NativeAdImpl>
            implements NativeMediationListener {

        /**
         * Tells if Video Complete reporting for the current Ad is performed.
         */
        private boolean videoReported;

        /**
         * Binds the listener to the enclosing ad and to the single command whose adapter it
         * serves.
         */
        private VideoCompletionListener(@NonNull MediationCommand mediationCommand) {
            super(NativeAdImpl.this, mediationCommand);
        }

        @Override
        protected void onBannerLoaded(@NonNull MediationCommand mediationCommand) {
            // Each new banner load clears the flag, so the completion of the new ad can be
            // reported again.
            super.onBannerLoaded(mediationCommand);
            videoReported = false;
        }

        @Override
        public final void onVideoComplete() {
            // Completions from commands this listener does not recognise are ignored.
            if (isUnknownMediationCommand(mediationCommand)) {
                return;
            }
            reportVideoComplete(mediationCommand);
        }

        /**
         * Report ad completion to the backend.
         */
        @CallSuper
        final void reportVideoComplete(@NonNull MediationCommand mediationCommand) {
            // completion is reported only once per loaded ad
            if (videoReported) {
                return;
            }
            // The flag is set before anything is reported, so a repeat call made during this call
            // is also skipped.
            videoReported = true;

            Logger.info(String.format("Ad video from [%s] network is completed: ", mediationCommand.getAdNetworkId()));
            Logger.debug("With token: " + mediationCommand.getMediationToken());

            // The listener callback is posted to the UI handler and runs later on the main thread,
            // while the backend report below is sent right away.
            UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    notifyOnAdCompleted();
                }
            });

            // The backend report carries the ad unit, adapter list, NATIVE type, network id and
            // mediation token, and is posted with the application context.
            new VideoReportApiRequest()
                    .withAdUnitId(adUnitId)
                    .withAvailableAdapters(availableAdapters)
                    .withBannerType(AdType.NATIVE)
                    .withAdNetworkId(mediationCommand.getAdNetworkId())
                    .withMediationToken(mediationCommand.getMediationToken())
                    .post(context.getApplicationContext());
        }
    }

    /**
     * Implementation for MediationAdapterFactory that builds only
     * NativeMediationAdapter objects.
     *
     * @hide
     */
    @VisibleForTesting
    class MediationAdapterFactoryImpl extends MediationAdapterFactory {
        /**
         * One listener is shared by every adapter this factory builds for its command.
         */
        @NonNull
        private final NativeMediationListener listener;

        private MediationAdapterFactoryImpl(@NonNull NativeMediationListener listener) {
            this.listener = listener;
        }

        /**
         * Each build overload routes one command kind to its typed builder; Java selects the
         * overload from the command's static type.
         */
        @NonNull
        @Override
        public MediationAdapter build(@NonNull GetClientAdCommand getClientAdCommand)
                throws InvalidConfigurationException {
            return buildClientAdapter(getClientAdCommand);
        }

        @NonNull
        @Override
        public MediationAdapter build(@NonNull GetServerAdCommand getServerAdCommand)
                throws InvalidConfigurationException {
            return buildServerAdapter(getServerAdCommand);
        }

        @NonNull
        @Override
        public MediationAdapter build(@NonNull ShowAdCommand showAdCommand)
                throws InvalidConfigurationException {
            return buildShowAdapter(showAdCommand);
        }

        @NonNull
        public NativeMediationAdapter buildClientAdapter(@NonNull GetClientAdCommand getClientAdCommand)
                throws InvalidConfigurationException {
            // Client request data combines the stored user profile, the interstitial size, the
            // device location and the network settings carried by the command.
            AdRequestData adRequestData = new AdRequestData.Builder()
                    .setUserProfile(UserDataStorage.getInstance().getUserData())
                    .setBannerSize(BannerSize.BANNER_SIZE_INTERSTITIAL)
                    .setLocation(DeviceUtils.getLocation(context.getApplicationContext()))
                    .setServerParameters(getClientAdCommand.getAdNetworkSettings())
                    .build();

            // The registry picks the adapter by network id; videoAllowed and adConfig are read at
            // build time.
            return NativeMediationAdapterRegistry.build(
                    getClientAdCommand.getAdNetworkId(),
                    context,
                    adRequestData,
                    videoAllowed,
                    listener,
                    MediationLogger.LOGGER,
                    adConfig
            );
        }

        @NonNull
        public NativeMediationAdapter buildShowAdapter(@NonNull ShowAdCommand showAdCommand)
                throws InvalidConfigurationException {
            // A show adapter is built straight from the native data and callbacks in the command,
            // with no network call set up here.
            return new ShowAdMediationAdapter(
                    context,
                    showAdCommand.getNativeData(),
                    showAdCommand.getCallbacks(),
                    videoAllowed,
                    eventHandler,
                    listener,
                    MediationLogger.LOGGER
            );
        }

        @NonNull
        public NativeMediationAdapter buildServerAdapter(@NonNull GetServerAdCommand getServerAdCommand) throws InvalidConfigurationException {

            String adData = getServerAdCommand.getRequestData();
            String mediationToken = getServerAdCommand.getMediationToken();

            // The request data and the mediation token are both required; if either is null or
            // empty, this throws before any call object is built.
            if (TextUtils.isEmpty(adData) || TextUtils.isEmpty(mediationToken)) {
                throw new InvalidConfigurationException("Not all mandatory parameters are present");
            }

            // The server call takes its adapter list from the registry rather than from the base
            // class field.
            GetAdCall getAdCall = new GetAdCall(
                    adUnitId,
                    NativeMediationAdapterRegistry.getAvailableAdapters(),
                    AdType.NATIVE,
                    BannerSize.BANNER_SIZE_INTERSTITIAL,
                    mediationToken,
                    adData,
                    adUnitStorage,
                    new HttpClient()
            );

            GetAdLoadable getAdLoadable = new GetAdLoadable(context, getAdCall);

            // The adapter receives the loadable; nothing is loaded while it is built.
            return new ServerAdMediationAdapter(
                    context,
                    getServerAdCommand,
                    videoAllowed,
                    getAdLoadable,
                    eventHandler,
                    listener,
                    MediationLogger.LOGGER
            );
        }
    }
}
