/*
 * Checks what each home-screen widget button opens before and after sign-in. tap builds the
 * widget's RemoteViews and lets WidgetProviderClass fill them. It then inflates the views with an
 * interaction handler that captures the clicked view's PendingIntent instead of sending it, and
 * returns the intent saved in that PendingIntent. The test first reads updatePeriodMillis from the
 * widget info XML. Before sign-in all four buttons lead to the splash screen; afterwards compose,
 * unread and offline open their own screens, while search still goes to splash.
 */
package com.zoho.inbox.insight.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.InboxInsightSplash;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.searchAlgorithms.ConvertViewsToSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** The widget as the home screen shows it after an update; a tapped button gives its activity intent. */
    private static Intent tap(int button) {
        Context app = RuntimeEnvironment.getApplication();
        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.widget_view);
        // doAction fills the same RemoteViews that are inflated below, so the click handlers it
        // set are the ones under test.
        new WidgetProviderClass().doAction(app, views);
        PendingIntent[] sent = new PendingIntent[1];
        // The handler returns true to mark the click as handled after storing the PendingIntent in
        // the one-slot array.
        View shown = views.apply(app, new FrameLayout(app), (view, pendingIntent, response) -> {
            sent[0] = pendingIntent;
            return true;
        });
        shown.findViewById(button).performClick();
        // The shadow PendingIntent keeps the Intent it was built from, which is the activity the
        // tap would start.
        return shadowOf(sent[0]).getSavedIntent();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheLauncherUntilSignedInThenTheirScreens() throws Exception {
        // The home screen updates the widget again every half hour, so it follows a sign-in.
        XmlResourceParser info = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.widget_info);
        // Skips the prolog to the root start tag, whose attributes hold the widget settings.
        while (info.next() != XmlResourceParser.START_TAG) {
        }
        // 30 * 60 * 1000 is 1800000 ms, half an hour, read in the android namespace with 0 if the
        // attribute is absent.
        assertEquals(30 * 60 * 1000, info.getAttributeIntValue("http://schemas.android.com/apk/res/android", "updatePeriodMillis", 0));

        assertEquals(InboxInsightSplash.class.getName(), target(tap(R.id.widget_search)));
        assertEquals(InboxInsightSplash.class.getName(), target(tap(R.id.widget_compose)));
        assertEquals(InboxInsightSplash.class.getName(), target(tap(R.id.widget_unread)));
        assertEquals(InboxInsightSplash.class.getName(), target(tap(R.id.widget_offline)));

        TestEnv.signInAndSync();
        assertEquals(InboxInsightSplash.class.getName(), target(tap(R.id.widget_search)));
        assertEquals(InboxInsightCompose.class.getName(), target(tap(R.id.widget_compose)));
        Intent unread = tap(R.id.widget_unread);
        assertEquals(ZMailListAndDetailsActivity.class.getName(), target(unread));
        // The unread button passes a ConvertViewsToSearch whose status entry holds only "unread".
        ConvertViewsToSearch search = (ConvertViewsToSearch) unread.getSerializableExtra("selectedItems");
        assertEquals("[unread]", search.selectedItemsMap.get("status").toString());
        Intent offline = tap(R.id.widget_offline);
        assertEquals(ZMailListAndDetailsActivity.class.getName(), target(offline));
        // The offline button opens the same list screen, flagged as a saved list through
        // isSavedList.
        assertTrue(offline.getBooleanExtra("isSavedList", false));
    }
}
