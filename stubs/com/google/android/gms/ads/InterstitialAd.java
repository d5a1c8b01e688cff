/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: the ad service cannot be had here. An
 * ad counts as loaded once loadAd has run; show spends it and shows a short "Ad" toast in place
 * of the full-screen ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {

    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The id is dropped. The SDK's loadAd throws when no ad unit id is set, but this one never
     * does.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // The ad counts as loaded at once, with no asynchronous load and no listener callbacks.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
    }
}
