package com.zoho.inbox.insight.streams;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.MailDetailsActivity;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;
import com.zoho.inbox.insight.streams.widget.ZTabLayout;

import io.reactivex.disposables.Disposable;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** A shared post's bottom sheet as a person reaches and uses it in the tests. */
final class Sheet {
    final MailDetailsActivity activity;
    final MailDetailViewFragment detail;

    private Sheet(MailDetailsActivity activity) {
        this.activity = activity;
        detail = (MailDetailViewFragment) activity.getSupportFragmentManager().findFragmentByTag("detail");
    }

    /** From the program's start, opens a shared post as its shared-mail link (in a comment) does,
     *  and waits for the post's data. */
    static Sheet open(String postId) {
        Activity landing = TestEnv.signInAndSync();
        // The system's sticky word that the device is online, which the detail screen listens for.
        landing.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        MailDetailsActivity.launch(landing, postId, null, 0, null);
        Sheet sheet = new Sheet((MailDetailsActivity) TestEnv.next(landing));
        // The post is asked for as the screen comes online (that answer may come before the sheet
        // is built) and again by the post's page once it loads; each answer turns the sheet back to
        // Likes and restarts its tabs' lists. So wait for the sheet and for the last request's
        // answer, which the pause below (virtual time only) would not wait for.
        TestEnv.waitUntil(() -> sheet.detail.getMailObject() != null && sheet.detail.getMailObject().getStreams() != null
                && sheet.tabs().getTabCount() == 3
                && ((Disposable) ReflectionHelpers.getField(sheet.detail, "singleApiDisposable")).isDisposed());
        pause();
        return sheet;
    }

    /** Lets two seconds pass, as between a person's taps (some buttons drop faster taps). */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    ZTabLayout tabs() {
        return activity.findViewById(R.id.tabs);
    }

    String tabText(int tab) {
        return ((TextView) tabs().getTabAt(tab).getCustomView().findViewById(R.id.tabText)).getText().toString();
    }

    /** Taps a tab and waits for its list (the tabs' pages are all attached). */
    RecyclerView tab(int tab) {
        tabs().getTabAt(tab).getCustomView().performClick();
        tabs().getTabAt(tab).select();
        View page = tab == MailDetailViewFragment.COMMENTS_FRAGMENT ? detail.getCommentsFragment().getView()
                : tab == MailDetailViewFragment.LIKES_FRAGMENT ? detail.getLikesFragment().getView() : detail.getInviteesFragment().getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        TestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The row of a list that shows the text (laid out first), or null. */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until a row shows the text. */
    static View waitRow(RecyclerView list, String text) {
        final View[] found = new View[1];
        TestEnv.waitUntil(() -> (found[0] = row(list, text)) != null);
        return found[0];
    }

    void fab() {
        activity.findViewById(R.id.fab_streams_icon).performClick();
        pause();
    }

    /** Posts a comment through the composer (opened by the FAB, or by a reply) and waits for its row. */
    View post(RecyclerView list, String comment) {
        ((android.widget.EditText) activity.findViewById(R.id.compose_edit_view)).setText(comment);
        click(activity.findViewById(R.id.comment_send));
        return waitRow(list, comment);
    }

    /** Taps a comment's row and picks an option of the dialog it shows; returns the options. */
    static java.util.List<String> option(View row, String option) {
        click(row);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.List<String> options = new java.util.ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            options.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
        }
        if (option != null) {
            shadowOf(dialog).clickOnItem(options.indexOf(option));
            TestEnv.waitUntil(() -> true);
        }
        return options;
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
