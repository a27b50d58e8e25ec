/*
 * Checks what the first sync after sign-in leaves behind, and what happens when the account has no
 * mail account. The first test adds a saved search to the mock server's store before sign-in. It
 * then compares the stored preferences with account properties loaded from a classpath resource
 * and with the store's first mail account. It also checks folders, labels, saved searches,
 * from-addresses, contacts and org groups in DatabaseHandler. The second test empties the store's
 * mail accounts, picks an account in the chooser from the splash screen and expects onboarding
 * with the stored values cleared. Both tests restore the store in finally.
 */
package com.zoho.inbox.insight.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.InboxInsightOnBoarding;
import com.zoho.inbox.insight.activities.InboxInsightSplash;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.UserMailDetailsPojo;
import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import mailserver.MailServer;
import mailserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FirstSyncTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    @Test
    public void firstSyncFillsPreferencesAndDatabase() throws Exception {
        TestEnv.startServer();
        Store store = MailServer.store();
        // The saved search's Query is a JSON string inside the JSON object, and the database later
        // finds the search by its QueryName.
        JSONObject search = new JSONObject().put("QueryID", "39001").put("QueryName", "Sync check")
                .put("IsEnabled", "true").put("Query", "{\"status\":\"unread\",\"action\":\"getMailList\"}");
        synchronized (store) {
            store.savedSearches.add(search);
        }
        try {
            Activity landing = TestEnv.signInAndSync();
            Context app = RuntimeEnvironment.getApplication();
            Properties account = new Properties();
            // The resource stream is closed by try-with-resources once the properties are loaded.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("stand-in.properties")) {
                account.load(in);
            }
            assertEquals(account.getProperty("account.zuid"), PreferenceUtils.getZuid(app));
            assertEquals(account.getProperty("account.email"), PreferenceUtils.getPrimaryEmailId(app));
            // The account id stored in preferences must be the accountId of the first entry in the
            // store's mailAccounts.
            assertEquals(store.mailAccounts.get(0).getString("accountId"), PreferenceUtils.getAccountId(app));
            // The desktop signature only needs to contain the account name, not equal it.
            assertTrue(PreferenceUtils.getDesktopSignature(app).contains(account.getProperty("account.name")));

            DatabaseHandler db = DatabaseHandler.getInstance();
            assertEquals("Projects/Alpha", db.getFolderName("1009"));
            assertEquals("2002", db.getLabelID("Travel"));
            assertTrue(db.CheckSaveSearchContainsHeader("Sync check"));
            List<String> from = new ArrayList<>();
            for (UserMailDetailsPojo address : db.getAllUserEmails()) {
                from.add(address.getEmailID());
            }
            // The from-address list must include the team address along with the user's own.
            assertTrue(from.contains("team@insight.test"));
            // contacts: outside the org, in the org (contacts server) and the org users (streams)
            assertNotNull(db.getThumburlFromMail("dana@example.test"));
            assertNotNull(db.getThumburlFromMail("bruno@insight.test"));
            // Org users from the streams data are stored so that a zuid can be turned into a mail
            // address.
            assertEquals("chen@insight.test", db.getMailFromZuid("5550004"));
            OrgGroup group = db.getGroups().get(0);
            assertEquals("Design Team", group.getName());
            // Group members are held as zuid strings, not as addresses.
            assertTrue(group.getMembers().contains("5550002"));
        } finally {
            synchronized (store) {
                store.savedSearches.remove(search);
            }
        }
    }

    @Test
    public void accountWithoutMailGoesBackToSignIn() {
        TestEnv.startServer();
        Store store = MailServer.store();
        List<JSONObject> accounts;
        synchronized (store) {
            // The accounts are copied before the list is cleared, so the finally block can put
            // them back.
            accounts = new ArrayList<>(store.mailAccounts);
            store.mailAccounts.clear();
        }
        try {
            Activity splash = TestEnv.launch(new Intent(Intent.ACTION_MAIN)
                    .setClassName("com.zoho.inbox.insight", InboxInsightSplash.class.getName()));
            AlertDialog chooser = TestEnv.chooser();
            // Picks the first account offered, which starts the sign-in flow that ends on the
            // screen checked next.
            shadowOf(chooser).clickOnItem(0);
            Activity onBoarding = TestEnv.next(splash);
            assertEquals(InboxInsightOnBoarding.class, onBoarding.getClass());

            // the chooser opens again, and what the sync stored is gone
            assertNotSame(chooser, TestEnv.chooser());
            assertNull(PreferenceUtils.getZuid(onBoarding));
            assertNull(PreferenceUtils.getPrimaryEmailId(onBoarding));
        } finally {
            synchronized (store) {
                store.mailAccounts.addAll(accounts);
            }
        }
    }
}
