/*
 * Checks the detail menu's offline toggle against the app's content provider. offlineCopies counts
 * provider rows whose read_offline_subject equals a subject, and each step uses it to wait for or
 * check the saved copy. Saving goes through MakeOfflineService, run by hand, and the copy is then
 * opened from the offline list that the landing activity starts. Dropping needs no service, and
 * the row count is zero straight after the tap.
 */
package com.zoho.inbox.insight.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.SearchBoxActivity;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;
import com.zoho.inbox.insight.services_and_network.MakeOfflineService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    private static final Uri MAILS = Uri.parse("content://com.zoho.inbox.insight.ContentProvider/jambav/mails");

    private static int offlineCopies(Activity activity, String tag) {
        // An exact match on the subject, so tag+"a" and tag+"b" are counted apart;
        // try-with-resources closes the cursor.
        try (Cursor cursor = activity.getContentResolver().query(MAILS, null, "read_offline_subject = ?", new String[]{tag}, null)) {
            return cursor.getCount();
        }
    }

    /** The detail menu's offline saves the mail through MakeOfflineService; the provider serves the copy and the offline list reads it; offline again drops it. */
    @Test
    public void makesAMailOfflineAndReadsTheCopy() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = DetailEnv.tag();
        MailDetailViewFragment detail = DetailEnv.openOwnMail(landing, tag, "");

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.offline));
        Intent started = DetailEnv.startedService(detail.getActivity(), MakeOfflineService.class);
        Robolectric.buildIntentService(MakeOfflineService.class, started).create().handleIntent();
        // The provider row may appear after the service returns, so this polls instead of
        // asserting once.
        TestEnv.waitUntil(() -> offlineCopies(landing, tag) == 1);
        ((SearchBoxActivity) landing).onOfflineMailsClicked(null);
        MailDetailViewFragment copy = DetailEnv.tapRow((ZMailListAndDetailsActivity) TestEnv.next(landing), tag);
        assertTrue(DetailEnv.bodies(copy, 0, 1).get(0).contains("body " + tag));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.offline));
        // The second offline tap drops the copy before it returns, and starts no
        // MakeOfflineService: startedService returns null once every started service has been
        // passed over.
        assertEquals(0, offlineCopies(landing, tag));
        assertTrue(DetailEnv.startedService(detail.getActivity(), MakeOfflineService.class) == null);
    }

    /** Of two offline mails, dropping the one shown from the offline list shows the other. */
    @Test
    public void droppingAnOfflineMailShowsTheNextOne() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = DetailEnv.tag();
        // Both subjects share the tag as a prefix, and each is made offline and confirmed before
        // the next is opened.
        for (String subject : new String[]{tag + "a", tag + "b"}) {
            MailDetailViewFragment detail = DetailEnv.openOwnMail(landing, subject, "");
            detail.onOptionsItemSelected(new RoboMenuItem(R.id.offline));
            Robolectric.buildIntentService(MakeOfflineService.class, DetailEnv.startedService(detail.getActivity(), MakeOfflineService.class)).create().handleIntent();
            TestEnv.waitUntil(() -> offlineCopies(landing, subject) == 1);
        }
        ((SearchBoxActivity) landing).onOfflineMailsClicked(null);
        // tapRow matches rows by substring and keeps the last match, so tag+"a" is needed; the
        // bare tag would match both rows.
        MailDetailViewFragment copy = DetailEnv.tapRow((ZMailListAndDetailsActivity) TestEnv.next(landing), tag + "a");
        assertTrue(DetailEnv.bodies(copy, 0, 1).get(0).contains("body " + tag + "a"));

        copy.onOptionsItemSelected(new RoboMenuItem(R.id.offline));
        // bodies rereads the page at position 0 on each poll, so this waits until that page shows
        // mail b in place of the dropped one.
        TestEnv.waitUntil(() -> DetailEnv.bodies(copy, 0, 1).get(0).contains("body " + tag + "b"));
    }
}
