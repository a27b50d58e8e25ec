/*
 * Drives the shared-post detail screen under Robolectric, with each test opening post 17003 or
 * 17001 through Sheet. Sheet signs in, syncs, launches the details activity and waits until the
 * post data and all three tabs are in place. The tests then use the comments, likes and invitees
 * tabs, the composer, the option dialogs on rows and the activity's menu items. They check both
 * the rows on screen and the model held by the detail fragment. Rows are found through Sheet.row
 * and Sheet.waitRow, which lay the list out on a 1080 by 20000 canvas so that rows below the fold
 * exist as children.
 */
package com.zoho.inbox.insight.streams;

import static com.zoho.inbox.insight.fragments.MailDetailViewFragment.COMMENTS_FRAGMENT;
import static com.zoho.inbox.insight.fragments.MailDetailViewFragment.INVITEES_FRAGMENT;
import static com.zoho.inbox.insight.fragments.MailDetailViewFragment.LIKES_FRAGMENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.details.DetailEnv;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;
import com.zoho.inbox.insight.streams.model.CommentsListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SharedMailTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    @Test
    public void postDataShowsGroupAndCounts() {
        Sheet sheet = Sheet.open("17003");
        // The group name is read from the loaded model rather than from a view, so this checks the
        // data the sheet was built from.
        assertEquals("Bruno Diaz", sheet.detail.getMailObject().getStreams().getGroup().getName());
        String comments = sheet.detail.getMailObject().getStreams().getAct().getComments();
        // The comments tab label is the comment count string from the same data followed by "
        // Comments", so a count of "4" must show as "4 Comments".
        assertEquals(comments + " Comments", sheet.tabText(COMMENTS_FRAGMENT));
    }

    @Test
    public void commentsListShowsTheComments() {
        RecyclerView list = Sheet.open("17003").tab(COMMENTS_FRAGMENT);
        // waitRow matches on a substring of any TextView in the row, so the phrase does not need
        // to be the row's whole text.
        assertNotNull(Sheet.waitRow(list, "I can help with the agenda."));
    }

    @Test
    public void postsACommentButNotAnEmptyOne() {
        Sheet sheet = Sheet.open("17003");
        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        int before = list.getAdapter().getItemCount();
        // The FAB opens the composer, and Sheet.fab then lets two seconds of virtual time pass.
        sheet.fab();
        ((EditText) sheet.activity.findViewById(R.id.compose_edit_view)).setText("   ");
        Sheet.click(sheet.activity.findViewById(R.id.comment_send));
        TestEnv.waitUntil(() -> true);
        // A comment made only of spaces must not add an item, so the adapter count is unchanged.
        assertEquals(before, list.getAdapter().getItemCount());
        // Two seconds pass before the second send, since some buttons drop taps that come faster
        // than that.
        Sheet.pause();
        // The nanoTime suffix keeps the text unique, so waitRow cannot match a comment with the
        // same words posted by an earlier run.
        String comment = "Venue booked " + System.nanoTime();
        assertNotNull(sheet.post(list, comment));
    }

    @Test
    public void repliesToAComment() {
        Sheet sheet = Sheet.open("17003");
        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        // option taps the row and picks "Reply" from the dialog, which aims the composer at that
        // comment, so no FAB tap is needed.
        Sheet.option(Sheet.waitRow(list, "can you book the venue?"), "Reply");
        String reply = "Booked it " + System.nanoTime();
        View row = sheet.post(list, reply);
        // The row's adapter position indexes the fragment's comment list, which gives the model
        // behind the newly posted row.
        CommentsListModel posted = (CommentsListModel) sheet.detail.getCommentsFragment().getComments().get(list.getChildAdapterPosition(row));
        assertEquals("c101", posted.getReplyTo());
        Spanned replied = (Spanned) ((TextView) row.findViewById(R.id.replied_comment)).getText();
        // Takes the first ClickableSpan in the replied-comment line; the next line checks that it
        // covers exactly the word "comment".
        ClickableSpan link = replied.getSpans(0, replied.length(), ClickableSpan.class)[0];
        assertEquals("comment", replied.subSequence(replied.getSpanStart(link), replied.getSpanEnd(link)).toString());
    }

    @Test
    public void privateReplyToAComment() {
        Sheet sheet = Sheet.open("17003");
        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        Sheet.option(Sheet.waitRow(list, "I can help with the agenda."), "Private Reply");
        assertNotNull(sheet.post(list, "Only for you " + System.nanoTime()));
    }

    @Test
    public void commentOptionsCopyAndDelete() {
        Sheet sheet = Sheet.open("17003");
        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        sheet.fab();
        String comment = "Delete me " + System.nanoTime();
        View row = sheet.post(list, comment);
        // On the user's own comment the dialog lists exactly Delete and then Copy Text, compared
        // as the List's toString.
        assertEquals("[Delete, Copy Text]", Sheet.option(row, "Copy Text").toString());
        ClipboardManager clip = (ClipboardManager) sheet.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy Text must put the whole comment text into the first item of the primary clip.
        assertEquals(comment, clip.getPrimaryClip().getItemAt(0).getText().toString());
        Sheet.option(Sheet.row(list, comment), "Delete");
        // Deletion ends asynchronously, so the test polls until no row shows the text.
        TestEnv.waitUntil(() -> Sheet.row(list, comment) == null);
    }

    @Test
    public void deletingACommentDropsItsPrivateRepliesWithIt() {
        // On the user's own post, Chen Wei has answered the user's comment privately.
        Sheet sheet = Sheet.open("17001");
        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        String comment = "The slides are in the shared folder.", reply = "Slide 4 has last year's figures.";
        // Waits until the private reply is on screen, so its later absence shows that the delete
        // removed it.
        Sheet.waitRow(list, reply);
        Sheet.option(Sheet.waitRow(list, comment), "Delete");
        TestEnv.waitUntil(() -> Sheet.row(list, comment) == null && Sheet.row(list, reply) == null);
        // The list shows a row for each item of its data, and no other.
        assertEquals(sheet.detail.getCommentsFragment().getComments().size(), list.getChildCount());
    }

    @Test
    public void likesAndUnlikesThePostAndAComment() {
        Sheet sheet = Sheet.open("17003");
        RecyclerView likers = sheet.tab(LIKES_FRAGMENT);
        // The starting like state is read rather than assumed, so the checks hold whichever way an
        // earlier run left it.
        boolean liked = sheet.detail.getMailObject().getStreams().getMyAct().isLike();
        sheet.fab();
        TestEnv.waitUntil(() -> sheet.detail.getMailObject().getStreams().getMyAct().isLike() != liked);
        // If the post was liked before, the user's row must be gone from the likers after the
        // toggle, and otherwise it must be there; (row == null) == liked covers both cases.
        TestEnv.waitUntil(() -> (Sheet.row(likers, "Test User") == null) == liked);

        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        View row = Sheet.waitRow(list, "can you book the venue?");
        CommentsListModel comment = (CommentsListModel) sheet.detail.getCommentsFragment().getComments().get(list.getChildAdapterPosition(row));
        boolean commentLiked = comment.isLiked();
        // Sheet.click idles the main looper after the tap, so the model's flag is checked straight
        // away.
        Sheet.click(row.findViewById(R.id.like));
        assertEquals(!commentLiked, comment.isLiked());
        row.findViewById(R.id.like).performLongClick();
        RecyclerView commentLikers = ShadowDialog.getLatestDialog().findViewById(R.id.like_list);
        // A long press opens a dialog with the comment's likers, and the user's row there must
        // match the comment's new state.
        TestEnv.waitUntil(() -> (Sheet.row(commentLikers, "Test User") != null) == !commentLiked);
    }

    @Test
    public void invitesAndRemovesAPerson() {
        Sheet sheet = Sheet.open("17001");
        // The invitee count is held as a string in the post data, so it is parsed to do arithmetic
        // on it.
        int before = Integer.parseInt(sheet.detail.getMailObject().getStreams().getAct().getInvitees());
        RecyclerView invitees = sheet.tab(INVITEES_FRAGMENT);
        sheet.fab();
        // Passing false types the query without submitting it, which filters the invitee list to
        // matching people.
        sheet.detail.getSearchView().setQuery("Bruno", false);
        Sheet.click(Sheet.waitRow(invitees, "Bruno Diaz"));
        Sheet.click(sheet.detail.getDoneView());
        // After the person is added, the label is the old count plus one, so a count of 2 becomes
        // "3 Invitees".
        TestEnv.waitUntil(() -> sheet.tabText(INVITEES_FRAGMENT).equals((before + 1) + " Invitees"));
        Sheet.click(Sheet.waitRow(invitees, "Bruno Diaz").findViewById(R.id.delete));
        TestEnv.waitUntil(() -> Sheet.row(invitees, "Bruno Diaz") == null);
        // After the removal, the label goes back to the old count, singular for 1 ("1 Invitee")
        // and plural above that ("2 Invitees").
        assertEquals(before + " Invitee" + (before > 1 ? "s" : ""), sheet.tabText(INVITEES_FRAGMENT));
    }

    @Test
    public void locksAndUnlocksInvites() {
        Sheet sheet = Sheet.open("17001");
        boolean locked = sheet.detail.getMailObject().getStreams().isLockInvites();
        // The same menu item both locks and unlocks, so each click flips the flag that was read
        // before it.
        shadowOf(sheet.activity).clickMenuItem(R.id.action_allow_invites);
        TestEnv.waitUntil(() -> sheet.detail.getMailObject().getStreams().isLockInvites() != locked);
        shadowOf(sheet.activity).clickMenuItem(R.id.action_allow_invites);
        // The second toggle restores the starting state, leaving the post as it was found.
        TestEnv.waitUntil(() -> sheet.detail.getMailObject().getStreams().isLockInvites() == locked);
    }

    @Test
    public void opensTheStoreWithoutTheOtherApp() {
        Sheet sheet = Sheet.open("17003");
        // With no package of that name installed, the app link opens the store's details page for
        // it.
        shadowOf(sheet.activity).clickMenuItem(R.id.app_link);
        Intent intent = shadowOf(sheet.activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.zoho.mail.streams", intent.getDataString());
    }

    @Test
    public void opensTheOtherAppThroughItsDeeplink() {
        Sheet sheet = Sheet.open("17003");
        PackageInfo streams = new PackageInfo();
        streams.packageName = "com.zoho.mail.streams";
        // Registering the package with the shadow package manager makes the app count as installed
        // for this test.
        shadowOf(sheet.activity.getPackageManager()).installPackage(streams);
        shadowOf(sheet.activity).clickMenuItem(R.id.app_link);
        Intent intent = shadowOf(sheet.activity).getNextStartedActivity();
        assertEquals("com.zoho.mail.streams.deeplink", intent.getAction());
        // The deeplink passes the post's streams id in the entityId extra.
        assertEquals(sheet.detail.getMailObject().getStreams().getId(), intent.getStringExtra("entityId"));
    }

    @Test
    public void sharesAMailByMentioningSomeone() throws Exception {
        String tag = "share" + System.nanoTime();
        MailDetailViewFragment detail = DetailEnv.openOwnMail(TestEnv.signInAndSync(), tag, "");
        // The new mail starts out unshared, so the streams data checked later comes from this
        // share.
        assertFalse(detail.getMailObject().isStreamed());
        shadowOf(detail.getActivity()).clickMenuItem(R.id.share_mail);
        // Gives the share composer time to open before text is typed into it.
        Sheet.pause();
        MultiAutoCompleteTextView text = detail.getActivity().findViewById(R.id.compose_edit_view);
        text.setText("Have a look @");
        // The cursor goes after the "@", so the text view's replaceText call below acts on that
        // token.
        text.setSelection(text.length());
        // What picking Bruno Diaz from the mention list does: his id replaces the token.
        ReflectionHelpers.callInstanceMethod(MultiAutoCompleteTextView.class, text, "replaceText", ClassParameter.from(CharSequence.class, "5550003"));
        Sheet.click(detail.getActivity().findViewById(R.id.comment_send));
        TestEnv.waitUntil(() -> detail.getMailObject().getStreams() != null && detail.getMailObject().getStreams().getGroup() != null);
        assertEquals("Test User", detail.getMailObject().getStreams().getGroup().getName());
        // The mentioned person is the only invitee, so the count is "1".
        assertEquals("1", detail.getMailObject().getStreams().getAct().getInvitees());
        assertNotNull(Sheet.waitRow(detail.getCommentsFragment().getView().findViewById(R.id.recycler_view), "Have a look"));
        // Lets the fetches the share set off end here, not in the next test's app.
        long settled = System.currentTimeMillis() + 2000;
        TestEnv.waitUntil(() -> System.currentTimeMillis() > settled);
    }
}
