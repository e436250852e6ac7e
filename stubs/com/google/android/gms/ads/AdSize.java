// Stand-in for the ad service's AdSize (no ads here): the size in dp of a banner slot.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A full-width banner: 50 dp high, or 90 dp when the width takes a leaderboard (728 dp). */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The library derives this height from the device's screen; here only the width decides.
        return new AdSize(width, width >= 728 ? 90 : 50);
    }
}
