/*
 * Shows a long toast when no network is connected; it returns nothing, so callers carry on either
 * way.
 */
package com.oblafen.hsrpapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class checkInternetConnection {
    Context context;

    public checkInternetConnection(Context context) {
        this.context = context;
    }

    // tells the user when the phone has no connection
    public void checkConnection() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network at all.
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }
}
