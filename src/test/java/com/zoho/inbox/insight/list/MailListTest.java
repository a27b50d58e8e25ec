package com.zoho.inbox.insight.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.zoho.inbox.insight.R;

import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MailListTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /** A search's mails come page by page (mails-per-page setting); "Load more" adds the next page. */
    @Test
    public void searchListsPagesAndLoadsMore() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        PreferenceUtils.saveMailsPerPage(landing, "2");
        String tag = ListEnv.tag();
        for (int i = 1; i <= 3; i++) {
            ListEnv.mailToSelf(tag + i);
        }

        ZMailListAndDetailsActivity list = ListEnv.openSearch(landing, tag);
        assertEquals(tag, list.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(tag + 3, tag + 2, "more"), ListEnv.subjects(list));

        ListEnv.recycler(list).getChildAt(2).performClick();
        TestEnv.waitUntil(() -> ListEnv.subjects(list).equals(Arrays.asList(tag + 3, tag + 2, tag + 1)));

    }

    /** Pulling the list down reloads it: a mail sent after the list opened shows. */
    @Test
    public void pullToRefreshShowsNewMail() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = ListEnv.tag();
        ListEnv.mailToSelf(tag + 1);
        ZMailListAndDetailsActivity list = ListEnv.openSearch(landing, tag);
        ListEnv.mailToSelf(tag + 2);
        assertEquals(Arrays.asList(tag + 1), ListEnv.subjects(list));

        SwipeRefreshLayout refresh = pullDown(list);
        TestEnv.waitUntil(() -> ListEnv.subjects(list).equals(Arrays.asList(tag + 2, tag + 1)) && !refresh.isRefreshing());
    }

    /** After "Load more" and a pull to refresh, "Load more" brings the second page again, no page skipped. */
    @Test
    public void loadMoreAfterRefreshSkipsNoPage() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        PreferenceUtils.saveMailsPerPage(landing, "2");
        String tag = ListEnv.tag();
        for (int i = 1; i <= 5; i++) {
            ListEnv.mailToSelf(tag + i);
        }
        ZMailListAndDetailsActivity list = ListEnv.openSearch(landing, tag);
        ListEnv.recycler(list).getChildAt(2).performClick();
        TestEnv.waitUntil(() -> ListEnv.subjects(list).equals(Arrays.asList(tag + 5, tag + 4, tag + 3, tag + 2, "more")));

        SwipeRefreshLayout refresh = pullDown(list);
        List<String> firstPage = Arrays.asList(tag + 5, tag + 4, "more");
        TestEnv.waitUntil(() -> ListEnv.subjects(list).equals(firstPage) && !refresh.isRefreshing());
        ListEnv.recycler(list).getChildAt(2).performClick();
        TestEnv.waitUntil(() -> !ListEnv.subjects(list).equals(firstPage) && !refresh.isRefreshing());
        assertEquals(Arrays.asList(tag + 5, tag + 4, tag + 3, tag + 2, "more"), ListEnv.subjects(list));
    }

    /** Pulls the list down as a finger does, which starts its refresh. */
    private static SwipeRefreshLayout pullDown(Activity list) {
        SwipeRefreshLayout refresh = list.findViewById(R.id.refresh);
        long down = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), (int) e[0], 100, e[1], 0));
        }
        assertTrue(refresh.isRefreshing());
        // The layout calls its listener when the spinner's animation ends, which needs drawn
        // frames the host doesn't run: the end is handed to the layout's own animation listener.
        ((Animation.AnimationListener) ReflectionHelpers.getField(refresh, "mRefreshListener")).onAnimationEnd(null);
        return refresh;
    }
}
