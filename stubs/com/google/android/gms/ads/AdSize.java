// Stand-in for the Google Mobile Ads SDK's AdSize: an anchored adaptive banner size for a width
// in dp. The height is a plain rule (50 dp, or 90 dp from 728 dp wide), given in dp by
// getHeight and in pixels of the context's display by getHeightInPixels.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private static final int PHONE_BANNER_HEIGHT_DP = 50;
    private static final int TABLET_BANNER_HEIGHT_DP = 90;
    private static final int TABLET_MIN_WIDTH_DP = 728;

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        final int widthDp = Math.max(width, 0);
        // A width of 360 gives 50 dp and 800 gives 90 dp; the real SDK derives the adaptive height
        // from the screen instead.
        final int heightDp = widthDp >= TABLET_MIN_WIDTH_DP
                ? TABLET_BANNER_HEIGHT_DP
                : PHONE_BANNER_HEIGHT_DP;
        return new AdSize(widthDp, heightDp);
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }
}
