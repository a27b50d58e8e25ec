package com.zoho.inbox.insight.list;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.searchAlgorithms.ConvertViewsToSearch;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** What the list tests share: fresh mails of their own on the server, and the list of a search. */
final class ListEnv {

    private ListEnv() {
    }

    /** A connected wifi network, named as a device names it (the list's actions check for one). */
    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        TestEnv.nameNetworks(RuntimeEnvironment.getApplication());
    }

    /** A subject part no other test uses. */
    static String tag() {
        return "t" + System.nanoTime();
    }

    /** Sends a mail to the account itself; its Inbox copy is the test's own. */
    static void mailToSelf(String subject) throws Exception {
        Bundle mail = new Bundle();
        mail.putString("from", PreferenceUtils.getPrimaryEmailId(InboxInsightApplication.getContext()));
        mail.putString("to", PreferenceUtils.getPrimaryEmailId(InboxInsightApplication.getContext()));
        mail.putString("subject", subject);
        NetworkHelperUtils.doNetworkCall(UrlConstructor.sendMail(InboxInsightApplication.getContext(), mail));
    }

    /** From the landing screen, the folder's mails whose subject holds the tag, as the list screen shows them. */
    static ZMailListAndDetailsActivity openSearch(Activity landing, String tag) {
        return openSearch(landing, tag, "Inbox");
    }

    static ZMailListAndDetailsActivity openSearch(Activity landing, String tag, String folder) {
        wifi();
        ConvertViewsToSearch search = new ConvertViewsToSearch();
        search.selectedItemsMap = new HashMap<>();
        search.selectedItemsMap.put("folder", new ArrayList<>(Arrays.asList(folder)));
        search.selectedItemsMap.put("subject", new ArrayList<>(Arrays.asList(tag)));
        search.searchName = tag;
        NavigationUtils.goToMailListAndDetailsActivity(landing, search);
        ZMailListAndDetailsActivity list = launch(shadowOf(landing).getNextStartedActivity());
        TestEnv.waitUntil(() -> list.listFragment.listAdapter != null && !((SwipeRefreshLayout) list.findViewById(R.id.refresh)).isRefreshing());
        return list;
    }

    /**
     * Starts the list screen as the system does, its first frame drawn (views attached) before
     * the server answers, as on a device.
     */
    static ZMailListAndDetailsActivity launch(Intent intent) {
        ActivityController<ZMailListAndDetailsActivity> controller = TestEnv.keep(Robolectric.buildActivity(ZMailListAndDetailsActivity.class, intent));
        controller.create().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.start().postCreate(null).resume().get();
    }

    static RecyclerView recycler(Activity list) {
        return list.findViewById(R.id.mail_list_recycler);
    }

    /** The subjects of the rows on screen (a "Load more" row shows as "more"). */
    static List<String> subjects(Activity list) {
        RecyclerView recycler = recycler(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView subject = recycler.getChildAt(i).findViewById(R.id.txtSubject);
            subjects.add(subject == null ? "more" : subject.getText().toString());
        }
        return subjects;
    }

    /** The row on screen whose subject is the given one. */
    static View row(Activity list, String subject) {
        subjects(list);
        RecyclerView recycler = recycler(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(R.id.txtSubject);
            if (text != null && text.getText().toString().equals(subject)) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + subject + " in " + subjects(list));
    }
}
