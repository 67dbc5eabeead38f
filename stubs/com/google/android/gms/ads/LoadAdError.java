// Stand-in for the Google Mobile Ads SDK's LoadAdError: the error handed to
// InterstitialAdLoadCallback.onAdFailedToLoad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    @Override
    public String toString() {
        return "Load" + super.toString();
    }
}
