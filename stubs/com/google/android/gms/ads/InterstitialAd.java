package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK's interstitial, which can't be had here. It has no network: a
 * requested ad is ready at once, and showing it closes it straight away.
 */
public class InterstitialAd {
    private AdListener adListener;
    private AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ready at once and never calls onAdLoaded, unlike the SDK, which loads asynchronously and
     * then calls it.
     */
    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    /**
     * Whether an ad is ready to show.
     */
    public boolean isLoaded() {
        return request != null;
    }

    /**
     * Shows the ready ad, which is then closed.
     */
    public void show() {
        request = null;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
