package com.zoho.inbox.insight.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.services_and_network.InitialSyncManager;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

/**
 * Shown after sign-in while the account is synced. The signed-in user's data centre is stored
 * first, because UrlConstructor builds every host from it. InitialSyncManager then fetches the
 * account and, when done, goes on to the landing screen (or back to the chooser for an account
 * without mail).
 */
public class InboxInsightOnBoarding extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // A recreated screen (rotation) keeps the sync already running.
        if (savedInstanceState != null && getLastCustomNonConfigurationInstance() != null) {
            return;
        }
        try {
            IAMOAuth2SDK sdk = IAMOAuth2SDK.getInstance(this);
            PreferenceUtils.setDclBd(this, sdk.getCurrentUser().getDCLData().getBaseDomain());
            PreferenceUtils.saveDclLocation(this, sdk.getCurrentUser().getDCLData().getLocation());
        } catch (Exception e) {
            // Without a signed-in SDK user the stored data centre is kept.
            e.printStackTrace();
        }
        new InitialSyncManager(this).startSyncing();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return Boolean.TRUE;
    }
}
