/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest: the ad service cannot be had here, so a
 * request is a plain object that carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * This builder has only build; the SDK's builder also takes targeting settings.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
