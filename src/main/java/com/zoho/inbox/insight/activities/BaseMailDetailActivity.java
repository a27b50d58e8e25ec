/*
 * Serves as the shared base for mail detail screens, covering back navigation, results from other
 * activities, list-to-detail transition geometry and the flag dialog. Back presses pop the
 * fragment back stack and call the subclass hook, or else finish the activity. onActivityResult
 * does one of four things: reloads the current mail after a streams result, retries a pending
 * attachment download, syncs deleted and existing mails into listFragment, or passes captured or
 * picked files to the composers of the detail and comments fragments. Subclasses supply the mail
 * object, mail loading, flag changes, downloading and the comments fragment. The public fields are
 * the state shared with that code.
 */
package com.zoho.inbox.insight.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.constants.NavigationConstants;
import com.zoho.inbox.insight.dialogs.FlagDialogs;
import com.zoho.inbox.insight.fragments.ZMailListFragment;
import com.zoho.inbox.insight.fragments.details.BaseDetailFragment;
import com.zoho.inbox.insight.fragments.details.CommentsFragment;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.pojos.MailTransition;
import com.zoho.inbox.insight.pojos.PushNotification;
import com.zoho.inbox.insight.streams.model.StreamsNotification;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.FileUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.Objects;

public abstract class BaseMailDetailActivity extends AppCompatActivity {
    /**
     * View whose attachment download is pending; onActivityResult replays it through
     * startDownloading on SETTINGS_REDIRECT once storage permission is held.
     */
    public View attachViewToBeDownloaded;
    /**
     * Read by onBackPressFromDetail but never assigned in this class, so a subclass must set it
     * before the first back press; a null value ends in that method's catch block.
     */
    protected FragmentManager mFragmentManager;
    /**
     * Camera output location; on request code 1 its file is decoded first, and it is attached only
     * when decoding yields a bitmap.
     */
    public Uri cameraUri;
    /**
     * Needed for DETAIL_LIST results and for row geometry in getMailTransitionValues.
     */
    public ZMailListFragment listFragment;
    /**
     * Only StreamsNotification and PushNotification are read for a group id; any other type is
     * treated like null.
     */
    public Parcelable notification;
    /**
     * Used as both the request code and the expected result code; a DETAIL_LIST result is handled
     * only when both match.
     */
    public static final int DETAIL_LIST = 111;
    public static final String DELETED_MAILS = "deleted_mails";
    public static final String EXISTING_MAILS = "existing_mails";
    public abstract void onBackPressDetailFragment();

    /**
     * Returns null when no fragment is tagged "detail"; callers in onActivityResult wrap each use
     * in its own try, so a missing fragment only prints a stack trace.
     */
    public BaseDetailFragment getDetailViewFragment(){
        return (BaseDetailFragment) getSupportFragmentManager().findFragmentByTag("detail");
    }

    public void onBackPressFromDetail() {

        try {
            // The fragment tagged "list" decides the middle case: with at most one back stack
            // entry and that fragment visible, the activity finishes.
            Fragment mDetailFragment=mFragmentManager.findFragmentByTag("list");

            // More than one entry means a fragment sits above the base one; popping it immediately
            // means the back stack has already changed when onBackPressDetailFragment runs.
            if(mFragmentManager.getBackStackEntryCount() > 1) {
                mFragmentManager.popBackStackImmediate();
                // requireNonNull throws when no view has focus, and the empty catch then skips
                // hiding the keyboard.
                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Objects.requireNonNull(getWindow().getCurrentFocus()).getWindowToken(), 0);

                }catch (Exception e){
                }
                try{
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Objects.requireNonNull(getWindow().getCurrentFocus()).getWindowToken(), 0);

                }
                catch (Exception e){


                }


