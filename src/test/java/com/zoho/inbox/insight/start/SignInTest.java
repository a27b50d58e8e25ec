/*
 * Starts the app the way a launcher and a browser do, and checks which screen each path opens.
 * launcher sends a MAIN intent to the splash class, and TestEnv.chooser supplies the account
 * chooser dialog. started pops the next recorded activity start and names its class. Clicking the
 * chooser's first item signs in the test account, and a later launch finds it already signed in.
 * network sets the connection that the splash and the no-internet screen read.
 */
package com.zoho.inbox.insight.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.zoho.inbox.insight.HandleRedirectActivity;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.InboxInsightOnBoarding;
import com.zoho.inbox.insight.activities.InboxInsightSplash;
import com.zoho.inbox.insight.activities.LoginNoInternetActivity;
import com.zoho.inbox.insight.activities.SearchBoxActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The launcher and sign-in: the chooser cancelled and retried, signed in, offline, the OAuth redirect. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    private static Activity launcher() {
        return TestEnv.launch(new Intent(Intent.ACTION_MAIN)
                .setClassName("com.zoho.inbox.insight", InboxInsightSplash.class.getName()));
    }

    /**
     * Returns null when nothing was started. Each call consumes the intent it reads.
     */
    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Offline there is no active network, as on a device; online it is a connected wifi. */
    private static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // ShadowNetworkInfo.newInstance takes the detailed state, type, subtype, availability and
        // state, in that order. Passing null leaves no active network at all, as
        // getActiveNetworkInfo reports offline on a device.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void cancelledChooserStaysAndTheButtonSignsIn() {
        Activity splash = launcher();
        // The negative button dismisses the chooser without picking an account.
        TestEnv.chooser().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestEnv.waitUntil(() -> true);
        // A cancelled chooser must leave the splash open, with nothing started and its sign-in
        // button shown.
        assertFalse(splash.isFinishing());
        assertNull(started(splash));
        View signIn = splash.findViewById(R.id.splash_sign_in);
        assertEquals(View.VISIBLE, signIn.getVisibility());

        signIn.performClick();
        // Item 0 is the test account. Signing in from the button goes to onboarding and closes the
        // splash.
        shadowOf(TestEnv.chooser()).clickOnItem(0);
        assertEquals(InboxInsightOnBoarding.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInLauncherGoesToLanding() {
        launcher();
        // Signing in once keeps the account, so the second launch skips the chooser and goes
        // straight to the search screen.
        shadowOf(TestEnv.chooser()).clickOnItem(0);
        Activity again = launcher();
        assertEquals(SearchBoxActivity.class.getName(), started(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void offlineSignInWaitsForTheNetwork() {
        network(false);
        Activity splash = launcher();
        // Offline, the splash sends sign-in to the no-internet screen instead of showing the
        // chooser.
        assertEquals(LoginNoInternetActivity.class.getName(), started(splash));
        // The started intent is only recorded, so the waiting screen has to be launched
        // explicitly.
        Activity waiting = TestEnv.launch(new Intent(splash, LoginNoInternetActivity.class));

        network(true);
        ConnectivityManager cm = (ConnectivityManager) waiting.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, cm.getActiveNetworkInfo());
        // A device hands a receiver the activity that registered it; Robolectric hands it the
        // activity's base context, so the broadcast is delivered here as the device would.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only receivers registered by this screen, matched through its base context, that
            // listen for CONNECTIVITY_ACTION are called.
            if (w.getContext() == waiting.getBaseContext() && w.getIntentFilter().matchAction(change.getAction())) {
                w.getBroadcastReceiver().onReceive(waiting, change);
            }
        }
        // Once told the network is up, the waiting screen shows the chooser. Picking the account
        // leads to onboarding and closes that screen.
        shadowOf(TestEnv.chooser()).clickOnItem(0);
        assertEquals(InboxInsightOnBoarding.class.getName(), started(waiting));
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void redirectGoesToTheSdk() {
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("com.zoho.inbox.insight://oauth?code=1"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The redirect URI with the browsable category must resolve through the manifest to
        // HandleRedirectActivity.
        assertEquals(HandleRedirectActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        // When launched with the redirect, the activity must already be finishing.
        assertTrue(TestEnv.launch(redirect.setClass(RuntimeEnvironment.getApplication(),
                HandleRedirectActivity.class)).isFinishing());
    }
}
