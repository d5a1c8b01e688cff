/*
 * Tells whether the device's active network is connected or connecting, using the Context set by
 * init.
 */
package com.veltetor.carlogo.context;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Internet {

    private Context context;

    public Internet() {
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        boolean internet = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A connection still being set up counts as available.
            if (cm.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED || cm.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTING) {
                internet = true;
            } else if (cm.getActiveNetworkInfo().getState() == NetworkInfo.State.DISCONNECTED || cm.getActiveNetworkInfo().getState() == NetworkInfo.State.DISCONNECTED) {
                internet = false;
            }
            return internet;
        } catch (Exception e) {
            // When there is no active network, getActiveNetworkInfo gives null, and the resulting
            // exception lands here, returning false.
            return internet;
        }
    }
}
