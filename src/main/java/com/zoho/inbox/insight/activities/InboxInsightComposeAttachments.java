/*
 * Edits a list of attachments for a composer and hands it back on back press. It reads the
 * starting list from the "attachData" bundle, and its three buttons add files from the gallery,
 * the file picker or the camera. Each button is refused once five files are held, and files of 15
 * MiB or more are refused in onActivityResult. onActivityResult reads each returned item's name
 * and size through the content resolver and passes it to setAttachment, which skips duplicate
 * paths and refreshes the adapter. onBackPressed returns the list in the same bundle shape. The
 * shared connectivity receiver is registered only while the activity is resumed.
 */
package com.zoho.inbox.insight.activities;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.adapters.AttachmentAdapter;
import com.zoho.inbox.insight.constants.NavigationConstants;
import com.zoho.inbox.insight.databinding.ActivityInboxInsightComposeAttachmentsBinding;
import com.zoho.inbox.insight.pojos.AttachmentPojo;
import com.zoho.inbox.insight.recievers.CheckInternetConnection;
import com.zoho.inbox.insight.utilities.AnalyticUtils;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.FileUtils;
import com.zoho.inbox.insight.utilities.NavigationUtils;

import java.io.File;
import java.util.ArrayList;

public class InboxInsightComposeAttachments extends AppCompatActivity {


    /**
     * Set just before the camera intent launches and read back on request code 1; size and name
     * are queried from this Uri.
     */
    Uri cameraImageUri;
    /**
     * Built on the same attachments list, so it must be notified after every change to that list.
     */
    AttachmentAdapter adapter;

    ActivityInboxInsightComposeAttachmentsBinding uiBindings ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        uiBindings= DataBindingUtil.setContentView(this,R.layout.activity_inbox_insight_compose_attachments);


        // getIntentData must run first: the adapter is built on the attachments reference, and a
        // list swapped in later would not reach it.
        getIntentData();
        setUpUiElements();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the static receiver listens only while this screen is in the
        // foreground.
        registerReceiver(CheckInternetConnection.mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, and that exception is ignored.
        try {
            if (CheckInternetConnection.mConnReceiver != null) {
                unregisterReceiver(CheckInternetConnection.mConnReceiver);
            }
        }catch (Exception e){

        }
    }

    /**
     * Replaces the default empty list with the caller's list; without the extra the empty list
     * stays.
     */
    public void getIntentData(){


        if(getIntent().hasExtra("attachData")) {

            Bundle data=getIntent().getBundleExtra("attachData");

            // The caller must store the list under "attach_list"; a missing key leaves attachments
            // null.
            attachments=(ArrayList<AttachmentPojo>)data.getSerializable("attach_list");

        }


    }
    /**
     * Declared below its first use, but field initializers run at construction, before onCreate.
     */
    ArrayList<AttachmentPojo> attachments=new ArrayList<>();

