/*
 * Robolectric tests of the actions on mails selected in a search list. Each test sends itself
 * tagged mails, opens their list, and selects rows by tapping the avatar. It then runs a toolbar
 * menu action and waits until the list's mail objects show the change. Most tests finish the list
 * and open the same search again, so the checked state comes from the server rather than only from
 * the screen.
 */
package com.zoho.inbox.insight.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MailActionsTest {

    /**
     * JUnit applies this TestEnv rule around each test method.
     */
    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /**
     * The avatar area is tapped, not the row itself, because an avatar tap selects the mail.
     */
    private static void select(Activity list, String subject) {
        ListEnv.row(list, subject).findViewById(R.id.profile_view_layout).performClick();
        // The condition is true from the start, so waitUntil ends at its first check.
        TestEnv.waitUntil(() -> true);
    }

    /**
     * Skips list entries that are not MailPojo. It returns null once the subject has left the
     * list, which the tests use to detect a removed mail.
     */
    private static MailPojo mail(ZMailListAndDetailsActivity list, String subject) {
        for (Object o : list.listFragment.mMailListener.getMailList()) {
            if (o instanceof MailPojo && ((MailPojo) o).getSubject().equals(subject)) {
                return (MailPojo) o;
            }
        }
        return null;
    }

    private static Menu menu(Activity list) {
        return ((Toolbar) list.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Waits until the newest dialog is both created and showing, then returns it.
     */
    private static Dialog dialog() {
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Avatar taps select, back toggles select-all, and the menu offers the actions of the mails' folder. */
    @Test
    public void avatarSelectsBackTogglesAllMenuFollowsFolder() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = ListEnv.tag();
        ListEnv.mailToSelf(tag + 1);
        ListEnv.mailToSelf(tag + 2);
        ZMailListAndDetailsActivity list = ListEnv.openSearch(landing, tag);
        // With nothing selected, the delete action stays hidden.
        assertFalse(menu(list).findItem(R.id.delete).isVisible());

        select(list, tag + 1);
        assertTrue(mail(list, tag + 1).isSelected());
        assertTrue(menu(list).findItem(R.id.delete).isVisible());
        assertTrue(menu(list).findItem(R.id.flag).isVisible());

        // With one mail selected, the first back press selects all mails, so mail 2 becomes
        // selected too.
        list.onBackPressed();
        assertTrue(mail(list, tag + 2).isSelected());
        // The second back press clears the selection, and the screen stays open.
        list.onBackPressed();
        assertFalse(mail(list, tag + 1).isSelected() || mail(list, tag + 2).isSelected());
        assertFalse(list.isFinishing());

        // Marked as spam, the mail leaves the list; in the Spam folder only read/unread stay offered.
        select(list, tag + 1);
        shadowOf(list).clickMenuItem(R.id.spam);
        // A mail marked as spam leaves the Inbox search.
        TestEnv.waitUntil(() -> mail(list, tag + 1) == null);
        // The list is closed before the same search opens again, this time in the Spam folder.
        list.finish();
        ZMailListAndDetailsActivity spam = ListEnv.openSearch(landing, tag, "Spam");
        select(spam, tag + 1);
        assertTrue(menu(spam).findItem(R.id.read).isVisible());
        assertFalse(menu(spam).findItem(R.id.flag).isVisible());
        assertFalse(menu(spam).findItem(R.id.spam).isVisible());
    }

    /** Read, flag, archive and delete from the menu change the server: the list, opened again, shows it. */
    @Test
    public void menuActionsChangeTheServer() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = ListEnv.tag();
        // Four mails are sent, one for each action: read, flag, archive and delete.
        for (int i = 1; i <= 4; i++) {
            ListEnv.mailToSelf(tag + i);
        }
        ZMailListAndDetailsActivity list = ListEnv.openSearch(landing, tag);

        select(list, tag + 1);
        shadowOf(list).clickMenuItem(R.id.read);
        // The read action must also clear the selection.
        TestEnv.waitUntil(() -> mail(list, tag + 1).getReadStatus().equals("read") && !list.listFragment.isMailsSelected());

        select(list, tag + 2);
        shadowOf(list).clickMenuItem(R.id.flag);
        Dialog flags = dialog();
        // The "important" flag is expected to show as nfg "2" on the mail.
        flags.findViewById(R.id.radio_button_important).performClick();
        // button1 is the dialog's positive button.
        flags.findViewById(android.R.id.button1).performClick();
        TestEnv.waitUntil(() -> "2".equals(mail(list, tag + 2).getNfg()));
        assertEquals(View.VISIBLE, ListEnv.row(list, tag + 2).findViewById(R.id.nfg_imageview).getVisibility());

        select(list, tag + 3);
        shadowOf(list).clickMenuItem(R.id.archive);
        TestEnv.waitUntil(() -> mail(list, tag + 3) == null);
        select(list, tag + 4);
        shadowOf(list).clickMenuItem(R.id.delete);
        TestEnv.waitUntil(() -> mail(list, tag + 4) == null);
        list.finish();

        ZMailListAndDetailsActivity again = ListEnv.openSearch(landing, tag);
        // Mail 4 was deleted and is gone, while archived mail 3 still matches the search. Newest
        // first, the list reads 3, 2, 1.
        assertEquals(Arrays.asList(tag + 3, tag + 2, tag + 1), ListEnv.subjects(again));
        assertEquals("read", mail(again, tag + 1).getReadStatus());
        assertEquals("2", mail(again, tag + 2).getNfg());
        assertEquals(1, mail(again, tag + 3).isArchived);
    }

    /** Labels added and taken off in the label dialog, mark unread, and forward of several mails to compose. */
    @Test
    public void labelUnlabelUnreadAndForward() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = ListEnv.tag();
        ListEnv.mailToSelf(tag + 1);
        ListEnv.mailToSelf(tag + 2);
        ZMailListAndDetailsActivity list = ListEnv.openSearch(landing, tag);
        // The label id is read from the DB, because mails list label ids rather than label names.
        String urgent = DatabaseHandler.getInstance().getLabelID("Urgent");

        select(list, tag + 1);
        shadowOf(list).clickMenuItem(R.id.label);
        checkLabel(dialog(), "Urgent");
        TestEnv.waitUntil(() -> mail(list, tag + 1).getLablesTag().contains(urgent));

        select(list, tag + 1);
        shadowOf(list).clickMenuItem(R.id.label);
        // Toggling "Urgent" a second time takes the label off.
        checkLabel(dialog(), "Urgent");
        TestEnv.waitUntil(() -> !mail(list, tag + 1).getLablesTag().contains(urgent));

        select(list, tag + 2);
        shadowOf(list).clickMenuItem(R.id.read);
        TestEnv.waitUntil(() -> mail(list, tag + 2).getReadStatus().equals("read"));
        // The mail is selected again, since the read action cleared the selection.
        select(list, tag + 2);
        shadowOf(list).clickMenuItem(R.id.unread);
        TestEnv.waitUntil(() -> mail(list, tag + 2).getReadStatus().equals("unread") && !list.listFragment.isMailsSelected());

        select(list, tag + 1);
        select(list, tag + 2);
        shadowOf(list).clickMenuItem(R.id.forward);
        Intent compose = shadowOf(list).getNextStartedActivity();
        assertEquals(InboxInsightCompose.class.getName(), compose.getComponent().getClassName());
        assertTrue(compose.getBooleanExtra("isMultiMailFwd", false));
        // Both selected mails are handed to compose for one multi-mail forward.
        assertEquals(2, compose.getStringArrayListExtra("forwardMails").size());
        list.finish();

        ZMailListAndDetailsActivity again = ListEnv.openSearch(landing, tag);
        // After a reopen, the label list is empty, so the removal reached the server.
        assertEquals(new ArrayList<String>(), mail(again, tag + 1).getLablesTag());
        assertEquals("unread", mail(again, tag + 2).getReadStatus());
    }

    /** Toggles a label's box in the label dialog and presses DONE. */
    private static void checkLabel(Dialog labels, String name) {
        // The recycler is measured and laid out so it creates its row views; without this it has
        // no children to search.
        RecyclerView rows = labels.findViewById(R.id.label_selection_recycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.label_name)).getText().toString().equals(name)) {
                // This toggles every row whose name matches, not only the first.
                rows.getChildAt(i).findViewById(R.id.label_check).performClick();
            }
        }
        // DONE is the positive button.
        labels.findViewById(android.R.id.button1).performClick();
    }

    /** Save this search: the server and the DB keep it; a name under three letters is refused, with nothing saved. */
    @Test
    public void saveThisSearchAndTooShortName() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = ListEnv.tag();
        ListEnv.mailToSelf(tag + 1);
        ZMailListAndDetailsActivity list = ListEnv.openSearch(landing, tag);

        shadowOf(list).clickMenuItem(R.id.save_search);
        Dialog save = dialog();
        ((EditText) save.findViewById(R.id.save_search_name_editText)).setText("ab");
        save.findViewById(android.R.id.button1).performClick();
        assertEquals(list.getString(R.string.save_search_maximum_three_character), ShadowToast.getTextOfLatestToast());
        // A refused name leaves the dialog open.
        assertTrue(save.isShowing());

        ((EditText) save.findViewById(R.id.save_search_name_editText)).setText("Mine " + tag);
        save.findViewById(android.R.id.button1).performClick();
        TestEnv.waitUntil(() -> DatabaseHandler.getInstance().CheckSaveSearchContainsHeader("Mine " + tag));
        // The refused name never reaches the DB.
        assertFalse(DatabaseHandler.getInstance().CheckSaveSearchContainsHeader("ab"));
        // A saved search becomes the list's title.
        assertEquals("Mine " + tag, list.getSupportActionBar().getTitle());
    }
}
