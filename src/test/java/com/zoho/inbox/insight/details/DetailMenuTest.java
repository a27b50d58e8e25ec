/*
 * Checks the detail screen's options menu by calling onOptionsItemSelected with RoboMenuItems
 * instead of tapping the toolbar. The first test opens a mail sent to the account and to others.
 * For each compose action it reads the intent the detail activity started, and it launches only
 * reply all, to check the Cc chips. The second test changes one mail step by step, and after each
 * action it polls that mail's server search row until the change shows. Each step therefore starts
 * from the state the previous one left. A second, fresh mail is opened for the delete.
 */
package com.zoho.inbox.insight.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.compose.ComposeEnv;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DetailMenuTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /** Reply, reply all, forward and edit as new open compose with the mail filled in; reply all copies the others. */
    @Test
    public void composeActionsOpenComposeWithTheMail() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = DetailEnv.tag();
        // The extra To addresses follow the account's own address, and the Cc goes in as a URL
        // parameter, so reply all should list all three others and not the account itself.
        DetailEnv.mailToSelfAnd(",ann@outside.test,bo@outside.test", tag, "<p>body " + tag + "</p>", "&ccAddress=carol@outside.test");
        MailDetailViewFragment detail = DetailEnv.tapRow(DetailEnv.openSearch(landing, "Inbox", tag, false), tag);
        DetailEnv.bodies(detail, 0, 1);
        // items and modes are parallel arrays: item i must start compose with the boolean extra
        // modes[i] set to true.
        int[] items = {R.id.reply, R.id.reply_all, R.id.forward, R.id.edit_as_new};
        String[] modes = {"isToReply", "isToReplyAll", "isToFwd", "isToEdit"};
        for (int i = 0; i < items.length; i++) {
            detail.onOptionsItemSelected(new RoboMenuItem(items[i]));
            // getNextStartedActivity hands out started intents in order, so each action's intent
            // is taken before the next action runs.
            Intent compose = shadowOf(detail.getActivity()).getNextStartedActivity();
            assertEquals(InboxInsightCompose.class.getName(), compose.getComponent().getClassName());
            assertTrue(compose.getBooleanExtra(modes[i], false));
            // The tag appearing anywhere in the extras shows the mail's subject was passed to
            // compose.
            assertTrue(compose.getExtras().toString().contains(tag));
            if (items[i] == R.id.reply_all) {
                // Only reply all is launched; its body WebView having loaded data marks that the
                // screen has filled in its fields, chips included.
                Activity replyAll = TestEnv.launch(compose);
                TestEnv.waitUntil(() -> shadowOf(ComposeEnv.body(replyAll)).getLastLoadDataWithBaseURL() != null);
                assertEquals(Arrays.asList("ann@outside.test", "bo@outside.test", "carol@outside.test"),
                        ComposeEnv.chips(replyAll, R.id.compose_cc_address));
            }
        }
    }

    /** The detail's action bar shows the item. */
    private static boolean offers(MailDetailViewFragment detail, int item) {
        // Reads the menu of the detail's own toolbar; the test asks only for read and unread,
        // which swap as the mail's state changes.
        return ((Toolbar) detail.getView().findViewById(R.id.toolbar)).getMenu().findItem(item).isVisible();
    }

    /** Unread/read, flag, label, archive and a confirmed delete reach the server. */
    @Test
    public void mailActionsChangeTheMail() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = DetailEnv.tag();
        MailDetailViewFragment detail = DetailEnv.openOwnMail(landing, tag, "");
        // Opening the mail marks it read; the actions below come after that has landed.
        TestEnv.waitUntil(() -> "read".equals(DetailEnv.serverRow("Inbox", tag).optString("S1")));

        // Each tap is done once the server has it and the app has heard back: its menu offers the other one.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.unread));
        TestEnv.waitUntil(() -> "unread".equals(DetailEnv.serverRow("Inbox", tag).optString("S1")) && offers(detail, R.id.read));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.read));
        TestEnv.waitUntil(() -> "read".equals(DetailEnv.serverRow("Inbox", tag).optString("S1")) && offers(detail, R.id.unread));

        // Flag opens a dialog; choosing important and confirming should set the server row's "NFG"
        // to "2".
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.flag));
        AlertDialog flags = (AlertDialog) ShadowDialog.getLatestDialog();
        flags.findViewById(R.id.radio_button_important).performClick();
        flags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitUntil(() -> "2".equals(DetailEnv.serverRow("Inbox", tag).optString("NFG")));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.label));
        AlertDialog labels = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView labelList = labels.findViewById(R.id.label_selection_recycler);
        // The label dialog's list has rows only after layout; checking the first label should give
        // the mail's "TAG" array exactly one entry.
        DetailEnv.layout(labelList);
        ((CheckBox) labelList.getChildAt(0).findViewById(R.id.label_check)).performClick();
        labels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitUntil(() -> DetailEnv.serverRow("Inbox", tag).optJSONArray("TAG").length() == 1);

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.archive));
        // Archiving shows on the server as "AR" equal to 1.
        TestEnv.waitUntil(() -> DetailEnv.serverRow("Inbox", tag).optInt("AR") == 1);

        String other = DetailEnv.tag();
        // serverRow returns null once the search's first row has no "M", which is how the wait
        // below detects that the deleted mail is gone.
        MailDetailViewFragment second = DetailEnv.openOwnMail(landing, other, "");
        // The page fetches its comments 100 ms after it shows; a user's delete comes after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        second.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete; without it nothing is sent.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitUntil(() -> DetailEnv.serverRow("Inbox", other) == null);
    }
}