    public void setUpUiElements(){

        // The action bar can be absent depending on the theme, so title and up button are set only
        // when it exists.
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setTitle("Attachments");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        uiBindings.attachRecycler.setLayoutManager(new LinearLayoutManager(this));

        adapter=new AttachmentAdapter(this,attachments);
        uiBindings.attachRecycler.setAdapter(adapter);


        uiBindings.btnGalleryPickMul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticUtils.sendEvent("Attachments", "Attached From Gallery");

                // This cap stops only the launch; a multi-select can still return several items,
                // and onActivityResult checks the total again.
                if(attachments.size()>=5){

                    CommonUtils.makeShortToast(getApplicationContext(),getString(R.string.max_attachment_count));
                }
                else {
                    NavigationUtils.startGalleryIntent(InboxInsightComposeAttachments.this);
                }
            }
        });

        uiBindings.btnGalleryFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticUtils.sendEvent("Attachments", "Attached From File");
                if(attachments.size()>=5){

                    CommonUtils.makeShortToast(getApplicationContext(),getString(R.string.max_attachment_count));
                }
                else {
                    NavigationUtils.startFileIntent(InboxInsightComposeAttachments.this);
                }
            }
        });

        uiBindings.btnCameraPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticUtils.sendEvent("Attachments", "Attached From Camera");

                if(attachments.size()>=5){

                    CommonUtils.makeShortToast(getApplicationContext(),getString(R.string.max_attachment_count));
                }
                else {

                    try {
                        // createTempFile puts random digits between "IMG_<millis>" and ".jpg" in
                        // the cached Attachments folder. The file path is kept for the attachment
                        // and the FileProvider content Uri is given to the camera; the authority
                        // must match the manifest's provider.
                        File mediaStorageDir = new File(FileUtils.getCacheDirectory(getApplicationContext(),true), "Attachments");
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        File imageFile = File.createTempFile(
                                "IMG_" + timeStamp,  /* prefix */
                                ".jpg",         /* suffix */
                                mediaStorageDir      /* directory */
                        );
                        cameraFilePath = imageFile.getAbsolutePath();
                        cameraImageUri = FileProvider.getUriForFile(InboxInsightApplication.getContext(), "com.zoho.inbox.insight.provider", new File(imageFile.getAbsolutePath()));

                        NavigationUtils.startCameraIntent(InboxInsightComposeAttachments.this, cameraImageUri);

                    }catch (Exception e){

                        // If the file or Uri cannot be made, the camera is not launched and
                        // nothing is recorded.
                        e.printStackTrace();
                    }


                }
            }
        });

    }
    /**
     * The attachment stores this absolute path, not the content Uri.
     */
    private String cameraFilePath;
    @TargetApi(16)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is not checked here; a cancelled pick normally returns null data and is
        // skipped by the null test.
        if (requestCode == 0 && data != null) {
            Uri mImageUri = null;
            if (data.getClipData() != null) {
                ClipData mClipData = data.getClipData();
                // All or nothing: 3 held plus 3 picked is 6 > 5, so none are added; 3 plus 2 is
                // accepted.
                if (mClipData.getItemCount() + attachments.size() > 5) {
                    CommonUtils.makeShortToast(getApplicationContext(), getString(R.string.max_attachment_count));
                    return;
                }
                try {
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        mImageUri = item.getUri();
                        String filePath = item.getUri().getPath();
                        if (!filePath.contains(".")) {
                            filePath = FileUtils.getPath(this, mImageUri);
                        }
                        Cursor cursor = getContentResolver().query(mImageUri, null, null, null, null);
                        // Without a cursor the Uri path is treated as a file path: File.length
                        // gives the size and the text after the last slash the name, for example
                        // "report.pdf" from "/storage/x/report.pdf".
                        if (cursor != null) {
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                            cursor.moveToFirst();

                            // 15728640 bytes is 15 MiB; an oversized item shows a toast and the
                            // loop goes on to the next item.
                            if (cursor.getInt(sizeIndex) < 15728640) {
                                AttachmentPojo attachment = new AttachmentPojo();

                                attachment.setFilePath(filePath);
                                attachment.setFileName(cursor.getString(nameIndex));
                                // The size is stored as the column's string value, not a parsed
                                // number.
                                attachment.setSize(cursor.getString(sizeIndex));

                                setAttachment(attachment);

                            } else {

                                CommonUtils.makeShortToast(getApplicationContext(), getString(R.string.attachment_size_exceeds));
                            }
                            cursor.close();
                        } else {

                            long size = new File(mImageUri.getPath()).length();
                            int lastSlash = filePath.lastIndexOf("/");
                            String fileName = filePath.substring(lastSlash + 1);

                            if (size < 15728640) {
                                AttachmentPojo attachment = new AttachmentPojo();

                                attachment.setFilePath(filePath);
                                attachment.setFileName(fileName);
                                attachment.setSize(String.valueOf(size));

                                setAttachment(attachment);

                            } else {
                                CommonUtils.makeShortToast(getApplicationContext(), getString(R.string.attachment_size_exceeds));
                            }
                        }
                    }
                } catch (Exception e) {
                    // One try wraps the loop, so an exception drops the remaining items, while
                    // those already added stay.
                    e.printStackTrace();
                }

            } else if (data.getData() != null) {
                // A single picked item; any failure, such as a null cursor, is ignored and nothing
                // is added.
                try {
                    mImageUri = data.getData();
                    String filePath = mImageUri.getPath();
                    if (!filePath.contains(".")) {
                        filePath = FileUtils.getPath(this, mImageUri);
                    }
                    Cursor cursor = getContentResolver().query(mImageUri, null, null, null, null);
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    cursor.moveToFirst();

                    if (cursor.getInt(sizeIndex) < 15728640) {

                        AttachmentPojo attachment = new AttachmentPojo();

                        attachment.setFilePath(filePath);
                        attachment.setFileName(cursor.getString(nameIndex));
                        attachment.setSize(cursor.getString(sizeIndex));

                        setAttachment(attachment);


                    } else {
                        CommonUtils.makeShortToast(getApplicationContext(), getString(R.string.attachment_size_exceeds));
                    }
                    cursor.close();
                } catch (Exception e) {

                }

            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {

            if (cameraImageUri != null) {
                try {
                    // Paths from the camera button end in ".jpg", so this passes for them; a path
                    // without a dot returns without refreshing the adapter.
                    if (!cameraFilePath.contains(".")) {
                        return;
                    }
                    // Name and size come from the content Uri, while the path stored is the file
                    // path.
                    Cursor cursor = getContentResolver().query(cameraImageUri, null, null, null, null);
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    cursor.moveToFirst();

                    if (cursor.getInt(sizeIndex) < 15728640) {

                        AttachmentPojo attachment = new AttachmentPojo();

                        attachment.setFilePath(cameraFilePath);
                        attachment.setFileName(cursor.getString(nameIndex));
                        attachment.setSize(cursor.getString(sizeIndex));

                        setAttachment(attachment);

                    } else {
                        CommonUtils.makeShortToast(getApplicationContext(), getString(R.string.attachment_size_exceeds));
                    }
                    cursor.close();

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }

            }
        }
        // Refreshes after every result, including ones that added nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Paths are compared ignoring case, so "/a/IMG.JPG" duplicates "/a/img.jpg" and the new item
     * is dropped silently. Null entries are skipped, and an entry with a null path throws inside
     * the try and is passed over. The five-item cap is not checked here.
     */
    public void setAttachment(AttachmentPojo attachment){

        boolean alreadyExists=false;
        for(AttachmentPojo attachmentPojo:attachments) {
            if(attachmentPojo!=null) {
                try {

                    if (attachmentPojo.getFilePath().equalsIgnoreCase(attachment.getFilePath())) {
                        alreadyExists = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(!alreadyExists){
            attachments.add(attachment);
        }
        adapter.notifyDataSetChanged();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like back, so it also returns the list.
        if(item.getItemId()==android.R.id.home){

            onBackPressed();
        }

        // Returns true for every item, so this activity consumes all menu selections.
        return true;

    }
    @Override
    public void onBackPressed() {

        // An NPE when nothing has focus is swallowed.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

        }catch (Exception e){
        }

        // Mirrors the input format ("attachData" holding "attach_list") so the caller reads the
        // result the same way it wrote the request.
        Bundle data= new Bundle();
        data.putSerializable("attach_list",attachments);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("attachData",data);
        // A custom result code rather than RESULT_OK; the caller has to check for
        // FROM_COMPOSE_ATTACHMENTS.
        setResult(NavigationConstants.FROM_COMPOSE_ATTACHMENTS,returnIntent);
        finish();
    }

}
