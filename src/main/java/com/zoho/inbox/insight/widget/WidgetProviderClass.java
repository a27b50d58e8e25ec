/*
 * Home-screen widget provider that wires four buttons (search, compose, unread and offline) to
 * pending intents. A user counts as signed in when a non-empty auth token is stored. When signed
 * in, compose, unread and offline open their screens directly. When signed out, each of them opens
 * the splash activity, and search always does. Each update rebuilds every click target and pushes
 * the views to all instances of this provider.
 */
package com.zoho.inbox.insight.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.InboxInsightSplash;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.searchAlgorithms.ConvertJsonToMap;
import com.zoho.inbox.insight.searchAlgorithms.ConvertViewsToSearch;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import java.util.HashMap;
import java.util.List;

public class WidgetProviderClass extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // appWidgetIds are not used, because doAction updates every instance by component name.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_view);
        doAction(context, remoteViews);
    }

    public void doAction(Context context, RemoteViews remoteViews) {
        Intent intent;
        PendingIntent pendingIntent;

        boolean isSignedIn = false;

        if (PreferenceUtils.getAuthToken(context) != null && !PreferenceUtils.getAuthToken(context).isEmpty()) {
            isSignedIn = true;
        }

        intent = new Intent(context, InboxInsightSplash.class);
        // Distinct request codes keep these pending intents apart. The four splash intents are
        // otherwise equal, so with a shared code they would collapse into one. FLAG_CANCEL_CURRENT
        // cancels any earlier pending intent with the same code and intent before creating the new
        // one.
        pendingIntent = PendingIntent.getActivity(context, 500, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_search, pendingIntent);

        Intent composeIntent = new Intent(context, InboxInsightSplash.class);
        PendingIntent composePending = PendingIntent.getActivity(context, 510, composeIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent unreadIntent = new Intent(context, InboxInsightSplash.class);
        PendingIntent unreadPending = PendingIntent.getActivity(context, 520, unreadIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent offlineIntent = new Intent(context, InboxInsightSplash.class);
        PendingIntent offlinePending = PendingIntent.getActivity(context, 530, offlineIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The unread filter is described as JSON and turned into the selection map that the mail
        // list search expects, labelled "Unread".
        String unreadJSON = "{\"status\":\"unread\",\"action\":\"getMailList\"}";
        HashMap<String, List<String>> unreadMap = ConvertJsonToMap.genereateHashmapFromJSON(unreadJSON);
        ConvertViewsToSearch convertViewsToSearch = new ConvertViewsToSearch();
        convertViewsToSearch.selectedItemsMap = unreadMap;
        convertViewsToSearch.action = "getMailList";
        convertViewsToSearch.searchName = "Unread";
        // The list-and-details intent is built from that search description, then wrapped with its
        // own request code, 501.
        intent = NavigationUtils.goToMailListAndDetailsFromWidget(context, convertViewsToSearch);
        PendingIntent unreadListPending = PendingIntent.getActivity(context, 501, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        intent = new Intent(context, InboxInsightCompose.class);
        PendingIntent composeScreenPending = PendingIntent.getActivity(context, 502, intent, PendingIntent.FLAG_CANCEL_CURRENT);


        remoteViews.setOnClickPendingIntent(R.id.widget_search, pendingIntent);
        // Each button is decided separately: the direct target when signed in, otherwise the
        // matching splash intent.
        if (isSignedIn) {
            remoteViews.setOnClickPendingIntent(R.id.widget_compose, composeScreenPending);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.widget_compose, composePending);
        }
        if (isSignedIn) {
            remoteViews.setOnClickPendingIntent(R.id.widget_unread, unreadListPending);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.widget_unread, unreadPending);
        }
        if (isSignedIn) {
            // The saved offline mail list is read from the database at update time, so the button
            // opens the list as it stood at the last widget update.
            remoteViews.setOnClickPendingIntent(R.id.widget_offline,
                    NavigationUtils.goToMailListAndDetailsActivitySaved(context,
                            DatabaseHandler.getInstance().getSavedOfflineMailHelperList()));
        } else {
            remoteViews.setOnClickPendingIntent(R.id.widget_offline, offlinePending);

        }
        ComponentName thisWidget = new ComponentName(context, WidgetProviderClass.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Updating by ComponentName applies the same views to every placed instance of this
        // widget.
        manager.updateAppWidget(thisWidget, remoteViews);
    }
}
