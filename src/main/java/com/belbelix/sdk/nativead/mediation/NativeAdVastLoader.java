package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.nativead.model.AdData;
import com.belbelix.sdk.nativead.utils.MediaStorage;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.LoaderSingleThreadDispatcher;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.IOException;

/**
 * Provides loading functionality for ad media.
 */
@Keep
public class NativeAdVastLoader {

    @NonNull
    private final Context context;

    @NonNull
    private final MediaStorage mediaStorage;

    @NonNull
    private final LoaderSingleThreadDispatcher loader;

    /**
     * {@link NativeAdVastLoader.LoadListener} is used for listening when ad media wrapper model loaded.
     */
    public interface LoadListener {

        /**
         * Fires when VAST has been loaded.
         *
         * @param coreAdData global ad data.
         */
        void onAdLoaded(@NonNull AdData coreAdData);

        /**
         * Fires when VAST xml wasn't processed to {@link VastModel}.
         *
         * @param e an error occurred when load process were be performed.
         */
        void onFailed2(@NonNull IOException e);
    }

    /**
     * Constructor for creating {@link NativeAdVastLoader}.
     *
     * @param context application context.
     */
    public NativeAdVastLoader(@NonNull final Context context) {
        this.context = context;
        this.loader = new LoaderSingleThreadDispatcher("Belbelix_Loader_NativeAdMedia");
        // Cached media in this storage is kept for the native ad type's TTL. The same storage is
        // shared by every VastLoadable this loader creates.
        this.mediaStorage = new MediaStorage(context, AdType.NATIVE.ttlMillis());
    }

    /**
     * Method for loading models from {@link AdData}.
     * Best thing to check {@link LoadListener#onAdLoaded(AdData)} method.
     *
     * @param adData   media contains xml/json file.
     * @param listener For listening events.
     */
    public void load(@NonNull final AdData adData,
                     @NonNull final LoadListener listener) {

        // A missing tag, or null or empty XML, fails at once on the calling thread before anything
        // is enqueued. The listener still hears of it only through onFailed2.
        if (adData.vastTag == null || TextUtils.isEmpty(adData.vastTag.xml)) {
            listener.onFailed2(new IOException("coreAdData doesn't contains VAST xml"));
            return;
        }

        final VastLoadable vastLoadable = new VastLoadable(context, mediaStorage, adData.vastTag.xml);
        loader.enqueue(vastLoadable, new VastCallback() {
            @Override
            void onVastLoaded(@NonNull final VastModel vastModel) {
                // The listener gets a rebuilt AdData with the parsed model attached to its VAST
                // tag, not the instance that was passed to load.
                AdData data = adData
                        .newBuilder()
                        .editVastTag(new NativeAdData.Setter<AdData.VastTagData.VastTagDataBuilder, AdData.VastTagData.VastTagDataBuilder>() {
                            @Override
                            public AdData.VastTagData.VastTagDataBuilder set(
                                    @NonNull AdData.VastTagData.VastTagDataBuilder vastTagBuilder) {
                                return vastTagBuilder.setVastModel(vastModel);
                            }
                        })
                        .build();

                listener.onAdLoaded(data);
            }

            @Override
            void onFailed(@NonNull final IOException e) {
                listener.onFailed2(e);
            }

        });

    }

    /**
     * Cancel current ad media load.
     */
    public void cancel() {
        loader.cancel();
    }

    /**
     * Folds the three loader outcomes into two: a loaded model or an IOException. The overrides
     * are final so subclasses cannot bypass this mapping.
     */
    @Keep
    private static abstract class VastCallback implements Loader.Callback {

        abstract void onVastLoaded(@NonNull VastModel vastModel);

        abstract void onFailed(@NonNull IOException error);

        @Override
        public final void onLoadCompleted(@NonNull Loader.Loadable loadable) {
            // The cast holds because this callback is only enqueued together with a VastLoadable.
            // A completed load that left no model still counts as a failure.
            VastModel vastModel = ((VastLoadable) loadable).getResult();
            if (vastModel != null) {
                onVastLoaded(vastModel);
            } else {
                onFailed(new IOException("Vast is null"));
            }
        }

        @Override
        public final void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            // Cancellation reaches the listener as an ordinary onFailed2 with this message.
            onFailed(new IOException("Load canceled"));
        }

        @Override
        public final void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
            onFailed(exception);
        }
    }

}
