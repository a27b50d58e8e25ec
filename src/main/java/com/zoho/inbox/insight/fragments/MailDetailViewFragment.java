/*
 * Shows one mail at a time in a horizontal pager of detail pages, with an anchored bottom sheet
 * below it holding three tabs (likes, invitees, comments) for a shared ("streamed") mail. Every
 * mail is read from mMailListener's list through the index mCurrentItem, which the detail pager's
 * page selection updates and which almost every method uses. On page change, onResetSharedMail
 * clears the tabs and marks the mail read. onConfigSharedMail or onSingleMail then loads the
 * mail's Streams data through RxJava into SingleSubscriber, whose onNextResponse stores it on the
 * mail and onCompleteSharedMail fills the tab counts and child fragments. The options menu is
 * rebuilt from the current mail on every invalidation, and flag, label and read actions report
 * back through onActionSuccess.
 */
package com.zoho.inbox.insight.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;
import com.trafi.anchorbottomsheetbehavior.BottomSheetUtils;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.BaseMailDetailActivity;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.constants.NavigationConstants;
import com.zoho.inbox.insight.dialogs.AttachmentDialog;
import com.zoho.inbox.insight.dialogs.DialogInterface;
import com.zoho.inbox.insight.dialogs.FlagDialogs;
import com.zoho.inbox.insight.dialogs.LabelSelectionDialog;
import com.zoho.inbox.insight.dialogs.ProgressDialogView;
import com.zoho.inbox.insight.fragments.details.BaseDetailFragment;
import com.zoho.inbox.insight.fragments.details.CommentsFragment;
import com.zoho.inbox.insight.fragments.details.DetailWebViewFragment;
import com.zoho.inbox.insight.fragments.details.InviteesFragment;
import com.zoho.inbox.insight.fragments.details.LikesFragment;
import com.zoho.inbox.insight.fragments.details.StreamsPagerAdapter;
import com.zoho.inbox.insight.fragments.details.ZMailDetailFragment;
import com.zoho.inbox.insight.mail_actions.ArchiveMail;
import com.zoho.inbox.insight.mail_actions.DeleteMail;
import com.zoho.inbox.insight.mail_actions.FlagMail;
import com.zoho.inbox.insight.mail_actions.MailActionListener;
import com.zoho.inbox.insight.mail_actions.ReadUnreadMail;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.pojos.MailTransition;
import com.zoho.inbox.insight.pojos.PushNotification;
import com.zoho.inbox.insight.pojos.Streams;
import com.zoho.inbox.insight.streams.StreamsCommentInterface;
import com.zoho.inbox.insight.streams.compose.ZAttachment;
import com.zoho.inbox.insight.streams.loader.GroupsLoader;
import com.zoho.inbox.insight.streams.loader.MailLoader;
import com.zoho.inbox.insight.streams.model.CommentsLinkModel;
import com.zoho.inbox.insight.streams.model.InviteeGroup;
import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.streams.model.StreamsNotification;
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory;
import com.zoho.inbox.insight.streams.widget.ZTabLayout;
import com.zoho.inbox.insight.utilities.AnalyticUtils;
import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.FileUtils;
import com.zoho.inbox.insight.utilities.MLog;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;
import com.zoho.inbox.insight.utilities.Utils;
import com.zoho.inbox.insight.utilities.WindowUtil;
import com.zoho.inbox.insight.viewholders.MailDetailViewHolder;
import com.zoho.inbox.insight.widget.NonSwipeViewPager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailDetailViewFragment extends BaseDetailFragment implements StreamsCommentInterface, MailActionListener, DialogInterface
{

    public static final String MAIL          = "MAIL";
    /**
     * Page indices of the streams pager. They match the order in which onStreamsConfig adds the
     * likes, invitees and comments fragments, and getLikesFragment, getInviteesFragment and
     * getCommentsFragment look fragments up by them, so changing that order means changing these
     * values too.
     */
    public static final int     LIKES_FRAGMENT       = 0;
    public static final int     INVITEES_FRAGMENT       = 1;
    public static final int     COMMENTS_FRAGMENT       = 2;
    public static final int     RETURN_DETAILS_SCREEN = 1111;
    /**
     * Read by onActivityResult for request code 1 with RESULT_OK; when it is null the camera
     * result is ignored, and otherwise the file at its resolved path is attached to the comment
     * composer if it decodes as a bitmap.
     */
    public Uri cameraUri;
    public static final String GROUP_ID    = "groupId";
    /**
     * Bundle key under which getStreamsIntent stores the current mail's message id for the tab
     * fragments; the key string is used exactly as written.
     */
    public static final String MESSAGE_ID    = "meeesageId";
    public static final String ENTITY_ON   = "entity_on";
    public static final String ENTITY_TYPE   = "entity_type";
    /**
     * Key under which onMailConfig stores each detail page's index, and under which
     * onActionSuccess reads the list position of a read or unread result.
     */
    public static final String POSITION   = "position";
    // anchored state of the streams bottom sheet
    private static final int STATE_ANCHOR_POINT = 6;
    /**
     * Last slideOffset reported by the sheet's onSlide. onBackPressed compares it to exactly 0.0
     * and leaves the detail screen in that case, so before any slide has been reported a back
     * press always exits.
     */
    public double mSlideOffset;
    private View appbar;
    /**
     * Adapter of the detail pager. onMailConfig creates a new one on every call, so fragments
     * fetched from an earlier instance no longer belong to the pager after a delete, an archive or
     * an offline removal.
     */
    DetailsWebPagerAdapter detailAdapter;
    private Toolbar mailSharingToolbar;
    private View shadowLayer;
    private Toolbar mToolbar;
    private DataSetObserver observer;
    private StreamsPagerAdapter mAdapter;
    private TextView streamsTitle;
    /**
     * Index of the shown mail in the shared mail list. It is set from selectedPos and by the
     * detail pager's onPageSelected, and it must stay in range after entries are removed, since
     * nearly every method reads getMailList().get(mCurrentItem).
     */
    private int mCurrentItem;
    private ZTabLayout tabLayout;
    private boolean isLoadDelay;
    private ProgressDialogView dialogView;
    private FragmentManager mFragmentManager;
    private ImageView streamsBack;
    private ImageView streamsDone;
    private SearchView searchView;
    private NonSwipeViewPager streamsPager;
    private NonSwipeViewPager detailPager;
    /**
     * Write mode of the streams panel. While it is true the FAB is hidden and the sharing toolbar
     * is shown; see setWriteMode and getFabVisiblity.
     */
    private boolean isWrite;
    private FloatingActionButton fabShareMail;
    private MenuItem appLink;
    /**
     * Set by the DetailsWebPagerAdapter constructor to the activity it is given; the share_mail
     * menu action passes it to the comments tab.
     */
    private Activity mContext;
    private MenuItem menuFav;
    private MenuItem menuUnRead;
    private MenuItem menuRead;
    private MenuItem menuAttach;
    private MenuItem menuSearch;

    protected Runnable          mSetTabsFromPagerAdapterRunnable;
    /**
     * True when the list holds saved mails, read from the "isSaved" argument or the saved state.
     * It hides reply, forward, edit, flag, label, archive, read/unread and share, and it makes
     * delete and archive remove the entry locally through DatabaseHandler instead of calling the
     * server.
     */
    private boolean isSavedList;
    /**
     * Mails removed from the list by delete, archive or the offline toggle are appended here just
     * before their removal.
     */
    private ArrayList<Object> deleteMails = new ArrayList<>();

    /**
     * Attachment view whose download is waiting for storage permission; onRequestPermissionsResult
     * and the SETTINGS_REDIRECT result resume the download with it once checkStoragePermission
     * passes.
     */
    public View attachViewToBeDownloaded;
    /**
     * Image URL waiting for storage permission; onRequestPermissionsResult saves it through
     * NetworkHelperUtils after the permission check passes.
     */
    public String urlToBeSaved;
    /**
     * Subscriptions that onDestroy disposes one by one before it clears the list.
     */
    public List<Disposable> compositeDisposable = new ArrayList<>();
    /**
     * Tab index last applied by onTabSelection or onMailShareTabSelection, tracked apart from the
     * pager. onTabSelection uses the old value to clear the previous selector, and
     * onFavouriteColor changes the FAB icon only while this equals LIKES_FRAGMENT.
     */
    public int mStreamsCurrentItem;
    private NetworkRequestFactory requestFactory;
    /**
     * One-shot switch for onIndication: the launching notification's tab is opened once, then this
     * is cleared so later calls do nothing.
     */
    private boolean isIndication = true;

    /**
     * Callbacks through which the likes tab reaches this fragment; onStreamsConfig and
     * onConfigurationChanged hand it to the LikesFragment.
     */
    public LikesFragment.ILikeListenter mLikeListener = new LikesFragment.ILikeListenter() {
        @Override
        public void onILikesClick() {
            onLikesClick();
        }

        @Override
        public void onUpdateLikesCount(int count) {
            updateLikesCount(count);
        }

        @Override
        public void onFabVisiblity() {
            // Hides the FAB while the sheet is collapsed and shows it in every other state,
            // including dragging and the anchor state.
            if(streamsBehavior.getState() == AnchorBottomSheetBehavior.STATE_COLLAPSED){
                getFab().setVisibility(View.GONE);
            }else{
                getFab().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void setFabVisiblity(int visibility) {
            getFab().setVisibility(visibility);
        }

        @Override
        public void onIFavouriteColor(int favouriteColorDrawable, boolean isFavourite) {
            // The drawable argument is not used: the icon is chosen again from isFavourite, filled
            // when liked and outline otherwise.
            onFavouriteColor(isFavourite ? R.drawable.like_icon_filled : R.drawable.like_icon, isFavourite);
        }

        @Override
        public MailPojo getMailPojo() {
            // Returns the current mail by index; it throws if mCurrentItem is out of range or the
            // entry is not a MailPojo.
            return (MailPojo) mMailListener.getMailList().get(mCurrentItem);
        }

        @Override
        public boolean isLikePosition() {
            return streamsPager.getCurrentItem() == LIKES_FRAGMENT;
        }
    };

    /**
     * Callbacks for the invitees tab. Most of them forward to this fragment's methods of the same
     * name, and the invitee edits are passed on to the comments tab.
     */
    public InviteesFragment.IInviteeListener mInviteeListener = new InviteesFragment.IInviteeListener() {
        @Override
        public void setWriteMode(boolean isWrite) {
            MailDetailViewFragment.this.setWriteMode(isWrite);
        }

        @Override
        public boolean getWriteMode() {
            return MailDetailViewFragment.this.getWriteMode();
        }

        @Override
        public void getFabVisiblity(int value) {
            MailDetailViewFragment.this.getFabVisiblity(value);
        }

        @Override
        public void onSingleMail(String entityId, boolean allComments, MailPojo mailPojo, boolean isLoader) {
            if(mMailListener.getNotification()!=null){
                if(mMailListener.getNotification() instanceof StreamsNotification){
                    ((StreamsNotification) mMailListener.getNotification()).getGroup_id();
                }else if(mMailListener.getNotification() instanceof PushNotification){
                    ((PushNotification) mMailListener.getNotification()).getGroupId();
                }
            }
            // The group id comes from the current mail, falling back to the user's zuid from
            // preferences when the mail has none. Each onSingleMail caller in this fragment
            // applies the same fallback.
            String groupIdvalue = MailDetailViewFragment.this.getGroupId();
            groupIdvalue = groupIdvalue == null ? PreferenceUtils.getZuid(getActivity()) : groupIdvalue;
            MailDetailViewFragment.this.onSingleMail(entityId, groupIdvalue, allComments, mailPojo, isLoader);
        }

        @Override
        public void onInviteeWriteMode() {
            // Enters invitee editing: the sheet is locked in the expanded state, then the search
            // view is opened un-iconified, focused and with an empty query, ready for input, while
            // the done button is hidden.
            MailDetailViewFragment.this.onBlockBottomSheetScrolling(true);
            expandBootomSheet();
            getSearchView().setIconifiedByDefault(true);
            getSearchView().setFocusable(true);
            getSearchView().setIconified(false);
            getSearchView().requestFocusFromTouch();
            getSearchView().setQuery("",false);
            getSearchView().setVisibility(View.VISIBLE);
            getDoneView().setVisibility(View.GONE);
        }

        @Override
        public void onResetInviteesView() {
            // Clears the search text and releases the sheet lock. The value passed to
            // getFabVisiblity is not used; the FAB follows isWrite and the sheet state.
            getSearchView().setQuery("",false);
            getFabVisiblity(View.VISIBLE);
            MailDetailViewFragment.this.onBlockBottomSheetScrolling(false);
        }

        @Override
        public void onBackPressOffWriteMode() {
            MailDetailViewFragment.this.onBackPressOffWriteMode();
        }

        @Override
        public MailPojo getMailObject() {
            return MailDetailViewFragment.this.getMailObject();
        }

        @Override
        public View getDoneView() {
            return MailDetailViewFragment.this.getDoneView();
        }

        @Override
        public SearchView getSearchView() {
            return MailDetailViewFragment.this.getSearchView();
        }

        @Override
        public void addInviteeInCommentView(ArrayList<Object> invitees) {
            getCommentsFragment().addInvitee(invitees);
        }

        @Override
        public void updateContactList() {
            getCommentsFragment().composer.updateContactList();
        }

        @Override
        public void removeInvitee(String invitee) {
            getCommentsFragment().removeInvitee(invitee);
        }

        @Override
        public void updateInviteesCount(int count) {
            MailDetailViewFragment.this.updateInviteesCount(count);
        }

        @Override
        public boolean isInviteePosition() {
            return streamsPager.getCurrentItem() == INVITEES_FRAGMENT;
        }
    };

    /**
     * Callbacks for the comments tab; it drives write mode, the sheet lock and the reload that
     * follows a first comment.
     */
    public CommentsFragment.ICommentListener mCommentListener = new CommentsFragment.ICommentListener() {
        @Override
        public void getFabClick() {
            // Starts writing a comment: the sheet is locked expanded and done is hidden, then
            // write mode is set. Write mode hides the FAB regardless of the VISIBLE passed to
            // getFabVisiblity. Finally the comments fragment opens the keyboard.
            onBlockBottomSheetScrolling(true);
            expandBootomSheet();
            MailDetailViewFragment.this.getDoneView().setVisibility(View.GONE);
            try {
                setWriteMode(true);
                MailDetailViewFragment.this.getFabVisiblity(View.VISIBLE);
            }catch (Exception e){

            }
            getCommentsFragment().showKeyboard();
        }

        @Override
        public void onBlockBottomSheetScrolling(boolean status) {
            MailDetailViewFragment.this.onBlockBottomSheetScrolling(status);
        }

        @Override
        public MailPojo getMailObject() {
            return MailDetailViewFragment.this.getMailObject();
        }

        @Override
        public void updateCommentsCount(int count) {
            MailDetailViewFragment.this.updateCommentsCount(count);
        }

        @Override
        public void onFabVisiblity() {
            // The FAB is hidden while writing; otherwise getFabVisiblity decides, and it still
            // hides the FAB on a collapsed sheet.
            if(getWriteMode()){
                MailDetailViewFragment.this.getFabVisiblity(View.GONE);
            }else{
                MailDetailViewFragment.this.getFabVisiblity(View.VISIBLE);
            }
        }

        @Override
        public void onBackPressOffWriteMode() {
            MailDetailViewFragment.this.onBackPressOffWriteMode();
        }

        @Override
        public void onCommentInvitees(ArrayList<String> invitees) {
            try {
                getInviteesFragment().onCommentInvitees(invitees);
            }catch (Exception e){

            }
        }

        @Override
        public void onStreamsAfterComments() {
            // Called after a comment is posted: swiping across tabs is enabled, the mail's streams
            // data is reloaded with allComments true, and the likes tab is told that the mail is
            // now shared.
            enableStreamsPager();
            if(mMailListener.getNotification()!=null){
                try {
                    if(mMailListener.getNotification() instanceof StreamsNotification){
                        ((StreamsNotification) mMailListener.getNotification()).getGroup_id();
                    }else if(mMailListener.getNotification() instanceof PushNotification){
                        ((PushNotification) mMailListener.getNotification()).getGroupId();
                    }
                }catch (Exception e){

                }
            }
            String groupIdvalue = MailDetailViewFragment.this.getGroupId();
            groupIdvalue = groupIdvalue == null ? PreferenceUtils.getZuid(getActivity()) : groupIdvalue;
            MailDetailViewFragment.this.onSingleMail(MailDetailViewFragment.this.getEntityId(), groupIdvalue, true, getMailObject(), false);
            getLikesFragment().onStreamifiedMail();
        }

        @Override
        public boolean getWriteMode() {
            return MailDetailViewFragment.this.getWriteMode();
        }

        @Override
        public void setWriteMode(boolean isWrite) {
            MailDetailViewFragment.this.setWriteMode(isWrite);
        }

        @Override
        public boolean isCommentPosition() {
            return streamsPager.getCurrentItem() == COMMENTS_FRAGMENT;
        }
    };
    
    public void notifyToInsertComments(PushNotification pushNotification){}

    public Streams getStreams() {
        return null;
    }

    public MailTransition getMailTransitionValues(int position) {
        return null;
    }
    
    /**
     * Receives the result of a lock- or unlock-invites request. isLock is the lock state that was
     * requested; the group and entity ids are accepted but not stored.
     */
    private class AllowInviteeSubscriber implements Observer<Object>
    {
        boolean isLock;
        public  AllowInviteeSubscriber(String groupId,String entityId,boolean isLock){
            this.isLock = isLock;
        }


        @Override
        public void onSubscribe(Disposable disposable) {
            // Keeps the disposable so onAllowInvites and onDestroy can cancel a request that is
            // still running.
            allowInviteeApiDisposable = disposable;
        }
        @Override
        public void onNext(Object obj) {
            try {
                // A non-null result is cast to boolean, and only true stores the requested lock
                // state. The menu is refreshed either way so its title follows the stored flag.
                if(obj!=null && (boolean)obj) {
                    getMailObject().getStreams().setLockInvites(isLock);
                    // The message depends on the new state: the allow message when invites are now
                    // unlocked, the deny message when they are locked.
                    Snackbar.make(Objects.requireNonNull(getView()),!getMailObject().getStreams().isLockInvites()?getResources().getString(R.string.allow_invitees_msg):getResources().getString(R.string.deny_invitees_msg),Snackbar.LENGTH_SHORT).show();
                }
                onInvalidateOptionsMenu();
            }catch (Exception e){

            }
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {
            // On failure the lock flag is unchanged, so the snackbar text reflects the state
            // before the request.
            try {
                onInvalidateOptionsMenu();
                Snackbar.make(getView(), (!getMailObject().getStreams().isLockInvites()?getResources().getString(R.string.allow_invitees_msg):getResources().getString(R.string.deny_invitees_msg)), Snackbar.LENGTH_SHORT).show();
            }catch (Exception ignored){

            }
        }
    }

    /**
     * Observer for one request started by onSingleMail. It keeps the mail the request was made
     * for, so that onNextResponse can ignore a response that arrives after the user has moved to
     * another mail.
     */
    class SingleSubscriber implements Observer<Object>
    {
        long                       start;
        String entityId;
        boolean allComments;
        MailPojo mailPojo;
        boolean isLoader;

        SingleSubscriber(String _entityId, String _groupId, boolean _allComments, MailPojo _mailPojo, boolean _isLoader)
        {
            this.entityId = _entityId;
            this.allComments = _allComments;
            this.mailPojo = _mailPojo;
            this.isLoader = _isLoader;
            this.start = System.currentTimeMillis();
        }

        @Override
        public void onError(Throwable e) {
            // The shared progress view is hidden on every terminal path, so a failed request does
            // not leave it showing.
            if(singleLoader!=null)
                singleLoader.hideDailog();
            e.printStackTrace();
            long timeTakenMs = System.currentTimeMillis() - start;
        }

        @Override
        public void onComplete() {
            if(singleLoader!=null)
            singleLoader.hideDailog();
            // Counts and tab state are applied only on completion, after onNext has stored the
            // Streams object on the mail.
            onCompleteSharedMail(mailPojo,start);
            try {
                onInvalidateOptionsMenu();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The progress view is shown only when the caller asked for it. The subscription is
            // stored so that unSubscripe can cancel it when a newer request starts.
            if(isLoader && singleLoader != null){
                singleLoader.showProgress(getString(R.string.loading));
                singleLoader.setCancelable(true);
            }
            singleApiDisposable = d;
        }

        @Override
        public void onNext(Object object) {
            if(singleLoader!=null)
                singleLoader.hideDailog();
            onNextResponse(object,mailPojo);
        }
    }

    /**
     * Only a shared mail may switch to any tab. Any other mail is forced to the comments tab.
     * mStreamsCurrentItem is kept equal to the pager's page either way.
     */
    private void onMailShareTabSelection(int pos) {
        if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed() ) {
            streamsPager.setCurrentItem(pos);
            mStreamsCurrentItem = pos;
        }else {
            streamsPager.setCurrentItem(COMMENTS_FRAGMENT);
            mStreamsCurrentItem = COMMENTS_FRAGMENT;
        }
        try {
            onInvalidateOptionsMenu();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks the view up once, but installs a new close listener on every call, replacing the
     * previous one. The listener returns true, which overrides SearchView's default close; it
     * re-opens the view with an empty query and hides done.
     */
    public SearchView getSearchView() {
        if(searchView==null)
            searchView = (SearchView) getView().findViewById(R.id.search_view);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setIconifiedByDefault(true);
                searchView.setFocusable(true);
                searchView.setIconified(false);
                searchView.requestFocusFromTouch();
                searchView.setQuery("",false);
                searchView.setVisibility(View.VISIBLE);
                getDoneView().setVisibility(View.GONE);
                return true;
            }
        });
        return searchView;
    }

    /**
     * Looks up the FAB on first use, unless onActivityCreated has already set it.
     */
    public FloatingActionButton getFab() {
        if(fabShareMail==null)
            fabShareMail = (FloatingActionButton) getView().findViewById(R.id.fab_streams_icon);
        return fabShareMail;
    }

    /**
     * The value argument is not consulted. The FAB is hidden in write mode or on a collapsed sheet
     * and shown otherwise; for example isWrite false with the sheet at the anchor state gives
     * VISIBLE whatever was passed.
     */
    public void getFabVisiblity(int value) {
        if(isWrite==true){
            getFab().setVisibility(View.GONE);
        } else if(streamsBehavior.getState() == AnchorBottomSheetBehavior.STATE_COLLAPSED){
            getFab().setVisibility(View.GONE);
        }else{
            getFab().setVisibility(View.VISIBLE);
        }
    }

    /**
     * If streamsBehavior has not been created yet, the resulting exception is printed and the
     * sheet is left alone.
     */
    public void expandBootomSheet() {
        try {
            streamsBehavior.setState(AnchorBottomSheetBehavior.STATE_EXPANDED);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public ImageView getDoneView() {
        return streamsDone;
    }

    /**
     * Current streams tab, or 0 (the likes tab) when the pager is not available.
     */
    public int getCurrentItem(){
        try {
            return streamsPager.getCurrentItem();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
    public void enableStreamsPager() {
        streamsPager.setSwipeAllow(true);
    }

    public boolean getWriteMode() {
            return isWrite;
    }

    /**
     * Write mode shows the sharing toolbar and hides the FAB, and the reverse when it is off. The
     * FAB receives both setVisibility and the animated hide() or show(). The tab strip stays
     * visible in both modes.
     */
    public void setWriteMode(boolean isWrite) {
        this.isWrite = isWrite;
        mailSharingToolbar.setVisibility(this.isWrite ? View.VISIBLE : View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        getFab().setVisibility(this.isWrite?View.GONE:View.VISIBLE);
        if(this.isWrite)
            getFab().hide();
        else
            getFab().show();
    }

    /**
     * Resets the streams panel for a newly selected mail when the CommonUtils.isStreams switch is
     * on. It rebinds and collapses the sheet, builds the tabs on first use, marks the mail read
     * and selects likes. It then zeroes the three counts, resets each tab fragment to the current
     * mail and enables tab swiping only for a shared mail.
     */
    public void onResetSharedMail() {
        if (CommonUtils.isStreams) {
            // onBottomSheetConfig adds its state callback only when the behaviour instance
            // changes, so calling it on every page change does not stack callbacks.
            onBottomSheetConfig();
            // The tabs are built only once; later calls reuse mAdapter and reset only its
            // contents.
            if (mAdapter==null) {
                onStreamsConfig();
            }
            readMail();
            onInvalidateOptionsMenu();
            try {
                onMailShareTabSelection(LIKES_FRAGMENT);
                // The counts show as " Like", " Invitee" and " Comment" without a number until
                // onCompleteSharedMail fills them from the Streams data.
                updateLikesCount(0);
                updateInviteesCount(0);
                updateCommentsCount(0);
                try {
                    getLikesFragment().resetList((MailPojo) mMailListener.getMailList().get(mCurrentItem));
                    getInviteesFragment().reset((MailPojo) mMailListener.getMailList().get(mCurrentItem));
                    getCommentsFragment().reset((MailPojo) mMailListener.getMailList().get(mCurrentItem));
                }catch (Exception e){

                }
                // Gives the tab adapter the new mail's message id and mail object so the tab
                // fragments work on the selected mail.
                mAdapter.setArgs(getStreamsIntent(), (MailPojo) mMailListener.getMailList().get(mCurrentItem));
                tabLayout.setSwipeAllow(((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed());
                streamsBehavior.setState(AnchorBottomSheetBehavior.STATE_COLLAPSED);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the Streams data of a shared mail; an unshared mail is left alone. The group id is the
     * mail's own, else the launching notification's, else the user's zuid. Online, or when nothing
     * is cached on the mail, it asks the server; otherwise the cached Streams object goes through
     * onNextResponse and onCompleteSharedMail as if it had just arrived.
     */
    public void onConfigSharedMail() {
        if(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).isStreamed()){
            String
                    groupId = null;
            if(mMailListener.getNotification()!=null){
                if(mMailListener.getNotification() instanceof StreamsNotification){
                    groupId = ((StreamsNotification) mMailListener.getNotification()).getGroup_id();
                }else if(mMailListener.getNotification() instanceof PushNotification){
                    groupId = ((PushNotification) mMailListener.getNotification()).getGroupId();
                }
            }
            try{
                // The mail's own group id wins over the notification's, because it overwrites the
                // value read above.
                if(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getGroupId()!=null){
                    groupId = ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getGroupId();
                }
            }catch (Exception e){

            }
            groupId = groupId == null ? PreferenceUtils.getZuid(getActivity()) : groupId;
            // isNetwork stays false until a connectivity broadcast reaches onNetworkStatus, so
            // before that a cached Streams object is used whenever one exists.
            if(isNetwork || ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams()==null)
                onSingleMail(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getMessageId(),groupId,false,((MailPojo)mMailListener.getMailList().get(mCurrentItem)),false);
            else{
                onNextResponse(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams(),((MailPojo)mMailListener.getMailList().get(mCurrentItem)));
                onCompleteSharedMail(((MailPojo)mMailListener.getMailList().get(mCurrentItem)),0);
            }
        }
    }

    /**
     * The bundle may carry "selectedPos" (int) and "isSaved" (boolean); onCreate reads both, and a
     * missing key gives 0 or false.
     */
    public static MailDetailViewFragment newInstance(Bundle bundle){
        MailDetailViewFragment mailFragment = new MailDetailViewFragment();
        mailFragment.setArguments(bundle);
        return mailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Lets this fragment contribute to the options menu; onCreateOptionsMenu builds its
        // contents from the current mail.
        setHasOptionsMenu(true);
        requestFactory = new NetworkRequestFactory();
        if (getArguments() != null) {
            selectedPos = getArguments().getInt("selectedPos");
            isSavedList = getArguments().getBoolean("isSaved");
        }
    }

    public boolean isExpanded;
    @Override
    public View onCreateView(@NonNull LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
    {
        View view = aInflater.inflate(R.layout.fragment_mail_detail_view, aContainer, false);
        // A restored state overrides the arguments, so after recreation the page last shown (saved
        // from mCurrentItem) is opened again.
        if (aSavedInstanceState != null) {
            selectedPos = aSavedInstanceState.getInt("selectedPos");
            isSavedList = aSavedInstanceState.getBoolean("isSaved");
        }
        return view;
    }

    /**
     * Wires the screen once the activity exists. It installs the toolbar as the action bar,
     * measures the app bar, configures the bottom sheet, looks up the sheet header views and
     * routes the FAB. After a 100 ms delay it builds the detail pages. A null or empty mail list
     * closes the screen at once.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mToolbar = (Toolbar) Objects.requireNonNull(getView()).findViewById(R.id.toolbar);
        try {
            if (mToolbar != null) {
                ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(mToolbar);
                Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayShowTitleEnabled(true);
                Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
                Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDefaultDisplayHomeAsUpEnabled(true);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            }
        }catch (Exception e){

        }
        appbar = getView().findViewById(R.id.appbar);
        // The app bar's height is unknown until the first layout. The one-shot listener stores it
        // in toolbarHeight, which onSlide uses to shift the app bar; until then toolbarHeight
        // stays -1.
        final ViewTreeObserver vto = appbar.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16) {
                        appbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    toolbarHeight = appbar.getHeight();
                }
            });
        }
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Tints the back arrow with the app font colour; this tinted drawable becomes the
        // home-as-up indicator below.
        Drawable yourdrawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        yourdrawable.setColorFilter(getResources().getColor(R.color.app_font_color), PorterDuff.Mode.SRC_ATOP);

        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setHomeAsUpIndicator(yourdrawable);

        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.black));

        onBottomSheetConfig();

        mailSharingToolbar = (Toolbar) getView().findViewById(R.id.mail_sharing_toolbar);
        shadowLayer = (View) getView().findViewById(R.id.shadow_layer);
        searchView = (SearchView) getView().findViewById(R.id.search_view);
        streamsBack = (ImageView) getView().findViewById(R.id.back);
        streamsDone = (ImageView) getView().findViewById(R.id.done);
        streamsTitle = (TextView) getView().findViewById(R.id.title);

        streamsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mailSharingToolbar.setTitle("");
        dialogView = new ProgressDialogView(getActivity());
        Objects.requireNonNull(((BaseMailDetailActivity) getActivity()).getSupportActionBar()).setTitle("");
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        // The FAB starts hidden; sheet state changes and tab selection show it later.
        fabShareMail = (FloatingActionButton) getView().findViewById(R.id.fab_streams_icon);
        fabShareMail.setVisibility(View.GONE);
        if(CommonUtils.isStreams) {
            // The FAB action depends on the selected tab. On likes it toggles the like directly.
            // On invitees and comments the sheet is expanded first, and the tab's own FAB handler
            // runs 500 ms later on the main thread.
            fabShareMail.setOnClickListener(v -> {
                try {
                    switch (streamsPager.getCurrentItem()) {
                        case LIKES_FRAGMENT:
                            getLikesFragment().getFabClick();
                            break;
                        case INVITEES_FRAGMENT:
                            expandBootomSheet();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        getInviteesFragment().getFabClick(getActivity());
                                    } catch (Exception e) {

                                    }
                                }
                            }, 500);
                            break;
                        case COMMENTS_FRAGMENT:
                            expandBootomSheet();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getCommentsFragment().getFabClick(getActivity());
                                }
                            }, 500);
                            break;
                    }
                } catch (Exception e) {

                }
            });
        }
        // mCurrentItem starts at the requested page; onMailConfig moves it back by one when that
        // entry is a String.
        mCurrentItem = selectedPos;

        tabLayout = (ZTabLayout) getView().findViewById(R.id.tabs);
        streamsPager = (NonSwipeViewPager) getView().findViewById(R.id.viewpager);
        mainContainer =  getView().findViewById(R.id.detail_container);
        detailPager = (NonSwipeViewPager) getView().findViewById(R.id.mail_pager);
        // Without the streams feature the detail pager's margins are zeroed, and the bottom sheet
        // is hidden further down.
        if(!CommonUtils.isStreams){
            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) detailPager.getLayoutParams();
            p.setMargins(0,0,0,0);
        }
        // The detail pages are built 100 ms later on the main thread, and the progress dialog is
        // dismissed right after that.
        if (!(mMailListener.getMailList() == null || mMailListener.getMailList().isEmpty())) {
            new Handler().postDelayed(() -> {
                onMailConfig();
                dismissProgressDialog();
            }, 100);
        } else {
            onBackPressed();
        }
        streamsBottomSheet = getView().findViewById(R.id.streams_bottom_sheet);
        if(!CommonUtils.isStreams){
            streamsBottomSheet.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the three listeners to the tab fragments again, looked up through mAdapter. If the
     * tabs were never built, the lookup throws and the exception is only printed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try{
            getLikesFragment().setListener(mLikeListener);
            getInviteesFragment().setListener(mInviteeListener);
            getCommentsFragment().setListener(mCommentListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Entrance animation from the list row the mail was opened from. The container starts shifted
     * to the row's top and sized to the row's height, then over 400 ms slides to its own place
     * while growing to its measured height. It returns at once when the activity has no transition
     * values for selectedPos.
     */
    private void slowStart() {
        MailTransition mailTransitionValues = ((BaseMailDetailActivity) getActivity()).getMailTransitionValues(selectedPos);

        if(mailTransitionValues==null)
            return;
        final int[] location = new int[2];
        mainContainer.getLocationOnScreen(location);
        // translationY is the row's top minus the container's top on screen; for example a row at
        // y=600 and a container at y=200 give 400, so the container first appears 400 px lower,
        // over the row.
        translationY = mailTransitionValues.getViewTop() - location[1];
        heightDifference = mainContainer.getMeasuredHeight() - mailTransitionValues.getViewHeight();
        mainContainerParams = mainContainer.getLayoutParams();
        isPagerShown = false;
        mainContainer.setTranslationY(translationY);

        ObjectAnimator backgroundAnimatior = ObjectAnimator.ofObject(getView(), "backgroundColor", new ArgbEvaluator(), 0, 0);
        backgroundAnimatior.setDuration(400);
        backgroundAnimatior.start();

        final ValueAnimator translationAnimatior = ValueAnimator.ofFloat(0, 1);
        translationAnimatior.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float animatedFraction;
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animatedFraction = valueAnimator.getAnimatedFraction();
                // Height runs from the row height to the full height, and the shift from
                // translationY to 0. Example: row 150, container 1350 (difference 1200),
                // translationY 400 and fraction 0.5 give height 750 and a shift of 200; the +0.5f
                // rounds the height to the nearest pixel.
                mainContainerParams.height = (int) (mailTransitionValues.getViewHeight() + (heightDifference * animatedFraction) + 0.5f);
                mainContainer.setTranslationY(translationY * (1 - animatedFraction));
                mainContainer.requestLayout();
                // The container is made fully opaque once, on the first frame past 5% of the
                // animation.
                if (!isPagerShown && animatedFraction > 0.05) {
                    mainContainer.setAlpha(1);
                    isPagerShown = true;
                }
            }
        });
        translationAnimatior.setDuration(400);
        translationAnimatior.setInterpolator(new DecelerateInterpolator(1.2f));
        translationAnimatior.start();
    }

    /**
     * Cancels outstanding work: the single-mail request, the allow-invites request and every
     * subscription in compositeDisposable, which is then emptied.
     */
    @Override
    public void onDestroy()
    {
        System.gc();
        super.onDestroy();
        try{
            WindowUtil.hideKeyboard(getActivity());
        }catch(Exception e){

        }
        if (detailAdapter != null) {
            detailAdapter = null;
        }
        unSubscripe();
        // The allow-invites request is disposed only when it exists and has not been disposed
        // already.
        if (allowInviteeApiDisposable != null && !allowInviteeApiDisposable.isDisposed()) {
            allowInviteeApiDisposable.dispose();
        }
        for (Disposable disposable : compositeDisposable) {
            disposable.dispose();
        }
        compositeDisposable.clear();
    }

    /**
     * Resumes the action that waited for storage permission: a pending attachment download, or
     * saving urlToBeSaved. grantResults is not read; checkStoragePermission is asked again
     * instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == NavigationConstants.DOWNLOAD_ATTACH){
            if(attachViewToBeDownloaded!=null&&CommonUtils.checkStoragePermission(getActivity()))
                startDownloading(attachViewToBeDownloaded);
        }else if(requestCode == NavigationConstants.SAVE_ATTACH_PERMISSION){
            if(urlToBeSaved!=null && CommonUtils.checkStoragePermission(getActivity()))
                NetworkHelperUtils.saveURLImage(getContext(),urlToBeSaved);
        }
    }

    /**
     * Handles, one after another, a return from the deep-link activity started by app_link
     * (reloads the mail's streams data), a return from settings (retries a pending download), and
     * attachment results for the comment composer: a camera capture (request code 1), a single
     * picked file, or several clip items.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == NavigationConstants.STREAMS_RESULT){
            String groupidvalue = null;
            if(mMailListener.getNotification()!=null){
                if(mMailListener.getNotification() instanceof StreamsNotification){
                    groupidvalue = ((StreamsNotification) mMailListener.getNotification()).getGroup_id();
                }else if(mMailListener.getNotification() instanceof PushNotification){
                    groupidvalue = ((PushNotification) mMailListener.getNotification()).getGroupId();
                }
            }
            groupidvalue = groupidvalue == null ? PreferenceUtils.getZuid(getActivity()) : groupidvalue;
            onSingleMail(getMailObject().getMessageId(),groupidvalue,false,getMailObject(),false);
        }
        if(requestCode == NavigationConstants.SETTINGS_REDIRECT){
            if(attachViewToBeDownloaded!=null&&CommonUtils.checkStoragePermission(getActivity()))
                startDownloading(attachViewToBeDownloaded);
        }
        // The camera case is tested first. When it does not match, any result carrying a data URI
        // or clip data is treated as a file pick, whatever its request code.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //comment - picture from camera
            if(cameraUri!=null) {
                Bitmap bm = BitmapFactory.decodeFile(FileUtils.getPath(getContext(), cameraUri));
                if (bm != null)
                    try {
                        getCommentsFragment().composer.addAttachments(new String[]{FileUtils.getPath(getContext(), cameraUri)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }else if(data!=null && data.getData() != null) {
            //comment - file manager callback
            try {
                // A URI path without a '.' is treated as having no file name extension and is
                // resolved to a file path through FileUtils.getPath.
                Uri uri = data.getData();
                String filePath = uri.getPath();
                if (!filePath.contains("."))
                    filePath = FileUtils.getPath(getContext(), uri);

                // The size comes from the provider's OpenableColumns.SIZE column in the first row;
                // the cursor is closed before the size check.
                Cursor returnCursor =
                        getActivity().getContentResolver().query(uri, null, null, null, null);

                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                returnCursor.moveToFirst();
                int fileSize = returnCursor.getInt(sizeIndex);
                returnCursor.close();
                // Example: a 20,000,000-byte file is above the 15,728,640-byte limit, so only the
                // toast is shown and nothing is attached.
                if (fileSize < 15728640) { // 15 mb
                    if (( getCommentsFragment().composer)!= null) {
                        getCommentsFragment().composer.addAttachments(new String[]{filePath});
                    } else {
                        getCommentsFragment().composer.getAttachmentView().addAttachments(new String[]{filePath});
                    }
                }else{
                    CommonUtils.makeShortToast(getContext(),getString(R.string.attachment_size_exceeds));
                }
            } catch (Exception e) {
            }
        }else if(data!=null && data.getClipData() != null){
            //comment - image gallery callback
            ClipData mClipData = data.getClipData();
            try {
                ArrayList<Uri> mArrayUri = new ArrayList<>();
                // Each clip item is checked and attached on its own, so an oversized item only
                // produces a toast while the others are still added; an exception stops the loop
                // for the remaining items.
                for(int i = 0; i < mClipData.getItemCount(); i++){

                    ClipData.Item item = mClipData.getItemAt(i);
                    Uri uri = item.getUri();

                    String filePath = item.getUri().getPath();
                    if (!filePath.contains("."))
                        filePath = FileUtils.getPath(getContext(), uri);

                    Cursor returnCursor =
                            getActivity().getContentResolver().query(uri, null, null, null, null);

                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    returnCursor.moveToFirst();
                    int fileSize = returnCursor.getInt(sizeIndex);
                    returnCursor.close();
                    if (fileSize < 15728640) { // 15 mb
                        if (( getCommentsFragment().composer)!= null) {
                            getCommentsFragment().composer.addAttachments(new String[]{filePath});
                        } else {
                            getCommentsFragment().composer.getAttachmentView().addAttachments(new String[]{filePath});
                        }
                    } else {
                        CommonUtils.makeShortToast(getContext(), getString(R.string.attachment_size_exceeds));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The current page and isSaved are written here.
        outState.putInt("selectedPos", mCurrentItem);
        outState.putBoolean("isSaved", isSavedList);
    }

    /**
     * Replaces the data observer. The new one is registered on the detail adapter and tells
     * mMailListener to refresh its list size on every data change.
     */
    public void setAdapter() {
        if(mAdapter!=null)
            mAdapter.unregisterDataSetObserver(observer);
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if(mMailListener!=null)
                    mMailListener.updateMailListSize();
            }

            @Override
            public void onInvalidated() {
            }
        };
        detailAdapter.registerDataSetObserver(observer);
    }

    /**
     * Rebuilds the detail pager from scratch, with one ZMailDetailFragment per list entry, each
     * given its index under POSITION. It runs on first display and again after delete, archive or
     * offline removal, with selectedPos already moved to a valid page.
     */
    private void onMailConfig() {
        detailAdapter = new DetailsWebPagerAdapter(getActivity(), getChildFragmentManager());
        // The page count comes from getMailListSize, and page i is bound to list entry i through
        // its POSITION argument.
        for(int i =0 ; i < mMailListener.getMailListSize() ; i++){
            Bundle bundle = new Bundle();
            bundle.putInt(POSITION,i);
            detailAdapter.addFragmentMailItem(ZMailDetailFragment.Companion.newInstance(bundle));
        }
        detailPager.setAdapter(detailAdapter);
        // Keeps up to five pages on each side of the current one alive.
        detailPager.setOffscreenPageLimit(5);
        // The old page listener is removed before the new one is added, so a rebuild does not
        // handle page changes twice.
        if (detailPageListener != null) {
            detailPager.removeOnPageChangeListener(detailPageListener);
        }
        detailPageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentItem = position;
                onResetSharedMail();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        detailPager.addOnPageChangeListener(detailPageListener);
        // Runs after the pager has its adapter. If the target entry is a String rather than a
        // mail, the page before it is used; for example selectedPos 3 with a String at 3 opens
        // page 2. The page is set without animation, and onResetSharedMail is then called directly
        // for it.
        detailPager.post(()->{
            try{
                if(mMailListener.getMailList()!=null){
                    if(mMailListener.getMailList().get(selectedPos) instanceof String){
                        selectedPos = selectedPos-1;
                    }
                }
                detailPager.setCurrentItem(selectedPos,false);
                if(mMailListener.getMailList()!=null && mMailListener.getMailList().get(selectedPos)!=null){
                    mCurrentItem = selectedPos;
                    isLoadDelay = true;
                    onResetSharedMail();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        detailPager.setSwipeAllow(true);
        // One second later the progress dialog is dismissed and the menu is rebuilt for the page
        // now current.
        new Handler().postDelayed(()->{
            dismissProgressDialog();
            try {
                onInvalidateOptionsMenu();
            }catch (Exception e){
                e.printStackTrace();
            }
        },1000);
    }


    /**
     * Arguments for the tab fragments; they hold only the current mail's message id under
     * MESSAGE_ID.
     */
    public Bundle getStreamsIntent() {
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_ID, ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getMessageId());
        return bundle;
    }


    /**
     * Binds the anchor bottom-sheet behaviour to the sheet view and collapses it, and attaches the
     * state callback. When the screen was opened from a like or invite notification, it then opens
     * the matching tab through onIndication.
     */
    private void onBottomSheetConfig() {
        streamsBottomSheet = getView().findViewById(R.id.streams_bottom_sheet);
        streamsBehavior = AnchorBottomSheetBehavior.from(streamsBottomSheet);
        streamsBehavior.setState(AnchorBottomSheetBehavior.STATE_COLLAPSED);
        BottomSheetUtils.setupViewPager(streamsPager);
        // The callback is attached only when the behaviour differs from the one it was last
        // attached to, so repeated calls for the same sheet add it once.
        if (streamsBehavior != null && streamsBehavior != callbackBehavior){
            callbackBehavior = streamsBehavior;
            // Add callback for state changed events
            streamsBehavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback()
            {
                // The screen height is read once, when the callback is created, and onSlide uses
                // it for every slide.
                private int screenHeight = WindowUtil.getScreenHeight(getContext());
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState)
                {
                    // Collapsed: only the tab strip peeks, at the action bar height. Tab swiping
                    // is off for every mail, the detail pager may swipe again, the comment
                    // keyboard is closed, the FAB is hidden and the shadow shown.
                    if(newState == AnchorBottomSheetBehavior.STATE_COLLAPSED){
                        mailSharingToolbar.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.VISIBLE);
                        streamsBehavior.setPeekHeight(getActionBarHeight());
                        if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed() ) {
                            streamsPager.setSwipeAllow(false);
                        }else {
                            streamsPager.setSwipeAllow(false);
                        }
                        detailPager.setSwipeAllow(true);
                        toggleCommentCompose(false);
                        getFab().hide();
                        shadowLayer.setVisibility(View.VISIBLE);
                    }else if(newState == STATE_ANCHOR_POINT){
                        onInvalidateOptionsMenu();
                        switch (streamsPager.getCurrentItem()){
                            case LIKES_FRAGMENT:
                                getFab().show();
                                break;
                            case INVITEES_FRAGMENT:
                                if(mailSharingToolbar.getVisibility()==View.VISIBLE){
                                    getFab().hide();
                                }
                                else
                                    getFab().show();

                                break;
                            case COMMENTS_FRAGMENT:
                                try {
                                    if (getCommentsFragment().getWriteCommentMode()) {
                                        getFab().hide();
                                    }else{
                                        getFab().show();
                                    }
                                }catch (Exception e){

                                }
                                break;
                        }
                    }
                    else if(newState == AnchorBottomSheetBehavior.STATE_DRAGGING){
                        // While the panel is locked for writing (isExpanded), a drag is cancelled
                        // by turning user dragging off and snapping back to expanded.
                        if(isExpanded){
                            streamsBehavior.setAllowUserDragging(false);
                            streamsBehavior.setState(AnchorBottomSheetBehavior.STATE_EXPANDED);
                        }
                        getFab().show();
                    }else if(newState == AnchorBottomSheetBehavior.STATE_EXPANDED){
                        onInvalidateOptionsMenu();
                        shadowLayer.setVisibility(View.GONE);
                        if(isExpanded){
                            streamsPager.setSwipeAllow(false);
                        }else {
                            if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed()) {
                                streamsPager.setSwipeAllow(true);
                            } else {
                                streamsPager.setSwipeAllow(false);
                            }
                        }
                        detailPager.setSwipeAllow(false);
                        switch (streamsPager.getCurrentItem()){
                            case LIKES_FRAGMENT:
                                getFab().show();
                                break;
                            case INVITEES_FRAGMENT:
                                if(mailSharingToolbar.getVisibility()==View.VISIBLE){
                                    getFab().hide();
                                }
                                else
                                    getFab().show();

                                break;
                            case COMMENTS_FRAGMENT:
                                try {
                                    if (getCommentsFragment().getWriteCommentMode()) {
                                        getFab().hide();
                                    }else{
                                        getFab().show();
                                    }
                                }catch (Exception e){

                                }
                                break;
                        }
                    }else if(newState == STATE_ANCHOR_POINT){
                        shadowLayer.setVisibility(View.VISIBLE);
                        detailPager.setSwipeAllow(false);
                        getFab().show();
                    }
                }
                // Moves the app bar with the sheet. While the sheet's top is below the app bar,
                // the bar stays in place with the shadow shown. Once the sheet overlaps it, the
                // bar is shifted up by the overlap and the shadow is hidden.
                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset)
                {
                    mSlideOffset = slideOffset;

                    if(toolbarHeight == -1)
                    {
                        getActionBarHeight();
                    }

                    // scrollY is the sheet's top minus the app bar height; for example a top of
                    // 100 with a 160 px bar gives -60, and the bar is translated by -60.
                    float scrollY = bottomSheet.getTop() - toolbarHeight;
                    float ediScroll = bottomSheet.getBottom();
                    float displacementY = scrollY;
                    // threshPeek is the app bar height plus 70 dp; for example 160 px plus 210 px
                    // on a 3x screen gives 370 px.
                    float threshPeek = toolbarHeight + WindowUtil.dpToPx(70);

                    if(displacementY > 0)
                    {
                        appbar.setTranslationY(0);
                        shadowLayer.setVisibility(View.VISIBLE);
                        if(!isExpanded){
                            MLog.e(new String(),new String());
                        }
                    }else {
                        // The translation is set to the displacement as an absolute position, so
                        // the app bar moves by the overlap.
                        appbar.setTranslationY(displacementY);
                        if(shadowLayer.getVisibility() != View.GONE)
                            shadowLayer.setVisibility(View.GONE);
                        if(isExpanded) {
                            MLog.e(new String(),new String());
                        }
                    }

                    // ediScroll is the sheet height visible below the app bar: screen height minus
                    // bar height minus sheet top. Example: 1920 - 160 - 1600 = 160, below a
                    // threshPeek of 370, so the bar is reset to 0 and the FAB hidden; at or above
                    // threshPeek the FAB is shown.
                    ediScroll = screenHeight  - toolbarHeight - bottomSheet.getTop();

                    if(threshPeek >= ediScroll)
                    {
                        appbar.setTranslationY(0);
                    }

                    if(ediScroll>=threshPeek)
                    {
                        getFab().show();
                    }else {
                        getFab().hide();
                    }


                    if(slideOffset == 0)
                    {
                        MLog.e(new String(),new String());
                    }else {
                        // At slideOffset 1 (fully expanded) the computed bar shift is applied
                        // again.
                        if(slideOffset == 1){
                            appbar.setTranslationY(displacementY);
                        }
                        if(slideOffset == 0)
                            CommonUtils.hideKeyboard(getActivity());
                    }
                }
            });
        }
        // Refreshes the menu after the sheet is bound, so its items match the current sheet state.
        onInvalidateOptionsMenu();

        // A notification of type F_LIKE or F_INVITE opens its tab as soon as the sheet is
        // configured; comment notifications are opened later, when onCompleteSharedMail calls
        // onIndication.
        try{
            if(mMailListener!=null && mMailListener.getNotification()!=null) {
                int type = -1;
                if(mMailListener.getNotification() instanceof StreamsNotification){
                    type = ((StreamsNotification) mMailListener.getNotification()).getNtype();
                }else if(mMailListener.getNotification() instanceof PushNotification){
                    type = ((PushNotification) mMailListener.getNotification()).getNotificationType();
                }
                switch (type) {
                    case StreamsNotification.F_LIKE:
                    case StreamsNotification.F_INVITE:
                        onIndication();
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the three streams tabs once: tab click handling, the StreamsPagerAdapter and its
     * listener, the likes, invitees and comments fragments in index order, the links between tabs
     * and pager, and the first tab (likes for a shared mail, comments otherwise). At the end it
     * gives the comment composer the mail's group, or the user's own group when the mail has none.
     */
    public void onStreamsConfig() {

        tabLayout.setOnTabClickListener(new ZTabLayout.ITabItemClickListener() {
            @Override
            public void onClick(int position) {
                // Tapping a tab on a collapsed sheet raises it to the anchor state. The page
                // changes only for a shared mail and only when a different tab is tapped.
                if(streamsBehavior.getState() == AnchorBottomSheetBehavior.STATE_COLLAPSED)
                {
                    streamsBehavior.setState(STATE_ANCHOR_POINT);
                }
                try {
                    if(getMailObject().isStreamed  && mStreamsCurrentItem != position){
                        onMailShareTabSelection(position);
                    }
                }catch (Exception e){

                }
            }

            @Override
            public boolean isSwipable() {
                if(mMailListener.getMailList() != null && mMailListener.getMailList().get(mCurrentItem)!=null)
                return ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed();
                else return false;
            }
            @Override
            public void onAnchorClick(int position){



                if(streamsBehavior.getState() == AnchorBottomSheetBehavior.STATE_COLLAPSED)
                {
                    streamsBehavior.setState(STATE_ANCHOR_POINT);
                }
            }
        });

        mAdapter = new StreamsPagerAdapter(getActivity(),getChildFragmentManager());
        mAdapter.setAdapterListener(new StreamsPagerAdapter.IStreamsPagerAdapterListener() {
            @Override
            public void onStreamsPagerAdapterChanged() {
                try{
                    mAdapter.notifyDataSetChanged();
                }catch (Exception e){

                }
            }

            // Collects invitee ids for the adapter: the user's mentions, their invitee list and
            // the invitees tab's current list, reduced to unique ids in first-seen order, with
            // group ids removed and passed separately. Example: mentions [a,b], invitee list
            // [b,c], tab list [c,g1] and groups [g1] reduce to [a,b,c] before setInvitees.
            @Override
            public InviteeGroup getInviteesList() {
                ArrayList<String> mentions = new ArrayList<>();
                try {
                    mentions = (ArrayList<String>) getMailObject().getStreams().getMyAct().getMention();
                }catch (Exception e){

                }
                try{
                    if(getMailObject().getStreams().getMyAct().getInviteeList()!=null){
                        mentions.addAll(getMailObject().getStreams().getMyAct().getInviteeList());
                    }
                }catch (Exception e){

                }
                try{
                    if(getInviteesFragment().getInviteesList()!=null){
                        mentions.addAll(getInviteesFragment().getInviteesList());
                    }
                }catch (Exception e){

                }
                ArrayList<String> groups = new ArrayList<>();
                try{
                    // Group ids are read only when the invitees tab has a non-null invitee list;
                    // otherwise groups stays empty.
                    if(getInviteesFragment().getInviteesList()!=null){
                        groups = getInviteesFragment().getInviteGroups();
                    }
                }catch (Exception e){

                }
                // A LinkedHashSet drops repeated ids while keeping their first order, and the list
                // is then refilled from it.
                LinkedHashSet<String> mentionSet = new LinkedHashSet<>();
                mentionSet.addAll(mentions);
                mentions.clear();
                mentions.addAll(mentionSet);
                mentions.removeAll(groups);
                InviteeGroup group = new InviteeGroup();
                group.setInvitees(mentions);
                group.setGroups(groups);
                mentions.clear();
                mentionSet.clear();
                return group;
            }

            @Override
            public void updateInviteFragment() {
                try{
                    getInviteesFragment().onFetchInvitees();
                }catch (Exception e){

                }
            }
        });
        Bundle bundle = new Bundle();

        // The order of these calls fixes the tab indices LIKES_FRAGMENT, INVITEES_FRAGMENT and
        // COMMENTS_FRAGMENT. All three fragments receive the same empty Bundle.
        mAdapter.addFragment(LikesFragment.newInstance(bundle), "Likes", R.drawable.like_icon_filled);
        mAdapter.addFragment(InviteesFragment.newInstance(bundle), "Invitees",R.drawable.invite_icon);
        mAdapter.addFragment(CommentsFragment.newInstance(bundle), "Comments",R.drawable.add_comment);

        streamsPager = (NonSwipeViewPager) getView().findViewById(R.id.viewpager);

        streamsPager.setAdapter(mAdapter);
        // An offscreen limit equal to the tab count keeps every tab page attached while another
        // tab is shown.
        streamsPager.setOffscreenPageLimit(mAdapter.getCount());
        tabLayout.setupWithViewPager(streamsPager);
        tabLayout.setTabsFromPagerAdapter(mAdapter);
        try{
            getLikesFragment().setListener(mLikeListener);
            getInviteesFragment().setListener(mInviteeListener);
            getCommentsFragment().setListener(mCommentListener);
        }catch (Exception e){
            e.printStackTrace();
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        try{
            // dataObserve posts the tab refresh runnable again whenever the adapter reports a
            // change.
            streamsPager.getAdapter().registerDataSetObserver(dataObserve);
        }catch (Exception e){

        }
        try{
            mAdapter.notifyDataSetChanged();
            onMailShareTabSelection(LIKES_FRAGMENT);
            mStreamsCurrentItem = streamsPager.getCurrentItem();
            tabLayout.updateTabSelector(mStreamsCurrentItem,true);
        }catch (Exception e){
            e.printStackTrace();
        }
        streamsPager.addOnPageChangeListener(new
                TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Selecting a tab on an unshared mail is redirected to the comments tab, and swiping is
        // turned off; a shared mail gets the tapped tab with swiping on.
        tabLayout.setOnTabSelectedListener(new
                                                   TabLayout.ViewPagerOnTabSelectedListener(streamsPager) {
                                                       @Override public void onTabSelected(TabLayout.Tab tab) {
                                                           super.onTabSelected(tab);

                                                           if(((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed() ) {
                                                               streamsPager.setCurrentItem(tab.getPosition());
                                                               onTabSelection(tab.getPosition());
                                                               streamsPager.setSwipeAllow(true);

                                                           }else {
                                                               streamsPager.setCurrentItem(COMMENTS_FRAGMENT);
                                                               onTabSelection(COMMENTS_FRAGMENT);
                                                               streamsPager.setSwipeAllow(false);
                                                           }
                                                       }
                                                       @Override public void onTabReselected(TabLayout.Tab tab) {
                                                       }

                                                       @Override public void onTabUnselected(TabLayout.Tab tab) {

                                                       }
                                                   });
        // Sets the first tab the same way tab selection does: likes with swiping for a shared
        // mail, comments without swiping otherwise.
        if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed()) {
            onTabSelection(LIKES_FRAGMENT);
            streamsPager.setSwipeAllow(true);
        }else {
            onTabSelection(COMMENTS_FRAGMENT);
            streamsPager.setSwipeAllow(false);
        }
        // The composer gets the stream's group when there is one, else GroupsLoader.getMyGroup(),
        // together with the stream id or null.
        try {
            OrgGroup group = null;
            if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getStreams() != null && ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getStreams().getGroup() != null) {
                group = ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getStreams().getGroup();
            }
            if (group == null) {
                group = GroupsLoader.getMyGroup();
            }
            if (getCommentsFragment().composer != null) {
                getCommentsFragment().composer.onUpdateGroup(group, 1, getMailObject().getStreams() != null ? getMailObject().getStreams().getId() : null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Applies a tab's header and FAB. It leaves write mode, hides the search view, shows back,
     * sets the title and FAB icon, then refreshes the tab's list and subscribes to its API. The
     * composer's isWriteComment is true only on the comments tab. Finally the selector moves from
     * mStreamsCurrentItem to pos.
     */
    private void onTabSelection(int pos) {
        switch (pos) {
            case LIKES_FRAGMENT:
                setWriteMode(false);
                searchView.setVisibility(View.GONE);
                streamsBack.setVisibility(View.VISIBLE);
                streamsDone.setVisibility(View.GONE);
                streamsTitle.setVisibility(View.VISIBLE);
                streamsTitle.setText("Likes");
                // The FAB shows only when the sheet is not collapsed. Its icon first follows the
                // likes tab's state and is then overridden by the server's myAct like flag when
                // the stream has one.
                fabShareMail.setVisibility(streamsBehavior.getState()!= AnchorBottomSheetBehavior.STATE_COLLAPSED?View.VISIBLE:View.GONE);
                getFab().setImageResource(getLikesFragment().getIsLike() ? R.drawable.like_icon_filled : R.drawable.like_icon);
                getFab().setContentDescription(getLikesFragment().getIsLike() ? "like_icon_filled" : "like_icon");
                try {
                    if (getMailObject().getStreams() != null&& getMailObject().getStreams().getMyAct()!=null) {
                        onFavouriteColor(getMailObject().getStreams().getMyAct().isLike() ? R.drawable.like_icon_filled : R.drawable.like_icon, getMailObject().getStreams().getMyAct().isLike());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                getLikesFragment().updateAdapterView();
                getLikesFragment().subscripeLikesApi();
                getCommentsFragment().composer.getAutoCompleteView().isWriteComment = false;
                break;
            case INVITEES_FRAGMENT:
                WindowUtil.hideSoftKeyboard(getContext());
                setWriteMode(false);
                searchView.setVisibility(View.GONE);
                // While the panel is locked (isExpanded), the search view is also made
                // un-iconified and given focus.
                if(isExpanded) {
                    searchView.setIconifiedByDefault(true);
                    searchView.setFocusable(true);
                    searchView.setIconified(false);
                    searchView.requestFocusFromTouch();
                }
                streamsBack.setVisibility(View.VISIBLE);
                streamsDone.setVisibility(View.GONE);
                streamsTitle.setVisibility(View.GONE);
                streamsTitle.setText("Invitees");
                getFab().setImageResource(R.drawable.invite_icon);
                tabLayout.getTabAt(INVITEES_FRAGMENT).setIcon(R.drawable.invite_icon);
                try {
                    getInviteesFragment().updateAdapterView();
                    getFab().setVisibility(streamsBehavior.getState()!= AnchorBottomSheetBehavior.STATE_COLLAPSED?View.VISIBLE:View.GONE);
                    getInviteesFragment().subscripeInviteesApi();
                }catch (Exception e){

                }
                getCommentsFragment().composer.getAutoCompleteView().isWriteComment = false;
                break;
            case COMMENTS_FRAGMENT:
                // The comments tab is the only one that sets isWriteComment to true.
                getCommentsFragment().composer.getAutoCompleteView().isWriteComment = true;
                setWriteMode(false);
                searchView.setVisibility(View.GONE);
                streamsBack.setVisibility(View.VISIBLE);
                streamsDone.setVisibility(View.GONE);
                streamsTitle.setVisibility(View.VISIBLE);
                streamsTitle.setText("Comments");
                try {
                    tabLayout.getTabAt(COMMENTS_FRAGMENT).setIcon(R.drawable.add_comment);
                    getCommentsFragment().updateAdapterView();
                    getFab().setImageResource(R.drawable.add_comment);
                    try {
                        getFab().setVisibility(streamsBehavior.getState() != AnchorBottomSheetBehavior.STATE_COLLAPSED?View.VISIBLE:View.GONE);
                    }catch (Exception e){

                    }
                    getCommentsFragment().subscripeCommentsApi();
                }catch (Exception e){

                }
                break;
        }
        // The old selector is cleared before the new one is set; mStreamsCurrentItem is updated
        // last so that the old index is still available here.
        tabLayout.updateTabSelector(mStreamsCurrentItem,false);
        tabLayout.updateTabSelector(pos,true);
        streamsPager.setOffscreenPageLimit(3);
        mStreamsCurrentItem = pos;
    }

    /**
     * For a shared mail, starts the data requests of all three tabs at once; pos is not used.
     */
    private void subscribeForStreams(int pos) {
        try {
            if (mMailListener.getMailList() != null && getMailObject().isStreamed() ) {
                getLikesFragment().subscripeLikesApi();
                getInviteesFragment().subscripeInviteesApi();
                getCommentsFragment().subscripeCommentsApi();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    ProgressDialogView singleLoader = null;
    protected DataSetObserver dataObserve = new DataSetObserver() {
        @Override
        public void onChanged() {
            handleOnDataSetChanged();
        }
    };

    /**
     * Removing any pending run before posting makes a burst of data changes lead to a single run
     * of the runnable on the tab layout's queue.
     */
    protected void handleOnDataSetChanged() {
        tabLayout.removeCallbacks(mSetTabsFromPagerAdapterRunnable);
        tabLayout.post(mSetTabsFromPagerAdapterRunnable);
    }

    /**
     * Tab fragments are looked up by index in mAdapter. Before onStreamsConfig has run, mAdapter
     * is null and these calls throw, and callers wrap them in try blocks.
     */
    public CommentsFragment getCommentsFragment(){
        return (CommentsFragment) mAdapter.getFragment(COMMENTS_FRAGMENT);
    }

    public InviteesFragment getInviteesFragment(){
        return (InviteesFragment) mAdapter.getFragment(INVITEES_FRAGMENT);
    }

    public LikesFragment getLikesFragment(){
        return (LikesFragment) mAdapter.getFragment(LIKES_FRAGMENT);
    }

    /**
     * Result callback for FlagMail, the label dialog and ReadUnreadMail. The action name is mapped
     * to a case index, the mail at the position from the bundle is updated, and the detail page
     * and menu are refreshed. An unknown action maps to -1 and changes nothing.
     */
    @Override
    public void onActionSuccess(String action, Bundle bundle)
    {
        int i = -1;
        switch (action){
            case "flag":
                i = 0;
                break;
            case "label":
                i = 1;
                break;
            case "undo_label":
                i = 2;
                break;
            case "read":
                i = 3;
                break;
            case "unread":
                i = 4;
                break;
        }
        switch (i){
            case 0:
                dismissProgressDialog();
                // Every selected position gets the new flag id, but only the current page's detail
                // fragment is told through notifyFlagChange.
                ArrayList<Integer> positions = bundle.getIntegerArrayList("positions");
                String flagId = bundle.getString("flagid");
                for(int position : positions) {
                    ((MailPojo)mMailListener.getMailList().get(position)).setNfg(flagId);
                }
                onInvalidateOptionsMenu();
                notifyFlagChange(flagId);
                break;
            case 1:
                dismissProgressDialog();
                int addLabelPosition = bundle.getInt("position");
                String labelIds = bundle.getString("labelids");
                // The added label ids are appended to the mail's existing list, without filtering
                // repeats, or become its list when it has none.
                ArrayList<String> lablesTag = new ArrayList<>(CommonUtils.convertStringToList(labelIds));
                ArrayList<String> tempLablesTag = ((MailPojo)mMailListener.getMailList().get(addLabelPosition)).getLablesTag();
                if(tempLablesTag!=null){
                    tempLablesTag.addAll(lablesTag);
                }else{
                    ((MailPojo)mMailListener.getMailList().get(addLabelPosition)).setLablesTag(lablesTag);
                }
                onInvalidateOptionsMenu();
                notifyAdapter();
                notifyLabelChange(((MailPojo)mMailListener.getMailList().get(addLabelPosition)).getLablesTag());
                break;
            case 2:
                dismissProgressDialog();
                int undoLabelPosition = bundle.getInt("position");
                String undolabelId = bundle.getString("labelid");
                try {
                    // The removed label ids are taken off the mail's label list before the page
                    // and menu are refreshed.
                    List<String> list = CommonUtils.convertStringToList(undolabelId);
                    ArrayList<String> mailLablesTag = ((MailPojo) mMailListener.getMailList().get(undoLabelPosition)).getLablesTag();
                    if(mailLablesTag!=null){
                        mailLablesTag.removeAll(list);
                    }else{
                        ((MailPojo) mMailListener.getMailList().get(undoLabelPosition)).setLablesTag((ArrayList<String>) list);
                    }
                    onInvalidateOptionsMenu();
                }catch (Exception e){
                    e.printStackTrace();
                }
                notifyAdapter();
                notifyLabelChange(((MailPojo)mMailListener.getMailList().get(undoLabelPosition)).getLablesTag());
                break;
            case 3:
                try {
                    // Position -1 means there is no list entry to update. Otherwise the mail, and
                    // for a conversation each of its threaded mails, is marked read, and the
                    // current detail page is told.
                    if(bundle.getInt(POSITION)!=-1){
                        ((MailPojo)mMailListener.getMailList().get(bundle.getInt(POSITION))).setReadStatus("read");
                    if(((MailPojo)mMailListener.getMailList().get(bundle.getInt(POSITION))).getConversationCount()>0){
                        if(((MailPojo)mMailListener.getMailList().get(bundle.getInt(POSITION))).getThreadedMails()!=null)
                            for (MailPojo mail:((MailPojo)mMailListener.getMailList().get(bundle.getInt(POSITION))).getThreadedMails()) {
                                mail.setReadStatus("read");
                            }
                    }
                    ((ZMailDetailFragment)detailAdapter.getFragment(mCurrentItem)).setReadUnread("read");}
                    onInvalidateOptionsMenu();
                }catch (Exception e){

                }
                break;
            case 4:
                try {
                    if(bundle.getInt(POSITION)!=-1){
                        ((MailPojo)mMailListener.getMailList().get(bundle.getInt(POSITION))).setReadStatus("unread");
                    if(((MailPojo)mMailListener.getMailList().get(bundle.getInt(POSITION))).getConversationCount()>0){
                        if(((MailPojo)mMailListener.getMailList().get(bundle.getInt(POSITION))).getThreadedMails()!=null)
                            for (MailPojo mail:((MailPojo)mMailListener.getMailList().get(bundle.getInt(POSITION))).getThreadedMails()) {
                                mail.setReadStatus("unread");
                            }
                    }
                    ((ZMailDetailFragment)detailAdapter.getFragment(mCurrentItem)).setReadUnread("unread");}
                }catch (Exception e){

                }
                onInvalidateOptionsMenu();
                break;
        }
    }

    public void showProgressDialog(){
        if(dialogView!=null) {
            dialogView.showProgress("Loading...");
            dialogView.setCancelable(true);
            dialogView.setListener(() -> {
            });
        }
    }

    /**
     * Time of the last accepted like tap, from SystemClock.elapsedRealtime, so changes to the wall
     * clock do not affect it.
     */
    private long mLastClickTime= 0;
    public void onLikesClick() {

        // Taps within 2000 ms of the last accepted one are ignored. Example: taps at 0 s, 1.5 s
        // and 2.1 s post likes at 0 s and 2.1 s only, because a rejected tap does not reset the
        // time.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // The new like state is the opposite of the user's current one, or true when there is no
        // myAct. It is posted with the stream's group id and author.
        if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed()){
            if(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams()!=null){
                try {
                    if (((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getMyAct() != null) {
                        ((LikesFragment) mAdapter.getFragment(LIKES_FRAGMENT)).onPostLike(!((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getMyAct().isLike(), ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getGroup().getId(), ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getBy());
                    } else {
                        ((LikesFragment) mAdapter.getFragment(LIKES_FRAGMENT)).onPostLike(true, ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getGroup().getId(), ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getBy());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        else {
            Toast.makeText(getContext(), "Only shared mail can access Likes", Toast.LENGTH_SHORT).show();
        }
    }

    public void dismissProgressDialog(){
        if(dialogView!=null&&dialogView.isDailogShowing()) {
            dialogView.hideDailog();
        }
    }

    /**
     * Returns null after logging when the list or index is unusable or the entry is not a
     * MailPojo; callers that chain calls on it depend on their own try blocks.
     */
    public MailPojo getMailObject() {
        try {
            return (MailPojo) mMailListener.getMailList().get(mCurrentItem);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows progress, then asks FlagMail to apply the flag; success comes back to onActionSuccess
     * with action "flag".
     */
    public void changeFlags(String userFlgId, String customText, ArrayList<Integer> selectedPositions) {
        showProgressDialog();
        new FlagMail().doAction(getContext(),userFlgId,customText,selectedPositions,this);
    }

    /**
     * Tab label scheme: above 99 shows "99+ Likes", 2 to 99 "n Likes", 1 "1 Like", and 0 or less "
     * Like" without a number. For example 150 gives "99+ Likes" and 1 gives "1 Like".
     */
    public void updateLikesCount(int count) {
        try {
            if(count>1)
            tabLayout.updateText(LIKES_FRAGMENT,count>99?"99+ Likes":count+" Likes");
            else {
                tabLayout.updateText(LIKES_FRAGMENT,count>0?String.valueOf(count)+ " Like":" Like");
            }
        }catch (Exception e){

        }

    }

    /**
     * Same label scheme as updateLikesCount, for the invitees tab.
     */
    public void updateInviteesCount(int count) {
        try {
            if(count>1)
                tabLayout.updateText(INVITEES_FRAGMENT,count>99?"99+ Invitees":count+" Invitees");
            else {
                tabLayout.updateText(INVITEES_FRAGMENT,count>0? String.valueOf(count)+" Invitee":" Invitee");
            }
        }catch (Exception e){

        }
    }

    /**
     * Same label scheme as updateLikesCount, for the comments tab.
     */
    public void updateCommentsCount(int count) {
        try {
            if(count>1)
                tabLayout.updateText(COMMENTS_FRAGMENT,count>99?"99+ Comments":count+" Comments");
            else {
                tabLayout.updateText(COMMENTS_FRAGMENT,count>0?String.valueOf(count)+ " Comment":" Comment");
            }
        }catch (Exception e){

        }
    }

    /**
     * Wraps the current mail and its index in one-element lists for the flag dialog.
     */
    @Override
    public void flagMail() {
        try {
            ArrayList<Object> pojos = new ArrayList<>();
            ArrayList<Integer> positions = new ArrayList<>();
            pojos.add( mMailListener.getMailList().get(mCurrentItem));
            positions.add(mCurrentItem);
            showFlagDialog(pojos,positions);
        }catch (Exception e){

        }
    }

    @Override
    public void labelMail() {
        try {
            dismissProgressDialog();
            ArrayList<Object> pojos = new ArrayList<>();
            ArrayList<Integer> positions = new ArrayList<>();
            pojos.add(mMailListener.getMailList().get(mCurrentItem));
            positions.add(mCurrentItem);
            showLabelsDialog(pojos,positions);
        }catch (Exception e){

        }
    }

    /**
     * More than 200 mails are refused with a toast. For exactly one mail the dialog gets that
     * mail's current flag, parsed as an int from getNfg; for several mails it gets -1.
     */
    public void showFlagDialog(ArrayList<Object> mailPojos, ArrayList<Integer> selectedPositions) {
        if (mailPojos != null && !mailPojos.isEmpty()) {
            if (mailPojos.size() > 200) {
                Toast.makeText(getContext(), getResources().getString(R.string.max_selection_flag), Toast.LENGTH_SHORT).show();
                return;
            }
            new FlagDialogs().showFlagDialog(new FlagDialogs.IFlagListener() {
                @Override
                public void onChangeFlags(String userFlgId, String customText, ArrayList<Integer> selectedPositions) {
                    changeFlags(userFlgId,customText,selectedPositions);
                }

                @Override
                public Activity getActivity() {
                    return MailDetailViewFragment.this.getActivity();
                }
            }, getMsgIdFromMails(mailPojos), selectedPositions, mailPojos.size() == 1 ? Integer.parseInt(((MailPojo) mailPojos.get(0)).getNfg()) : -1);
        }
    }

    /**
     * Same 200-mail limit as the flag dialog. For one mail its labels are preselected, otherwise
     * null is passed; results come back to onActionSuccess through this listener.
     */
    public void showLabelsDialog(ArrayList<Object> mailPojos, ArrayList<Integer> selectedPositions) {
        if (mailPojos != null && !mailPojos.isEmpty()) {
            if (mailPojos.size() > 200) {
                Toast.makeText(getContext(), getResources().getString(R.string.max_selection_label), Toast.LENGTH_SHORT).show();
                return;
            }
            new LabelSelectionDialog().showLabelSelectionDialog(new LabelSelectionDialog.ILabelListener() {
                @Override
                public Context getIContext() {
                    return getContext();
                }

                @Override
                public void onInvalidateOptionsMenu() {
                    MailDetailViewFragment.this.onInvalidateOptionsMenu();
                }

                @Override
                public void onShowProgressDialog() {
                    showProgressDialog();
                }

                @Override
                public String getGroupId() {
                    return MailDetailViewFragment.this.getGroupId();
                }

                @Override
                public String getEntityId() {
                    return MailDetailViewFragment.this.getEntityId();
                }
            }, getMsgIdFromMails(mailPojos), selectedPositions, mailPojos.size() == 1 ?((MailPojo)mailPojos.get(0)).getLablesTag() : null, this);
        }
    }

    /**
     * Joins message ids with commas and strips the trailing comma: [m1, m2] gives "m1,m2", and an
     * empty list gives an empty string.
     */
    private String getMsgIdFromMails(ArrayList<Object> mailPojos) {
        String
                res = new String();
        for (Object mail : mailPojos) {
            res = res + (((MailPojo)mail).getMessageId()) + ",";
        }
        if (res.isEmpty())
            return res;
        return res.substring(0, res.length() - 1);
    }

    /**
     * Marks the current mail read locally first, then tells the server through ReadUnreadMail. A
     * mail already read is skipped. For a conversation the mail's own id is also sent as the root
     * id, with the stream's account id when there is a stream.
     */
    @Override
    public void readMail() {
        if(mMailListener.getMailList() == null) return;
        try {
            if (mMailListener.getMailList().get(mCurrentItem) instanceof String) {
                MLog.d(getActivity().getClass().getCanonicalName(), mMailListener.getMailList().get(mCurrentItem).toString());
            }
            // String entries never take this path; only a MailPojo whose status is not "read" is
            // updated.
            if (mMailListener.getMailList().get(mCurrentItem) instanceof MailPojo && !((MailPojo) mMailListener.getMailList().get(mCurrentItem)).readStatus.equalsIgnoreCase("read")) {
                ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).setReadStatus("read");
                ReadUnreadMail readUnreadMail = new ReadUnreadMail();
                String
                        rootMailId = null;
                String rootAccId = null;
                if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getConversationCount() > 0) {
                    rootMailId = ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getMessageId();
                    rootAccId = ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getStreams() != null ? ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getStreams().getAccid() : null;
                }
                readUnreadMail.read(getContext(), mCurrentItem,
                        ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getMessageId(), rootMailId,rootAccId, this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Calls onForward on the current detail page.
     */
    @Override
    public void offlineMail() {
        if(mMailListener.getMailList() == null) return;
        ((ZMailDetailFragment)detailAdapter.mFragments.get(mCurrentItem)).onForward();
    }

    /**
     * Mirrors readMail for the unread state; the result comes back to onActionSuccess as "unread".
     */
    @Override
    public void unReadMail() {
        if(mMailListener.getMailList() == null) return;
        if(!((MailPojo)mMailListener.getMailList().get(mCurrentItem)).readStatus.equalsIgnoreCase("unread")){
            ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).setReadStatus("unread");
            ReadUnreadMail readUnreadMail = new ReadUnreadMail();
            String
                    rootMailId=null;
            String rootAccId = null;
            if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getConversationCount() > 0) {
                rootMailId = ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getMessageId();
                rootAccId = ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getStreams() != null ? ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getStreams().getAccid() : null;
            }
            readUnreadMail.unread(getContext(), mCurrentItem,
                    ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getMessageId(), rootMailId,rootAccId, this);
        }
    }

    /**
     * In a saved list, deletion is local: the saved copy is removed from the database, the entry
     * and its page are dropped, and the remaining pages are renumbered, or the screen closes when
     * nothing is left. Otherwise DeleteMail is called with the mail's folder and id.
     */
    @Override
    public void deleteSingleMail() {
        if (isSavedList) {
            try {
                DatabaseHandler.getInstance().deleteSavedSearchMail(((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getMessageId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteMails.add(mMailListener.getMailList().get(mCurrentItem));
            mMailListener.getMailList().remove(mCurrentItem);
            // The page is removed at the same index as the mail, which keeps the two lists
            // aligned; updatePosition then gives every remaining page its new index.
            detailAdapter.mFragments.remove(mCurrentItem);
            detailAdapter.notifyDataSetChanged();
            detailAdapter.updatePosition();
            if (mMailListener.getMailList().isEmpty()) {
                onBackPressed();
            } else {
                detailAdapter.notifyDataSetChanged();
                detailAdapter.updatePosition();
                detailAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Server path: on success the entry is removed and the pager is rebuilt on the same index,
        // or on the new last index when the last mail was removed.
        ProgressDialogView loader = new ProgressDialogView(getActivity());
        loader.showProgress(getResources().getString(R.string.deleting));
        new DeleteMail().doAction(getContext(), ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).folderID,((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getMessageId(), new MailActionListener() {
            @Override
            public void onActionSuccess(String action, Bundle resultBundle){
                loader.hideDailog();
                deleteMails.add( mMailListener.getMailList().get(mCurrentItem));
                mMailListener.getMailList().remove(mCurrentItem);
                // Example: with five mails, deleting index 4 leaves four, so selectedPos = min(4,
                // 3) = 3; deleting index 1 keeps selectedPos at 1, which now shows the next mail.
                selectedPos = Math.min(mCurrentItem, mMailListener.getMailList().size() - 1);
                onMailConfig();
                detailAdapter.notifyDataSetChanged();
                onInvalidateOptionsMenu();
            }
        });
    }

    /**
     * Same structure as deleteSingleMail, with ArchiveMail on the server path and a cancelable
     * progress view.
     */
    @Override
    public void archiveSingleMail() {
        if (isSavedList) {
            try {
                DatabaseHandler.getInstance().deleteSavedSearchMail(((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getMessageId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteMails.add(mMailListener.getMailList().get(mCurrentItem));
            mMailListener.getMailList().remove(mCurrentItem);
            detailAdapter.mFragments.remove(mCurrentItem);
            detailAdapter.notifyDataSetChanged();
            detailAdapter.updatePosition();
            if (mMailListener.getMailList().isEmpty()) {
                onBackPressed();
            } else {
                detailAdapter.notifyDataSetChanged();
                detailAdapter.updatePosition();
                detailAdapter.notifyDataSetChanged();
            }
            return;
        }
        ProgressDialogView loader = new ProgressDialogView(getActivity());
        loader.setCancelable(true);
        loader.showProgress(null);
        new ArchiveMail().doAction(getContext(), ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getMessageId(), new MailActionListener() {
            @Override
            public void onActionSuccess(String action, Bundle resultBundle){
                loader.hideDailog();
                deleteMails.add( mMailListener.getMailList().get(mCurrentItem));
                mMailListener.getMailList().remove(mCurrentItem);
                selectedPos = Math.min(mCurrentItem, mMailListener.getMailList().size() - 1);
                onMailConfig();
                detailAdapter.notifyDataSetChanged();
                onInvalidateOptionsMenu();
            }
        });
    }

    @Override
    public void notifyAdapter() {
        if(detailAdapter!=null){
            detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the attachment view to the current detail page, which performs the download.
     */
    @Override
    public void startDownloading(View v) {
        try{
            ((ZMailDetailFragment)detailAdapter.getFragment(mCurrentItem)).attachmentClicked(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void notifyFlagChange(String nfg) {
        try{
            ((ZMailDetailFragment)detailAdapter.getFragment(mCurrentItem)).setNFGFlag(nfg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void notifyLabelChange(ArrayList<String> lablesTag) {
        try{
            ((ZMailDetailFragment)detailAdapter.getFragment(mCurrentItem)).updateLablesTag(lablesTag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Current mail's message id, or null before the detail pager exists or when the entry is null.
     */
    private String getEntityId() {
        if(detailPager!=null && mMailListener.getMailList()!=null){
            Object mail = mMailListener.getMailList().get(mCurrentItem);
            if(mail!=null){
                return ((MailPojo) mail).getMessageId();
            }
        }
        return null;
    }

    /**
     * Current mail's group id, with the same null cases as getEntityId.
     */
    private String getGroupId() {
        if(detailPager!=null && mMailListener.getMailList()!=null){
            Object mail = mMailListener.getMailList().get(mCurrentItem);
            if(mail!=null){
                return ((MailPojo) mail).getGroupId();
            }
        }
        return null;
    }

    private boolean isCurrentMailShared() {
        if(detailPager!=null && mMailListener.getMailList()!=null){
            Object mail = mMailListener.getMailList().get(mCurrentItem);
            if(mail!=null){
                return ((MailPojo) mail).isStreamed();
            }
        }
        return false;
    }

    /**
     * Cancels the single-mail request that is still running; onSingleMail calls this first so only
     * the newest request can deliver.
     */
    private void unSubscripe() {
        if(singleApiDisposable!=null && !singleApiDisposable.isDisposed()){
            singleApiDisposable.dispose();
        }
    }

    /**
     * On API 23 and above, when storage permission is missing, requests it and records in
     * preferences that it was asked.
     */
    public void permissonRequest() {
        if(Build.VERSION.SDK_INT > 22 && getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 500);
            PreferenceUtils.setPermissionAsked(getContext(), true);
        }
    }

    /**
     * Pager adapter over an explicit fragment list, kept aligned with the mail list by index. Its
     * constructor also sets this fragment's mFragmentManager and mContext.
     */
    public  class DetailsWebPagerAdapter extends FragmentStatePagerAdapter
    {
        ArrayList<Fragment> mFragments               = new ArrayList<>();
        private ArrayList<Fragment.SavedState> mSavedState = new ArrayList<>();

        public DetailsWebPagerAdapter(Activity aActivity, FragmentManager aFragmentManager)
        {
            super(aFragmentManager);
            mFragmentManager = aFragmentManager;
            mContext = aActivity;
        }

        public String getFragmentTag(int position){
          return "android:switcher:" + R.id.mail_pager + ":" + position;
        }

        @Override
        public Parcelable saveState(){
            // FragmentStatePagerAdapter saves each page's state under "states"; setting it to null
            // keeps the rest of the bundle but stops pages from being restored from old state.
            Bundle bundle = (Bundle) super.saveState();
            if(bundle!=null){
                bundle.putParcelableArray("states",null);
            }
            return bundle;
        }

        @Override
        public int getCount()
        {
            return mFragments.size();
        }

        /**
         * Installs the page listener through ZMailDetailFragment.Companion.setListener, a call on
         * the companion rather than on the given fragment, then appends the fragment. The listener
         * reads and writes mails in the shared list by position.
         */
        public void addFragmentMailItem(ZMailDetailFragment fragment)
        {
            ZMailDetailFragment.Companion.setListener(new DetailWebViewFragment.IDetailsPageListener() {
                @Override
                public MailPojo getMailPojo(int position) {
                    if(mMailListener.getMailList().get(position) instanceof  MailPojo){
                        return (MailPojo)mMailListener.getMailList().get(position);
                    }else return null;
                }

                @Override
                public boolean isSavedList() {
                    return isSavedList;
                }

                @Override
                public void setMailsData(final int position, String mailData) {
                   try {
                       ((MailPojo) mMailListener.getMailList().get(position)).setMailContent(mailData);
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                }

                @Override
                public String getMailData(int position) {
                    return ((MailPojo)mMailListener.getMailList().get(position)).getMailContent();
                }

                // Removes the mail and its page at position and renumbers the rest; removing the
                // last mail closes the screen instead.
                @Override
                public void removeMail(final int position) {
                    mMailListener.getMailList().remove(position);
                    if (mMailListener.getMailList().isEmpty()) {
                        finish();
                    } else {
                        mFragments.remove(position);
                        detailAdapter.notifyDataSetChanged();
                        detailAdapter.updatePosition();
                    }
                }

                // A null result leaves the list entry unchanged.
                @Override
                public void setMailPojo(int position, MailPojo result) {
                    if (result != null) {
                        mMailListener.getMailList().set(position, result);
                    }
                }

                @NotNull
                @Override
                public Parcelable getNotification() {
                    return mMailListener.getNotification();
                }
            });
            mFragments.add(fragment);
        }

        /**
         * Gives each page its current index after a removal, so each page reads its mail from the
         * matching position.
         */
        private void updatePosition() {
            for (int i = 0; i < mFragments.size(); i++) {
                ((ZMailDetailFragment) mFragments.get(i)).setPosition(i);
            }
        }

        /**
         * Same listener as addFragmentMailItem, set on the given fragment itself; its removeMail
         * here drops only the mail and leaves the page list as it is.
         */
        public void addFragment(DetailWebViewFragment fragment)
        {
            fragment.setListener(new DetailWebViewFragment.IDetailsPageListener() {
                @Override
                public MailPojo getMailPojo(int position) {
                    if(mMailListener.getMailList().get(position) instanceof  MailPojo){
                        return (MailPojo)mMailListener.getMailList().get(position);
                    }else return null;
                }

                @Override
                public boolean isSavedList() {
                    return isSavedList;
                }

                @Override
                public void setMailsData(final int position, String mailData) {
                    ((MailPojo)mMailListener.getMailList().get(position)).setMailContent(mailData);
                }

                @Override
                public String getMailData(int position) {
                    return ((MailPojo)mMailListener.getMailList().get(position)).getMailContent();
                }

                @Override
                public void removeMail(final int position) {
                    mMailListener.getMailList().remove(position);
                }

                @Override
                public void setMailPojo(int position, MailPojo result) {
                    if(result !=null)
                        mMailListener.getMailList().set(position,result);
                }

                @NotNull
                @Override
                public Parcelable getNotification() {
                    return mMailListener.getNotification();
                }
            });
            mFragments.add(fragment);
        }

        public void clearReference()
        {
            if (mFragments != null)
                mFragments.clear();
        }

        /**
         * Returns the stored fragment for the position instead of creating a new one.
         */
        @Override
        public Fragment getItem(int i)
        {
            return getFragment(i);
        }

        public Fragment getFragment(int position){
            return (Fragment) mFragments.get(position);
        }

        /**
         * Removes the mail and its page at position, redraws the pager and renumbers the pages; an
         * emptied list closes the screen, and any exception is swallowed.
         */
        public void removeFragment(int position)
        {
            try {
                mMailListener.getMailList().remove(position);
                if (mMailListener.getMailList().isEmpty()) {
                    finish();
                } else {
                    mFragments.remove(position);
                    notifyDataSetChanged();
                    detailPager.invalidate();
                    updatePosition();
                }
            }catch (Exception e){

            }
        }
    }

    private int                                    selectedPos;
    private Disposable singleApiDisposable;
    private ViewPager.OnPageChangeListener detailPageListener;

    /**
     * Toggles whether invites are locked on the shared mail. Any earlier request is cancelled,
     * then the opposite of the current state is requested: "lockInvites" when unlocked,
     * "unlockInvites" when locked. Without a connection (isNetwork false) only a snackbar is
     * shown.
     */
    protected void onAllowInvites() {
        if(isNetwork) {
          if(getMailObject()==null) return;
            try {
                if (allowInviteeApiDisposable != null && !allowInviteeApiDisposable.isDisposed()) {
                    allowInviteeApiDisposable.dispose();
                }
                // The subscriber is given the state being requested, which it stores on success.
                allowInviteeSubscriber = new AllowInviteeSubscriber(getMailObject().getStreams().getGroup().getId(), getMailObject().getStreams().getId(), !getMailObject().getStreams().isLockInvites());
                requestFactory.onAllowInvitees(getContext(), getMailObject().getStreams().getGroup().getId(), getMailObject().getStreams().getId(), !getMailObject().getStreams().isLockInvites()?"lockInvites":"unlockInvites").
                        subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(allowInviteeSubscriber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Snackbar.make(getView(), getResources().getString(R.string.internet_down), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the tab that matches the launching notification: invites after one second, likes at
     * once, and any comment type on the comments tab, where onIndicateComment highlights the
     * comment. Runs once per fragment.
     */
    public void onIndication() {
        if(mMailListener.getNotification()!=null && isIndication) {
            int type = -1;
            if(mMailListener.getNotification() instanceof StreamsNotification){
                type = ((StreamsNotification) mMailListener.getNotification()).getNtype();
            }else if(mMailListener.getNotification() instanceof PushNotification){
                type = ((PushNotification) mMailListener.getNotification()).getNotificationType();
            }
            switch (type) {
                case StreamsNotification.F_INVITE:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            streamsPager.setCurrentItem(INVITEES_FRAGMENT);
                            expandBootomSheet();
                        }
                    },1000);
                    break;
                case StreamsNotification.F_LIKE:
                    streamsPager.setCurrentItem(LIKES_FRAGMENT);
                    expandBootomSheet();
                    break;
                case StreamsNotification.F_ADD_COMMENT:
                case StreamsNotification.F_ADD_PRIVATE_COMMENT:
                case StreamsNotification.F_COMMENT_MENTION:
                case StreamsNotification.F_ADD_SHARE_COMMENT:
                case StreamsNotification.F_COMMENT_GROUP_MENTION:
                    streamsPager.setCurrentItem(COMMENTS_FRAGMENT);
                    expandBootomSheet();
                    getCommentsFragment().onIndicateComment(mMailListener.getNotification());
                    break;
            }
            // Cleared even for types that match no case, so a later call for the same notification
            // does nothing.
            isIndication = false;
        }
    }

    /**
     * Starts the request for one mail's streams data. Any earlier request is cancelled first; the
     * new one runs on the io scheduler and reports to SingleSubscriber on the main thread.
     * isLoadDelay is cleared.
     */
    @Override
    public void onSingleMail(String entityId, String groupId, boolean allComments, MailPojo mailPojo, boolean isLoader) {
        unSubscripe();
        // A thread id on the mail replaces the entity id, so a conversation is looked up by its
        // thread.
        if(mailPojo.getTid()!=null){
            entityId = mailPojo.getTid();
        }
        singlePostSubscriber = new SingleSubscriber(entityId, groupId, allComments, mailPojo, isLoader);
        requestFactory.onSingleMailComments(getContext(), entityId, groupId, allComments).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(singlePostSubscriber);
        isLoadDelay = false;
    }

    /*
    Updates the details panel for a shared mail with group info, no of likes, invitees and comments (tab count)
    */

    private boolean                        isNetwork;
    /**
     * Applies the current mail's Streams data to the screen. It copies the group id onto the mail,
     * sets the tab counts and gives the composer its group and comment permission. When opened
     * from a notification, it fills subject, content and thread fields from the stream and fetches
     * full details. Then the tabs reload, likes is selected unless writing, and the tab APIs are
     * subscribed.
     */
    private void onCompleteSharedMail(MailPojo mObject, long start) {
        long endTime = System.currentTimeMillis();

        try{
            if (((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams() != null) {
                try {
                    ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).setGroupId(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getGroup().getId());
                }catch (Exception e){

                }

                if (((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getAct() != null) {
                    try{
                        if (((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getAct().getLikes() != null) {
                            // The counts arrive as strings; a value that is not a number throws
                            // inside its own try and leaves that tab's label unchanged.
                            updateLikesCount(Integer.valueOf(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getAct().getLikes()));
                        } else {
                            updateLikesCount(0);
                        }
                    }catch (Exception e){

                    }
                    try{
                        if (((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getAct().getInvitees() != null) {
                            updateInviteesCount(Integer.valueOf(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getAct().getInvitees()));
                        } else {
                            updateInviteesCount(0);
                        }
                    }catch (Exception e){

                    }
                    try{
                        if (((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getAct().getComments() != null) {
                            updateCommentsCount(Integer.valueOf(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getAct().getComments()));
                        } else {
                            updateCommentsCount(0);
                        }
                    }catch (Exception e){

                    }
                }
                // The composer gets the stream's group and id with type 1; a failure here does not
                // stop the remaining steps.
                try {
                    getCommentsFragment().composer.onUpdateGroup( ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getGroup(), 1, ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getId());
                }catch (Exception e){

                }
                try {
                    List<String> inviteesList = ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getMyAct().getInviteeList();
                    // If the comment permission or invitee list cannot be read, commenting is
                    // allowed with an empty invitee string.
                    getCommentsFragment().composer.getAutoCompleteView().setIsCommentAllow(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().isAllowComments(), Utils.listToString((ArrayList) inviteesList));
                }catch (Exception e){
                    try {
                        getCommentsFragment().composer.getAutoCompleteView().setIsCommentAllow(true, new String());
                    } catch (Exception ex) {
                    }
                }
                if(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getComments()!=null && ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getComments().isEmpty()){
                    try {
                        getCommentsFragment().onUpdateComments(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getComments());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Only for a screen opened from a notification is the mail rebuilt from the
                // stream: subject from its title, content from its mail, and conversation count
                // from its thread count.
                try{
                    if(mMailListener.getNotification()!=null){
                        ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).setSubject(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getTitle());
                        ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).setParentThread(true);
                        ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).setMailContent(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getMail());
                        ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).setConversationCount(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getThreadCount());
                        // A stream with a conversation sets the stream id as the mail's thread id,
                        // and a last message id from the stream replaces the mail's message id.
                        if(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getHasConversation()) {
                            ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).setTid(mObject.getStreams().getId());
                        }
                        if(mObject.getStreams().getLastMsgID()!=null) {
                            ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).setMessageId(mObject.getStreams().getLastMsgID());
                        }
                        getMailDetails(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getGroup().getId());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Each tab refreshes after the Streams data is stored; if one fails, the later
                // tabs in this block are skipped.
                try{
                    getInviteesFragment().updateAfterStreams();
                    getLikesFragment().updateAfterStreams();
                    getCommentsFragment().updateAfterStreams();
                }catch (Exception e){

                }
                // The tab adapter gets the updated mail before likes is selected and the tab
                // requests start.
                mAdapter.setArgs(getStreamsIntent(), (MailPojo)mMailListener.getMailList().get(mCurrentItem));
                if(!getWriteMode()){
                    onMailShareTabSelection(LIKES_FRAGMENT);
                }
                // Opens the notification's tab now that the data is in place; onIndication itself
                // does nothing after its first run.
                subscribeForStreams(streamsPager.getCurrentItem());
                if(mMailListener.getNotification()!=null) {
                    onIndication();
                }
            }
            endTime = System.currentTimeMillis();
            onInvalidateOptionsMenu();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private Disposable singleMailDisposable;

    private SingleSubscriber singlePostSubscriber;

    private AllowInviteeSubscriber allowInviteeSubscriber;

    private Disposable allowInviteeApiDisposable;


    /**
     * Handles one response from the single-mail request. A Streams object is stored on the current
     * mail, which is marked shared and gets its labels from myAct. This happens only if the
     * current mail still has the requested message id; after paging from mail A to B, a late
     * response for A is ignored.
     */
    private void onNextResponse(Object object,MailPojo mailPojo) {
        if(object!=null && object instanceof Streams) {
            if(((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getMessageId().equalsIgnoreCase(mailPojo.getMessageId())){
            ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).setStreamed(true);
            ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).setStreams((Streams) object);
            if(getMailObject().getStreams()!=null) {
                try{
                    getMailObject().setLablesTag(getMailObject().getStreams().getMyAct().getLabel());
                }catch (Exception e){}
            }
            tabLayout.setSwipeAllow(((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed());
            }
        }else if(object instanceof JSONArray){
            try {
                String response = object.toString();
                JSONArray jsonArray = new JSONArray(response);
                // For a screen opened from a notification, a JSONArray starting with 0 shows the
                // message from its second element and closes the screen, and one starting with 2
                // closes it silently.
                if(jsonArray.getInt(0)==0){
                    JSONObject rest = jsonArray.getJSONObject(1);
                    if(mMailListener.getNotification()!=null) {
                        Toast.makeText(getContext(), rest.getString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }else if(jsonArray.getInt(0)==2){
                    if(mMailListener.getNotification()!=null) {
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            onInvalidateOptionsMenu();
        }catch (Exception e){

        }
    }

    /**
     * Fetches the full mail for a screen opened from a notification, copies the fields onto the
     * current mail, then reloads the detail page. The account id is the stream's when there is a
     * stream, else the user's. The thread id is sent only when the mail's tid is non-empty.
     */
    public void getMailDetails(String groupId) {
        String accId = PreferenceUtils.getAccountId(getContext());
        String rootAccId = getMailObject().getStreams() != null ? getMailObject().getStreams().getAccid() : accId;
        String zuid = PreferenceUtils.getZuid(getContext());
        // zuid is replaced by groupId when one is given, and groupId then takes the stream's group
        // id, falling back to that value. Example: no stream with groupId "g" sends "g"; no stream
        // with a null groupId sends the zuid.
        zuid = groupId == null ? zuid : groupId;
        groupId = getMailObject().getStreams() != null ? getMailObject().getStreams().getGroup().getId() : zuid;
        String tid = getGroupId();
        tid = getMailObject().getTid()!=null && !getMailObject().getTid().isEmpty() ? getMailObject().getTid() : null;
        String streamId = getMailObject().getStreams() != null ? getMailObject().getStreams().getId() : null;
        String mailId = getMailObject().getMessageId();
       String groupId_ = groupId;
        String finalTId = tid;
        new AsyncForNetwork(UrlConstructor.getMailDetails(getContext(), mailId,groupId_, tid, streamId, rootAccId)) {
            @Override protected void onPostExecute(String o) {
                if(o!=null) {
                    try {
                        JSONObject payLoad;
                        JSONArray jsonArray = new JSONArray(o.toString());
                        // Only a response whose first element is 1 is applied. Its mdata object
                        // becomes the mail content, and its tdata array, when present, gives the
                        // threaded mails and the conversation count.
                        if (jsonArray.getInt(0) == 1) {
                            payLoad = jsonArray.getJSONObject(1).getJSONObject("mdata");
                            getMailObject().setMailContent(payLoad.toString());
                            payLoad = jsonArray.getJSONObject(1);
                            if (payLoad.has("tdata")) {
                                JSONArray tDataArray = payLoad.getJSONArray("tdata");
                                getMailObject().setThreadedMails(MailLoader.onPaseTData(tDataArray, getMailObject().getMessageId()));
                            }
                            payLoad = jsonArray.getJSONObject(1).getJSONObject("mdata");
                            // Header fields are copied only when FROM and SUBJECT are non-null. A
                            // missing required key such as RDT, MSGID or PRIORITY throws
                            // JSONException, which is caught below and leaves the fields after it
                            // unset.
                            if(!payLoad.isNull("FROM") && !payLoad.isNull("SUBJECT")){
                                if (payLoad.has("TOADDR")) {
                                    getMailObject().setToAddress(CommonUtils.getEmailIdFromFullName(payLoad.getString("TOADDR")));
                                } else if (payLoad.has("TO")) {
                                    getMailObject().setToAddress(CommonUtils.getEmailIdFromFullName(payLoad.getString("TO")));
                                }
                                if (payLoad.has("CC")) {
                                    getMailObject().setCcAddress(CommonUtils.getEmailIdFromFullName(payLoad.getString("CC")));
                                }
                                if (payLoad.has("BCC")) {
                                    getMailObject().setBccAddress(CommonUtils.getEmailIdFromFullName(payLoad.getString("BCC")));
                                }
                                if (payLoad.has("AR")) {
                                    getMailObject().setIsArchived(payLoad.getInt("AR"));
                                }
                                if (payLoad.has("SM")) {
                                    getMailObject().setSummaryMail(payLoad.getString("SM"));
                                } else {
                                    getMailObject().setSummaryMail("");
                                }
                                // The detailed mail is marked shared, selected, read and the
                                // parent of its thread.
                                getMailObject().setStreamed(true);
                                if (finalTId != null)
                                    getMailObject().setTid(finalTId);
                                if(jsonArray.getJSONObject(1).has("tdata"))
                                    getMailObject().setConversationCount(jsonArray.getJSONObject(1).getJSONArray("tdata").length());
                                if (payLoad.has("ATPATH"))
                                    getMailObject().setAttachment(payLoad.getJSONArray("ATPATH").length());
                                getMailObject().setSelected(true);
                                getMailObject().setFrom(payLoad.getString("FROM"));
                                getMailObject().setSubject(payLoad.getString("SUBJECT"));
                                getMailObject().setDateVal(payLoad.getString("RDT"));
                                getMailObject().setMessageId(payLoad.getString("MSGID"));
                                getMailObject().setSendTime(payLoad.getString("SENTTIME"));
                                if(payLoad.has("SZ")) {
                                    getMailObject().setSize(payLoad.getString("SZ"));
                                }
                                getMailObject().setSenderName(payLoad.getString("SENDER"));
                                getMailObject().setReadStatus("read");
                                if (payLoad.has("NFG")) {
                                    getMailObject().setNfg(payLoad.getString("NFG"));
                                }
                                getMailObject().setPriority(payLoad.getInt("PRIORITY"));

                                // TSM and TSN hold HTML and are stored as plain text through
                                // Html.fromHtml.
                                if(payLoad.has("TSM"))
                                    getMailObject().setTSM(Html.fromHtml(payLoad.getString("TSM")).toString());
                                if(payLoad.has("TSN"))
                                    getMailObject().setTSN(Html.fromHtml(payLoad.getString("TSN")).toString());
                                if(payLoad.has("TSNADDR"))
                                    getMailObject().setTSNADDR(payLoad.getString("TSNADDR"));
                                if(payLoad.has("TSB"))
                                    getMailObject().setTSB(payLoad.getString("TSB"));

                                getMailObject().setParentThread(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The page receives the updated mail only when a response arrived, but
                    // loadWebView runs in every case, including a null response.
                    try{
                        ((ZMailDetailFragment)detailAdapter.getFragment(mCurrentItem)).setMailPojo(getMailObject());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                try{
                    ((ZMailDetailFragment)detailAdapter.getFragment(mCurrentItem)).loadWebView(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private boolean isPagerShown = false;
    public AnchorBottomSheetBehavior<View> streamsBehavior;
    private AnchorBottomSheetBehavior<View> callbackBehavior;
    private View streamsBottomSheet;
    private ViewGroup.LayoutParams mainContainerParams;
    private View mainContainer;
    private int heightDifference;
    private int translationY;
    private int                            toolbarHeight = -1;

    /**
     * Asks the activity to rebuild the menu, which calls onCreateOptionsMenu again; when the
     * fragment has no activity the exception is only printed.
     */
    private void onInvalidateOptionsMenu(){
        try{
            getActivity().invalidateOptionsMenu();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Registered in onStart and unregistered in onStop; each connectivity broadcast passes the
     * network's connected state to onNetworkStatus.
     */
    BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo net = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            onNetworkStatus(net.isConnected());
        }
    };

    /**
     * Records the connectivity state and, when the mail is marked shared but has no Streams data
     * yet, requests that data; the group id sent is the mail's own, else the user's zuid.
     */
    public void onNetworkStatus(boolean status){

        try{
            isNetwork = status;
            if (getMailObject().isStreamed() && getMailObject().getStreams() == null) {
                String
                        groupIdvalue = null;
                if(mMailListener.getNotification()!=null){
                    if(mMailListener.getNotification() instanceof StreamsNotification){
                        groupIdvalue = ((StreamsNotification) mMailListener.getNotification()).getGroup_id();
                    }else if(mMailListener.getNotification() instanceof PushNotification){
                        groupIdvalue = ((PushNotification) mMailListener.getNotification()).getGroupId();
                    }
                }
                groupIdvalue = getGroupId();
                groupIdvalue = groupIdvalue == null ? PreferenceUtils.getZuid(getActivity()) : groupIdvalue;
                onSingleMail(getMailObject().getMessageId(), groupIdvalue, false, getMailObject(), false);
            }
        }catch (Exception e){

        }
    }

    /**
     * Stops connectivity updates while the fragment is not visible; unregistering a receiver that
     * was never registered throws, which is caught.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(mConnReceiver!=null) {
            try {
                getActivity().unregisterReceiver(mConnReceiver);
            }catch (Exception e){

            }
        }
    }

    /**
     * Starts connectivity updates; registering delivers the current connectivity state in a first
     * broadcast, since CONNECTIVITY_ACTION is sticky.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            getActivity().registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }catch (IllegalArgumentException iae){

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    private void finish() {
        onBackPressed();
    }

    /**
     * Back first closes the progress views and the keyboard, then acts on the sheet. With a last
     * slide offset of 0 it leaves the detail screen; at the anchor state the sheet collapses.
     * Otherwise likes collapses at once, while invitees and comments collapse only when their own
     * onBackPressed returns true.
     */
    public void onBackPressed() {
        dismissProgressDialog();
        if(singleLoader!=null&&singleLoader.isDailogShowing()){
            singleLoader.hideDailog();
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){

        }
        if(mSlideOffset == 0.0 ){
            ((BaseMailDetailActivity)getActivity()).onBackPressFromDetail();
        }
        else if(streamsBehavior.getState() == STATE_ANCHOR_POINT)
        {
            streamsBehavior.setState(AnchorBottomSheetBehavior.STATE_COLLAPSED);
        }else {
            switch (streamsPager.getCurrentItem()) {
                case LIKES_FRAGMENT:

                    streamsBehavior.setPeekHeight(getActionBarHeight());
                    streamsBehavior.setState(AnchorBottomSheetBehavior.STATE_COLLAPSED);
                    break;
                case INVITEES_FRAGMENT:
                    try {
                        if(getInviteesFragment().onBackPressed()) {
                            streamsBehavior.setPeekHeight(getActionBarHeight());
                            streamsBehavior.setState(AnchorBottomSheetBehavior.STATE_COLLAPSED);
                            getFab().setVisibility(View.GONE);
                        }
                    }catch (Exception e){

                    }

                    break;
                case COMMENTS_FRAGMENT:
                    try {
                        if(getCommentsFragment().onBackPressed()) {
                            streamsBehavior.setPeekHeight(getActionBarHeight());
                            streamsBehavior.setState(AnchorBottomSheetBehavior.STATE_COLLAPSED);
                            getFab().setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    /**
     * Leaves write lock: dragging is allowed again, the sheet stays expanded, the tabs stay
     * visible, the sharing toolbar is hidden and the FAB shown; the detail pager still does not
     * swipe while the sheet is expanded.
     */
    public void onBackPressOffWriteMode() {
        streamsBehavior.setAllowUserDragging(true);
        detailPager.setSwipeAllow(false);
        if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed() ) {
            streamsPager.setSwipeAllow(true);
        }else {
            streamsPager.setSwipeAllow(false);
        }
        streamsBehavior.setState(AnchorBottomSheetBehavior.STATE_EXPANDED);
        mailSharingToolbar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        getFab().setVisibility(View.VISIBLE);
        getFab().show();
    }


    /**
     * Resolves the theme's actionBarSize to pixels, or 0 when the attribute is not found; it is
     * used as the collapsed sheet's peek height.
     */
    public int getActionBarHeight() {
        int actionBarHeight =  0;
        TypedValue tv = new TypedValue();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            if(getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            }
        }else{
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * true locks the panel for writing: isExpanded is set, user dragging is turned off, the sheet
     * expands and the sharing toolbar is shown; tab swiping stays on only for a shared mail whose
     * sheet is at the anchor state at that moment. false removes the lock and hides the toolbar,
     * but keeps the sheet expanded.
     */
    public void onBlockBottomSheetScrolling(boolean status) {
        if(status){
            isExpanded= true;
            streamsBehavior.setAllowUserDragging(false);
            detailPager.setSwipeAllow(false);
            if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed() ) {
                streamsPager.setSwipeAllow(streamsBehavior.getState() == STATE_ANCHOR_POINT);
            }else {
                streamsPager.setSwipeAllow(false);
            }
            streamsBehavior.setState(AnchorBottomSheetBehavior.STATE_EXPANDED);
            mailSharingToolbar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }else{
            streamsBehavior.setAllowUserDragging(true);
            detailPager.setSwipeAllow(false);
            if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).isStreamed() ) {
                streamsPager.setSwipeAllow(true);
            }else {
                streamsPager.setSwipeAllow(false);
            }
            streamsBehavior.setState(AnchorBottomSheetBehavior.STATE_EXPANDED);
            mailSharingToolbar.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            isExpanded= false;
        }
    }

    /**
     * Looks the deep-link package up through PackageManager; NameNotFoundException means it is not
     * installed.
     */
    private boolean appInstalledOrNot() {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo("com.zoho.mail.streams", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Builds the menu for the current mail each time it is invalidated. Saved lists hide reply,
     * forward, edit, flag, label, archive, read/unread and share. Shared mails show the app link,
     * hide archive, and show delete and the invites toggle only to their author. Spam hides flag,
     * archive and offline; sent hides read, unread and offline. An exception stops setup where it
     * happened, leaving later items as inflated.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.insight_detail_fragment_menu, menu);
        try{
            ZMailDetailFragment attachDetailFragment = (ZMailDetailFragment) detailAdapter.getFragment(mCurrentItem);
            menu.findItem(R.id.reply).setVisible(isSavedList?false:true);
            menu.findItem(R.id.reply_all).setVisible(isSavedList?false:true);
            menu.findItem(R.id.forward).setVisible(isSavedList?false:true);
            menu.findItem(R.id.edit_as_new).setVisible(isSavedList?false:true);
            menu.findItem(R.id.overflow).setVisible(true);
            MenuItem delete = menu.findItem(R.id.delete);
            delete.setVisible(true);
            MenuItem flag = menu.findItem(R.id.flag);
            flag.setVisible(isSavedList?false:true);
            MenuItem labels = menu.findItem(R.id.label);
            labels.setVisible(isSavedList?false:true);
            MenuItem archive = menu.findItem(R.id.archive);
            archive.setVisible(isSavedList?false:true);
            MenuItem offline = menu.findItem(R.id.offline);
            offline.setVisible(true);
            menuFav = menu.findItem(R.id.favourite);
            menuUnRead = menu.findItem(R.id.unread);
            menuRead = menu.findItem(R.id.read);
            menuFav.setVisible(false);
            appLink = menu.findItem(R.id.app_link);
            shareMail = menu.findItem(R.id.share_mail);
            menuAttach = menu.findItem(R.id.mail_attach);
            menuAttach.setVisible(false);
            menu.findItem(R.id.action_allow_invites).setTitle(TextHelper.setFontTypeSpan(getContext(),menu.findItem(R.id.action_allow_invites).getTitle()));
            TextView tv = (TextView) ((FrameLayout) menu.findItem(R.id.mail_attach).getActionView()).findViewById(R.id.attachment_count_txt);
            try {
                // Share is offered only when the streams feature is on and the mail is not yet
                // shared; the app link appears only for a shared mail outside saved lists.
                if (!CommonUtils.isStreams) {
                    if (getMailObject().isStreamed()) {
                        appLink.setVisible(isSavedList? false: true);
                        shareMail.setVisible(false);
                    } else {
                        appLink.setVisible(false);
                        shareMail.setVisible(false);
                    }
                }else{
                    if(getMailObject().isStreamed()) {
                        appLink.setVisible(isSavedList?false: true);
                        shareMail.setVisible(false);
                    }else{
                        appLink.setVisible(false);
                        shareMail.setVisible(true);
                    }
                }
            }catch (Exception e){
        }
            menu.findItem(R.id.action_allow_invites).setVisible(false);
            // The invites toggle is visible only to the stream's author, compared by zuid; if
            // reading the stream fails, it falls back to the deny title and shows outside saved
            // lists.
            if(getMailObject().isStreamed()) {
                try{
                    if (getMailObject().getStreams() != null) {
                        boolean isCurrentAdmin = getMailObject().getStreams().getBy().equalsIgnoreCase(PreferenceUtils.getZuid(getActivity()));
                        // The title and icon name the action that a tap would take: deny while
                        // invites are open, allow while they are locked.
                        menu.findItem(R.id.action_allow_invites).setTitle(!getMailObject().getStreams().isLockInvites()?getResources().getString(R.string.deny_invitees):getResources().getString(R.string.allow_invitees));
                        menu.findItem(R.id.action_allow_invites).setIcon(!getMailObject().getStreams().isLockInvites()?getResources().getDrawable(R.drawable.deny_invite):getResources().getDrawable(R.drawable.ic_allow_invite));
                        getMailObject().getStreams().setLockInvites(getMailObject().getStreams().isLockInvites());
                        menu.findItem(R.id.action_allow_invites).setVisible(isCurrentAdmin);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    menu.findItem(R.id.action_allow_invites).setTitle(getResources().getString(R.string.deny_invitees));
                    menu.findItem(R.id.action_allow_invites).setIcon(getResources().getDrawable(R.drawable.deny_invite));
                    menu.findItem(R.id.action_allow_invites).setVisible(!isSavedList);
                }
            }

            // make_offline when the mail has no saved copy (the check returns 0), make_online
            // otherwise.
            menu.findItem(R.id.offline).setTitle(getResources().getString(DatabaseHandler.getInstance().checkOfflineMailSavedAlready(getMailObject().getMessageId())==0? R.string.make_offline:R.string.make_online));
            if(!CommonUtils.isStreams){
                menu.findItem(R.id.action_allow_invites).setVisible(isSavedList?false:false);
            }
            boolean isStreamsPost = true;

            // The folder's name, looked up in the database, decides the spam and sent rules.
            if(mMailListener.getMailList().get(mCurrentItem) != null && ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getFolderID() != null)
            {
                String folderName = DatabaseHandler.getInstance().getFolderName(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getFolderID());
                if (folderName.equalsIgnoreCase("spam"))
                {
                    flag.setVisible(false);
                    flag.setVisible(false);
                    archive.setVisible(false);
                    offline.setVisible(false);
                }
                else if (folderName.equalsIgnoreCase("sent"))
                {
                    isStreamsPost = false;
                    menuRead.setVisible(isStreamsPost);
                    menuUnRead.setVisible(isStreamsPost);
                    offline.setVisible(isStreamsPost);
                }
            }
            // Read is shown for a mail that is not read and unread for one that is not unread; for
            // example status "read" shows only unread.
            if(mMailListener.getMailList().get(mCurrentItem) != null&& isStreamsPost) {
                menuRead.setVisible(!((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getReadStatus().equalsIgnoreCase("read"));
                menuUnRead.setVisible(!((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getReadStatus().equalsIgnoreCase("unread"));
            }

            if(isSavedList) {
                menuFav.setVisible(false);
                menuUnRead.setVisible(false);
                menuRead.setVisible(false);
                shareMail.setVisible(false);
            }
            // For a shared mail with stream data, delete is offered only to the author and archive
            // is always hidden.
            if (getMailObject().isStreamed() && getMailObject().getStreams()!=null) {
                delete.setVisible(getMailObject().getStreams().getBy().equalsIgnoreCase(PreferenceUtils.getZuid(getActivity())));
                archive.setVisible(false);
            }
        }catch (Exception e){
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Updates the likes tab and the FAB icon only while the likes tab is the tracked tab, then
     * stores the new like state in the mail's myAct when the stream has activity data.
     */
    @Override
    public void onFavouriteColor(int favouriteColorDrawable, boolean isFavoutite) {
        try{
            if(mStreamsCurrentItem == LIKES_FRAGMENT) {
                getLikesFragment().onFavouriteColor(favouriteColorDrawable,isFavoutite);
                getFab().setImageResource(favouriteColorDrawable);
                getFab().setContentDescription(isFavoutite?"like_icon_filled":"like_icon");
            }
        }catch (Exception e){

        }
        try {
            if (getMailObject().getStreams() != null && getMailObject().getStreams().getAct()!=null) {
                ((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getStreams().getMyAct().setLike(isFavoutite);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the attachment dialog for the current page. Attachments are looked up first on a
     * MailDetailViewHolder tagged with mCurrentItem inside the pager; if that throws, the
     * DetailWebViewFragment at that index is asked instead. Nothing is shown for an empty array.
     */
    public void toggleAttachments() {
        try{
            if(((MailDetailViewHolder) detailPager.findViewWithTag(mCurrentItem)).getAttachmentArray()!=null && ((MailDetailViewHolder) detailPager.findViewWithTag(mCurrentItem)).getAttachmentArray().length()>0) {

                new AttachmentDialog().showAttachmentDialog(getActivity(), ((MailDetailViewHolder) detailPager.findViewWithTag(mCurrentItem)).getAttachmentArray());
            }
        }catch (Exception e){
            if(((DetailWebViewFragment)detailAdapter.getFragment(mCurrentItem)).getAttachmentArray()!=null && ((DetailWebViewFragment)detailAdapter.getFragment(mCurrentItem)).getAttachmentArray().length()>0) {
                new AttachmentDialog().showAttachmentDialog(getActivity(), ((DetailWebViewFragment)detailAdapter.getFragment(mCurrentItem)).getAttachmentArray());
            }
        }
    }

    /**
     * Dispatches menu actions. Actions that need the network call testNetAndShowSnack first and
     * stop when it fails. Reply, reply all, forward and edit-as-new open the compose activity with
     * their flags and the mail's details.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_allow_invites:
                onAllowInvites();
                break;
            case R.id.forward:
                try {
                    AnalyticUtils.sendEvent("Single Mail View","Forward");
                    if(!CommonUtils.testNetAndShowSnack(getActivity())) break;
                    Intent forwardMailIntent = new Intent(getActivity(), InboxInsightCompose.class);
                    forwardMailIntent.putExtra("isToReadMail", true);
                    forwardMailIntent.putExtra("isToFwd", true);
                    forwardMailIntent.putExtra("name", "Inbox");
                    forwardMailIntent = MailLoader.putMailDetails(forwardMailIntent, (MailPojo) mMailListener.getMailList().get(mCurrentItem));
                    startActivity(forwardMailIntent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edit_as_new:
                try {
                    AnalyticUtils.sendEvent("Single Mail View","Edit As New");
                    if(!CommonUtils.testNetAndShowSnack(getActivity())) break;
                    Intent editAsNewMailIntent = new Intent(getActivity(), InboxInsightCompose.class);
                    editAsNewMailIntent.putExtra("isToReadMail", true);
                    editAsNewMailIntent.putExtra("isToEdit", true);
                    editAsNewMailIntent = MailLoader.putMailDetails(editAsNewMailIntent, (MailPojo) mMailListener.getMailList().get(mCurrentItem));
                    startActivity(editAsNewMailIntent);
                }catch (Exception e) {
                e.printStackTrace();
            }
            break;
            case R.id.reply:
                AnalyticUtils.sendEvent("Single Mail View", "Reply");
                if(!CommonUtils.testNetAndShowSnack(getActivity())) break;
                Intent replyIntent = new Intent(getActivity(), InboxInsightCompose.class);
                // When the mail has To addresses, a reply passes them as EXTRA_CC, taken from
                // getToEmailAddress.
                if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getToAddress() != null)
                    replyIntent.putExtra(Intent.EXTRA_CC, Utils.stringToList(((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getToEmailAddress()));
                replyIntent.putExtra("isToReadMail", true);
                replyIntent.putExtra("isToReply", true);
                replyIntent = MailLoader.putMailDetails(replyIntent, (MailPojo) mMailListener.getMailList().get(mCurrentItem));
                getActivity().startActivity(replyIntent);
                break;
            case R.id.reply_all:
                AnalyticUtils.sendEvent("Single Mail View", "Reply All");
                if(!CommonUtils.testNetAndShowSnack(getActivity())) break;
                Intent replyAllIntent = new Intent(getActivity(), InboxInsightCompose.class);
                // Reply all passes the To addresses as EXTRA_EMAIL and the mail's BCC addresses as
                // EXTRA_BCC.
                if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getToAddress() != null)
                    replyAllIntent.putExtra(Intent.EXTRA_EMAIL, Utils.listToStringArray(Utils.stringToList(((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getToAddress())));
                if (((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getToAddress() != null)
                    replyAllIntent.putExtra(Intent.EXTRA_BCC, Utils.listToStringArray(Utils.stringToList(((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getBccEmailAddress())));
                replyAllIntent.putExtra("isToReadMail", true);
                replyAllIntent.putExtra("isToReplyAll", true);
                replyAllIntent = MailLoader.putMailDetails(replyAllIntent, (MailPojo) mMailListener.getMailList().get(mCurrentItem));
                startActivity(replyAllIntent);
                break;
            case R.id.unread:
                if(!CommonUtils.testNetAndShowSnack(getActivity())) break;
                AnalyticUtils.sendEvent("Single Mail View","Unread");
                unReadMail();
                break;
            case R.id.read:
                if(!CommonUtils.testNetAndShowSnack(getActivity())) break;
                AnalyticUtils.sendEvent("Single Mail View","Read");
                readMail();
                break;
            case R.id.flag:
                if(!CommonUtils.testNetAndShowSnack(getActivity())) break;
                AnalyticUtils.sendEvent("Single Mail View","Flag");
                flagMail();
                break;
            case R.id.label:
                if(!CommonUtils.testNetAndShowSnack(getActivity())) break;
                AnalyticUtils.sendEvent("Single Mail View","Label");
                labelMail();
                break;
            case R.id.offline:
                // Toggles offline storage. A mail without a local copy is saved; otherwise its
                // local copy and those of its thread mails are deleted. In a saved list, the entry
                // is also removed from the list and the pages are rebuilt, as after a delete.
                if(DatabaseHandler.getInstance().checkOfflineMailSavedAlready(getMailObject().getMessageId()) == 0) {
                    if(!CommonUtils.testNetAndShowSnack(getActivity())) break;
                    AnalyticUtils.sendEvent("Single Mail View","Offline");
                    offlineMail();
                }else{
                    try {
                        DatabaseHandler.getInstance().deleteSavedSearchMail(((MailPojo) mMailListener.getMailList().get(mCurrentItem)).getMessageId());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(getMailObject().getConversationCount()>0){
                        for (MailPojo threadedPojo:getMailObject().getThreadedMails()) {
                            DatabaseHandler.getInstance().deleteSavedSearchMail(threadedPojo.getMessageId());
                        }
                    }
                    if (isSavedList) {
                        deleteMails.add(mMailListener.getMailList().get(mCurrentItem));
                        mMailListener.getMailList().remove(mCurrentItem);
                        if (mMailListener.getMailList().isEmpty()) {
                            onBackPressed();
                        } else {
                            selectedPos = Math.min(mCurrentItem, mMailListener.getMailList().size() - 1);
                            onMailConfig();
                        }
                    }
                }
                onInvalidateOptionsMenu();
                break;
            case R.id.archive:
                if(!CommonUtils.testNetAndShowSnack(getActivity())) break;
                AnalyticUtils.sendEvent("Single Mail View","Archive");
                archiveSingleMail();
                break;
            // Expands the sheet and, 500 ms later, starts a comment through the comments tab's FAB
            // handler with mContext.
            case R.id.share_mail:
                expandBootomSheet();
                new Handler().postDelayed(new Runnable()
                {
                    @Override public void run()
                    {
                        try
                        {
                            getCommentsFragment().getFabClick(mContext);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }, 500);
                break;
            // Asks for confirmation first; OK dismisses the dialog and runs deleteSingleMail,
            // CANCEL only dismisses it.
            case R.id.delete:
                if(!CommonUtils.testNetAndShowSnack(getActivity())) break;
                AnalyticUtils.sendEvent("Single Mail View","Delete");
                try {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    mDialog = builder1.create();
                    builder1.setMessage(getString(R.string.delete_msg));
                    builder1.setPositiveButton(
                            "OK",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int id) {
                                    mDialog.dismiss();
                                    deleteSingleMail();
                                }
                            });

                    builder1.setNegativeButton(
                            "CANCEL",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int id) {
                                    mDialog.dismiss();
                                }
                            });

                    mDialog = builder1.create();
                    mDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Toggles the like on a shared mail with stream data, as onLikesClick does but without
            // its 2000 ms debounce.
            case R.id.favourite:
                if(((MailPojo)mMailListener.getMailList().get(mCurrentItem)).isStreamed() && ((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams() != null){
                    try{
                        ((LikesFragment)mAdapter.getFragment(LIKES_FRAGMENT)).onPostLike(!((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getMyAct().isLike(),((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getGroup().getId(),((MailPojo)mMailListener.getMailList().get(mCurrentItem)).getStreams().getBy());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            // For a shared mail with the deep-link package installed, starts its deep-link
            // activity for STREAMS_RESULT with the stream id (or message id), entity type 1 and
            // the user's zuid as group; onActivityResult then reloads the streams data. Otherwise
            // it opens the package's store page with ACTION_VIEW.
            case R.id.app_link:
                try{
                    if(getMailObject().isStreamed() && appInstalledOrNot()) {
                        Intent deepLinkIntent = new Intent("com.zoho.mail.streams.deeplink");
                        deepLinkIntent.putExtra("entityId",getMailObject().getStreams()!= null? getMailObject().getStreams().getId():getMailObject().getMessageId());
                        deepLinkIntent.putExtra("entityType",1);
                        deepLinkIntent.putExtra("groupId",PreferenceUtils.getZuid(getActivity()));
                        startActivityForResult(deepLinkIntent, NavigationConstants.STREAMS_RESULT);
                    }else{
                        appLink.setVisible(true);
                        Intent appLinkIntent = new Intent(Intent.ACTION_VIEW);
                        appLinkIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zoho.mail.streams"));
                        startActivity(appLinkIntent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the comment composer's keyboard; focus is not used.
     */
    private void toggleCommentCompose(boolean focus) {
        try {
            getCommentsFragment().composer.onhideKeyboard();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * DialogInterface callback that deletes the current mail.
     */
    @Override
    public void onDone() {
        deleteSingleMail();
    }

    @Override
    public void onPostComment(String comment, String _parentId, List<String> inviteesArr, List<String> _groupMentionsArr, List<String> _contactItemsArr, List<String> imgAttachments, CommentsLinkModel obj, ArrayList<ZAttachment> urlAttachments, String entityId, int type) {

    }

    @Override
    public void onPostPrivateComment(String comment, String _parentId, String _entityId, String aGroupId, int aActionId) {

    }

    AlertDialog mDialog = null;


    private MenuItem shareMail;


}
