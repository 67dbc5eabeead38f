// Stand-in for the Google Mobile Ads SDK's InterstitialAd: load delivers a new ad to the callback
// through the main looper (or a LoadAdError when no ad unit id is given); show reports the ad shown
// at once and dismissed through the main looper, so the screens' "navigate after the ad" path
// runs. An ad can be shown once; nothing is displayed and no ad service is contacted.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private static final int ERROR_INVALID_REQUEST = 1;
    private static final int ERROR_ALREADY_SHOWN = 2;
    private static final int ERROR_NO_ACTIVITY = 3;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
            final InterstitialAdLoadCallback loadCallback) {
        // A null callback is silently ignored and a missing id or request arrives later as a load
        // failure, while the real load rejects null arguments by throwing.
        if (loadCallback == null) {
            return;
        }
        final boolean valid = adUnitId != null && adUnitId.length() > 0 && adRequest != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
                } else {
                    loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_INVALID_REQUEST,
                            "Missing ad unit id or ad request"));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(ERROR_ALREADY_SHOWN, "The ad has already been shown"));
            }
            return;
        }
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(ERROR_NO_ACTIVITY, "No running activity to show the ad in"));
            }
            return;
        }
        shown = true;
        if (callback == null) {
            return;
        }
        callback.onAdShowedFullScreenContent();
        // Dismissal follows on the next main-looper turn with no user action, while the real ad
        // reports it only when the user closes it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
