// Stand-in for the Google Mobile Ads SDK's AdView: a plain View that takes an ad unit id and a
// size and measures itself to that size. loadAd, pause, resume and destroy only keep its own
// state; it draws nothing and contacts no ad service.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;
    private AdRequest adRequest;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /** Keeps the request; a destroyed view ignores it. */
    public void loadAd(AdRequest adRequest) {
        // Has no ad size or unit id check; the real AdView throws IllegalStateException when
        // either is unset at loadAd.
        if (!destroyed) {
            this.adRequest = adRequest;
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        adRequest = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final Context context = getContext();
        setMeasuredDimension(
                resolveSize(adSize.getWidthInPixels(context), widthMeasureSpec),
                resolveSize(adSize.getHeightInPixels(context), heightMeasureSpec));
    }
}
