/*
 * Checks how the contact sync service pages through the server's contacts. In the first test, a
 * contact appended to the mock server's store is missing after sign-in, whose sync brings only the
 * first page, and is present once the service that sync started has run. In the second test, a
 * contact placed first is never stored when every request fails. runContactSync drives the
 * IntentService directly and treats both loop-count preferences reaching -1 as the end of both
 * pagings. Each test removes its contact in a finally block, under the store's lock, so the shared
 * store is left as it was found.
 */
package com.zoho.inbox.insight.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.services_and_network.ContactSyncService;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mailserver.MailServer;
import mailserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /** Hands a started intent to the service as the system would, and waits until both pagings end. */
    private static void runContactSync(Intent intent) {
        // startCommand with flags 0 and start id 1 hands the intent to the service as a system
        // start would.
        Robolectric.buildIntentService(ContactSyncService.class, intent).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        // Both loop counts must read -1, since contacts and org contacts page separately and
        // either could still be running.
        TestEnv.waitUntil(() -> PreferenceUtils.getContactLoopCount(app) == -1
                && PreferenceUtils.getMyOrgContactLoopCount(app) == -1);
    }

    @Test
    public void contactSyncPagesThroughAllContacts() throws Exception {
        TestEnv.startServer();
        Store store = MailServer.store();
        JSONObject last = new JSONObject().put("id", 990001).put("first", "Paged").put("last", "Last")
                .put("email", new JSONArray().put("paged.last@example.test"));
        // The store is changed under its own lock, since the server reads it from other threads.
        synchronized (store) {
            // Appended at the end, so it falls on a page after the first one.
            store.contacts.add(last);
        }
        try {
            TestEnv.signInAndSync();
            // the first sync brought the first page only
            DatabaseHandler db = DatabaseHandler.getInstance();
            assertNull(db.getThumburlFromMail("paged.last@example.test"));

            // The sign-in sync records a started service intent, and the test runs that intent so
            // it carries the extras the app chose.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(ContactSyncService.class.getName(), started.getComponent().getClassName());
            runContactSync(started);
            assertNotNull(db.getThumburlFromMail("paged.last@example.test"));
        } finally {
            synchronized (store) {
                store.contacts.remove(last);
            }
        }
    }

    @Test
    public void failedRequestEndsThePaging() throws Exception {
        TestEnv.startServer();
        Store store = MailServer.store();
        JSONObject contact = new JSONObject().put("id", 990002).put("first", "Not").put("last", "Fetched")
                .put("email", new JSONArray().put("not.fetched@example.test"));
        synchronized (store) {
            // Inserted at index 0 so it falls on the first page, which means its absence comes
            // from the failed request and not from paging.
            store.contacts.add(0, contact);
        }
        try {
            // nobody is signed in, so the requests carry no token and fail: both pagings end
            runContactSync(new Intent(RuntimeEnvironment.getApplication(), ContactSyncService.class)
                    .putExtra("whatToSync", ContactSyncService.SYNC_CONTACT_INITIALLY));
            assertNull(DatabaseHandler.getInstance().getThumburlFromMail("not.fetched@example.test"));
        } finally {
            synchronized (store) {
                store.contacts.remove(contact);
            }
        }
    }
}
