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
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mailserver.ServerState;

@RunWith(RobolectricTestRunner.class)
public class NotificationsScreenTest {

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
        int count = Math.min(20, ServerState.notificationIds().size());
        List<String> shown = waitForRows(screen, count);

        screen.onRefresh();
        assertEquals(shown, waitForRows(screen, count));

        // A row opens the shared mail (the newest notification, type 49, opens nothing; the next does).
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(MailDetailsActivity.class.getName(), details.getComponent().getClassName());

        // Offline (no network, the mail host unreachable): the screen shows what the database kept.
        ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PreferenceUtils.setDclBd(screen, "offline.invalid");
        Activity offline = TestEnv.launch(new Intent(landing, MailNotificationActivity.class));
        assertEquals(shown, waitForRows(offline, count));
    }
}
