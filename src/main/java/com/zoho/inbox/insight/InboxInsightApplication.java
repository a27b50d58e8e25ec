package com.zoho.inbox.insight;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zoho.inbox.insight.keyboard.util.ZEmojiPref;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.utilities.AnalyticUtils;

import java.util.ArrayList;

/**
 * The app singleton. It hands out the application context to code that has none, and keeps the
 * activity in front through the lifecycle callbacks, so services and dialogs can reach it.
 */
public class InboxInsightApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static InboxInsightApplication instance;
    /**
     * The activity last created, started or resumed. It is dropped only when that same activity
     * is destroyed, so a paused activity stays the current one.
     */
    private static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        // DatabaseHandler.getInstance() opens the database with this context.
        DatabaseHandler.setContext(this);
        ZEmojiPref.init(this);
        // Analytics failing to start must not stop the app from starting.
        try {
            AnalyticUtils.initializeZAnalytics(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static InboxInsightApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Activity getActivity() {
        return currentActivity;
    }

    public static void copyClipBoard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name), text));
        Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    /**
     * Drops the decoded images held in memory before a heavy screen opens.
     */
    public void freeMemory() {
        Glide.get(this).clearMemory();
        System.gc();
    }

    /**
     * The org contacts (those with a zuid) as Invitee items, the ones a shared mail can be shared
     * with.
     */
    public ArrayList<Object> getOrgInvitees() {
        return DatabaseHandler.getInstance().fetchContacts(true, true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
