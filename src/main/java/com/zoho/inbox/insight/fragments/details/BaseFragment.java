package com.zoho.inbox.insight.fragments.details;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

/**
 * Base of the streams tabs (likes, invitees, comments). mConnReceiver reports connectivity
 * changes through onNetWorkStatus once a tab registers it; mContext is the activity the tab is
 * attached to.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mContext;

    protected BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            onNetWorkStatus(activeNetwork != null && activeNetwork.isConnected());
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    public abstract void onNetWorkStatus(boolean isNetwork);

    public abstract void onRefresh();
}
