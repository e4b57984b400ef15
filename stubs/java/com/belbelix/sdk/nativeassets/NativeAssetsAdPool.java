/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: loads native assets
 * ads. No ad server is rebuilt: the stand-in hands over a placeholder ad (plain coloured images
 * and an "Ad · Belbelix" title), posted to the main looper; an empty ad unit id fails.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.AdChoice;
import com.belbelix.sdk.nativeassets.model.Image;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import java.util.List;

public final class NativeAssetsAdPool {

    public static NativeAssetsAd load(Context context, final String adUnitId, NativeAssetsConfig.Builder config,
                                      final NativeAssetsAdCallback callback) {
        final PlaceholderAd ad = new PlaceholderAd(adUnitId, callback);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailed(ad, ResponseStatus.ERROR);
                    return;
                }
                callback.onAdLoaded(ad, new NativeAssets("Ad · Belbelix", "Anuncio de muestra", "Ver",
                        new Image(1200, 627, new ColorDrawable(Color.rgb(0, 137, 123))),
                        new AdChoice(new Image(40, 40, new ColorDrawable(Color.rgb(120, 144, 156))))));
            }
        });
        return ad;
    }

    private static class PlaceholderAd implements NativeAssetsAd {
        private final String adUnitId;
        private final NativeAssetsAdCallback callback;

        PlaceholderAd(String adUnitId, NativeAssetsAdCallback callback) {
            this.adUnitId = adUnitId;
            this.callback = callback;
        }

        @Override
        public void registerAdChoiceViewForClick(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.info("AdChoices of " + adUnitId);
                }
            });
        }

        @Override
        public void registerViewsForClick(List<View> views) {
            for (View view : views) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onAdClicked(PlaceholderAd.this);
                    }
                });
            }
        }

        @Override
        public void registerViewForImpression(View view) {
            Logger.info("Impression view registered for " + adUnitId);
        }
    }
}
