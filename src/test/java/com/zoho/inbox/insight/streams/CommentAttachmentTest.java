/*
 * Attaches documents to a comment on mail 17003 through the attach dialog and picker result, then
 * checks what the composer keeps and what the posted comment shows. open registers the Documents
 * provider under insight.test.documents and grants storage permission before the sheet opens.
 * document writes a file of the wanted size and addresses it by a content URI under that
 * authority. pick taps attach, chooses a menu option and feeds the URI back as the picker's
 * result. Documents answers each query with the name and length of the file at the URI's path.
 */
package com.zoho.inbox.insight.streams;

import static com.zoho.inbox.insight.fragments.MailDetailViewFragment.COMMENTS_FRAGMENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.streams.compose.ZAttachment;
import com.zoho.inbox.insight.streams.compose.ZComposeAttachmentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class CommentAttachmentTest {

    @Rule
    public final TestRule screens = TestEnv.closesScreens();

    /** The device's documents as pickers hand them over: content URIs whose path is the file's. */
    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row for every query: the file's name and its length as SIZE. For a missing
         * file, File.length gives 0 while the name still comes from the path.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            File file = new File(uri.getPath());
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }
        /**
         * Only query is answered; type lookups, inserts, deletes and updates return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void attachesTwoFilesRemovesOneAndPosts() throws Exception {
        Sheet sheet = open();
        RecyclerView list = sheet.tab(COMMENTS_FRAGMENT);
        sheet.fab();
        // Option 1 is Gallery and option 2 is Files, so both picker paths are used. The sizes of
        // 2000 and 3000 bytes are far below the 15728640 bytes refused in the other test.
        pick(sheet, 1, document("seating.txt", 2000));
        pick(sheet, 2, document("menu.txt", 3000));
        ZComposeAttachmentView files = sheet.detail.getCommentsFragment().composer.attachmentView;
        // Both files must be listed and have reached COMPLETE before a row is removed.
        TestEnv.waitUntil(() -> files.getAttachedFiles().size() == 2 && files.getAttachedFiles().stream().allMatch(f -> f.status == ZAttachment.Progress.COMPLETE));
        RecyclerView rows = files.findViewById(R.id.attachment_recycler_view);
        // The rows exist only after a measure and layout pass; until then
        // findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 400);
        // This removes whichever file sits at position 0, so the kept file's name is read back
        // rather than assumed.
        Sheet.click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_attach));
        TestEnv.waitUntil(() -> files.getAttachedFiles().size() == 1);
        String kept = new File(files.getAttachedFiles().get(0).path).getName();

        // Posting puts the comment in the list, and its own attachment list must end up holding
        // just one file.
        View row = sheet.post(list, "Seating and menu, one file");
        RecyclerView posted = row.findViewById(R.id.attachment_recycler_view);
        TestEnv.waitUntil(() -> posted.getAdapter() != null && posted.getAdapter().getItemCount() == 1);
        Sheet.waitRow(posted, kept);
    }

    @Test
    public void aFileOverFifteenMegabytesIsRefused() throws Exception {
        Sheet sheet = open();
        sheet.tab(COMMENTS_FRAGMENT);
        sheet.fab();
        // 15728640 bytes is 15 × 1024 × 1024, exactly fifteen mebibytes, so the refusal covers
        // that size itself.
        pick(sheet, 2, document("archive.zip", 15728640));
        // A refusal shows the attachment_size_exceeds toast and leaves nothing attached.
        assertEquals(sheet.activity.getString(R.string.attachment_size_exceeds), ShadowToast.getTextOfLatestToast());
        ZComposeAttachmentView files = sheet.detail.getCommentsFragment().composer.attachmentView;
        assertEquals(0, files.getAttachedFiles().size());
    }

    private static Sheet open() {
        // The provider must be registered before any picker result arrives, because the URIs from
        // document point at this authority.
        Robolectric.setupContentProvider(Documents.class, "insight.test.documents");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Sheet.open("17003");
    }

    /** A file of the given size (text lines, sparse when large) as a picker's content URI. */
    private static Uri document(String name, long size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Twenty lines of text start the file; for seating.txt that is 20 × 22 = 440 bytes.
            // setLength then pads with zero bytes up to size, or cuts the file when size is
            // smaller than the text.
            out.write(("Notes for " + name + "\n").repeat(20).getBytes());
            out.setLength(size);
        }
        // The absolute path follows the authority, so uri.getPath in Documents.query gives back
        // the file's own path.
        return Uri.parse("content://insight.test.documents" + file.getAbsolutePath());
    }

    /** Taps attach, picks an option (1 Gallery, 2 Files) and returns the uri as that picker does. */
    private static void pick(Sheet sheet, int option, Uri uri) {
        Sheet.click(sheet.activity.findViewById(R.id.comment_attach_dummy));
        // The attach dialog is the latest one shown, and clickOnItem picks its item by index.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
        Intent picker = shadowOf(sheet.activity).getNextStartedActivityForResult().intent;
        // No picker actually runs. Its recorded intent is answered with RESULT_OK and the document
        // URI as data, which is what onActivityResult receives.
        shadowOf(sheet.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
