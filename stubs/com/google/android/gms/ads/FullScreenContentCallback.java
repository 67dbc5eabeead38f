// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: the three events an
// interstitial reports while it is shown (shown, dismissed, failed to show), no-op by default.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
