/*
 * Turns a VAST XML string into a VastModel on a loader worker thread and holds the result for the
 * completion callback. load parses the XML and prepares the model with media, icon and companion
 * pickers. It then asks the media storage whether media marked as still loading already has a
 * cache location, and if so records that media as loaded. getResult is read after load finishes,
 * which is how NativeAdVastLoader's callback gets the model; it stays null if load threw before
 * assigning it.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.nativead.utils.MediaStorage;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.CompanionAdPicker;
import com.belbelix.sdk.vast.domain.IconPicker;
import com.belbelix.sdk.vast.domain.MediaPicker;
import com.belbelix.sdk.vast.domain.Vast;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;

import java.io.IOException;

/**
 * {@link VastLoadable} is responsible for loading VAST xml model.
 * This abstraction is used by {@link com.belbelix.sdk.network.Loader}
 */
public class VastLoadable implements Loader.Loadable {

    @NonNull
    private final Context context;

    @NonNull
    private final MediaStorage mediaStorage;

    @NonNull
    private final String vastXml;

    /**
     * Written by load on the worker thread and read from the completion callback, so volatile
     * makes the finished model visible across threads; null means no model was produced.
     */
    @Nullable
    private volatile VastModel result;

    /**
     * Set by cancelLoad from whichever thread cancels and read through isLoadCanceled, hence
     * volatile.
     */
    private volatile boolean canceled;

    public VastLoadable(@NonNull final Context context,
                        @NonNull final MediaStorage mediaStorage,
                        @NonNull final String vastXml) {
        this.context = context;
        this.mediaStorage = mediaStorage;
        this.vastXml = vastXml;
    }

    @Nullable
    public VastModel getResult() {
        return result;
    }

    @Override
    public void cancelLoad() {
        canceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return canceled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException, InterruptedException {
        Vast vast = Vast.process(vastXml);
        // A null parse result becomes an IOException, which VastCallback forwards to the listener
        // as a failure.
        if (vast == null) {
            throw new IOException("Failed to decode stream.");
        }

        final VastModel vastModel = VastModel.Processor.prepare(
                vast,
                new MediaPicker(context),
                new IconPicker(),
                new CompanionAdPicker(context)
        );

        // When the media is already cached, mark it as loaded with the cached location
        final String cacheUrl = resolveCacheUrl(vastModel);
        result = cacheUrl != null ? vastModel
                .newBuilder()
                .setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder, VastMediaModel.Builder>() {
                    @Override
                    public VastMediaModel.Builder set(@NonNull final VastMediaModel.Builder mediaBuilder) {
                        return mediaBuilder.setCacheStatus(new CacheStatus(CacheStatus.Status.LOADED, cacheUrl));
                    }
                })
                .build() : vastModel;
    }

    @Nullable
    private String resolveCacheUrl(@Nullable final VastModel vastModel) {
        // Only media whose cache status is IS_LOADING is looked up; a missing model, a missing
        // media model or any other status yields null, and load then keeps the prepared model as
        // it is.
        if (vastModel != null
                && vastModel.mediaModel != null
                && vastModel.mediaModel.cacheStatus.status == CacheStatus.Status.IS_LOADING) {
            return mediaStorage.getCacheUrl(vastModel.mediaModel.mediaUrl);
        }
        return null;
    }
}
