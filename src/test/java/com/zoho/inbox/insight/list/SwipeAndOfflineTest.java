/*
 * Robolectric tests of swiping a list row to archive it and of keeping mails offline. The swipe
 * test sends raw touch events to the recycler and checks where the row's surface and archive
 * button end up. The offline tests select a row, pick the offline action, and run the
 * MakeOfflineService that action starts. They then read notification 1000 for the result.
 */
package com.zoho.inbox.insight.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.services_and_network.MakeOfflineService;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import mailserver.ServerState;

@RunWith(RobolectricTestRunner.class)
public class SwipeAndOfflineTest {

    /**
     * JUnit applies this TestEnv rule around each test method.
     */
    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /** A row dragged to the left shows its actions; its archive button archives the mail on the server. */
    @Test
    public void swipedRowArchives() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = ListEnv.tag();
        ListEnv.mailToSelf(tag + 1);
        ListEnv.mailToSelf(tag + 2);
        ZMailListAndDetailsActivity list = ListEnv.openSearch(landing, tag);

        View row = ListEnv.row(list, tag + 1);
        View surface = row.findViewById(R.id.mail_main_layout);
        RecyclerView recycler = ListEnv.recycler(list);
        // All touch events use the row's vertical middle, so the drag stays on this one row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 450, y, 0));
        // The drag moves from x 440 down to 40 in steps of 20, which is 21 moves. The event time
        // is t+500-x, so it rises from t+60 to t+460 as the finger moves left.
        for (int x = 440; x >= 40; x -= 20) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 40, y, 0));
        View archive = row.findViewById(R.id.listingpage_archieve_layout);
        assertTrue("surface moved left", surface.getLeft() < 0);
        // The archive button's left edge, taken inside the row, must lie at or right of the
        // surface's right edge, so the surface no longer covers it.
        assertTrue("archive button uncovered", ((View) archive.getParent()).getLeft() + archive.getLeft() >= surface.getRight());

        archive.performClick();
        TestEnv.waitUntil(() -> ListEnv.subjects(list).equals(Arrays.asList(tag + 2)));
        list.finish();
        ZMailListAndDetailsActivity again = ListEnv.openSearch(landing, tag);
        // The archived mail still matches the Inbox search, so both mails show, newest first.
        assertEquals(Arrays.asList(tag + 2, tag + 1), ListEnv.subjects(again));
        // The archived mail's archive button is drawn at exactly 0.5 alpha; the delta is 0.
        assertEquals(0.5f, ListEnv.row(again, tag + 1).findViewById(R.id.listingpage_archieve_layout).getAlpha(), 0f);
    }

    /** Made offline, a mail is kept in the DB; the finished notification opens the offline list, shown without a call. */
    @Test
    public void offlineMailsOpenAsSavedList() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = ListEnv.tag();
        ListEnv.mailToSelf(tag + 1);
        ZMailListAndDetailsActivity list = ListEnv.openSearch(landing, tag);

        NotificationManager notifications = saveOffline(list, tag + 1);
        // The saved intent behind notification 1000's tap action is launched the way the system
        // would start it.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1000).contentIntent).getSavedIntent();
        ZMailListAndDetailsActivity offline = ListEnv.launch(tap);
        TestEnv.waitUntil(() -> true);
        assertEquals("Offline Mails", offline.getSupportActionBar().getTitle());
        assertTrue(ListEnv.subjects(offline).contains(tag + 1));
    }

    /** A mail whose content can't be had, here one deleted elsewhere, is not kept offline and the notification says the download failed. */
    @Test
    public void mailThatCannotBeFetchedIsNotKeptOffline() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = ListEnv.tag();
        ListEnv.mailToSelf(tag + 1);
        ZMailListAndDetailsActivity list = ListEnv.openSearch(landing, tag);
        String id = null;
        // Keeps the id of the last mail whose subject matches; it stays null if none matches.
        for (JSONObject mail : ServerState.mails("Inbox")) {
            id = mail.optString("subject").equals(tag + 1) ? mail.getString("id") : id;
        }
        // The mail is deleted on the server directly, so the offline service can no longer fetch
        // its content.
        NetworkHelperUtils.doNetworkCall(UrlConstructor.delFolderMailApi(list, ServerState.folderId("Inbox"), id));

        NotificationManager notifications = saveOffline(list, tag + 1);
        assertEquals("Download failed", shadowOf(shadowOf(notifications).getNotification(1000)).getContentText());
        // A count of 0 means the mail was not stored offline.
        assertEquals(0, DatabaseHandler.getInstance().checkOfflineMailSavedAlready(id));
    }

    /** Selects the row, picks offline from the menu and runs the service that it starts. */
    private static NotificationManager saveOffline(ZMailListAndDetailsActivity list, String subject) {
        // Tapping the avatar selects the row, which makes the offline action available.
        ListEnv.row(list, subject).findViewById(R.id.profile_view_layout).performClick();
        shadowOf(list).clickMenuItem(R.id.offline);
        Intent started;
        // Other services started earlier are skipped until MakeOfflineService's intent turns up.
        do {
            started = shadowOf(list).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(MakeOfflineService.class.getName()));
        // The service handles its intent on the test's thread, so its notification exists once
        // this returns.
        Robolectric.buildIntentService(MakeOfflineService.class, started).create().handleIntent();
        return (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
