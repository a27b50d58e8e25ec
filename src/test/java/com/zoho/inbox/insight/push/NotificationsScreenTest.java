package com.zoho.inbox.insight.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.MailDetailsActivity;
import com.zoho.inbox.insight.activities.MailNotificationActivity;
import com.zoho.inbox.insight.adapters.BaseAdapter;
import com.zoho.inbox.insight.streams.model.StreamsNotification;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mailserver.MailServer;
import mailserver.ServerState;
import mailserver.Store;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class NotificationsScreenTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /** The notification texts the screen shows, top to bottom. */
    private static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.notification_msg);
            if (text != null) rows.add(text.getText().toString());
        }
        return rows;
    }

    private static List<String> waitForRows(Activity screen, int count) {
        TestEnv.waitUntil(() -> rows(screen).size() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the screen saves the order it shows
        return rows(screen);
    }

    @Test
    public void listsRefreshesWorksOfflineAndOpensTheMail() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        shadowOf(landing).clickMenuItem(R.id.search_box_notifications);
        MailNotificationActivity screen = (MailNotificationActivity) TestEnv.next(landing);
        int count = Math.min(19, ServerState.notificationIds().size());
        List<String> shown = waitForRows(screen, count);

        // A row opens the shared mail (the newest notification, type 49, opens nothing; the next does).
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(MailDetailsActivity.class.getName(), details.getComponent().getClassName());

        // A newer notification: the refresh shows it on top, while the database keeps it after the others.
        Store store = MailServer.store();
        JSONObject newest;
        synchronized (store) {
            newest = new JSONObject(store.notifications.get(0).toString()).put("nid", "new" + System.nanoTime())
                    .put("time", System.currentTimeMillis()).put("seen", false);
            store.notifications.add(newest);
        }
        try {
            screen.onRefresh();
            List<String> refreshed = waitForHeld(screen, count + 1);
            assertEquals(newest.getString("nid"), refreshed.get(0));

            // Offline (no network, the mail host unreachable): the screen shows what the database kept, in the order last shown.
            ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setActiveNetworkInfo(null);
            PreferenceUtils.setDclBd(screen, "offline.invalid");
            Activity offline = TestEnv.launch(new Intent(landing, MailNotificationActivity.class));
            assertEquals(refreshed, waitForHeld(offline, count + 1));
        } finally {
            synchronized (store) {
                store.notifications.remove(newest);
            }
        }
    }

    /** The nids the screen's list holds, top to bottom (the load-more row left out). */
    private static List<String> held(BaseAdapter<StreamsNotification> adapter) {
        List<String> nids = new ArrayList<>();
        for (StreamsNotification n : adapter.getList()) if (n != null) nids.add(n.getNid());
        return nids;
    }

    /** The nids the screen's list holds, once there are `count` of them and the screen has saved their order. */
    @SuppressWarnings("unchecked")
    private static List<String> waitForHeld(Activity screen, int count) {
        BaseAdapter<StreamsNotification> adapter = (BaseAdapter<StreamsNotification>) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter();
        TestEnv.waitUntil(() -> held(adapter).size() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return held(adapter);
    }

    /** Scrolls row by row to the end, as a person would (the list asks for more two rows before it). */
    private static void scrollToEnd(RecyclerView list) {
        int end = list.getAdapter().getItemCount();
        for (int p = 0; p < end; p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        TestEnv.startServer();
        Store store = MailServer.store();
        List<JSONObject> added = new ArrayList<>();
        synchronized (store) {
            JSONObject like = store.notifications.get(0);
            for (int i = 1; i <= 20; i++) { // older than the others, so they come after them
                added.add(new JSONObject(like.toString()).put("nid", "older" + i).put("time", 1_000_000_000_000L - i));
            }
            store.notifications.addAll(added);
        }
        try {
            Activity landing = TestEnv.signInAndSync();
            shadowOf(landing).clickMenuItem(R.id.search_box_notifications);
            MailNotificationActivity screen = (MailNotificationActivity) TestEnv.next(landing);
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            @SuppressWarnings("unchecked")
            BaseAdapter<StreamsNotification> adapter = (BaseAdapter<StreamsNotification>) list.getAdapter();
            TestEnv.waitUntil(() -> held(adapter).size() == 20);
            int total = ServerState.notificationIds().size();

            scrollToEnd(list);
            TestEnv.waitUntil(() -> held(adapter).size() == total);
            List<String> all = held(adapter);
            assertEquals("older20", all.get(total - 1));
            assertEquals(total, new java.util.HashSet<>(all).size());

            // Past the end: the next page is empty and the list stays as it is.
            scrollToEnd(list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(all, held(adapter));
        } finally {
            synchronized (store) {
                store.notifications.removeAll(added);
            }
        }
    }
}
