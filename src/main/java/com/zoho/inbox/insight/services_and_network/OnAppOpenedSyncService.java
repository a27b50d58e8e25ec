/*
 * Runs a background sync of the data kinds listed in the intent's "whatToSync" int array through
 * InitialSyncManager. It then checks push notification registration, and any error from that last
 * step is ignored.
 */
package com.zoho.inbox.insight.services_and_network;

import android.app.IntentService;
import android.content.Intent;

public class OnAppOpenedSyncService extends IntentService {
    public OnAppOpenedSyncService(String name) {
        super(name);

    }


    public OnAppOpenedSyncService() {
        super("OnAppOpenedSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int[] whatToSync = intent.getIntArrayExtra("whatToSync");
        InitialSyncManager initialSyncManager = new InitialSyncManager(getApplicationContext());
        initialSyncManager.doNetworkOperationFromBg(whatToSync);


        try {
            GcmHelper.testAndRegisterNotification(getApplicationContext());
        } catch (Exception e) {

        }
    }
}
