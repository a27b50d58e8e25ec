/*
 * Drives the settings screen under Robolectric and checks each setting where another part of the
 * program uses it, not only on the screen itself. Every test starts from openSettings, which signs
 * in, syncs from the local mail server held by ServerState and opens Settings from the landing
 * menu. The test then taps views and answers dialogs. It reads the result from the mail list's
 * request URL, the shadow vibrator and notification manager, started intents, the compose screen,
 * stored preferences and the analytics event list. Each test that sends a push asks Push for a
 * token first and pushes the first Inbox mail from ServerState.
 */
package com.zoho.inbox.insight.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.InboxInsightAboutUs;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.InboxInsightSettings;
import com.zoho.inbox.insight.activities.InboxInsightSplash;
import com.zoho.inbox.insight.activities.PrivacyPolicyActivity;
import com.zoho.inbox.insight.activities.PrivacyPolicyZAnalyticsActivity;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.fragments.ZMailListFragment;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.push.Push;
import com.zoho.inbox.insight.searchAlgorithms.ConvertJsonToMap;
import com.zoho.inbox.insight.searchAlgorithms.ConvertViewsToSearch;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.zanalytics.SentimentActivity;
import com.zoho.zanalytics.ZAnalyticsEvents;
import com.zoho.zanalytics.corePackage.Engine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import mailserver.ServerState;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /** The program's start, then Settings from the landing screen's menu. */
    private static InboxInsightSettings openSettings() {
        // Signing in and syncing first gives the landing screen a signed-in account and real mail.
        // A menu click under Robolectric only records the intent, and TestEnv.next supplies the
        // screen that followed the landing one. The cast throws ClassCastException if the menu
        // opens any other screen.
        Activity landing = TestEnv.signInAndSync();
        shadowOf(landing).clickMenuItem(R.id.search_box_settings);
        return (InboxInsightSettings) TestEnv.next(landing);
    }

    /** The device's networks named as Android names them (Robolectric's carry no type name); the active one. */
    private static NetworkInfo networkUp(Context context) {
        // Every network the manager lists is renamed, not only the active one. A type of TYPE_WIFI
        // becomes WIFI, and any other type becomes MOBILE.
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            // mTypeName is the private field that NetworkInfo.getTypeName returns, so it is set by
            // reflection.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // This can be null when no network is active. The logout test ignores the result and calls
        // this only for the renaming.
        return connectivity.getActiveNetworkInfo();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so callbacks the UI posts have run before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first: the view itself is tried before its children, and children in index
     * order. The first TextView whose text equals text character for character wins. It returns
     * null when nothing matches, so a caller that clicks the result fails with
     * NullPointerException if the label is missing.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a plain View, so the
        // cast below only ever sees a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void settingsAreKeptAndUsed() throws Exception {
        InboxInsightSettings settings = openSettings();

        // Mails per page: the mail list asks the server for that many.
        ((Spinner) settings.findViewById(R.id.mail_per_page_spinner)).setSelection(1);
        // A Spinner reports a new selection through a posted callback, so the looper must run
        // before the choice is stored and the mail list below can read it.
        idle();
        ConvertViewsToSearch unread = new ConvertViewsToSearch();
        // This is the search the widget path hands over: status unread with the getMailList
        // action, named Unread.
        unread.selectedItemsMap = ConvertJsonToMap.genereateHashmapFromJSON("{\"status\":\"unread\",\"action\":\"getMailList\"}");
        unread.action = "getMailList";
        unread.searchName = "Unread";
        // Only create and start are driven here, which is enough for the list fragment to have
        // built the request URL checked below.
        ZMailListAndDetailsActivity list = Robolectric.buildActivity(ZMailListAndDetailsActivity.class,
                NavigationUtils.goToMailListAndDetailsFromWidget(settings, unread)).create().start().get();
        ZMailListFragment fragment = (ZMailListFragment) list.getSupportFragmentManager().findFragmentByTag("list");
        // Spinner position 1 must map to 50 mails a page. The URL is the failure message, so a
        // wrong limit shows the whole request.
        assertTrue(fragment.currentUrl, fragment.currentUrl.contains("&limit=50"));

        // Vibrate: a new-mail push vibrates only once it is switched on.
        Push.refreshToken();
        org.json.JSONObject mail = ServerState.mails("Inbox").get(0);
        // The shadow vibrator keeps the duration of the last vibrate call. A reading of 0
        // therefore means the first push, sent with the switch still off, did not vibrate.
        Vibrator vibrator = settings.getSystemService(Vibrator.class);
        Push.newMail(mail);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        ((CompoundButton) settings.findViewById(R.id.vibrate_switch)).setChecked(true);
        Push.newMail(mail);
        // The same mail pushed again after the switch is turned on must vibrate for 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // Notification sound: the ringtone picker is asked for notification tones. (The tone it
        // returns is kept only once the media store gives its title, which this host has not.)
        settings.findViewById(R.id.notification_sound).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // recorded start is read only once.
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // The default of -1 matches no ringtone type, so a picker intent without the type extra
        // fails here.
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));

        // Signature: the desktop signature (from the server) is chosen, shown, and put in compose.
        settings.findViewById(R.id.signature_card).performClick();
        // The signature card opens a support-library AlertDialog. The desktop radio is chosen
        // before OK, so the positive button saves that choice.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio_button_desktop_sign).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK click queued on the main looper before the choice text is read.
        idle();
        assertEquals("Desktop Signature", ((TextView) settings.findViewById(R.id.sign_choice_text)).getText().toString());
        // A fresh compose screen reads the saved choice, so its signature shows whether the
        // desktop setting reached compose.
        InboxInsightCompose compose = (InboxInsightCompose) TestEnv.launch(new Intent(settings, InboxInsightCompose.class));
        assertTrue(compose.getSignature(), compose.getSignature().contains("Insight Test"));
    }

    @Test
    public void logOutUnregistersPushAndClearsEverything() throws Exception {
        InboxInsightSettings settings = openSettings();
        // This is called only for the renaming of the networks; the active network it returns is
        // not needed.
        networkUp(settings);
        // This is the token held before logout. Afterwards the server must hold some other value,
        // which may be null.
        String token = Push.refreshToken();
        Push.newMail(ServerState.mails("Inbox").get(0));
        NotificationManager notifications = settings.getSystemService(NotificationManager.class);
        // One pushed mail gives exactly one notification, so the count of zero after logout shows
        // it was removed.
        assertEquals(1, shadowOf(notifications).size());

        settings.findViewById(R.id.logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout goes ahead only after the confirmation dialog's positive button is clicked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-slot array lets the lambda keep the intent it pops, because a lambda can only
        // capture effectively final locals. Each poll removes an intent from the queue, so the
        // non-null one must be stored when it appears.
        Intent[] next = new Intent[1];
        TestEnv.waitUntil(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);

        // After logout the app returns to the splash screen. Each trace of the account is then
        // checked: the server's push token, the SDK's sign-in state, posted notifications, the
        // stored auth token and the sender's cached thumbnail URL.
        assertEquals(InboxInsightSplash.class.getName(), next[0].getComponent().getClassName());
        assertFalse(token.equals(ServerState.pushToken()));
        assertFalse(IAMOAuth2SDK.getInstance(settings).isUserSignedIn());
        assertEquals(0, shadowOf(notifications).size());
        assertNull(PreferenceUtils.getAuthToken(settings));
        assertNull(DatabaseHandler.getInstance().getThumburlFromMail(ServerState.mails("Inbox").get(0).getString("from")));
    }

    @Test
    public void aboutPrivacyAndTermsOpen() {
        InboxInsightSettings settings = openSettings();
        settings.findViewById(R.id.about).performClick();
        // TestEnv.next brings up the screen the about click started, and the class check comes
        // before its views are read.
        Activity about = TestEnv.next(settings);
        assertEquals(InboxInsightAboutUs.class, about.getClass());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());

        // The privacy and terms rows are found by their visible titles rather than by view id. A
        // missing title makes performClick throw NullPointerException.
        withText(settings.getWindow().getDecorView(), settings.getString(R.string.privacy_policy_title)).performClick();
        // The privacy row opens the analytics privacy screen. PrivacyPolicyActivity is reached
        // only through the terms row below.
        assertEquals(PrivacyPolicyZAnalyticsActivity.class, TestEnv.next(settings).getClass());

        // Terms need the network: Android tells the screen's receivers the network is up.
        Intent up = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, networkUp(settings));
        // Each receiver registered with the application for CONNECTIVITY_ACTION is called
        // directly, with the settings activity as its context. Receivers for other actions are
        // skipped.
        for (ShadowApplication.Wrapper receiver : shadowOf(settings.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                receiver.broadcastReceiver.onReceive(settings, up);
            }
        }
        withText(settings.getWindow().getDecorView(), settings.getString(R.string.terms_title)).performClick();
        Activity terms = TestEnv.next(settings);
        assertEquals(PrivacyPolicyActivity.class, terms.getClass());
        // The terms screen must show exactly the terms_text string.
        assertEquals(settings.getString(R.string.terms_text),
                ((TextView) terms.findViewById(R.id.privacy_policy_text)).getText().toString());
    }

    @Test
    public void feedbackIsSentFromSettings() throws Exception {
        InboxInsightSettings settings = openSettings();
        settings.findViewById(R.id.feedback).performClick();
        // The feedback row opens the analytics library's SentimentActivity; the cast fails if any
        // other screen comes next.
        SentimentActivity form = (SentimentActivity) TestEnv.next(settings);
        ((EditText) form.findViewById(com.zoho.zanalytics.R.id.feedback_content)).setText("Settings feedback works");
        form.findViewById(com.zoho.zanalytics.R.id.iv_send).performClick();

        assertTrue(form.isFinishing());
        // The analytics library keeps its Engine in a private static field named engine on its
        // Singleton class, so it is read by reflection. get(null) works because the field is
        // static.
        java.lang.reflect.Field engine = Class.forName("com.zoho.zanalytics.Singleton").getDeclaredField("engine");
        engine.setAccessible(true);
        List<String> outbox = ((Engine) engine.get(null)).networkStack.outbox;
        // The newest outbox entry must carry the typed text. The whole outbox is the failure
        // message.
        assertTrue(outbox.toString(), outbox.get(outbox.size() - 1).contains("Settings feedback works"));
    }

    @Test
    public void settingsEventsReachAnalytics() {
        InboxInsightSettings settings = openSettings();
        // Counting before the click lets the test check that exactly one event is added, not just
        // that the last one matches.
        int before = ZAnalyticsEvents.getEvents().size();
        settings.findViewById(R.id.signature_card).performClick();
        List<String> events = ZAnalyticsEvents.getEvents();
        // Opening the signature dialog must log Settings:Settings Dialog Shown as the newest
        // event.
        assertEquals("Settings:Settings Dialog Shown", events.get(events.size() - 1));
        assertEquals(before + 1, events.size());
    }
}
