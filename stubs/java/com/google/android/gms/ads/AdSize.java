/*
 * Stand-in for Google Mobile Ads (which can't be had here): the size of a banner or native express
 * ad in dp, used for the placeholder box. A width of zero or less means the full width.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    /** Full width, 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int widthDp;
    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    int widthDp() {
        return widthDp;
    }

    int heightDp() {
        return heightDp;
    }

    @Override
    public String toString() {
        return (widthDp > 0 ? String.valueOf(widthDp) : "FULL_WIDTH") + "x" + heightDp;
    }
}
