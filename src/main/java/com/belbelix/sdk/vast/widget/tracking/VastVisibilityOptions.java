package com.belbelix.sdk.vast.widget.tracking;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;

@Keep
public class VastVisibilityOptions {

    private static final int DEFAULT_PERCENTAGE_VIEWED = 50;
    private static final int MAX_PERCENTAGE_VIEWED = 100;
    private static final int MIN_PERCENTAGE_VIEWED = 0;

    @NonNull
    private static VastVisibilityOptions vastVisibilityOptions = new VastVisibilityOptions(DEFAULT_PERCENTAGE_VIEWED);

    /**
     * Integer from 0 to 100
     * All the ads will track for the given percent of visible area
     * e.g 50 means that the video is considered visible if at least 50% of it is in the visible area
     */
    public final int minVisiblePercent;

    public VastVisibilityOptions(int minVisiblePercent) {
        this.minVisiblePercent = minVisiblePercent < MAX_PERCENTAGE_VIEWED
                ? minVisiblePercent <= MIN_PERCENTAGE_VIEWED ? MIN_PERCENTAGE_VIEWED : minVisiblePercent
                : MAX_PERCENTAGE_VIEWED;
    }

    @NonNull
    public static VastVisibilityOptions getVastVisibilityOptions() {
        return vastVisibilityOptions;
    }

    /**
     * Sets the vast visibility percent that plays role to the view that
     * holds the {@link com.belbelix.sdk.vast.widget.VastView}<br>
     *
     * If the view is visible for at least the given percent, then the ad is eligible
     * for tracking
     *
     * @param options The desired percent of the parent view to be visible for tracking
     */

    public static void set(@NonNull VastVisibilityOptions options) throws IllegalAccessException, NoSuchFieldException {
        final Field defaultVastVisibilityPercent = VastVisibilityOptions.class.getDeclaredField("vastVisibilityOptions");
        defaultVastVisibilityPercent.setAccessible(true);
        defaultVastVisibilityPercent.set(null, options);
    }
}
