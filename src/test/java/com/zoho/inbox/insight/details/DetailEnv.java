package com.zoho.inbox.insight.details;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.searchAlgorithms.ConvertViewsToSearch;
import com.zoho.inbox.insight.searchAlgorithms.GenerateRequiredURL;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** What the detail tests share: mails of their own on the server, a list of them, a tapped row. */
public final class DetailEnv {

    private DetailEnv() {
    }

    static String tag() {
        return "d" + System.nanoTime();
    }

    /** Sends a mail to the account itself (extra: more URL parameters); returns the sent copy's id. */
    static String mailToSelf(String subject, String content, String extra) throws Exception {
        return mailToSelfAnd("", subject, content, extra);
    }

    /** The same, with more To recipients after the account's address (others: ",a,b"). */
    static String mailToSelfAnd(String others, String subject, String content, String extra) throws Exception {
        Bundle mail = new Bundle();
        String me = PreferenceUtils.getPrimaryEmailId(InboxInsightApplication.getContext());
        mail.putString("from", me);
        mail.putString("to", me + others);
        mail.putString("subject", subject);
        String response = NetworkHelperUtils.doNetworkCallForSendMail(
                UrlConstructor.sendMail(InboxInsightApplication.getContext(), mail) + extra, content, InboxInsightApplication.getContext());
        return new JSONObject(response).getJSONObject("response").getJSONObject("success").getString("msgid");
    }

    /** From the landing screen, the mails of a folder whose subject holds the tag. */
    static ZMailListAndDetailsActivity openSearch(Activity landing, String folder, String tag, boolean threaded) {
        ConvertViewsToSearch search = new ConvertViewsToSearch();
        search.selectedItemsMap = new HashMap<>();
        search.selectedItemsMap.put("folder", new ArrayList<>(Arrays.asList(folder)));
        search.selectedItemsMap.put("subject", new ArrayList<>(Arrays.asList(tag)));
        if (threaded) {
            search.selectedItemsMap.put("threaded", new ArrayList<>(Arrays.asList("true")));
        }
        search.searchName = tag;
        NavigationUtils.goToMailListAndDetailsActivity(landing, search);
        ZMailListAndDetailsActivity list = (ZMailListAndDetailsActivity) TestEnv.next(landing);
        TestEnv.waitUntil(() -> list.listFragment.listAdapter != null);
        return list;
    }

    /** The device is on Wi-Fi, as the app's network check reads it (type names given). */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) InboxInsightApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Taps the row with the subject and returns the detail screen once it shows. */
    static MailDetailViewFragment tapRow(ZMailListAndDetailsActivity list, String subject) {
        RecyclerView recycler = list.findViewById(R.id.mail_list_recycler);
        layout(recycler);
        View row = null;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(R.id.txtSubject);
            if (text != null && text.getText().toString().contains(subject)) {
                row = recycler.getChildAt(i);
            }
        }
        onWifi();
        // A person's tap comes seconds after the list opened (the list ignores rapid taps).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        row.findViewById(R.id.mail_main_layout).performClick();
        TestEnv.waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag("detail") != null
                && list.getSupportFragmentManager().findFragmentByTag("detail").getView() != null);
        return (MailDetailViewFragment) list.getSupportFragmentManager().findFragmentByTag("detail");
    }

    /** The server's list row of the mail with the subject tag in a folder, or null when none. */
    static JSONObject serverRow(String folder, String tag) {
        try {
            HashMap<String, List<String>> search = new HashMap<>();
            search.put("folder", new ArrayList<>(Arrays.asList(folder)));
            search.put("subject", new ArrayList<>(Arrays.asList(tag)));
            JSONArray rows = new JSONArray(NetworkHelperUtils.doNetworkCall(new GenerateRequiredURL()
                    .generateRequiredURLFromHashmap(InboxInsightApplication.getContext(), search, DatabaseHandler.getInstance())));
            return rows.getJSONObject(0).has("M") ? rows.getJSONObject(0) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a mail of its own: sends it, lists it and taps it, waiting for its body. */
    public static MailDetailViewFragment openOwnMail(Activity landing, String tag, String extra) throws Exception {
        mailToSelf(tag, "<p>body " + tag + "</p>", extra);
        MailDetailViewFragment detail = tapRow(openSearch(landing, "Inbox", tag, false), tag);
        bodies(detail, 0, 1);
        return detail;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The page of the detail pager showing the mail at the position. */
    static Fragment page(MailDetailViewFragment detail, int position) {
        for (Fragment page : detail.getChildFragmentManager().getFragments()) {
            if (page.getArguments() != null && page.getArguments().getInt(MailDetailViewFragment.POSITION, -1) == position
                    && page.getView() != null) {
                return page;
            }
        }
        return null;
    }

    /** The pages shown by the mail bodies on a page, waiting until `count` of them have loaded. */
    static List<String> bodies(MailDetailViewFragment detail, int position, int count) {
        List<String> bodies = new ArrayList<>();
        TestEnv.waitUntil(() -> {
            bodies.clear();
            Fragment page = page(detail, position);
            if (page != null) {
                layout(page.getView());
                collect(page.getView(), bodies);
            }
            return bodies.size() >= count;
        });
        return bodies;
    }

    /** The next service the activity started of the given class (earlier ones, such as the start's, are passed over). */
    static Intent startedService(Activity activity, Class<?> service) {
        Intent started;
        while ((started = shadowOf(activity).getNextStartedService()) != null
                && !service.getName().equals(started.getComponent().getClassName())) {
        }
        return started;
    }

    /** All text the views show. */
    static String texts(View view) {
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    static List<WebView> webViews(View view) {
        List<WebView> found = new ArrayList<>();
        if (view instanceof WebView) {
            found.add((WebView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(webViews(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    private static void collect(View view, List<String> bodies) {
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE
                && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            bodies.add(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), bodies);
            }
        }
    }
}
