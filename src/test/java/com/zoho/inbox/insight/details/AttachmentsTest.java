package com.zoho.inbox.insight.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.dialogs.AttachmentDialog;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;
import com.zoho.inbox.insight.services_and_network.AttachmentDownloadService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    /** A mail's attachment is listed, a tap downloads it through the service, a second tap opens it through the FileProvider. */
    @Test
    public void listsDownloadsAndOpensAnAttachment() throws Exception {
        Activity landing = TestEnv.signInAndSync();
        shadowOf(landing.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String tag = DetailEnv.tag();
        MailDetailViewFragment detail = DetailEnv.openOwnMail(landing, tag, "&storeName=s-report");
        new File(Environment.getExternalStorageDirectory(), "Download/report.txt").delete();

        new AttachmentDialog().showAttachmentDialog(detail.getActivity(), new JSONArray().put("report.txt"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View row = firstRow(dialog.getWindow().getDecorView());
        row.performClick();
        Intent download = shadowOf(detail.getActivity()).getNextStartedService();
        assertEquals(AttachmentDownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildIntentService(AttachmentDownloadService.class, download).create().handleIntent();
        File file = new File(Environment.getExternalStorageDirectory(), "Download/report.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Q3 revenue"));

        row.performClick();
        Intent chooser = shadowOf(detail.getActivity()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.zoho.inbox.insight.provider/download/report.txt", view.getData().toString());
    }

    private static View firstRow(View view) {
        if (view instanceof RecyclerView) {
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
