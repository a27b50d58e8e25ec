package com.zoho.inbox.insight.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MailListTest {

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
}
