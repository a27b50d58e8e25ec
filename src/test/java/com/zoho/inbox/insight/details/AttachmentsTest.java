/*
 * Drives a signed-in app through a mail's attachment under Robolectric. A mail with an attachment
 * is sent to the account and opened, and its attachment row is found by walking the detail page's
 * view tree. A tap on the row starts AttachmentDownloadService, which the test then runs by hand,
 * because Robolectric only records started services. openMailWithReport grants storage permission
 * and clears any earlier copy, so each test begins with no file in the Download folder. One test
 * checks the saved file and the viewer intent from a second tap; the other deletes the mail on the
 * server first and checks that nothing is left behind.
 */
package com.zoho.inbox.insight.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;
import com.zoho.inbox.insight.fragments.details.AttachmentGridAdapter;
import com.zoho.inbox.insight.services_and_network.AttachmentDownloadService;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import mailserver.ServerState;

@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /** The mail's page lists its attachment; a tap downloads it through the service, a second tap opens it through the FileProvider. */
    @Test
    public void listsDownloadsAndOpensAnAttachment() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        // The tag comes from System.nanoTime and becomes the mail's subject, so the server search
        // finds only this run's mail and not ones left by earlier runs.
        String tag = DetailEnv.tag();
        MailDetailViewFragment detail = openMailWithReport(landing, tag);

        // Page 0 of the detail pager is the opened mail, and firstRow returns the first child of
        // the attachment grid inside it.
        View row = firstRow(DetailEnv.page(detail, 0).getView());
        assertEquals("report.txt", ((TextView) row.findViewById(R.id.tv_species)).getText().toString());
        // The first tap on a file not yet downloaded starts the service, and download runs it on
        // this thread, so the file exists when the call returns.
        download(detail, row);
        File file = new File(Environment.getExternalStorageDirectory(), "Download/report.txt");
        // Checking the text, not just that the file exists, shows that the server's stored
        // attachment was written out.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Q3 revenue"));

        // With the file now present, the same row's tap opens it instead: the activity starts a
        // chooser that carries the real ACTION_VIEW intent in EXTRA_INTENT.
        row.performClick();
        Intent chooser = shadowOf(detail.getActivity()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.zoho.inbox.insight.provider/download/report.txt", view.getData().toString());
    }

    /** A download that fails, here of a mail deleted elsewhere, leaves no progress notification or file and says so. */
    @Test
    public void failedDownloadSaysSoAndLeavesNothing() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        String tag = DetailEnv.tag();
        MailDetailViewFragment detail = openMailWithReport(landing, tag);
        // The mail is deleted on the server through the app's own API after the page has loaded,
        // so the row still shows but its download fails; the server row's "M" value is the id the
        // delete call takes.
        NetworkHelperUtils.doNetworkCall(UrlConstructor.delFolderMailApi(landing, ServerState.folderId("Inbox"), DetailEnv.serverRow("Inbox", tag).getString("M")));

        download(detail, firstRow(DetailEnv.page(detail, 0).getView()));
        // An empty notification list means any progress notification shown during the download was
        // removed on failure.
        assertTrue(shadowOf((NotificationManager) landing.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertEquals("Download failed report.txt", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/report.txt").exists());
    }

    /** Opens an own mail with report.txt attached, none of it downloaded yet. */
    private static MailDetailViewFragment openMailWithReport(Activity landing, String tag) throws Exception {
        // Granted before the page opens, so the download can write to external storage.
        shadowOf(landing.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MailDetailViewFragment detail = DetailEnv.openOwnMail(landing, tag, "&storeName=s-report");
        // Deleted after the mail opens, so a file from an earlier test can't make the row look
        // downloaded; deleting a missing file just returns false.
        new File(Environment.getExternalStorageDirectory(), "Download/report.txt").delete();
        return detail;
    }

    /** Taps the attachment's row and runs the download service that the tap starts. */
    private static void download(MailDetailViewFragment detail, View row) {
        row.performClick();
        // startedService passes over services started earlier, such as at app start, and takes the
        // next AttachmentDownloadService intent.
        Intent download = DetailEnv.startedService(detail.getActivity(), AttachmentDownloadService.class);
        Robolectric.buildIntentService(AttachmentDownloadService.class, download).create().handleIntent();
    }

    /**
     * Depth-first search for the RecyclerView backed by AttachmentGridAdapter. The list is first
     * laid out at 480 by 4000, because a RecyclerView has no child rows until layout, and then its
     * first child is returned. Returns null when no such list lies under the view; a view that is
     * not a ViewGroup ends the loop at once.
     */
    private static View firstRow(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof AttachmentGridAdapter) {
            DetailEnv.layout(view);
            return ((RecyclerView) view).getChildAt(0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = firstRow(((ViewGroup) view).getChildAt(i));
            if (row != null) {
                return row;
            }
        }
        return null;
    }
}
