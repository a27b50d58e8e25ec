/*
 * Robolectric tests of the compose screen against the local mail server. Each test signs in and
 * syncs from scratch, opens InboxInsightCompose with ComposeEnv.open, and drives it through views,
 * menu clicks and activity results. Robolectric's WebView runs no script, so each send follows one
 * order: click send, then answer the body page's JavaScript request with ComposeEnv.page, then run
 * SendOrDraftMailService with ComposeEnv.runService. Results are checked on the server by
 * searching a folder for a subject holding a unique ComposeEnv.tag(), so mails that other tests
 * left behind never match.
 */
package com.zoho.inbox.insight.compose;

import static com.zoho.inbox.insight.compose.ComposeEnv.chips;
import static com.zoho.inbox.insight.compose.ComposeEnv.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.InboxInsightOnBoarding;
import com.zoho.inbox.insight.customViewsAndViewGroups.SearchAutoComplete;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.streams.loader.MailLoader;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONArray;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    /**
     * After each test, closes every activity kept by TestEnv.launch, so that late network answers
     * do not lay out a finished test's windows.
     */
    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /** Job 1: a new mail (the widget's compose button), a suggested and a typed recipient, sent. */
    @Test
    public void newMailIsSentAndStoredInSent() throws Exception {
        // Called for its side effects only: it starts the server, resets the database statics and
        // leaves the app signed in.
        TestEnv.signInAndSync();
        InboxInsightCompose compose = ComposeEnv.open(new Intent());
        String me = PreferenceUtils.getPrimaryEmailId(compose);
        // A new mail's From spinner starts on the account's primary address.
        assertEquals(me, ((Spinner) compose.findViewById(R.id.mail_spinner)).getSelectedItem());

        WebView body = ComposeEnv.body(compose);
        // No page loads under Robolectric, so the test reports the compose asset as finished by
        // calling onPageFinished itself. Compose answers by loading a
        // javascript:setMailSignature(...) URL, which the next two asserts check holds the user's
        // full name.
        body.getWebViewClient().onPageFinished(body, "file:///android_asset/compose_mail.html");
        assertTrue(shadowOf(body).getLastLoadedUrl().startsWith("javascript:setMailSignature("));
        assertTrue(shadowOf(body).getLastLoadedUrl().contains(PreferenceUtils.getFullName(compose)));

        SearchAutoComplete to = compose.findViewById(R.id.to_address_complete);
        // Suggestions arrive from background work, so the test waits until the adapter settles at
        // between 1 and 4 rows.
        to.setText("dana");
        ListAdapter suggestions = to.getAdapter();
        TestEnv.waitUntil(() -> suggestions.getCount() > 0 && suggestions.getCount() < 5);
        String suggested = ((com.zoho.inbox.insight.pojos.SearchDropDownPojo) suggestions.getItem(0)).getValue();
        assertTrue(suggested.startsWith("dana"));
        // Builds the first suggestion's row and clicks it as a tap would, which turns the
        // suggestion into the first To chip.
        suggestions.getView(0, null, compose.findViewById(R.id.compose_to_address)).performClick();
        // Typing the address followed by a comma adds the second chip, so the chips keep the order
        // in which they were added.
        ComposeEnv.typeTo(compose, "bob@outside.test");
        assertEquals(Arrays.asList(suggested, "bob@outside.test"), chips(compose, R.id.compose_to_address));

        // The tag is "c" plus System.nanoTime(), for example "c81234567", so this subject is
        // unique on the shared server.
        String tag = ComposeEnv.tag();
        ((EditText) compose.findViewById(R.id.subject)).setText("Hello " + tag);
        // Clicking send does not start the service yet. Compose first loads
        // "javascript:getContent(true)", and page checks that exact URL before answering through
        // putContent with the body HTML.
        shadowOf(compose).clickMenuItem(R.id.send);
        page(compose, "getContent(true)", "putContent", "<div>Words from compose</div>");
        // runService takes the SendOrDraftMailService intent that compose started and runs
        // handleIntent on this thread, so the mail is on the server when it returns. By then
        // compose has finished itself.
        ComposeEnv.runService(compose);
        assertTrue(compose.isFinishing());

        // Exactly one Sent mail with the tag: the send reached the server once.
        List<Object> sent = ComposeEnv.folder("Sent", tag);
        assertEquals(1, sent.size());
        MailPojo mail = (MailPojo) sent.get(0);
        assertEquals("Hello " + tag, mail.getSubject());
        assertEquals(suggested + ",bob@outside.test", ComposeEnv.fileData(mail).getString("TO"));
        assertTrue(ComposeEnv.content(mail).contains("Words from compose"));
    }

    /** The mistake compose checks for: send with no recipient only says so. */
    @Test
    public void sendWithoutRecipientAsksForOne() throws Exception {
        TestEnv.signInAndSync();
        InboxInsightCompose compose = ComposeEnv.open(new Intent());
        ((EditText) compose.findViewById(R.id.subject)).setText("To nobody");
        shadowOf(compose).clickMenuItem(R.id.send);
        // With no recipient, send only shows the no-recipient alert. No SendOrDraftMailService
        // intent is queued, and compose stays open.
        assertEquals(compose.getString(R.string.alert_dialog_title_no_recipient), ComposeEnv.dialogText());
        assertNull(ComposeEnv.sendIntent(compose));
        assertFalse(compose.isFinishing());
    }

    /** Job 2: reply, reply all, forward and edit as new open prefilled from the mail. */
    @Test
    public void replyReplyAllForwardAndEditArePrefilled() throws Exception {
        TestEnv.signInAndSync();
        String tag = ComposeEnv.tag();
        // mailToSelf sends through the app's own send call to the account's address with carol as
        // cc, then returns the first Inbox mail whose subject holds the tag.
        MailPojo mail = ComposeEnv.mailToSelf(tag, "carol@outside.test", "<p>Original words</p>");
        // Read from the application context, because no compose screen is open yet.
        String me = PreferenceUtils.getPrimaryEmailId(org.robolectric.RuntimeEnvironment.getApplication());

        // The mail was sent to self, so a reply addresses the sender, which is the account itself.
        // Its subject gains "Re: ".
        InboxInsightCompose reply = prefilled(mail, "isToReply");
        assertEquals("Re: " + tag, subject(reply));
        assertEquals(Arrays.asList(me), chips(reply, R.id.compose_to_address));
        // " wrote ----" is part of the header compose puts above the quoted mail in a reply.
        assertTrue(quoted(reply).contains(" wrote ----"));

        InboxInsightCompose replyAll = prefilled(mail, "isToReplyAll");
        // Reply all keeps the sender in To and carol in Cc. The account's address, already in To,
        // is not repeated in Cc.
        assertEquals(Arrays.asList(me), chips(replyAll, R.id.compose_to_address));
        assertEquals(Arrays.asList("carol@outside.test"), chips(replyAll, R.id.compose_cc_address));

        InboxInsightCompose forward = prefilled(mail, "isToFwd");
        assertEquals("Fwd: " + tag, subject(forward));
        // A forward starts with no recipients, and its quote carries a "Forwarded message" header
        // instead.
        assertTrue(chips(forward, R.id.compose_to_address).isEmpty());
        assertTrue(quoted(forward).contains("Forwarded message"));

        InboxInsightCompose edit = prefilled(mail, "isToEdit");
        // Edit as new keeps the subject exactly as it was, with no prefix.
        assertEquals(tag, subject(edit));
        assertTrue(quoted(edit).contains("Original words"));
    }

    /** A reply to a mail whose subject already starts with "Re: " keeps that subject, as a forward keeps "Fwd: ". */
    @Test
    public void replyToAReplyKeepsItsSubject() throws Exception {
        TestEnv.signInAndSync();
        String tag = ComposeEnv.tag();
        // A subject that already starts with "Re: " gets no second prefix: "Re: c81234567" stays
        // as it is, and the same holds for "Fwd: " on a forward.
        MailPojo reply = ComposeEnv.mailToSelf("Re: " + tag, "", "<p>Original words</p>");
        assertEquals("Re: " + tag, subject(prefilled(reply, "isToReply")));
        MailPojo forward = ComposeEnv.mailToSelf("Fwd: " + tag, "", "<p>Original words</p>");
        assertEquals("Fwd: " + tag, subject(prefilled(forward, "isToFwd")));
    }

    /**
     * Opens compose as reading a mail, with the given mode flag set. MailLoader.putMailDetails
     * copies the mail's fields into the intent. The quoted body arrives later through
     * loadDataWithBaseURL, so the helper waits for it, then checks that the original words appear
     * exactly once: indexOf equals lastIndexOf, so the quote is not doubled.
     */
    private static InboxInsightCompose prefilled(MailPojo mail, String mode) {
        InboxInsightCompose compose = ComposeEnv.open(MailLoader.putMailDetails(
                new Intent().putExtra("isToReadMail", true).putExtra(mode, true), mail));
        TestEnv.waitUntil(() -> shadowOf(ComposeEnv.body(compose)).getLastLoadDataWithBaseURL() != null);
        assertTrue(quoted(compose).contains("Original words"));
        assertEquals(quoted(compose).indexOf("Original words"), quoted(compose).lastIndexOf("Original words"));
        return compose;
    }

    /**
     * Returns the data of the last loadDataWithBaseURL, which is null until the body has loaded.
     * Callers wait through prefilled first.
     */
    private static String quoted(InboxInsightCompose compose) {
        return shadowOf(ComposeEnv.body(compose)).getLastLoadDataWithBaseURL().data;
    }

    private static String subject(InboxInsightCompose compose) {
        return ((EditText) compose.findViewById(R.id.subject)).getText().toString();
    }

    /** Job 7: with the account's outbox delay on, send shows the outbox dialog, which only closes. */
    @Test
    public void outboxDelayShowsItsDialog() throws Exception {
        TestEnv.signInAndSync();
        // EXTRA_EMAIL supplies a recipient, so send gets past the no-recipient check.
        InboxInsightCompose compose = ComposeEnv.open(new Intent().putExtra(Intent.EXTRA_EMAIL, new String[]{"bob@outside.test"}));
        // Set after compose opened, which shows the option is read at the moment send is pressed.
        PreferenceUtils.setUserOptions(compose, 1);
        ((EditText) compose.findViewById(R.id.subject)).setText("Later");
        shadowOf(compose).clickMenuItem(R.id.send);
        page(compose, "getContent(true)", "putContent", "<div>Later</div>");
        // After the page's answer, the outbox message shows and no SendOrDraftMailService intent
        // is queued.
        assertEquals(compose.getString(R.string.outbox_msg), ComposeEnv.dialogText());
        assertNull(ComposeEnv.sendIntent(compose));
    }

    /** Job 5: attachments from the camera and the gallery (a file over 15 MB refused), uploaded with the mail. */
    @Test
    public void attachmentsArePickedAndUploaded() throws Exception {
        TestEnv.signInAndSync();
        InboxInsightCompose compose = ComposeEnv.open(new Intent());
        // Granted before the click, so the picker opens without a permission request.
        shadowOf(compose.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View badge = compose.getWindow().getDecorView().findViewById(R.id.attachment_count_txt);
        ((View) badge.getParent()).performClick();
        Intent toPicker = shadowOf(compose).peekNextStartedActivity();
        Activity picker = TestEnv.next(compose);

        // Robolectric's package manager knows no camera, so an activity named camera.app.Capture
        // is registered with an IMAGE_CAPTURE filter in the DEFAULT category, which lets the
        // picker's capture intent resolve.
        android.content.ComponentName camera = new android.content.ComponentName("camera.app", "camera.app.Capture");
        shadowOf(picker.getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter capturing = new android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(picker.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        picker.findViewById(R.id.btnCameraPicker).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        // The picker's started intent wraps the capture intent in EXTRA_INTENT. That intent's
        // EXTRA_OUTPUT is the Uri where the picker expects the photo.
        Uri photo = ((Intent) capture.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = new File(com.zoho.inbox.insight.utilities.FileUtils.getCacheDirectory(picker, true), "Attachments");
        // Writes the photo's bytes under the Uri's last path segment in the cache's Attachments
        // folder, as a camera would, before reporting RESULT_OK with no data.
        Files.write(new File(dir, photo.getLastPathSegment()).toPath(), "photo bytes".getBytes());
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);

        picker.findViewById(R.id.btnGalleryPickMul).performClick();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        File small = new File(picker.getCacheDir(), "dot.png");
        // Writes the decoded bytes as dot.png; the preview assert below needs a file that decodes
        // as an image.
        Files.write(small.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        File big = new File(picker.getCacheDir(), "big.bin");
        // setLength makes big.bin 16 × 1024 × 1024 = 16,777,216 bytes without writing any data.
        // That is above the 15 MB limit, so the file must be refused.
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(16 * 1024 * 1024);
        }
        // Two picked items in one ClipData: dot.png first, then big.bin.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(small));
        picked.addItem(new ClipData.Item(Uri.fromFile(big)));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, result);
        // Nothing draws under Robolectric, so the list is measured and laid out by hand to bind
        // its rows. Row 0 holds the photo and row 1 dot.png, whose preview must be set.
        android.support.v7.widget.RecyclerView rows = picker.findViewById(R.id.attach_recycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        assertNotNull(((android.widget.ImageView) rows.getChildAt(1).findViewById(R.id.imgQueue)).getDrawable()); // the picked image's preview

        // Back finishes the picker with its result, and the test passes the result code and intent
        // to compose as the system would.
        picker.onBackPressed();
        shadowOf(compose).receiveResult(toPicker,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The badge shows "2": the photo and dot.png, with big.bin refused.
        assertEquals("2", ComposeEnv.attachmentCount(compose));

        String tag = ComposeEnv.tag();
        ComposeEnv.typeTo(compose, "bob@outside.test");
        ((EditText) compose.findViewById(R.id.subject)).setText(tag);
        shadowOf(compose).clickMenuItem(R.id.send);
        page(compose, "getContent(true)", "putContent", "<div>Files</div>");
        ComposeEnv.runService(compose);
        JSONArray names = ComposeEnv.fileData((MailPojo) ComposeEnv.folder("Sent", tag).get(0)).getJSONArray("ATNAME");
        // The sent mail carries two attachments, with dot.png second, following the order in which
        // they were picked.
        assertEquals(2, names.length());
        assertEquals("dot.png", names.getString(1));
    }

    /** Job 3: several mails forwarded at once (the list's forward), sent with them attached. */
    @Test
    public void severalMailsAreForwarded() throws Exception {
        TestEnv.signInAndSync();
        String tag = ComposeEnv.tag();
        MailPojo one = ComposeEnv.mailToSelf("One " + tag, "", "<p>first</p>");
        MailPojo two = ComposeEnv.mailToSelf("Two " + tag, "", "<p>second</p>");
        // Each forwardMails entry is "messageId:subject", the form in which the list hands over
        // the mails to forward.
        InboxInsightCompose compose = ComposeEnv.open(new Intent().putExtra("isMultiMailFwd", true).putStringArrayListExtra("forwardMails",
                new java.util.ArrayList<>(Arrays.asList(one.getMessageId() + ":" + one.getSubject(), two.getMessageId() + ":" + two.getSubject()))));
        // The forward panel shows, with one row per entry.
        assertEquals(View.VISIBLE, compose.findViewById(R.id.fwd_layout).getVisibility());
        assertEquals(2, ((android.support.v7.widget.RecyclerView) compose.findViewById(R.id.multi_fwd_recycler)).getAdapter().getItemCount());

        ComposeEnv.typeTo(compose, "bob@outside.test");
        ((EditText) compose.findViewById(R.id.subject)).setText("Both " + tag);
        shadowOf(compose).clickMenuItem(R.id.send);
        page(compose, "getContent(true)", "putContent", "<div>See these</div>");
        ComposeEnv.runService(compose);
        JSONArray names = ComposeEnv.fileData((MailPojo) ComposeEnv.folder("Sent", "Both " + tag).get(0)).getJSONArray("ATNAME");
        // Each forwarded mail is attached as its subject plus ".eml", in the order of the entries.
        assertEquals(Arrays.asList("One " + tag + ".eml", "Two " + tag + ".eml"), Arrays.asList(names.getString(0), names.getString(1)));
    }

    /** Forwarded mails whose subject holds a ':' or is empty show their whole subject in the forward rows. */
    @Test
    public void forwardRowsShowWholeSubjects() throws Exception {
        TestEnv.signInAndSync();
        // An empty subject makes its entry "id:" with nothing after the colon.
        MailPojo none = ComposeEnv.mailToSelf("", "", "<p>no subject</p>");
        String tag = ComposeEnv.tag();
        // This subject holds a colon of its own, so the entry reads "id:Re: plan c…" and
        // everything after the first colon has to stay together.
        MailPojo re = ComposeEnv.mailToSelf("Re: plan " + tag, "", "<p>plan</p>");
        InboxInsightCompose compose = ComposeEnv.open(new Intent().putExtra("isMultiMailFwd", true).putStringArrayListExtra("forwardMails",
                new java.util.ArrayList<>(Arrays.asList(re.getMessageId() + ":" + re.getSubject(), none.getMessageId() + ":" + none.getSubject()))));
        android.support.v7.widget.RecyclerView rows = compose.findViewById(R.id.multi_fwd_recycler);
        // Laid out by hand so that the rows bind and their subject views hold text.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.fwdAttachSubject)).getText().toString());
        }
        // The rows follow the entry order. The empty subject shows as empty text, and the colon
        // subject shows whole.
        assertEquals(Arrays.asList("Re: plan " + tag, ""), shown);
    }

    /** Job 4: back asks to keep a draft; saved, it opens again from the Drafts list prefilled. */
    @Test
    public void draftSavedOnBackOpensAgain() throws Exception {
        TestEnv.signInAndSync();
        InboxInsightCompose compose = ComposeEnv.open(new Intent());
        String tag = ComposeEnv.tag();
        ComposeEnv.typeTo(compose, "bob@outside.test");
        compose.findViewById(R.id.subject).requestFocus();
        ((EditText) compose.findViewById(R.id.subject)).setText(tag);
        // Back with text typed makes compose ask the page for its content with
        // getContentOnBackPressed(). Once that is answered, compose stays open behind the
        // save-draft dialog.
        compose.onBackPressed();
        page(compose, "getContentOnBackPressed()", "putContentOnBackPressed", "<div>Half written</div>");
        assertTrue(compose.isFinishing() == false);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive click posted, which starts SendOrDraftMailService; runService
        // then saves the draft on the server.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ComposeEnv.runService(compose);
        assertTrue(compose.isFinishing());

        MailPojo draft = (MailPojo) ComposeEnv.folder("Drafts", tag).get(0);
        // As a Drafts row opens it (MailListItemHolder).
        InboxInsightCompose again = ComposeEnv.open(MailLoader.putMailDetails(
                new Intent().putExtra("isToReadMail", true).putExtra("draftedMail", true), draft));
        // The draft's body loads later, like a quoted mail's; once it has loaded, its text,
        // subject and recipient chip are all restored.
        TestEnv.waitUntil(() -> shadowOf(ComposeEnv.body(again)).getLastLoadDataWithBaseURL() != null);
        assertTrue(quoted(again).contains("Half written"));
        assertEquals(tag, subject(again));
        assertEquals(Arrays.asList("bob@outside.test"), chips(again, R.id.compose_to_address));
    }

    /** Job 6: mailto links (with a query), shared text (into the subject and body) with its recipients, and shared images from other apps; signed out, a link leads to sign-in. */
    @Test
    public void openedFromOtherApps() throws Exception {
        TestEnv.signInAndSync();
        // A bare mailto link gives one To chip.
        InboxInsightCompose view = ComposeEnv.open(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:bob@outside.test")));
        assertEquals(Arrays.asList("bob@outside.test"), chips(view, R.id.compose_to_address));
        InboxInsightCompose query = ComposeEnv.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mailto:ann@outside.test?body=See%20you%20at%20noon&subject=Lunch%20plans")));
        // Moves the main looper's clock on by one second, so that the delayed posts that fill in
        // the subject and the body run. The %20 escapes arrive decoded.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(Arrays.asList("ann@outside.test"), chips(query, R.id.compose_to_address));
        assertEquals("Lunch plans", ((android.widget.TextView) query.findViewById(R.id.subject)).getText().toString());
        // Shared text reaches the body through a setSharedText call in a javascript: URL, with the
        // text quoted.
        assertEquals("javascript:setSharedText(\"See you at noon\")", shadowOf(ComposeEnv.body(query)).getLastLoadedUrl());
        InboxInsightCompose sendTo = ComposeEnv.open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:carol@outside.test")));
        assertEquals(Arrays.asList("carol@outside.test"), chips(sendTo, R.id.compose_to_address));
        InboxInsightCompose text = ComposeEnv.open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this")
                .putExtra(Intent.EXTRA_SUBJECT, "A link").putExtra(Intent.EXTRA_EMAIL, new String[]{"Dan <dan@outside.test>"})
                .putExtra(Intent.EXTRA_CC, new String[]{"erin@outside.test"}).putExtra(Intent.EXTRA_BCC, new String[]{"fay@outside.test"}));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("A link", ((android.widget.TextView) text.findViewById(R.id.subject)).getText().toString());
        assertEquals(Arrays.asList("dan@outside.test"), chips(text, R.id.compose_to_address));
        assertEquals(Arrays.asList("erin@outside.test"), chips(text, R.id.compose_cc_address));
        assertEquals(Arrays.asList("fay@outside.test"), chips(text, R.id.compose_bcc_address));
        assertEquals("javascript:setSharedText(\"Look at this\")", shadowOf(ComposeEnv.body(text)).getLastLoadedUrl());

        // The images are written to the cache and shared as content Uris through FileProvider with
        // the app's authority. TestEnv.startServer reset FileProvider's root cache, so the roots
        // point at this test's folders.
        java.util.ArrayList<Uri> images = new java.util.ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File f = new File(sendTo.getCacheDir(), name);
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            images.add(android.support.v4.content.FileProvider.getUriForFile(sendTo, "com.zoho.inbox.insight.provider", f));
        }
        // A single shared image gives a count of "1". SEND_MULTIPLE with both images gives "2".
        InboxInsightCompose one = ComposeEnv.open(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, images.get(0)));
        assertEquals("1", ComposeEnv.attachmentCount(one));
        InboxInsightCompose two = ComposeEnv.open(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images));
        assertEquals("2", ComposeEnv.attachmentCount(two));
    }

    /** Job 6, signed out: a mailto link goes to sign-in, and on to the onboarding. */
    @Test
    public void signedOutLinkGoesToSignIn() {
        // Only the server is started, with no sign-in, so the app is signed out when the link
        // opens.
        TestEnv.startServer();
        InboxInsightCompose compose = ComposeEnv.open(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:bob@outside.test")));
        // Compose closes at once and shows the account chooser. Choosing the first account makes
        // compose start the onboarding.
        assertTrue(compose.isFinishing());
        shadowOf(TestEnv.chooser()).clickOnItem(0);
        assertEquals(InboxInsightOnBoarding.class.getName(), shadowOf(compose).getNextStartedActivity().getComponent().getClassName());
    }
}
