/*
 * Reacts to connectivity broadcasts. When the network comes back while the no-internet screen is
 * shown, it navigates to login; when the network drops, it shows a no-internet snackbar. The
 * shared static flag records that a drop happened, and it is cleared when a reconnect reaches the
 * login screen.
 */
package com.zoho.inbox.insight.recievers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.zoho.inbox.insight.activities.InboxInsightLoginActivity;
import com.zoho.inbox.insight.activities.LoginNoInternetActivity;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.NavigationUtils;

public class CheckInternetConnection {
    static boolean internetReconnected;

    public static BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo netInfo = intent.getParcelableExtra("networkInfo");
            // The receiver must be registered with an Activity as its context, because the context
            // is cast without a check.
            Activity activity = (Activity) context;
            if (netInfo.isConnected()) {
                if (activity instanceof LoginNoInternetActivity) {
                    NavigationUtils.goToLoginActivity(activity);
                } else if(activity instanceof InboxInsightLoginActivity) {
                    if(internetReconnected){
                        internetReconnected = false;
                    }
                }
            } else {
                CommonUtils.showNoInternetSnack(activity);
                internetReconnected = true;
            }
        }
    };
}
