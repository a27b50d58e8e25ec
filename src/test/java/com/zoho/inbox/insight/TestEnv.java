package com.zoho.inbox.insight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.zoho.inbox.insight.activities.InboxInsightSplash;
import com.zoho.inbox.insight.persistance.DatabaseHandler;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import mailserver.MailServer;

/**
 * What the tests share: the local mail server, the program's start as a person goes through it,
 * and waiting for the app's background work (AsyncTasks, IntentServices' threads, OkHttp) while
 * the main looper runs.
 */
public final class TestEnv {

    private TestEnv() {
    }

    /** Runs the main looper until the condition holds, its clock going on as time passes (so
     *  delayed posts run); fails after 60 s, which a busy, shared machine may need. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts (creates, starts, resumes, shows) the activity an intent names, as the system would. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = keep(Robolectric.buildActivity(cls, intent)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** A screen the test starts, to be closed with the test (see closesScreens). */
    public static <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /**
     * Closes the screens a test opened, as leaving the program does, so that no window of theirs
     * lays out again once the test is over (late answers of its requests would otherwise do so
     * while the next test's program is not yet set up).
     */
    public static TestRule closesScreens() {
        return new ExternalResource() {
            @Override
            protected void after() {
                for (ActivityController<? extends Activity> controller : screens) {
                    try {
                        controller.pause().stop().destroy();
                    } catch (RuntimeException alreadyClosed) {
                    }
                }
                screens.clear();
            }
        };
    }

    /** Waits for {@code from} to start another activity, then starts that one. */
    public static Activity next(Activity from) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return launch(started[0]);
    }

    /** Names the device's networks as a phone names them (CommonUtils.isNetAvailable reads the type names). */
    public static void nameNetworks(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** The account chooser of the sign-in stand-in, once it shows. */
    public static AlertDialog chooser() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Starts the local mail server once for the whole run. Also drops the database handle and
     * connection an earlier test of this JVM left in DatabaseHandler's statics, so that each test
     * gets its own app's fresh database.
     */
    public static void startServer() {
        try {
            Field instance = DatabaseHandler.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            DatabaseHandler.db = null;
            // FileProvider keeps its roots in a static cache, which would point at an earlier
            // test's folders.
            ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
            MailServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The program's start, signed out: the launcher opens the chooser, the test account is
     * chosen, the onboarding syncs the account from the local server and opens the landing screen.
     * Returns the landing screen.
     */
    public static Activity signInAndSync() {
        startServer();
        Activity splash = launch(new Intent(Intent.ACTION_MAIN)
                .setClassName("com.zoho.inbox.insight", InboxInsightSplash.class.getName()));
        shadowOf(chooser()).clickOnItem(0);
        Activity onBoarding = next(splash);
        return next(onBoarding);
    }
}