                // Subclass hook, run only after a pop.
                onBackPressDetailFragment();

            } else if(mDetailFragment!=null && mDetailFragment.isVisible()) {
                // Lets any shared-element return transition play before the activity closes.
                supportFinishAfterTransition();
            } else {
                onBackPressed();
            }

        } catch (Exception e) {
            // Any exception is printed and the back press then has no further effect.
            e.printStackTrace();
        }
    }
    public abstract Activity getZMailActivity();
    /**
     * The STREAMS_RESULT and SETTINGS_REDIRECT checks are separate ifs; the later chain still
     * runs. Its else branch handles any request code other than 1 or DETAIL_LIST, and also request
     * code 1 when the result is not RESULT_OK, and acts only when data carries a Uri or ClipData.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == NavigationConstants.STREAMS_RESULT) {

            // Group id comes from the notification; with no notification, an unknown type or a
            // null id, the user's zuid from preferences is used.
            String zgid = null;
            if(notification != null) {
                if(notification instanceof StreamsNotification) {
                    zgid = ((StreamsNotification)notification).getGroup_id();
                } else if(notification instanceof PushNotification) {
                    zgid = ((PushNotification)notification).getGroupId();
                }
            }
            if(zgid == null) {
                zgid = PreferenceUtils.getZuid(this);
            }
            // Reloads the current mail as not archived and not from cache, so getMailObject must
            // be non-null here.
            onSingleMail(getMailObject().getMessageId(),zgid,false,getMailObject(), false);
        }


        if (requestCode == NavigationConstants.SETTINGS_REDIRECT) {

            // Without permission the view stays pending and nothing is downloaded.
            if (attachViewToBeDownloaded != null && CommonUtils.checkStoragePermission(this)) {
                startDownloading(attachViewToBeDownloaded);
            }
        }


        if (requestCode == 1 && resultCode==RESULT_OK) {

            if(cameraUri!=null) {

                // A null bitmap, from a missing or undecodable file, skips attaching entirely.
                Bitmap bitmap= BitmapFactory.decodeFile(FileUtils.getPath(this, cameraUri));

                if ( bitmap != null ) {

                    try {

                        // The capture is offered to both composers, each in its own try, so a
                        // failure in the detail fragment does not stop the comments fragment.
                        if(getDetailViewFragment().composer!=null) {

                            getDetailViewFragment().composer.addAttachments(new String[]{FileUtils.getPath(getApplicationContext(),cameraUri)});

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        if(getCommentsFragment().composer!=null) {

                            getCommentsFragment().composer.addAttachments(new String[]{FileUtils.getPath(getApplicationContext(),cameraUri)});

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }  else if(requestCode == DETAIL_LIST && resultCode == DETAIL_LIST){
            // Unchecked casts of the serialized lists; listFragment must be set when this result
            // arrives.
            ArrayList<Object> deletedMails = (ArrayList<Object>) data.getSerializableExtra(DELETED_MAILS);
            ArrayList<Object> existingMails = (ArrayList<Object>) data.getSerializableExtra(EXISTING_MAILS);
            listFragment.updateLists(deletedMails, existingMails);
        }else {





            if(data!=null) {


                if (data.getData() != null) {
                    try {

                        Uri uri = data.getData();
                        // A path with no dot is taken to lack a file name with extension and is
                        // resolved through FileUtils.getPath.
                        String filePath = uri.getPath();


                        if(!filePath.contains(".")) {

                            filePath = FileUtils.getPath(this,uri);
                        }


                        // The file size comes from the provider's OpenableColumns.SIZE column; a
                        // null cursor throws here and the outer catch drops the file.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        cursor.moveToFirst();
                        int fileSize = cursor.getInt(sizeIndex);
                        cursor.close();

                        // 15728640 is 15 × 1024 × 1024 bytes; a 16,000,000-byte file fails the
                        // check and only shows a toast.
                        if (fileSize < 15728640) {

                            try {

                                if(getDetailViewFragment().composer!=null) {

                                    getDetailViewFragment().composer.addAttachments(new String[]{filePath});
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The same file also goes to the comments fragment's composer, guarded
                            // separately.
                            try {

                                if(getCommentsFragment().composer!=null) {

                                    getCommentsFragment().composer.addAttachments(new String[]{filePath});
                                } else {
                                    getCommentsFragment().composer.getAttachmentView().addAttachments(new String[]{filePath});
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            CommonUtils.makeShortToast(getApplicationContext(), getString(R.string.attachment_size_exceeds));

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if(data.getClipData() != null) {
                    // Multi-select: each item is sized and attached on its own, and an oversized
                    // item is skipped with a toast. One try wraps the whole loop, so an exception
                    // drops the remaining items.
                    try {

                        ClipData mClipData = data.getClipData();
                        final ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                        for (int i = 0; i < mClipData.getItemCount(); i++) {

                            ClipData.Item item = mClipData.getItemAt(i);


                            Uri uri = item.getUri();
                            String filePath = item.getUri().getPath();


                            if(!filePath.contains(".")) {

                                filePath = FileUtils.getPath(this,uri);
                            }


                            Cursor cursor = getContentResolver().query(uri, null, null, null, null);

                            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                            cursor.moveToFirst();
                            int fileSize = cursor.getInt(sizeIndex);
                            cursor.close();

                            if (fileSize < 15728640) {
                                try {

                                    if(getDetailViewFragment().composer!=null) {

                                        getDetailViewFragment().composer.addAttachments(new String[]{filePath});
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {

                                    if(getCommentsFragment().composer!=null) {


                                        getCommentsFragment().composer.addAttachments(new String[]{filePath});
                                    } else {
                                        getCommentsFragment().composer.getAttachmentView().addAttachments(new String[]{filePath});
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                CommonUtils.makeShortToast(getApplicationContext(), getString(R.string.attachment_size_exceeds));
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }

    }
    public abstract void onSingleMail(String msgId, String groupId, boolean isArchived, MailPojo mailObject, boolean isFromCache);

    public abstract MailPojo getMailObject();

    /**
     * Gives the row's bounds relative to its parent. It returns null when the list fragment, the
     * recycler or the view holder is missing, which happens for a row that is not laid out.
     */
    public MailTransition getMailTransitionValues(int position){
        if(listFragment != null && listFragment.listRecycler != null && listFragment.listRecycler.findViewHolderForAdapterPosition(position) != null) {
            View view = listFragment.listRecycler.findViewHolderForAdapterPosition(position).itemView;
            MailTransition mailTransition = new MailTransition();
            mailTransition.setViewLeft(view.getLeft());
            mailTransition.setViewTop(view.getTop());
            mailTransition.setViewWidth(view.getWidth());
            mailTransition.setViewHeight(view.getHeight());
            return mailTransition;
        }
        return null;
    }

    /**
     * Nothing happens for a null or empty list. Above 200 items, for example 201, only a toast
     * shows. A single mail passes its current flag; more than one mail passes -1.
     */
    public void showFlagDialog(final ArrayList<Object> list, ArrayList<Integer> flags){
        int nflag = -1;
        if(list == null || list.isEmpty()){
            return;
        }
        if(list.size() > 200){
            Toast.makeText(this, getResources().getString(R.string.max_selection_flag), Toast.LENGTH_SHORT).show();
            return;
        }
        if(list.size() == 1){
            MailPojo mailPojo = (MailPojo) list.get(0);
            // getNfg must hold an integer string; parseInt throws otherwise and nothing catches it
            // here.
            nflag = Integer.parseInt(mailPojo.getNfg());
        }
        // The listener sends the user's choice to changeFlags and gives the dialog this activity
        // as its context.
        new FlagDialogs().showFlagDialog(new FlagDialogs.IFlagListener() {
            @Override
            public void onChangeFlags(String type, String flagVal, ArrayList<Integer> flags) {
                changeFlags(type, flagVal, flags);
            }

            @Override
            public Context getActivity() {
                return BaseMailDetailActivity.this;
            }
        }, getMsgIdFromMails(list), flags, nflag);
    }
    /**
     * Turns the selected mails into the message id string the flag dialog receives.
     */
    public abstract String getMsgIdFromMails(ArrayList<Object> list);
    public abstract void changeFlags(String type, String flagVal, ArrayList<Integer> flags);

    public abstract void startDownloading(View view);

    public abstract void permissonRequest();

    /**
     * A null return makes the composer calls in onActivityResult throw inside their try, so the
     * file reaches only the detail composer.
     */
    public abstract CommentsFragment getCommentsFragment();

}
