package com.zoho.inbox.insight.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.recievers.CheckInternetConnection;

/**
 * Shown when sign-in is asked for without a network. While it is in front it listens for
 * connectivity changes; CheckInternetConnection goes on to the account chooser once the network
 * is back.
 */
public class LoginNoInternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_no_internet);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on the activity, as the receiver casts its context to an Activity.
        registerReceiver(CheckInternetConnection.mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(CheckInternetConnection.mConnReceiver);
    }
}
