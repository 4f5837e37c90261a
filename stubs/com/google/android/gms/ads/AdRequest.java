package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's ad request, which can't be had here.
 */
public class AdRequest {
    public static class Builder {
        /**
         * Takes no options, unlike the SDK's builder, which also accepts keywords and test
         * devices.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
