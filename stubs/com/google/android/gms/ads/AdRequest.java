// Stand-in for the Google Mobile Ads SDK's AdRequest: an opaque request object, made only through
// its Builder, that AdView.loadAd and InterstitialAd.load accept. It carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
