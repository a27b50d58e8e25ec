/*
 * Drives the search fragment opened from the landing screen. One test combines a contact chosen
 * from suggestions with its field, the unread, attachment, today, folder and threaded options, and
 * a unique word, then expects the mail list to show exactly the one mail sent for it. The other
 * test checks that a blank query opens nothing. click and texts are shared helpers that
 * LandingTest also uses to find rows by their text.
 */
package com.zoho.inbox.insight.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.fragments.MakeSearchQueryFragment;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchQueryTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    @Test
    public void chipsAndTextFindTheMatchingMail() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String word = "probe" + System.nanoTime();
        Bundle mail = new Bundle();
        mail.putString("from", "tester@insight.test");
        mail.putString("to", "tester@insight.test,asha@insight.test");
        mail.putString("subject", word);
        // The mail goes to tester and asha, so it matches the "To or Cc" contact chip chosen
        // below.
        NetworkHelperUtils.doNetworkCall(UrlConstructor.sendMail(landing, mail) + "&storeName=s-report");

        landing.findViewById(R.id.transitionView).performClick();
        TestEnv.waitUntil(() -> landing.getFragmentManager().findFragmentByTag("search") != null);
        MakeSearchQueryFragment search = (MakeSearchQueryFragment) landing.getFragmentManager().findFragmentByTag("search");
        TestEnv.waitUntil(() -> search.searchBox != null);
        // a contact from the DB's suggestions, as "To or Cc"
        search.searchAutoComplete.setText("asha");
        // Suggestions are filled in asynchronously after the text changes, so the test waits for
        // at least one before picking a row.
        TestEnv.waitUntil(() -> search.searchAutoComplete.getAdapter().getCount() > 0);
        // Choosing a contact brings up listView with field options, and the second click picks "To
        // or Cc" from it.
        click(search.searchAutoComplete.getAdapter(), "asha@insight.test", search.listView);
        click(search.listView.getAdapter(), "To or Cc", search.listView);
        search.unread.performClick();
        search.attachment.performClick();
        search.today.performClick();
        // The click happens inside the condition, so it is repeated on each check until the folder
        // list becomes visible.
        TestEnv.waitUntil(() -> search.folder.performClick() && search.listView.getVisibility() == View.VISIBLE);
        click(search.listView.getAdapter(), "Inbox", search.listView);
        search.searchAutoComplete.setText("thre");
        TestEnv.waitUntil(() -> search.searchAutoComplete.getAdapter().getCount() > 0);
        click(search.searchAutoComplete.getAdapter(), "Threaded", search.listView);
        assertEquals(7, search.searchBox.getChildCount());
        search.searchAutoComplete.setText(word);
        assertEquals(View.VISIBLE, search.goSearchButton.getVisibility());
        TestEnv.nameNetworks(landing);
        search.goSearchButton.performClick();

        Activity list = TestEnv.next(landing);
        assertEquals(ZMailListAndDetailsActivity.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.mail_list_recycler);
        TestEnv.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // The unique word together with every chip narrows the results to the single mail sent
        // above.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void blankQueryOpensNothing() {
        Activity landing = TestEnv.signInAndSync();
        TestEnv.nameNetworks(landing);
        landing.findViewById(R.id.transitionView).performClick();
        TestEnv.waitUntil(() -> landing.getFragmentManager().findFragmentByTag("search") != null);
        MakeSearchQueryFragment search = (MakeSearchQueryFragment) landing.getFragmentManager().findFragmentByTag("search");
        // Text made only of spaces still shows the button, but clicking it must start no activity.
        search.searchAutoComplete.setText("   ");
        assertEquals(View.VISIBLE, search.goSearchButton.getVisibility());
        search.goSearchButton.performClick();
        TestEnv.waitUntil(() -> true);
        assertNull(shadowOf(landing).getNextStartedActivity());
    }

    /** Clicks the row of a list adapter whose text holds {@code text}. */
    static void click(ListAdapter adapter, String text, ListView parent) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            if (texts(row).contains(text)) {
                row.performClick();
                TestEnv.waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Walks the view tree depth first. Each TextView, EditText included, adds its text and a
     * newline, and every other leaf adds nothing. A row with "Offline Mails" and "1" gives
     * "Offline Mails\n1\n".
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
