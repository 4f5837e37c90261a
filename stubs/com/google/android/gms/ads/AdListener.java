package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's ad listener, which can't be had here. onAdClosed() is called when a
 * shown ad is closed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
