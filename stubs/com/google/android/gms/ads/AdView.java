/*
 * Stand-in for the Google Mobile Ads SDK's banner view: the ad service cannot be had here, so it
 * is an empty view that the layout inflates and that loads and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the SDK's AdView, this loadAd never makes a request or calls an AdListener.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
