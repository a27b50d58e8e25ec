/*
 * Drives the app's Firebase services under Robolectric and checks the notifications they post, the
 * intents those notifications hold, and what the mail server holds afterwards. Before each test,
 * freshProcess clears the messaging service's static notification lists and fetches the
 * notification manager whose shadow the assertions read. Most tests sign in through TestEnv,
 * register a token with Push.refreshToken, then hand pushes over with the Push helpers. A
 * notification action is carried out by building its IntentService with the action's saved intent.
 * Outcomes on the server side are polled with TestEnv.waitUntil, because the services reach the
 * server asynchronously.
 */
package com.zoho.inbox.insight.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.MailNotificationActivity;
import com.zoho.inbox.insight.activities.SearchBoxActivity;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.fcm.IBISFirebaseInstanceIDService;
import com.zoho.inbox.insight.fcm.IBISFirebaseMessagingService;
import com.zoho.inbox.insight.services_and_network.NotificationActionService;
import com.zoho.inbox.insight.services_and_network.OnAppOpenedSyncService;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import mailserver.ServerState;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    /**
     * Static fields persist from one test to the next within the same test process, so without
     * this reset a shared-mail push from an earlier test would still count toward the next test's
     * group text and its list of lines.
     */
    @Before
    public void freshProcess() {
        // The messaging service keeps the shown Streams notifications in statics, as a new process starts them.
        IBISFirebaseMessagingService.notifications = new ArrayList<>();
        IBISFirebaseMessagingService.groups = new HashSet<>();
        // Each test reads posted notifications through the shadow of this manager, so it is
        // fetched anew after the statics are reset.
        notifications = app.getSystemService(NotificationManager.class);
    }

    /** Runs a service intent (from a notification action or a start) as the host would. */
    private static void runIntentService(Class<? extends android.app.IntentService> service, Intent intent) {
        // Goes through create and onStartCommand as a real start does, with flags 0 and start id
        // 1; LandingTest.run instead calls handleIntent directly.
        Robolectric.buildIntentService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void tokenFromBeforeSignInIsRegisteredWhenTheAppOpens() {
        // Only the server is started and nobody signs in, so the token refresh below finds no
        // account to register with.
        TestEnv.startServer();
        // Firebase hands the app its token before anyone signs in: it is kept, the server can't be asked yet.
        Robolectric.buildService(IBISFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token was kept in preferences, which is where the app-open sync later reads it from.
        assertEquals(token, PreferenceUtils.getFCMToken(app));

        TestEnv.signInAndSync();
        Intent opened;
        // The empty loop body is deliberate: it discards every other started service until it
        // reaches OnAppOpenedSyncService. If no such start is queued, the loop ends with opened
        // set to null.
        while ((opened = shadowOf(app).getNextStartedService()) != null
                && !opened.getComponent().getClassName().equals(OnAppOpenedSyncService.class.getName())) {
        }
        runIntentService(OnAppOpenedSyncService.class, opened);
        // Both checks are needed: the preference flag shows the app believes it registered, and
        // the server's copy shows that the token it sent is the one Firebase issued.
        TestEnv.waitUntil(() -> PreferenceUtils.isPushRegistered(app) && token.equals(ServerState.pushToken()));
    }

    @Test
    public void newMailPushOffersDeleteArchiveAndReply() throws Exception {
        TestEnv.signInAndSync();
        Push.refreshToken();
        // Archived mails are left out, so the archive action below makes a change the server can
        // show. The test needs at least two such mails.
        List<JSONObject> inbox = new ArrayList<>();
        for (JSONObject mail : ServerState.mails("Inbox")) {
            if (!mail.optBoolean("archived")) inbox.add(mail);
        }
        final String deleted = inbox.get(0).getString("id"), archived = inbox.get(1).getString("id");

        Push.newMail(inbox.get(0));
        // Every mail push uses NOTIFICATION_ID, and the actions are read by position: 0 is Delete,
        // 1 is Archive, 2 is Reply.
        Notification mail = shadowOf(notifications).getNotification(IBISFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("Delete", mail.actions[0].title);
        assertEquals("Archive", mail.actions[1].title);
        assertEquals("Reply", mail.actions[2].title);
        assertEquals(ZMailListAndDetailsActivity.class.getName(),
                shadowOf(mail.contentIntent).getSavedIntent().getComponent().getClassName());
        // Reply opens a screen rather than running a service, so its saved intent is launched as
        // an activity.
        Activity reply = TestEnv.launch(shadowOf(mail.actions[2].actionIntent).getSavedIntent());
        assertEquals(InboxInsightCompose.class, reply.getClass());

        runIntentService(NotificationActionService.class, shadowOf(mail.actions[0].actionIntent).getSavedIntent());
        TestEnv.waitUntil(() -> inFolder(deleted, "Trash"));
        // Once the delete has been carried out, no notification of any kind is left showing.
        assertEquals(0, shadowOf(notifications).size());

        Push.newMail(inbox.get(1));
        mail = shadowOf(notifications).getNotification(IBISFirebaseMessagingService.NOTIFICATION_ID);
        runIntentService(NotificationActionService.class, shadowOf(mail.actions[1].actionIntent).getSavedIntent());
        // The condition of waitUntil can't throw a checked exception, so a JSON failure is
        // rethrown as an AssertionError.
        TestEnv.waitUntil(() -> {
            try {
                return ServerState.mail(archived).optBoolean("archived");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Returns true when the server no longer holds the mail at all, or when its folder field
     * equals the id of the named folder. A delete that removes the mail outright therefore passes
     * as well.
     */
    private static boolean inFolder(String id, String folder) {
        try {
            JSONObject mail = ServerState.mail(id);
            return mail == null || mail.getString("folder").equals(ServerState.folderId(folder));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The rfid value is made of fields separated by '#'. Only the fourth field, type, varies
     * between calls, and it decides whether the push is shown, grouped or cleared. The badge value
     * "2" comes back in the badge broadcast.
     */
    private static void sharedMailPush(String nid, String type) throws Exception {
        Push.deliver("addInfo", new JSONObject().put("nid", nid).put("summary", "Bruno commented").toString(),
                "msg", "Bruno commented on Team offsite plan " + nid,
                "rfid", "5550003#17003#1#" + type + "#5550003",
                "badge", "2");
    }

    @Test
    public void sharedMailPushesAreGroupedBadgedAndCleared() throws Exception {
        TestEnv.signInAndSync();
        Push.refreshToken();
        // The landing asked the server to send this account's shared-mail pushes.
        TestEnv.waitUntil(() -> PreferenceUtils.getEnableStreams(app));

        // A single push produces a single notification, and that notification opens
        // SearchBoxActivity.
        sharedMailPush("p1", "31");
        Notification one = shadowOf(notifications).getNotification(IBISFirebaseMessagingService.STREAMS_NOTIFICATION_ID);
        assertEquals(SearchBoxActivity.class.getName(), shadowOf(one.contentIntent).getSavedIntent().getComponent().getClassName());
        // The most recent broadcast is expected to be the badge update, carrying the count taken
        // from the push's "badge" value.
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(2, badge.getIntExtra("badge_count", -1));

        sharedMailPush("p2", "29");
        // A second push reuses STREAMS_NOTIFICATION_ID and turns into a summary: its text names
        // the count, and it now opens the notifications list.
        Notification group = shadowOf(notifications).getNotification(IBISFirebaseMessagingService.STREAMS_NOTIFICATION_ID);
        assertTrue(group.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("2"));
        assertEquals(MailNotificationActivity.class.getName(), shadowOf(group.contentIntent).getSavedIntent().getComponent().getClassName());

        sharedMailPush("p3", "114");
        // This type removes every notification, not only the shared-mail one.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void mailPushAfterSharedMailPushesOpensTheMailList() throws Exception {
        TestEnv.signInAndSync();
        Push.refreshToken();
        TestEnv.waitUntil(() -> PreferenceUtils.getEnableStreams(app));
        // The middle push has a different type than the other two, and it still joins the same
        // group.
        sharedMailPush("p1", "31");
        sharedMailPush("p2", "29");
        sharedMailPush("p3", "31");
        // The group's lines read newest first.
        Notification group = shadowOf(notifications).getNotification(IBISFirebaseMessagingService.STREAMS_NOTIFICATION_ID);
        assertEquals("[Bruno commented on Team offsite plan p3, Bruno commented on Team offsite plan p2, Bruno commented on Team offsite plan p1]",
                Arrays.toString(group.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));

        // A mail push that arrives after grouped shared-mail pushes still posts under its own id
        // and still opens the mail list.
        Push.newMail(ServerState.mails("Inbox").get(0));
        Notification mail = shadowOf(notifications).getNotification(IBISFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals(ZMailListAndDetailsActivity.class.getName(),
                shadowOf(mail.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
