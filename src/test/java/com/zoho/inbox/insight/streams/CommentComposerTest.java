/*
 * Checks the comment composer on mail 17003. A typed link must fill in its preview title, and a
 * posted comment's attachment must open in the viewer and download to external storage. Both tests
 * open the comments tab through Sheet. The first test also opens the composer with the fab. The
 * second clicks the download menu item, then drives AttachmentDownloadService itself from the
 * recorded service intent.
 */
package com.zoho.inbox.insight.streams;

import static com.zoho.inbox.insight.fragments.MailDetailViewFragment.COMMENTS_FRAGMENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.services_and_network.AttachmentDownloadService;
import com.zoho.inbox.insight.streams.download.viewer.AttachmentViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CommentComposerTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    @Test
    public void aTypedLinkShowsItsPreview() {
        Sheet sheet = Sheet.open("17003");
        sheet.tab(COMMENTS_FRAGMENT);
        sheet.fab();
        View composer = sheet.activity.findViewById(R.id.details_compose_view);
        EditText text = composer.findViewById(R.id.compose_edit_view);
        text.setText("Rooms at https://rooms.example.test");
        // The link is set first and a space is appended as a separate edit, so the text ends with
        // a character after the URL.
        text.getText().append(" ");
        TextView title = composer.findViewById(R.id.link_title);
        // Waits for the preview title to become the link's host.
        TestEnv.waitUntil(() -> "rooms.example.test".contentEquals(title.getText()));
    }

    @Test
    public void viewsAndDownloadsACommentsAttachment() {
        Sheet sheet = Sheet.open("17003");
        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        RecyclerView files = Sheet.waitRow(list, "I can help with the agenda.").findViewById(R.id.attachment_recycler_view);
        // Measured and laid out at 1080 by 400 px so the attachment list has child views to click.
        files.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 1080, 400);
        Sheet.click(files.getChildAt(0));
        Activity viewer = TestEnv.next(sheet.activity);
        assertEquals(AttachmentViewerActivity.class, viewer.getClass());
        // The viewer fills in its name view after it opens, so the test waits for the view to
        // exist and read agenda.txt.
        TestEnv.waitUntil(() -> viewer.findViewById(R.id.name) != null && "agenda.txt".contentEquals(((TextView) viewer.findViewById(R.id.name)).getText()));
        // Storage permission is granted only after the viewer has opened and just before the
        // download.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(viewer).clickMenuItem(R.id.action_download);
        Intent download;
        // Other services may have been started first, so this skips their intents until it reaches
        // the download service's. If no such intent was recorded, the loop fails with
        // NullPointerException.
        do {
            download = shadowOf(viewer).getNextStartedService();
        } while (!download.getComponent().getClassName().equals(AttachmentDownloadService.class.getName()));
        Robolectric.buildIntentService(AttachmentDownloadService.class, download).create().startCommand(0, 1);
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/agenda.txt");
        // Waits until the saved agenda.txt under the external Download folder is 29 bytes long.
        TestEnv.waitUntil(() -> saved.length() == 29);
    }
}
