/*
 * Robolectric tests of reading mail, each working against the mail server behind TestEnv. Each
 * test signs in, sends itself mails whose subjects carry a fresh tag, and opens a search for that
 * tag. It then taps a row to get the detail fragment and checks what the pages show. The checks
 * cover the body web view, a link handed to the system, swiping between mails, a conversation
 * view, and saving a long-pressed image through the download manager.
 */
package com.zoho.inbox.insight.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadMailTest {

    /**
     * JUnit applies this TestEnv rule around each test method.
     */
    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /** A tapped row opens its mail's body; a link in it opens the browser; a swipe shows the next mail of the list. */
    @Test
    public void readsAMailAndSwipesToTheNext() throws Exception {
        // The landing activity returned here is the screen every later navigation in the test
        // starts from.
        Activity landing = TestEnv.signInAndSync();
        // A unique subject part, so the search lists only the mails this test sends.
        String tag = DetailEnv.tag();
        // The third argument is extra request text, empty here; the thread test uses it to send a
        // reply.
        DetailEnv.mailToSelf(tag + "a", "<p>first body " + tag + "</p>", "");
        DetailEnv.mailToSelf(tag + "b", "<p>second body " + tag + "</p>", "");
        // The last argument is false here, while the thread test passes true when searching Sent.
        ZMailListAndDetailsActivity list = DetailEnv.openSearch(landing, "Inbox", tag, false);

        // Mail "b" was sent last, and the test expects it on pager page 0; mail "a" is on page 1.
        MailDetailViewFragment detail = DetailEnv.tapRow(list, tag + "b");
        List<String> shown = DetailEnv.bodies(detail, 0, 1);
        assertTrue(shown.get(0).contains("second body " + tag));
        WebView body = DetailEnv.webViews(DetailEnv.page(detail, 0).getView()).get(0);
        // The WebViewClient is called directly, as the web view would call it for a tapped link,
        // so the test needs no real page load.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "https://example.test/");
        // The link is expected to leave the app as an ACTION_VIEW intent rather than load inside
        // the body.
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail.getActivity()).getNextStartedActivity().getAction());

        ViewPager pager = detail.getView().findViewById(R.id.mail_pager);
        // Smooth scroll to page 1, the older mail "a".
        pager.setCurrentItem(1, true);
        shown = DetailEnv.bodies(detail, 1, 1);
        assertTrue(shown.get(0).contains("first body " + tag));
        assertEquals(1, pager.getCurrentItem());
    }

    /** A thread row opens its conversation: the reply and, under it, the mail it answers. */
    @Test
    public void readsAThread() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = DetailEnv.tag();
        // The returned id of the first mail becomes the mymid of the reply.
        String first = DetailEnv.mailToSelf(tag + "start", "<p>asking " + tag + "</p>", "");
        // The appended reply mode and mymid make this mail answer the first one, so both form one
        // thread.
        DetailEnv.mailToSelf(tag + "answer", "<p>answering " + tag + "</p>", "&mode=reply&mymid=" + first);
        ZMailListAndDetailsActivity list = DetailEnv.openSearch(landing, "Sent", tag, true);

        MailDetailViewFragment detail = DetailEnv.tapRow(list, tag + "answer");
        // The page is created after the tap, so the test waits for it before reading its view.
        TestEnv.waitUntil(() -> DetailEnv.page(detail, 0) != null);
        ViewGroup thread = DetailEnv.page(detail, 0).getView().findViewById(R.id.conversationView);
        // At least two rows are needed: the reply and the mail it answers.
        TestEnv.waitUntil(() -> thread.getChildCount() >= 2);
        String rows = DetailEnv.texts(thread);
        assertTrue(rows.contains("asking " + tag) && rows.contains("answering " + tag));
        // The mails of a thread show collapsed, oldest first; a tap opens one's body.
        thread.getChildAt(0).performClick();
        assertTrue(DetailEnv.bodies(detail, 0, 1).get(0).contains("asking " + tag));
    }

    /** A long-pressed image in a mail body offers to save it, and SAVE downloads it. */
    @Test
    public void offersToSaveALongPressedImage() throws Exception {
        MailDetailViewFragment detail = DetailEnv.openOwnMail(TestEnv.signInAndSync(), DetailEnv.tag(), "");
        WebView body = DetailEnv.webViews(DetailEnv.page(detail, 0).getView()).get(0);
        // The shadow's hit-test result makes the long-click handler see an image at this URL.
        shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.test/a.png"));
        shadowOf(body).getOnLongClickListener().onLongClick(body);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(detail.getString(R.string.save_image_dialog_title), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // With storage allowed, SAVE hands the image to the download manager.
        shadowOf(detail.getActivity().getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the work posted by the SAVE click runs before the download
        // manager is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.DownloadManager downloads = (android.app.DownloadManager) detail.getActivity().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The newest request is at index count minus one, and it must carry the long-pressed
        // image's URL.
        assertEquals("https://example.test/a.png", shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri().toString());
    }
}
