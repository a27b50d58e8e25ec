package com.zoho.inbox.insight.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.constants.NavigationConstants;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;
import com.zoho.inbox.insight.fragments.details.BaseDetailFragment;
import com.zoho.inbox.insight.fragments.details.CommentsFragment;
import com.zoho.inbox.insight.fragments.details.InviteesFragment;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Opens one shared mail on its own, from a notification or a shared-mail link in a comment. The
 * mail and its likes, invitees and comments are shown by a MailDetailViewFragment tagged "detail",
 * as in ZMailListAndDetailsActivity; the members below hand the fragments' calls to it.
 */
public class MailDetailsActivity extends BaseMailDetailActivity {
    private static final String EXTRA_GROUP_ID = "groupId";
    private static final String EXTRA_ENTITY_ID = "entityId";
    private static final String EXTRA_NOTIFICATION = "notification";
    private static final String EXTRA_MAILS = "mails";
    private static final String EXTRA_IS_SAVED = "isSaved";

    /**
     * Background work of the detail pages, disposed with this screen.
     */
    public List<Disposable> compositeDisposable = new ArrayList<>();
    public CommentsFragment.ICommentListener mCommentListener;
    public InviteesFragment.IInviteeListener mInviteeListener;
    private ArrayList<Object> mailList;

    /**
     * Opens the post named by a shared-mail link (its post is the entity, its folder the group).
     * The link's comment index and message id are not needed to open the post.
     */
    public static void launch(Activity activity, String postId, String folderId, int index, String messageId) {
        launch(activity, null, folderId, postId, null, null, false);
    }

    /**
     * Opens the shared mail entityId of group groupId. mails, when given, are the mails to page
     * through instead (isSaved: they are offline copies). A sharedView animates into the screen.
     */
    public static void launch(Activity activity, View sharedView, String groupId, String entityId, Parcelable notification,
                              ArrayList<Object> mails, boolean isSaved) {
        Intent intent = new Intent(activity, MailDetailsActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_ENTITY_ID, entityId);
        intent.putExtra(EXTRA_NOTIFICATION, notification);
        intent.putExtra(EXTRA_MAILS, mails);
        intent.putExtra(EXTRA_IS_SAVED, isSaved);
        if (sharedView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sharedView.getTransitionName() != null) {
            activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, sharedView.getTransitionName()).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_details);
        mFragmentManager = getSupportFragmentManager();
        notification = getIntent().getParcelableExtra(EXTRA_NOTIFICATION);
        mailList = (ArrayList<Object>) getIntent().getSerializableExtra(EXTRA_MAILS);
        if (mailList == null) {
            // The shared post is fetched by the detail fragment; until then only its ids are known.
            MailPojo mail = new MailPojo();
            mail.setMessageId(getIntent().getStringExtra(EXTRA_ENTITY_ID));
            mail.setGroupId(getIntent().getStringExtra(EXTRA_GROUP_ID));
            mail.setStreamed(true);
            mail.setReadStatus("unread");
            mailList = new ArrayList<>();
            mailList.add(mail);
        }

        MailDetailViewFragment detail = (MailDetailViewFragment) mFragmentManager.findFragmentByTag("detail");
        if (detail == null) {
            Bundle args = new Bundle();
            args.putInt("selectedPos", 0);
            args.putBoolean("isSaved", getIntent().getBooleanExtra(EXTRA_IS_SAVED, false));
            detail = MailDetailViewFragment.newInstance(args);
            mFragmentManager.beginTransaction().add(R.id.mail_details_container, detail, "detail").commitNow();
        }
        detail.setListener(new BaseDetailFragment.IMailDetailPageListener() {
            @Override
            public ArrayList<Object> getMailList() {
                return mailList;
            }

            @Override
            public int getMailListSize() {
                return mailList.size();
            }

            @Override
            public void updateMailListSize() {
            }

            @Override
            public Parcelable getNotification() {
                return notification;
            }
        });
        mCommentListener = detail.mCommentListener;
        mInviteeListener = detail.mInviteeListener;
    }

    private MailDetailViewFragment getDetail() {
        return (MailDetailViewFragment) getDetailViewFragment();
    }

    @Override
    public void onBackPressed() {
        // The fragment closes its sheet, tab or write mode first and calls onBackPressFromDetail
        // when it has nothing left to close.
        if (getDetail() != null && getDetail().mSlideOffset != 0f) {
            getDetail().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressDetailFragment() {
        finish();
    }

    @Override
    protected void onDestroy() {
        for (Disposable disposable : compositeDisposable) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    public void expandBootomSheet() {
        getDetail().expandBootomSheet();
    }

    public void onIndication() {
        getDetail().onIndication();
    }

    public void onConfigSharedMail() {
        getDetail().onConfigSharedMail();
    }

    public void getMailDetails(String groupId) {
        getDetail().getMailDetails(groupId);
    }

    @Override
    public Activity getZMailActivity() {
        return this;
    }

    @Override
    public void onSingleMail(String entityId, String groupId, boolean allComments, MailPojo mailObject, boolean isLoader) {
        getDetail().onSingleMail(entityId, groupId, allComments, mailObject, isLoader);
    }

    @Override
    public MailPojo getMailObject() {
        return getDetail().getMailObject();
    }

    /**
     * Joins message ids with commas, e.g. ids 11 and 12 give "11,12".
     */
    @Override
    public String getMsgIdFromMails(ArrayList<Object> mails) {
        StringBuilder ids = new StringBuilder();
        for (Object mail : mails) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(((MailPojo) mail).getMessageId());
        }
        return ids.toString();
    }

    @Override
    public void changeFlags(String type, String flagVal, ArrayList<Integer> flags) {
        getDetail().changeFlags(type, flagVal, flags);
    }

    @Override
    public void startDownloading(View view) {
        getDetail().startDownloading(view);
    }

    @Override
    public void permissonRequest() {
        if (Build.VERSION.SDK_INT > 22
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 500);
            PreferenceUtils.setPermissionAsked(getApplicationContext(), true);
        }
    }

    /**
     * The attachment tapped before storage permission was asked for (500, or 501 after a
     * rationale) is downloaded once it is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode == 500 || requestCode == NavigationConstants.DOWNLOAD_ATTACH) && attachViewToBeDownloaded != null
                && CommonUtils.checkStoragePermission(this)) {
            startDownloading(attachViewToBeDownloaded);
        }
    }

    @Override
    public CommentsFragment getCommentsFragment() {
        try {
            return getDetail().getCommentsFragment();
        } catch (Exception ex) {
            return null;
        }
    }
}
