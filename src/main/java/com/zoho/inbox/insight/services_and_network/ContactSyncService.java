/*
 * Copies contacts from the server into the local database. On the initial sync it pages through
 * everything; on an update it asks only for changes since the last fetch time. Both contact lists
 * have a page cursor stored in preferences. The loops read that cursor again before every request
 * and end once it is -1. Any exception is printed and ends the run, and the stored cursors stay
 * wherever the last parsed page left them.
 */
package com.zoho.inbox.insight.services_and_network;

import android.app.IntentService;
import android.content.Intent;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.utilities.ContactsParsingAndStoring;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

public class ContactSyncService extends IntentService {

    /**
     * Caps the org-contact loop at 14 requests per intent. The non-org loop has no such cap.
     */
    private static final int MAX_LOOPS = 14;
    /**
     * These two values of the "whatToSync" extra choose the branch. Any other value does nothing.
     */
    public static final String SYNC_CONTACT_INITIALLY = "sync_contact_initially";
    public static final String SYNC_CONTACT_UPDATE = "sync_contact_update";

    public ContactSyncService() {
        super("ContactSyncService");
        setIntentRedelivery(true);
    }

    public ContactSyncService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // If the extra is missing, whatToSync is null. The equals call then throws into the
            // catch and nothing is synced.
            String whatToSync = intent.getStringExtra("whatToSync");
            if(whatToSync.equals(SYNC_CONTACT_INITIALLY)){
                // a loop count of -1 marks the paged fetch as completed
                while (PreferenceUtils.getContactLoopCount(InboxInsightApplication.getContext()) != -1){
                    String response = NetworkHelperUtils.doNetworkCall(UrlConstructor.getNonOrgContactsApi(InboxInsightApplication.getContext(),PreferenceUtils.getContactLoopCount(InboxInsightApplication.getContext()),null));
                    ContactsParsingAndStoring.parseAndSaveNonOrgContacts(InboxInsightApplication.getContext(), response, DatabaseHandler.getInstance());
                }
                // This count is local, so every intent may make up to MAX_LOOPS more org requests
                // and continue from the stored cursor.
                int loopCount = 0;
                while (PreferenceUtils.getMyOrgContactLoopCount(InboxInsightApplication.getContext()) != -1 && loopCount < MAX_LOOPS ){
                    loopCount++;
                    String response = NetworkHelperUtils.doNetworkCall(UrlConstructor.getOrgContactsApi(InboxInsightApplication.getContext(),PreferenceUtils.getMyOrgContactLoopCount(InboxInsightApplication.getContext()),null));
                    ContactsParsingAndStoring.parseAndSaveOrgContacts(InboxInsightApplication.getContext(), response, DatabaseHandler.getInstance());
                }

            }else if(whatToSync.equals(SYNC_CONTACT_UPDATE)){
                // Each list gets one request, which passes its current cursor and the last fetch
                // time converted to a string.
                String response = NetworkHelperUtils.doNetworkCall(UrlConstructor.getNonOrgContactsApi(InboxInsightApplication.getContext(),PreferenceUtils.getContactLoopCount(InboxInsightApplication.getContext()),""+PreferenceUtils.getContactLastFetchTime(getApplicationContext())));
                ContactsParsingAndStoring.parseAndSaveNonOrgContacts(InboxInsightApplication.getContext(), response, DatabaseHandler.getInstance());
                String orgResponse = NetworkHelperUtils.doNetworkCall(UrlConstructor.getOrgContactsApi(InboxInsightApplication.getContext(),PreferenceUtils.getMyOrgContactLoopCount(InboxInsightApplication.getContext()),""+PreferenceUtils.getContactLastFetchTime(getApplicationContext())));
                ContactsParsingAndStoring.parseAndSaveOrgContacts(InboxInsightApplication.getContext(), orgResponse, DatabaseHandler.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
