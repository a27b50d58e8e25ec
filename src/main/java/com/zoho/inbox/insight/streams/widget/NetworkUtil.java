/*
 * Tracks whether the device has a Wi-Fi or mobile connection, both as a static isOnline flag kept
 * current by a connectivity broadcast receiver and through static queries of the active network.
 * Each instance takes a snapshot of the current state and registers its receiver with the given
 * context. The static flag is written only by the receiver, so it stays false until a broadcast
 * arrives.
 */
package com.zoho.inbox.insight.streams.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zoho.inbox.insight.InboxInsightApplication;

public class NetworkUtil {
    /**
     * Set only by the receiver. isOnline(Context) does not read it and queries the system
     * directly.
     */
    public static boolean isOnline;
    private boolean wifiConnected;
    private boolean networkConnected;
    public NetworkUtil(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        networkConnected = activeNetwork != null && activeNetwork.isConnected();
        // Wi-Fi is recognised by the network's type name, compared without regard to case.
        wifiConnected = networkConnected && activeNetwork.getTypeName().equalsIgnoreCase("wifi");
        // Register the receiver
        context.registerReceiver(mConnReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }


    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;
    private static final int TYPE_NOT_CONNECTED = 0;
    /**
     * Each broadcast updates the connected and Wi-Fi flags from its NetworkInfo extra. isOnline
     * becomes true only for a connected Wi-Fi or mobile network, and a missing extra counts as
     * offline. connectionSwitch marks a change from the previous state, but both branches set
     * isOnline the same way.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo intentExtras =  intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            boolean isConnected = intentExtras != null && intentExtras.isConnected();
            boolean isWifiTypeConnected = isConnected && intentExtras.getTypeName().equalsIgnoreCase("wifi");
            boolean connectionSwitch = isConnected != networkConnected || isWifiTypeConnected != wifiConnected;
            networkConnected = isConnected;
            wifiConnected = isWifiTypeConnected;

            if (connectionSwitch) {
                isOnline = isConnected && (intentExtras.getType() == ConnectivityManager.TYPE_WIFI || intentExtras.getType() == ConnectivityManager.TYPE_MOBILE);
            } else {
                isOnline = isConnected && (intentExtras.getType() == ConnectivityManager.TYPE_WIFI || intentExtras.getType() == ConnectivityManager.TYPE_MOBILE);
            }

        }
    };

    /**
     * Returns TYPE_WIFI (1), TYPE_MOBILE (2) or TYPE_NOT_CONNECTED (0); any other network type
     * also yields 0. The active network is not checked for being connected.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if(activeNetwork.getType() ==ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * The argument is ignored and the check goes through the application instance, so any context,
     * even null, gives the same result.
     */
    public static boolean isOnline(Context context){
        int conn = NetworkUtil.getConnectivityStatus(InboxInsightApplication.getInstance());
        return (conn == TYPE_WIFI || conn == TYPE_MOBILE);
    }


}
