package com.zoho.inbox.insight.fragments.details;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

/**
 * Base of the streams tabs (likes, invitees, comments). While a tab is started, mConnReceiver
 * reports the connectivity (the sticky state at once, then each change) through onNetWorkStatus;
 * mContext is the activity the tab is attached to.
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

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            getActivity().unregisterReceiver(mConnReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered by the tab
        }
    }

    public abstract void onNetWorkStatus(boolean isNetwork);

    public abstract void onRefresh();
}
