/*
 * Exercises the landing screen: the sync that runs when the app opens, recent and saved searches
 * reached through the search fragment, and the offline-mails row. The helpers share one approach.
 * run carries out a service on the test thread, and resume pauses and resumes the landing so that
 * it reloads. rows forces a layout so that a RecyclerView has child views to read, and clickRow
 * and longPressDelete locate a row by the text it contains. Server state is set up through the
 * app's own UrlConstructor and NetworkHelperUtils calls before the screen is checked.
 */
package com.zoho.inbox.insight.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.fragments.MakeSearchQueryFragment;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.searchAlgorithms.GenerateRequiredURL;
import com.zoho.inbox.insight.services_and_network.MakeOfflineService;
import com.zoho.inbox.insight.services_and_network.OnAppOpenedSyncService;
import com.zoho.inbox.insight.utilities.JsonParser;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /** Hands a started service its intent, as the host would. */
    static void run(Class<? extends android.app.IntentService> service, Intent intent) {
        // handleIntent calls onHandleIntent on the calling thread, so the service's work is
        // finished by the time run returns.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    /** The landing screen goes to the background and comes back (onResume reloads it). */
    static void resume(Activity landing) {
        // Goes through the instrumentation so that the activity's own onPause and onResume run,
        // and onResume then reloads the counts and rows.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(landing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(landing);
        // A condition that always holds makes this a single waitUntil call rather than a wait for
        // some particular state.
        TestEnv.waitUntil(() -> true);
    }

    @Test
    public void openingTheLandingSyncsTheSignature() {
        Activity landing = TestEnv.signInAndSync();
        // Clearing the signature first means the assertion below can only pass if the sync wrote
        // it again.
        PreferenceUtils.saveDesktopSignature(landing, null);
        Intent started;
        // Steps past any other service the sign-in started until it reaches the app-open sync.
        do {
            started = shadowOf(landing.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(OnAppOpenedSyncService.class.getName()));
        run(OnAppOpenedSyncService.class, started);
        assertTrue(PreferenceUtils.getDesktopSignature(landing).contains("Test User"));
    }

    static MakeSearchQueryFragment openSearch(Activity landing) {
        landing.findViewById(R.id.transitionView).performClick();
        // The fragment is added before its views exist; searchBox stays null until its views have
        // been created, so both conditions are awaited.
        TestEnv.waitUntil(() -> landing.getFragmentManager().findFragmentByTag("search") != null
                && ((MakeSearchQueryFragment) landing.getFragmentManager().findFragmentByTag("search")).searchBox != null);
        return (MakeSearchQueryFragment) landing.getFragmentManager().findFragmentByTag("search");
    }

    /**
     * A RecyclerView that has not been laid out has no children. Measuring it at exactly 1080 by
     * 20000 and laying it out makes it bind a child view for every row. The result is every text
     * in the list, each one followed by a newline.
     */
    static String rows(RecyclerView list) {
        // Tall enough for every row, however many earlier tests added.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return SearchQueryTest.texts(list);
    }

    /**
     * Matches the first row whose search_name text contains name as a substring, so "lunch" would
     * also match "lunchbox". The long press opens an AlertDialog, and its first item is clicked.
     * An AssertionError names the row when no match is found.
     */
    static void longPressDelete(RecyclerView list, String name) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.search_name);
            if (row != null && SearchQueryTest.texts(row).contains(name)) {
                row.performLongClick();
                ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
                options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Uses the same substring match as longPressDelete but performs a plain click, which runs the
     * search.
     */
    static void clickRow(RecyclerView list, String name) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.search_name);
            if (row != null && SearchQueryTest.texts(row).contains(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void recentSearchIsKeptRunAgainAndDeleted() {
        Activity landing = TestEnv.signInAndSync();
        TestEnv.nameNetworks(landing);
        MakeSearchQueryFragment search = openSearch(landing);
        search.searchAutoComplete.setText("lunch");
        search.goSearchButton.performClick();
        Activity list = TestEnv.next(landing);
        assertEquals(ZMailListAndDetailsActivity.class, list.getClass());

        TabLayout tabs = search.searchTabs;
        // Selects the second tab, where the test expects recent searches to be listed.
        tabs.getTabAt(1).select();
        RecyclerView recent = search.searchRecycler;
        // The search that was just run shows up in the recent list.
        assertTrue(rows(recent).contains("lunch"));
        clickRow(recent, "lunch");
        assertEquals(ZMailListAndDetailsActivity.class, TestEnv.next(landing).getClass());

        longPressDelete(recent, "lunch");
        assertFalse(rows(recent).contains("lunch"));
    }

    @Test
    public void savedSearchShowsUnreadCountRunsAndIsDeleted() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        TestEnv.nameNetworks(landing);
        // The nanoTime suffix keeps the subject unique, so mails and saved searches left by
        // earlier tests can't match it.
        String word = "saved" + System.nanoTime();
        Bundle mail = new Bundle();
        mail.putString("from", "tester@insight.test");
        mail.putString("to", "tester@insight.test");
        mail.putString("subject", word);
        NetworkHelperUtils.doNetworkCall(UrlConstructor.sendMail(landing, mail));
        // The saved query is JSON and is URL-encoded before being placed in the save request.
        String query = "{\"textfield\":\"" + word + "\",\"action\":\"advancedSearch\"}";
        NetworkHelperUtils.doNetworkCall(UrlConstructor.saveSearch(landing, word, URLEncoder.encode(query, "UTF-8"), false, new HashMap<>()));
        // the saved searches are read again (the sync's SAVED_SEARCH_DETAILS), and the landing shows again
        Intent sync = new Intent(landing, OnAppOpenedSyncService.class).putExtra("whatToSync", new int[]{3});
        run(OnAppOpenedSyncService.class, sync);
        resume(landing);
        RecyclerView counts = landing.findViewById(R.id.save_count_recycler);
        TestEnv.waitUntil(() -> rows(counts).contains(word));
        // A row reads as the search name on one line and its count on the next. The count is 1
        // because exactly one mail with this subject was sent.
        assertTrue(rows(counts).contains(word + "\n1 new\n"));

        MakeSearchQueryFragment search = openSearch(landing);
        RecyclerView saved = search.searchRecycler;
        clickRow(saved, word);
        Activity list = TestEnv.next(landing);
        RecyclerView mails = list.findViewById(R.id.mail_list_recycler);
        // Clicking the saved search opens the mail list, and the list comes to show the mail
        // carrying the subject.
        TestEnv.waitUntil(() -> SearchQueryTest.texts(mails).contains(word));

        longPressDelete(saved, word);
        TestEnv.waitUntil(() -> !rows(saved).contains(word));
        // Besides dropping from the screen, the search must also be gone from the server's list of
        // saved searches.
        assertFalse(NetworkHelperUtils.doNetworkCall(UrlConstructor.getSavedSearchApi(landing)).contains(word));
    }

    @Test
    public void offlineMailsRowOpensTheSavedList() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        View row = landing.findViewById(R.id.count_layout);
        // The row stays hidden while no mail has been made offline.
        assertEquals(View.GONE, row.getVisibility());
        String word = "offline" + System.nanoTime();
        Bundle mail = new Bundle();
        mail.putString("from", "tester@insight.test");
        mail.putString("to", "eli@example.test");
        mail.putString("subject", word);
        NetworkHelperUtils.doNetworkCall(UrlConstructor.sendMail(landing, mail));
        // the sent mail as the mail list holds it, made offline
        HashMap<String, List<String>> query = new HashMap<>();
        query.put("textfield", Collections.singletonList(word));
        // Builds the search URL the way the app does. The from and to parameters appended below
        // limit the reply to a page, and the first parsed mail is taken from it.
        String url = new GenerateRequiredURL().generateRequiredURLFromHashmap(landing, query, DatabaseHandler.getInstance());
        MailPojo offline = (MailPojo) JsonParser.parseMailSearchedList(landing, NetworkHelperUtils.doNetworkCall(url + "&from=1&to=5"), null, null).get(0);
        offline.setParentThread(true);
        // The mails travel in the intent as an ArrayList under "mails", and run has the service
        // store them before the landing resumes.
        run(MakeOfflineService.class, new Intent(landing, MakeOfflineService.class)
                .putExtra("mails", new ArrayList<>(Collections.singletonList(offline))));
        resume(landing);
        TestEnv.waitUntil(() -> row.getVisibility() == View.VISIBLE);
        // The row's texts are its label followed by the number of offline mails, which is 1 here.
        assertEquals("Offline Mails\n1\n", SearchQueryTest.texts(row));

        row.performClick();
        Activity list = TestEnv.next(landing);
        RecyclerView mails = list.findViewById(R.id.mail_list_recycler);
        assertTrue(rows(mails).contains(word));
    }
}
