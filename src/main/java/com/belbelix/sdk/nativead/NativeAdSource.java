/*
 * Keeps SourcedNativeAd entries on top of AdSource, using synchronized typed wrappers for put and
 * remove. When an entry is removed, the onRemove hook calls releaseAd, which does nothing here.
 */
package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.AdSource;

/**
 * @hide
 */
class NativeAdSource extends AdSource {

    @Override
    protected void onRemove(@NonNull final Ad ad) {
        releaseAd((NativeAd) ad);
    }

    @Nullable
    @Override
    protected Ad put(@NonNull Ad value) {
        // Casts the value, so anything other than a SourcedNativeAd throws ClassCastException.
        return storeAd((SourcedNativeAd) value);
    }

    @Nullable
    @Override
    protected Ad remove(@NonNull String key) {
        return removeById(key);
    }

    @Nullable
    protected synchronized SourcedNativeAd storeAd(@NonNull SourcedNativeAd value) {
        return (SourcedNativeAd) super.put(value);
    }

    @Nullable
    protected synchronized SourcedNativeAd removeById(@NonNull String id) {
        return (SourcedNativeAd) super.remove(id);
    }

    /**
     * An empty hook that onRemove calls for each removed ad.
     */
    protected void releaseAd(@NonNull NativeAd ad) {
    }
}
