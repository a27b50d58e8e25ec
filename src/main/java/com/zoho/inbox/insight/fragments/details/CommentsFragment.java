/*
 * Shows one mail's comment thread in a list with a composer, and fetches, posts and deletes
 * comments over the network. A fetch runs from subscripeCommentsApi through onFetchComments to the
 * request factory. CommentsDataSubscriber then hands the result to onCommentsNext, which merges
 * the mail's private comments ahead of the fetched items, and to onCommentComplete, which
 * refreshes the adapter, the comment count and the state view. commentsData is the one list that
 * the adapter, the post and delete callbacks and the redirect highlighting all read and change by
 * index. The mail object comes from mListener, so most steps fall into their catch blocks until
 * that listener is set.
 */
package com.zoho.inbox.insight.fragments.details;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.BaseMailDetailActivity;
import com.zoho.inbox.insight.activities.MailDetailsActivity;
import com.zoho.inbox.insight.constants.NavigationConstants;
import com.zoho.inbox.insight.dialogs.ProgressDialogView;
import com.zoho.inbox.insight.dialogs.StreamsDialogHelper;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;
import com.zoho.inbox.insight.pojos.Group;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.pojos.PushNotification;
import com.zoho.inbox.insight.pojos.Streams;
import com.zoho.inbox.insight.streams.StreamsCommentInterface;
import com.zoho.inbox.insight.streams.compose.WriteCommentsView;
import com.zoho.inbox.insight.streams.compose.ZAttachment;
import com.zoho.inbox.insight.streams.invitee.Invitee;
import com.zoho.inbox.insight.streams.loader.GroupsLoader;
import com.zoho.inbox.insight.streams.model.CommentsLinkModel;
import com.zoho.inbox.insight.streams.model.CommentsListModel;
import com.zoho.inbox.insight.streams.model.InviteeGroup;
import com.zoho.inbox.insight.streams.model.PrivateReplyModel;
import com.zoho.inbox.insight.streams.model.StreamsNotification;
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory;
import com.zoho.inbox.insight.streams.widget.RecycleLoaderView;
import com.zoho.inbox.insight.streams.widget.RecyclerState;
import com.zoho.inbox.insight.streams.widget.ZRecyclerView;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.FileUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.Utils;
import com.zoho.inbox.insight.utilities.WindowUtil;
import com.zoho.inbox.insight.viewholders.NoMailHolder;
import com.zoho.inbox.insight.viewholders.StreamsCommentsViewHolder;
import com.zoho.inbox.insight.viewholders.StreamsPrivateCommentsViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the redirect listener, so a list row can ask to jump to the comment it replies to. Also
 * acts as the comment interface, through which the composer hands in public and private posts.
 */
@SuppressLint("ParcelCreator")
public class CommentsFragment extends BaseFragment implements
        StreamsCommentsViewHolder.IRedirectListener, StreamsCommentInterface {

    /**
     * View types that getItemViewType returns: COMMENT_LIST for CommentsListModel items and
     * PRIVATE_COMMENT for PrivateReplyModel items; onCreateViewHolder also handles NO_DATA.
     */
    public static final int COMMENT_LIST = 2;
    static final int NO_DATA = 4;
    static final int PRIVATE_COMMENT = 3;

    private ZRecyclerView mRecyclerView;
    /**
     * Backing list for the adapter: mail-level private replies first, then the fetched items, with
     * a comment's private replies right after it. It is null before the first load and after
     * initList, and positions passed to the delete and reply callbacks are indices into it.
     */
    private ArrayList<Object> commentsData;
    private ArrayList<Object> mOrgContacts;
    private Streams mStreams;
    private RecycleLoaderView mRecyclerStateView;
    /**
     * Set by a failed fetch or a null result in onCommentsNext, and cleared by a non-null result;
     * updateAdapterView reads it to show ERROR instead of EMPTY for an empty list.
     */
    boolean isError;
    /**
     * Id that fetches and private posts are sent for; it starts as the "meeesageId" argument and
     * is replaced by the mail's tid wherever a tid is present.
     */
    private String entityId;
    private StreamsPagerAdapter.IStreamsPagerAdapterListener mParentListener;
    private CommentsAdapter commentsAdapter;
    private CommentsDataSubscriber commentsDataSubscriber;
    /**
     * Last value passed to onNetWorkStatus; it is false until the first call, so an empty list
     * shows the ERROR state and failed requests show the offline toast until a status arrives.
     */
    private boolean isNetwork;
    /**
     * Index of the row painted with the highlight colour while isRedirect is true; onRedirect and
     * onIndicateComment set both, and a delayed runnable resets them to -1 and false.
     */
    private int redirectPos=-1;
    private boolean isRedirect = false;
    /**
     * Set to true after the first delayed fetch in onResumeFragment.
     */
    public boolean isIntial;
    /**
     * Location the camera capture is written to; onActivityResult reads it when request code 1
     * returns RESULT_OK.
     */
    public Uri cameraUri;
    /**
     * Attachment view whose download resumes when the user comes back from the settings screen
     * with storage permission granted.
     */
    public View attachViewToBeDownloaded;
    public WriteCommentsView composer;
    /**
     * One handle per request type, kept so that unsubscribe can cancel each of them;
     * subscripeCommentsApi cancels commentsDisposable alone.
     */
    private Disposable commentsDisposable;
    private Disposable postCommentDisposable;
    private Disposable postPrivateDisposable;
    private Disposable deletePrivateDisposable;
    private Disposable deleteDisposable;
    /**
     * When false, EdgeDecorator gives the last row the extra bottom offset.
     */
    private boolean isWriteMode = false;

    /**
     * Created in onCreate and created again in onFetchComments if it is still null.
     */
    private NetworkRequestFactory requestFactory;

    /**
     * Bridge to the host that owns the mail; set through setListener or looked up from the host
     * activity on the first subscripeCommentsApi call.
     */
    private ICommentListener mListener;

    /**
     * Empty hooks that a subclass may override.
     */
    protected void onAllowInvites() {

    }

    protected void onAllowComments() {

    }

    /**
     * Set to true when a fetch delivers a result, an error or its completion.
     */
    private boolean isAPI;
    /**
     * Group scope sent with every request. Several steps resolve it in turn: the bundle, the
     * mail's streams group, the launching notification and, as a last fallback, the current user's
     * zuid.
     */
    private String mGroupId;
    /**
     * Passed to each comment row in onBindViewHolder; set through
     * CommentsAdapter.setRedirectListener.
     */
    private StreamsCommentsViewHolder.IRedirectListener mRedirectListener;

    public static CommentsFragment newInstance(Bundle bundle) {
        CommentsFragment commentsFragment = new CommentsFragment();
        commentsFragment.setArguments(bundle);
        return commentsFragment;
    }

    /**
     * Points the fragment at another message and restarts loading. The entity id takes the mail's
     * tid over the bundle id. The group id takes the streams group id over the streams id, and the
     * streams id over the bundle's "groupId". An exception such as a null mListener skips the rest
     * of the lookup, but the restart below still runs.
     */
    public void updateArguments(Bundle bundle) {

        try {

            // The arguments are updated as well, so a later onCreate reads the new id under the
            // same "meeesageId" key.
            getArguments().putString("meeesageId", bundle.getString("meeesageId"));
            entityId = bundle.getString("meeesageId");
            mGroupId = bundle.getString("groupId");
            try {

                // Inner try: when the mail has no streams, the group id from the bundle is kept.
                mGroupId = getMailPojo().getStreams().getId();

            } catch (Exception e) {

            }

            if (mListener.getMailObject().getTid() != null) {
                entityId = mListener.getMailObject().getTid();
            }

            // Last and strongest source: when the streams object has a group, its id replaces both
            // values above.
            if (mListener.getMailObject().getStreams() != null && mListener.getMailObject().getStreams().getGroup() != null)
                mGroupId = getMailPojo().getStreams().getGroup().getId();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called outside the try, so the list is cleared and refetched even when the lookups
        // failed.
        onRestartFragments();
    }

    /**
     * Drops the current rows and starts a fetch. A new adapter replaces the attached one, so no
     * stale view holders survive, and it gets its own count observer. initList then sets
     * commentsData to null, which makes subscripeCommentsApi fetch.
     */
    private void onRestartFragments() {


        try {
            if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                commentsAdapter = new CommentsAdapter(getActivity(), null);
                mRecyclerView.setAdapter(commentsAdapter);
                commentsAdapter.onAttachedToRecyclerView(mRecyclerView);
                registerDataObserver();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // After initList, getItemCount returns 0 because it treats a null list as empty.
        if (commentsAdapter != null) {
            commentsAdapter.initList(null);
            commentsAdapter.notifyDataSetChanged();
        }
        subscripeCommentsApi();
    }

    /**
     * Initial object related to fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tells the host that this fragment takes part in the options menu; the composer callbacks
        // below rebuild it through invalidateOptionsMenu.
        setHasOptionsMenu(true);

        requestFactory = new NetworkRequestFactory();

        // The argument id is the fallback; the tid below wins whenever the mail has one.
        if (getArguments() != null) {

            entityId = getArguments().getString("meeesageId");

        }

        // Before mListener is set getMailPojo returns null, and the NullPointerException is
        // swallowed, leaving the argument id.
        try {
            if (getMailPojo().getTid() != null) {
                entityId = getMailPojo().getTid();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores the status, and retries the fetch only when a loaded list is empty; a null list waits
     * for the other triggers such as visibility or reload.
     */
    @Override
    public void onNetWorkStatus(boolean isNetwork) {

        try {
            this.isNetwork = isNetwork;
            if (commentsData != null && commentsData.isEmpty()) {

                subscripeCommentsApi();
            }

        } catch (Exception e) {

        }

    }

    /**
     * Create respective view for fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_comments_view, container, false);
    }
    /**
     * Configure views from fragment
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Wires the list, the state view and the composer; the rest of the setup runs 100 ms later
        // in onActivityCreatedAfter.
        super.onActivityCreated(savedInstanceState);

        mRecyclerStateView = getView().findViewById(R.id.state_view);
        mRecyclerView = getView().findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getmActivity()));
        // The decorator adds a 200 pixel bottom offset under the last row.
        mRecyclerView.addItemDecoration(new CommentsFragment.EdgeDecorator(200));

        // The state view shows progress, empty, error or not-shared states in place of the list;
        // loaderListener lets its reload action call subscripeCommentsApi again.
        mRecyclerView.setRecycleLoaderView(mRecyclerStateView);
        mRecyclerView.setStatus(getResources().getString(R.string.reload_list));
        mRecyclerView.setFilter(false);
        mRecyclerView.setRecycleStateLoaderListener(loaderListener);
        // The constructor ignores both arguments; the adapter reads the outer commentsData
        // directly.
        commentsAdapter = new CommentsAdapter(getActivity(), null);
        commentsAdapter.onAttachedToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(commentsAdapter);

        composer = getView().findViewById(R.id.z_details_compose_view);
        // Gives the composer access to this fragment's invitees, mail, list, adapter and snackbars
        // without a direct reference to the fragment.
        composer.setIDComposeListener(new WriteCommentsView.IDComposeListener() {

            @Override
            public void disablePagerView() {
                // Both menu callbacks only rebuild the options menu.
                getmActivity().invalidateOptionsMenu();
            }

            @Override
            public void onUpdateMenu() {
                getmActivity().invalidateOptionsMenu();
            }

            @Override
            public InviteeGroup getInvitees() {
                // Null when setParentFragment has not been called.
                return mParentListener != null ? mParentListener.getInviteesList() : null;
            }

            @Override
            public MailPojo getFeed() {
                // Returns null instead of throwing while mListener is unset.
                try {
                    return mListener.getMailObject();
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            public void onUpdateCommentsLoadMore() {

            }

            @Override
            public RecyclerView getRecyclerView() {
                return mRecyclerView;
            }

            @Override
            public CommentsAdapter getAdapter() {
                return commentsAdapter;
            }

            @Override
            public void onShowSnackBar(int snackId) {

                // Posted to the UI thread, so the snackbar can be shown from whichever thread the
                // composer calls on; it is anchored to recycler_view_root.
                getmActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(getView().findViewById(R.id.recycler_view_root), getResources().getString(snackId), Snackbar.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onShowSnackBar(String message) {

                getmActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(getView().findViewById(R.id.recycler_view_root), message, Snackbar.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public SwipeRefreshLayout getSwipeRefreshLayout() {

                // No swipe-to-refresh layout is offered to the composer.
                return null;
            }

            @Override
            public void onOpenAttach(boolean shouldDownload) {

            }
        });
        // Keeps the comment count in step with list inserts, removals and full refreshes.
        registerDataObserver();

        // Handler() binds to the calling thread's looper, here the main thread, and the second
        // setup stage runs 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                onActivityCreatedAfter();
            }
        }, 100);

        if (composer != null) {
            composer.onhideKeyboard();
        }

    }

    /**
     * Second setup stage. It refreshes entityId, binds the composer to this fragment and
     * initialises it with that id, configures emoji and attachment input, and hooks row redirects
     * to onRedirect. It then sets the state view and reads the group id and poster from the mail's
     * streams.
     */
    private void onActivityCreatedAfter() {

        try {
            if (getMailPojo().getTid() != null) {
                entityId = getMailPojo().getTid();
            }
        } catch (Exception e) {

        }

        // Lets the composer read the mail, the live comment list, the list view and the adapter,
        // and find a poster's private reply through getMailLastPrivateComment.
        composer.setFragment(new WriteCommentsView.ICommentsFragmentListener() {
            @Override
            public MailPojo getMailPojo() {

                return mListener.getMailObject();
            }

            @Override
            public ArrayList<Object> getIComments() {
                return getComments();
            }

            @Override
            public RecyclerView getIRecyclerView() {
                return getRecyclerView();
            }

            @Override
            public CommentsAdapter getIAdapter() {
                return getAdapter();
            }

            @Override
            public PrivateReplyModel getIMailLastPrivateComment(ArrayList<PrivateReplyModel> list, String parentId) {

                return getMailLastPrivateComment(list, parentId);
            }

            @Override
            public Activity getIActivity() {
                return getActivity();
            }
        });

        // Runs after the tid refresh above, so the composer is initialised with the thread id when
        // one exists.
        composer.init(entityId, true, this);

        composer.getAutoCompleteView().onEmojiConfig((ImageView) composer.findViewById(R.id.emoti), getView());
        composer.getAutoCompleteView().onAttachmentConfig(getView());
        if (composer != null)
            composer.onhideKeyboard();


        Group group = new Group();
        group.setId(PreferenceUtils.getZuid(getContext()));
        group.setName(PreferenceUtils.getFullName(getContext()));
        // Rows call back into onRedirect when a reply asks to jump to its parent.
        commentsAdapter.setRedirectListener(this);
        // Shows the state view (not shared, empty or error) before any data has arrived.
        updateAdapterView();
        composer.getAutoCompleteView().setIsCommentAllow(true, new String());
        // The composer starts with the group looked up for the current user's zuid.
        composer.onUpdateGroup(GroupsLoader.getGroup(PreferenceUtils.getZuid(getContext())), 1, null);
        registerDataObserver();
        try {
            // The group id is read first; when the streams object has no group the exception skips
            // reading by, so by stays unset.
            mGroupId = getMailPojo().getStreams().getGroup().getId();
            by = getMailPojo().getStreams().getBy();
        } catch (Exception e) {

        }

    }

    /**
     * Registers an observer that recomputes the comment count on full refreshes, inserts and
     * removals. notifyItemChanged calls such as the redirect highlight do not reach it, because
     * range changes are not overridden.
     */
    private void registerDataObserver() {

        commentsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onUpdateCommentsCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onUpdateCommentsCount();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onUpdateCommentsCount();
            }
        });
    }

    /**
     * Poster of the stream from streams.getBy(); passed to comment rows and to the like dialog,
     * and null until onActivityCreatedAfter reads it.
     */
    String by;

    /**
     * Save instance of fragments before its destroyed
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; the list is fetched again rather than restored.
        super.onSaveInstanceState(outState);

    }

    @TargetApi(16)
    /**
     * The picked file's size from the provider's OpenableColumns.SIZE column of the first row. The
     * cursor is closed even when reading fails.
     */
    private int getPickedFileSize(Uri uri) {
        // ContentResolver.query can return null; the resulting NullPointerException reaches
        // onActivityResult, whose catch drops that pick without a message.
        Cursor returnCursor =
                getmActivity().getContentResolver().query(uri, null, null, null, null);
        try {
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            return returnCursor.getInt(sizeIndex);
        } finally {
            returnCursor.close();
        }
    }

    /**
     * Handles three kinds of result: a return from the settings screen resumes a pending download,
     * request code 1 is a camera capture, and any other result carries one picked Uri or several
     * in ClipData.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == NavigationConstants.SETTINGS_REDIRECT && attachViewToBeDownloaded != null) {
            // The download resumes only if the storage permission is now granted.
            if (CommonUtils.checkStoragePermission(getmActivity())) {
                startDownloading(attachViewToBeDownloaded);
            }
        }

        // The capture is attached only if BitmapFactory can decode the file, which confirms that
        // the camera wrote a readable image there.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {     // camera

            if (cameraUri != null) {
                if (BitmapFactory.decodeFile(FileUtils.getPath(getContext(), cameraUri)) != null) {
                    try {
                        composer.getAttachmentView().addAttachments(new String[]{FileUtils.getPath(getContext(), cameraUri)});
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }

        } else if (data != null && data.getData() != null) {

            try {
                Uri uri = data.getData();
                // A Uri path that contains a dot is used as is. A path without one is resolved
                // through FileUtils: "/storage/x/photo.jpg" is kept, while a path such as
                // "/document/42" is looked up.
                String path = uri.getPath();
                if (!path.contains(".")) {
                    path = FileUtils.getPath(getContext(), uri);
                }

                int fileSize = getPickedFileSize(uri);

                // Only files strictly smaller than 15728640 bytes are attached; a file of exactly
                // 15728640 bytes gets the size toast.
                if (fileSize < 15728640) {
                    composer.getAttachmentView().addAttachments(new String[]{path});
                } else {
                    CommonUtils.makeShortToast(getContext(), getString(R.string.attachment_size_exceeds));

                }
            } catch (Exception e) {

            }
        } else if (data != null && data.getClipData() != null) {
            // Multi-select result: the ClipData items are handled one by one with the same path
            // and size rules as a single pick.
            ClipData mClipData = data.getClipData();

            try {
                // An exception stops the loop, but items added before it stay attached.
                for (int i = 0; i < mClipData.getItemCount(); i++) {

                    ClipData.Item item = mClipData.getItemAt(i);
                    Uri uri = item.getUri();
                    String path = item.getUri().getPath();
                    if (!path.contains(".")) {
                        path = FileUtils.getPath(getContext(), uri);
                    }
                    int fileSize = getPickedFileSize(uri);

                    if (fileSize < 15728640) {
                        composer.getAttachmentView().addAttachments(new String[]{path});
                    } else {
                        CommonUtils.makeShortToast(getContext(), getString(R.string.attachment_size_exceeds));

                    }
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Passes the download on to the fragment tagged "detail", and only when that fragment exists
     * and is visible; otherwise nothing happens.
     */
    public void startDownloading(View v) {
        if (getActivity().getSupportFragmentManager().findFragmentByTag("detail") != null
                && getActivity().getSupportFragmentManager().findFragmentByTag("detail").isVisible()) {

            ((BaseDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("detail")).startDownloading(v);
        }
    }

    /**
     * Starts a comment fetch when the fragment is visible and has an entity id. It shows progress,
     * resolves the group id, and requests the list only for a shared mail. An unshared mail goes
     * straight to onCommentComplete, so the state view shows NOTSTREAMS.
     */
    private void onFetchComments() {

        // A hidden fragment does not fetch; setUserVisibleHint(true) triggers a fetch once it is
        // shown.
        if (!this.getUserVisibleHint()) {

            return;
        }

        if (entityId == null) {

            return;
        }


        // A fresh subscriber for each fetch; its onSubscribe stores the disposable that the next
        // subscripeCommentsApi call cancels.
        commentsDataSubscriber = new CommentsFragment.CommentsDataSubscriber();
        if (requestFactory == null) {
            requestFactory = new NetworkRequestFactory();
        }
        if (mRecyclerView != null) {
            mRecyclerView.onUpdateAdapter(RecyclerState.PROGRESS, commentsAdapter);
        }

        // When the screen was opened from a notification, that notification's group id replaces
        // the one resolved earlier.
        if (getmActivity() instanceof MailDetailsActivity) {
            try {
                if (((MailDetailsActivity) getmActivity()).notification instanceof StreamsNotification) {
                    mGroupId = ((StreamsNotification) ((MailDetailsActivity) getmActivity()).notification).getGroup_id();
                } else if (((MailDetailsActivity) getmActivity()).notification instanceof PushNotification) {
                    mGroupId = ((PushNotification) ((MailDetailsActivity) getmActivity()).notification).getGroupId();
                }
            } catch (Exception e) {

            }
        }
        // Last fallback: the current user's zuid is used as the group.
        if (mGroupId == null) {
            mGroupId = PreferenceUtils.getZuid(getmActivity());
        }
        if (getMailPojo().isStreamed) {
            try {
                if (getMailPojo().getTid() != null) {
                    entityId = getMailPojo().getTid();
                }
            } catch (Exception e) {

            }

            // The request runs on the io scheduler and results arrive on the main thread, so the
            // subscriber can touch views directly.
            requestFactory.getCommentsList(getmActivity(), entityId, mGroupId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(commentsDataSubscriber);
        } else {
            onCommentComplete();
        }
    }

    /**
     * pos is the CommentsListModel of the tapped row. The loop looks for the comment whose id
     * equals its replyTo, ignoring case, and the first match wins. That row is scrolled to and
     * painted with the highlight colour for 1000 ms; with no match the user gets a toast.
     */
    @Override
    public void onRedirect(Object pos, View holder) {

        int mycommentPos = -1;
        try {
            for (int i = 0; i < commentsAdapter.getList().size(); i++) {
                if (commentsAdapter.getList().get(i) instanceof CommentsListModel) {
                    if (((CommentsListModel) commentsAdapter.getList().get(i)).getCommentId().equalsIgnoreCase(((CommentsListModel) pos).getReplyTo())) {
                        mycommentPos = i;
                        redirectPos = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mycommentPos > -1) {

            mRecyclerView.smoothScrollToPosition(mycommentPos);
            isRedirect = true;

            // Rebinds only the target row, and onBindViewHolder paints it because isRedirect is
            // set and redirectPos matches.
            commentsAdapter.notifyItemChanged(redirectPos);
            // After one second the flags are cleared and every row is rebound, so the highlighted
            // row turns white again.
            new Handler().postDelayed(() -> {
                redirectPos = -1;
                isRedirect = false;
                commentsAdapter.notifyDataSetChanged();
            }, 1000);

        } else {
            Toast.makeText(getContext(), R.string.requested_comment_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the adapter's live list, the same object as commentsData, so changes made through it
     * are seen by the adapter after a notify.
     */
    public ArrayList<Object> getComments() {
        return commentsAdapter.getList();
    }

    /**
     * True when the list has at least one public comment; a list holding only private replies
     * gives false.
     */
    public boolean isComments() {

        boolean isComments = false;

        for (Object model : commentsAdapter.getList()) {
            if (model instanceof CommentsListModel) {
                isComments = true;
                break;
            }
        }

        return isComments;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public CommentsAdapter getAdapter() {
        return commentsAdapter;
    }

    /**
     * Returns the first private reply whose poster id equals posterId, ignoring case, or null when
     * none matches.
     */
    public PrivateReplyModel getMailLastPrivateComment(ArrayList<PrivateReplyModel> privateReplyModels, String posterId) {
        for (PrivateReplyModel privateReplyModel : privateReplyModels) {
            if (privateReplyModel.getPosterId().equalsIgnoreCase(posterId)) {
                return privateReplyModel;
            }
        }
        return null;
    }

    /**
     * The parent supplies the invitee list to the composer and refreshes the invite view after a
     * post that adds new invitees.
     */
    public void setParentFragment(StreamsPagerAdapter.IStreamsPagerAdapterListener parentFragment) {
        mParentListener = parentFragment;
    }

    /**
     * Changes the mail's own invitee list in place, then refreshes the composer's contact
     * suggestions from it.
     */
    public void removeInvitee(String invitee) {
        getMailPojo().getStreams().getMyAct().getInviteeList().remove(invitee);
        composer.updateContactList();
    }

    /**
     * Adds each invitee not already in the mail's list. An item that is not an Invitee, or a mail
     * without streams, only skips that item.
     */
    public void addInvitee(ArrayList<Object> invitees) {
        for (Object invitee : invitees) {
            try {
                if (!getMailPojo().getStreams().getMyAct().getInviteeList().contains(((Invitee) invitee).getInvitee())) {
                    getMailPojo().getStreams().getMyAct().getInviteeList().add(((Invitee) invitee).getInvitee());
                }
            } catch (Exception e) {

            }
        }
        composer.updateContactList();
    }

    /**
     * Switches the fragment to another mail. It cancels every request, takes the new entity id
     * (tid over message id), clears the composer and attachments, and restarts loading.
     * onRestartFragments sets the list to null, so subscripeCommentsApi fetches the new mail's
     * comments.
     */
    public void reset(MailPojo mailPojo) {
        unsubscribe();
        entityId = mailPojo.getMessageId();
        if (mailPojo.getTid() != null) {
            entityId = mailPojo.getTid();
        }
        composer.onResetCompose();
        composer.onRemoveLink();
        composer.attachmentView.onReset();
        commentsData = new ArrayList<>();
        commentsAdapter.notifyDataSetChanged();
        onRestartFragments();
        composer.updateContactList();

        // The keyboard is hidden again 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (composer != null) {
                    composer.onhideKeyboard();
                }
            }
        }, 500);
    }

    /**
     * Present list of comments with its actions
     */
    public class CommentsAdapter extends RecyclerView.Adapter {

        /**
         * Both arguments are ignored; every list method reads and writes the outer commentsData.
         */
        public CommentsAdapter(FragmentActivity activity, Object o) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // The entity id is refreshed from the tid before view holders are built, so each
            // holder gets the current thread id.
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view;
            RecyclerView.ViewHolder viewHolder = null;
            try {
                if (getMailPojo().getTid() != null) {
                    entityId = getMailPojo().getTid();
                }
            } catch (Exception e) {

            }


            switch (viewType) {


                case COMMENT_LIST:
                    view = inflater.inflate(R.layout.streams_comments_list_item, viewGroup, false);

                    // Public comment rows get the entity id they act on.
                    viewHolder = new StreamsCommentsViewHolder(view,entityId);
                    break;

                case PRIVATE_COMMENT:


                    view = inflater.inflate(R.layout.streams_private_comment_list_item, viewGroup, false);
                    viewHolder = new StreamsPrivateCommentsViewHolder(view, entityId);

                    break;

                case NO_DATA:

                    view = inflater.inflate(R.layout.single_item_no_mail_view, viewGroup, false);
                    viewHolder = new NoMailHolder(view);

                    break;


                default:
                    break;


            }

            return viewHolder;
        }

        /**
         * Binds a row by view type. Public comments get the group members, the redirect listener,
         * the group id, the poster and the highlight colour; private replies get their model.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            int viewtype = viewHolder.getItemViewType();
            switch (viewtype) {

                case COMMENT_LIST:

                    // Members come from the mail's streams group; when the mail has no group the
                    // row is bound without them.
                    try {
                        ((StreamsCommentsViewHolder) viewHolder).setGroupMembers(mListener.getMailObject().getStreams().getGroup().getId(), Utils.stringToList(mListener.getMailObject().getStreams().getGroup().getMembers()));
                    } catch (Exception e) {

                    }

                    ((StreamsCommentsViewHolder) viewHolder).setupView(((CommentsListModel) commentsData.get(position)), mRedirectListener, mGroupId, by);
                    // A recycled holder is reset to white whenever it is not the redirect target.
                    if (isRedirect && redirectPos == position) {
                        viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.app_font_color));
                    } else {
                        viewHolder.itemView.setBackgroundColor(Color.WHITE);
                    }
                    break;
                case PRIVATE_COMMENT:

                    ((StreamsPrivateCommentsViewHolder) viewHolder).setupView((PrivateReplyModel) commentsData.get(position), new StreamsPrivateCommentsViewHolder.IPrivateCommentListener() {
                        @Override
                        public boolean isPrivateAllow(String parentId, String posterId) {

                            for (Object o : commentsData) {
                                if (o instanceof CommentsListModel) {

                                }
                            }
                            return false;
                        }
                    });

                    break;


            }
        }

        @Override
        public int getItemViewType(int position) {

            // Items of any other type fall back to RecyclerView's default type 0.
            if (commentsData.get(position) instanceof CommentsListModel) {
                return COMMENT_LIST;
            } else if (commentsData.get(position) instanceof PrivateReplyModel) {
                return PRIVATE_COMMENT;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {

            // A null list counts as empty, which is what lets onRestartFragments and initList
            // clear the view safely.
            return commentsData == null ? 0 : commentsData.size();
        }

        /**
         * Stores the listener in the outer field, which onBindViewHolder passes to each comment
         * row.
         */
        public void setRedirectListener(StreamsCommentsViewHolder.IRedirectListener listener) {
            mRedirectListener = listener;
        }


        /**
         * The argument is ignored; the list becomes null and the view is cleared.
         */
        public void initList(Object o) {
            commentsData = null;
            notifyDataSetChanged();
        }

        public ArrayList<Object> getList() {
            return commentsData;
        }

        /**
         * Finds the comment with commentId, then scans only the run of private replies right after
         * it and collects those whose replyTo equals posterId, ignoring case. It stops at the
         * first item that is not a private reply. For [C1, P(a), P(b), P(a), C2] with (C1, a) it
         * returns the P(a) at index 3.
         */
        public PrivateReplyModel getLastPrivateComment(String commentId, String posterId) {
            ArrayList<PrivateReplyModel> privateReplyModels = new ArrayList<>();
            for (int i = 0; i < commentsData.size(); i++) {

                if (commentsData.get(i) instanceof CommentsListModel && ((CommentsListModel) commentsData.get(i)).getCommentId().equalsIgnoreCase(commentId)) {
                    for (int j = i + 1; j < commentsData.size(); j++) {
                        if (commentsData.get(j) instanceof PrivateReplyModel) {
                            if (((PrivateReplyModel) commentsData.get(j)).getReplyTo().equalsIgnoreCase(posterId)) {
                                privateReplyModels.add(((PrivateReplyModel) commentsData.get(j)));
                            }
                        } else {
                            break;
                        }
                    }
                    break;
                }


            }

            // Null when the comment is missing or none of its replies match; otherwise the match
            // closest to the end of the run.
            return privateReplyModels.isEmpty() ? null : privateReplyModels.get(privateReplyModels.size() - 1);
        }

        public int getLastPrivateCommentPostion(PrivateReplyModel privateReplyModel) {

            // Found through equals, and -1 when the reply is not in the list.
            int pos = commentsData.indexOf(privateReplyModel);
            return pos;
        }

        /**
         * Index of the first public comment whose id matches, ignoring case, or -1.
         */
        public int getCommentPosition(String commentId) {
            int pos = -1;
            for (int j = 0; j < commentsData.size(); j++) {
                if (commentsData.get(j) instanceof CommentsListModel && ((CommentsListModel) commentsData.get(j)).getCommentId().equalsIgnoreCase(commentId)) {
                    pos = j;
                    break;
                }
            }

            return pos;
        }

        /**
         * Every private reply in the list, in list order, whichever comment it belongs to.
         */
        public ArrayList<PrivateReplyModel> getMailPrivateComments() {
            ArrayList<PrivateReplyModel> privateReplyModels = new ArrayList<>();

            for (Object obj : commentsData) {
                if (obj instanceof PrivateReplyModel) {

                    privateReplyModels.add(((PrivateReplyModel) obj));

                }
            }
            return privateReplyModels;

        }

        /**
         * Distinct poster ids of the private replies whose parentId matches, ignoring case. The
         * HashSet drops duplicates and does not keep list order.
         */
        public ArrayList<String> getCommentsPrivateCommenters(String commentId) {

            HashSet<String> posters = new HashSet<>();
            for (Object obj : commentsData) {
                if (obj instanceof PrivateReplyModel) {
                    PrivateReplyModel privateReplyModel = ((PrivateReplyModel) obj);
                    if (commentId.equalsIgnoreCase(privateReplyModel.getParentId()) && !posters.contains(privateReplyModel.getPosterId())) {
                        posters.add(privateReplyModel.getPosterId());
                    }
                }
            }

            return new ArrayList<>(posters);
        }
    }

    /**
     * Routes a fetch into the fragment: onNext merges the result through onCommentsNext, and
     * onComplete then refreshes everything through onCommentComplete. An error marks the state and
     * keeps whatever list was there before.
     */
    class CommentsDataSubscriber implements Observer<ArrayList<Object>> {

        @Override
        public void onError(Throwable e) {
            // commentsData is left as it was, so a previously loaded list stays on screen after a
            // failed refetch.
            isAPI = true;
            isError = true;
            try {
                commentsAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            updateAdapterView();
        }

        @Override
        public void onComplete() {

            onCommentComplete();

        }

        @Override
        public void onSubscribe(Disposable d) {

            // Stored so that subscripeCommentsApi and unsubscribe can cancel this fetch.
            commentsDisposable = d;
        }

        @Override
        public void onNext(ArrayList<Object> objects) {

            onCommentsNext(objects);

        }
    }


    /**
     * Callback for the list's state view; its reload action calls subscripeCommentsApi, which
     * fetches only when the list is null or empty.
     */
    ZRecyclerView.IRecycleStateLoader loaderListener = new ZRecyclerView.IRecycleStateLoader() {
        @Override
        public void onLoadList() {

            subscripeCommentsApi();
        }

        @Override
        public boolean isFilter() {

            return false;
        }

        @Override
        public boolean isFliterList() {
            return true;
        }

        @Override
        public String getFragment() {

            // Identifies this fragment to the state view by canonical class name.
            return CommentsFragment.class.getCanonicalName();
        }

        @Override
        public MailPojo getMailObject() {

            return getMailPojo();
        }


    };

    /**
     * Becoming visible schedules a fetch through onResumeFragment; becoming hidden calls
     * onPauseFragment, which does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        if (isVisible) {

            onResumeFragment();

        } else {

            onPauseFragment();

        }
    }

    @Override
    public void onRefresh() {

    }

    public void onResumeFragment() {

        // The fetch runs 100 ms later on the calling thread's looper, and isIntial is set right
        // after it is started.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {


                subscripeCommentsApi();
                isIntial = true;

            }
        }, 100);


    }

    public void onPauseFragment() {

    }

    /**
     * Every call first cancels an in-flight comment list fetch; posts and deletes keep running. The
     * comment listener is looked up from the host activity the first time. A fetch happens only
     * when the list is null or empty, so a loaded list is never refetched here.
     */
    public void subscripeCommentsApi() {

        if (commentsDisposable != null && !commentsDisposable.isDisposed())
            commentsDisposable.dispose();

        // Prefers the detail fragment's listener, then the MailDetailsActivity's own. If the host
        // is not a BaseMailDetailActivity the cast throws, mListener stays null and no fetch
        // starts.
        if (mListener == null) {

            try {
                if (((BaseMailDetailActivity) getmActivity()).getDetailViewFragment() != null) {
                    mListener = ((MailDetailViewFragment) ((BaseMailDetailActivity) getmActivity()).getDetailViewFragment()).mCommentListener;
                } else if (((BaseMailDetailActivity) getmActivity()) instanceof MailDetailsActivity) {

                    mListener = ((MailDetailsActivity) getmActivity()).mCommentListener;
                }
            } catch (Exception e) {

            }
        }

        if (mListener != null) {
            if (commentsData != null && commentsData.isEmpty()) {
                onFetchComments();
            } else if (commentsData == null) {
                onFetchComments();
            }
        }

    }

    /**
     * Reports the comment count to the host, preferring the mail's stored count from
     * streams.getAct(). Without one it counts public comments only, so [C, P, P, C] reports 2. A
     * stored count that is not a number makes Integer.valueOf throw, and the catch reports the
     * local count instead.
     */
    private void onUpdateCommentsCount() {

        // A null list becomes empty here, so after any count update the list is no longer null.
        if (commentsData == null) {
            commentsData = new ArrayList<>();
        }
        int count = 0;
        for (Object object : commentsData) {
            if (object instanceof CommentsListModel) {
                count += 1;
            }
        }
        try {
            if (mListener != null) {
                if (getMailPojo().getStreams().getAct() != null) {
                    mListener.updateCommentsCount(Integer.valueOf(getMailPojo().getStreams().getAct().getComments()));
                } else {
                    mListener.updateCommentsCount(count);
                }
            }
        } catch (Exception e) {
            // The catch is reached only after mListener was found non-null, because every call
            // that can throw sits inside that check.
            mListener.updateCommentsCount(count);
        }


    }

    /**
     * Cancels all five request types. Resetting to another mail therefore also drops any post or delete
     * still in flight.
     */
    private void unsubscribe() {

        if (deleteDisposable != null && !deleteDisposable.isDisposed())
            deleteDisposable.dispose();

        if (deletePrivateDisposable != null && !deletePrivateDisposable.isDisposed())
            deletePrivateDisposable.dispose();

        if (postCommentDisposable != null && !postCommentDisposable.isDisposed())
            postCommentDisposable.dispose();

        if (postPrivateDisposable != null && !postPrivateDisposable.isDisposed()) {
            postPrivateDisposable.dispose();
        }

        if (commentsDisposable != null && !commentsDisposable.isDisposed())
            commentsDisposable.dispose();
    }

    /**
     * Refreshes the state view, the count and the composer contacts after the mail's streams data
     * has changed.
     */
    public void updateAfterStreams() {

        updateAdapterView();
        onUpdateCommentsCount();
        composer.updateContactList();


    }

    /**
     * Check whether the compose view has text or visible attachments
     *
     * @return true if edited.
     */
    public boolean checkEdited() {

        try {
            if (composer.getAutoCompleteView().getText().toString().length() > 0) {

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // check with attachments
        try {
            if (composer.getAttachmentView().getVisibility() == View.VISIBLE) {

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Write mode here means the composer view is visible.
     */
    public boolean getWriteCommentMode() {
        return composer.getVisibility() == View.VISIBLE;
    }


    /**
     * Focus request failures, for example before the composer exists, are ignored.
     */
    public void showKeyboard() {

        try {
            composer.getAutoCompleteView().onRequestFocus();
        } catch (Exception e) {

        }
    }

    /**
     * After 1000 ms, finds the public comment or private reply whose id comes from the
     * notification and takes the first match. It expands the host's bottom sheet, scrolls to the
     * row and highlights it for 500 ms. A like notification also opens the like dialog for that
     * comment. A notification without a comment id does nothing.
     */
    public void onIndicateComment(final Parcelable notification) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    int pos = -1;
                    String commentUuid = null;
                    boolean isFromLike = false;
                    if (notification instanceof StreamsNotification) {
                        commentUuid = ((StreamsNotification) notification).getCommentuuid();
                        // Only the F_COMMENT_LIKE type marks the notification as a like.
                        if (((StreamsNotification) notification).getNtype() == StreamsNotification.F_COMMENT_LIKE) {
                            isFromLike = true;
                        }
                    } else if (notification instanceof PushNotification) {
                        commentUuid = ((PushNotification) notification).getCommentId();
                        if (((PushNotification) notification).getNotificationType() == StreamsNotification.F_COMMENT_LIKE) {
                            isFromLike = true;
                        }
                    }

                    if (commentUuid == null) {
                        return;
                    }


                    // Both item types are searched, so a notification can point at a private reply
                    // as well as a public comment.
                    for (int i = 0; i < commentsAdapter.getList().size(); i++) {
                        if (commentsAdapter.getList().get(i) instanceof CommentsListModel) {
                            if (((CommentsListModel) commentsAdapter.getList().get(i)).getCommentId().equalsIgnoreCase(commentUuid)) {
                                pos = i;
                                redirectPos = i;
                                break;
                            }
                        } else if (commentsAdapter.getList().get(i) instanceof PrivateReplyModel) {
                            if (((PrivateReplyModel) commentsAdapter.getList().get(i)).getCommentId().equalsIgnoreCase(commentUuid)) {
                                pos = i;
                                redirectPos = i;
                                break;
                            }
                        }
                    }

                    // Needs a match and a BaseMailDetailActivity host; otherwise nothing scrolls
                    // or highlights.
                    if (pos > -1 && getmActivity() instanceof BaseMailDetailActivity) {

                        try {
                            if (((BaseMailDetailActivity) getmActivity()).getDetailViewFragment() != null) {
                                ((MailDetailViewFragment) ((BaseMailDetailActivity) getmActivity()).getDetailViewFragment()).expandBootomSheet();
                            } else if (((BaseMailDetailActivity) getmActivity()) instanceof MailDetailsActivity) {
                                ((MailDetailsActivity) getmActivity()).expandBootomSheet();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mRecyclerView.smoothScrollToPosition(pos);
                        isRedirect = true;

                        commentsAdapter.notifyItemChanged(redirectPos);


                        if (isFromLike) {

                            try {
                                StreamsDialogHelper helper = new StreamsDialogHelper();
                                helper.showCommentLikeDialog(getmActivity(), entityId, commentUuid, mGroupId, by);
                            } catch (Exception e) {

                            }
                        }
                        new Handler().postDelayed(() -> {
                            redirectPos = -1;
                            isRedirect = false;
                            commentsAdapter.notifyDataSetChanged();
                        }, 500);
                    }
                }
            }, 1000);
        } catch (Exception ex) {

        }
    }

    /**
     * Feeds an already-loaded list in without a request, running the same two steps as a finished
     * fetch.
     */
    public void onUpdateComments(ArrayList<Object> comments) {

        onCommentsNext(comments);
        onCommentComplete();
    }

    public void openWriteComment() {
        composer.getAutoCompleteView().requestFocus();
    }

    /**
     * Rebuilds the list: a new list gets the mail's private comments first, then the given items.
     * Mail private comments [P1] with fetched [C1, C2] give [P1, C1, C2]. A null argument marks an
     * error and leaves only the private comments. The parameter shadows the field, so "this."
     * marks the field.
     */
    private void onCommentsNext(ArrayList<Object> commentsData) {
        isAPI = true;
        this.commentsData = new ArrayList<>();
        if (commentsData != null) {
            isError = false;
        } else {
            isError = true;
        }

        // The adapter is told about the new, still empty list before it is filled;
        // onCommentComplete refreshes it again with the full content.
        if (commentsAdapter != null) {
            commentsAdapter.notifyDataSetChanged();
        }
        try {
            if (getMailPojo().getStreams() != null && getMailPojo().getStreams().getPrivateComments() != null && this.commentsData != null) {
                this.commentsData.addAll(getMailPojo().getStreams().getPrivateComments());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (commentsData != null) {
            if (this.commentsData != null) {
                this.commentsData.addAll(commentsData);
            } else {
                this.commentsData = commentsData;
            }
        }
        try {
            // Any non-empty list marks the composer's mail as shared.
            if (this.commentsData != null && this.commentsData.size() > 0 && composer != null) {
                composer.isSharedMail = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes a load. It refreshes the adapter, updates the count when the mail's streams have an
     * activity record, and updates the state view. It then asks the host's detail fragment, or
     * else the MailDetailsActivity, to run onIndication.
     */
    private void onCommentComplete() {
        isAPI = true;
        try {
            commentsAdapter.notifyDataSetChanged();

            // Without streams or an activity record the count is not recomputed here; an exception
            // during the lookup recomputes it anyway.
            try {
                if (getMailPojo().getStreams() != null) {
                    if (getMailPojo().getStreams().getAct() != null) {
                        onUpdateCommentsCount();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (commentsData != null) {
                    for (Object object : commentsData) {
                        if (object instanceof CommentsListModel) {

                        }
                    }

                }
                onUpdateCommentsCount();
            }

            updateAdapterView();
            try {
                if (((BaseMailDetailActivity) getmActivity()).getDetailViewFragment() != null) {
                    ((MailDetailViewFragment) ((BaseMailDetailActivity) getmActivity()).getDetailViewFragment()).onIndication();
                } else if (((BaseMailDetailActivity) getmActivity()) instanceof MailDetailsActivity) {

                    ((MailDetailsActivity) getmActivity()).onIndication();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the composer through getFabClick, which also stores mContext, then sets a public reply
     * (type 1) to the given comment and position.
     */
    public void replyComment(CommentsListModel model, int position) {
        getFabClick(mContext);
        composer.commentType = 1;
        composer.setReplyTo(position, model, false);
    }

    public void privateReplyComment(CommentsListModel model, int position) {
        getFabClick(mContext);
        composer.commentType = 2;   //type 2 is private comment reply
        composer.onPrivateReplayFromComment(model, position);

    }

    /**
     * Sets a private reply to the mail without opening the composer first.
     */
    public void privateReplyMail(CommentsListModel model, int pos) {

        composer.setReplyTo(pos, model, true);
    }

    /**
     * Deletes a public comment on the server. On success it removes the comment together with the
     * private replies listed right after it, then corrects the stored comment count and reports
     * it.
     */
    public void deleteComment(CommentsListModel model, int position) {

        ProgressDialogView progress = new ProgressDialogView(getmActivity());
        // Java evaluates arguments left to right, so getEntityId may update mGroupId before
        // mGroupId is read as the next argument.
        requestFactory.deleteComment(getActivity(), getEntityId(), model.getCommentId(), mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteDisposable = d;

                        progress.showProgress(getString(R.string.loading));

                    }

                    @Override
                    public void onNext(Boolean isDelete) {
                        progress.hideDailog();
                        // A false answer leaves the list unchanged.
                        if (isDelete) {
                            commentsData.remove(position);
                            // When the deleted comment was the last item, nothing follows it, so a
                            // single removal is announced.
                            if (position == commentsData.size()) {
                                commentsAdapter.notifyItemRemoved(position);
                                return;
                            }
                            int removed = 1;
                            // Removes the private replies that follow the comment. With [C0, C1,
                            // P, P, C2] and position 1, it removes C1, P and P, making removed 3
                            // and leaving [C0, C2].
                            while (commentsData.get(position) instanceof PrivateReplyModel) {
                                commentsData.remove(position);
                                removed++;
                                if (position == commentsData.size()) {
                                    break;
                                }
                            }
                            // One range removal notice covers the comment and the private replies
                            // dropped with it.
                            commentsAdapter.notifyItemRangeRemoved(position, removed);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both toasts can show: one for a timeout, one when no network status has
                        // reported online.
                        if (e instanceof SocketTimeoutException) {
                            Toast.makeText(getContext(), R.string.timeout_error, Toast.LENGTH_SHORT).show();
                        }
                        if (!isNetwork) {
                            Toast.makeText(getContext(), R.string.internet_down, Toast.LENGTH_SHORT).show();
                        }
                        try {
                            progress.hideDailog();
                        } catch (Exception ex) {

                        }
                    }

                    // Decrements the stored count when it is positive, so "5" becomes "4".
                    // Otherwise it stores the local count of public comments.
                    // onUpdateCommentsCount then reports that stored value.
                    @Override
                    public void onComplete() {

                        progress.hideDailog();

                        int count = 0;
                        try {
                            for (Object object1 : commentsData) {
                                if (object1 instanceof CommentsListModel) {
                                    count += 1;
                                }
                            }
                            if (getMailPojo().getStreams() != null && getMailPojo().getStreams().getAct() != null) {
                                String prevCount = getMailPojo().getStreams().getAct().getComments();
                                if (prevCount != null && Integer.parseInt(prevCount) > 0) {
                                    getMailPojo().getStreams().getAct().setComments(String.valueOf(Integer.parseInt(prevCount) - 1));
                                } else {
                                    getMailPojo().getStreams().getAct().setComments(String.valueOf(count));
                                }
                            }
                            onUpdateCommentsCount();
                        } catch (Exception e) {
                            onUpdateCommentsCount();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Picks the id for requests, in this order of preference: streams id, then tid, then message
     * id. With streams it also sets mGroupId from the streams group. When the group is missing,
     * the exception leaves tID as the streams id and mGroupId unchanged.
     */
    private String getEntityId() {
        String tID = null;
        if (getMailPojo() != null) {
            tID = getMailPojo().getMessageId();

        }

        try {
            if (getMailPojo().getStreams() != null) {
                tID = getMailPojo().getStreams().getId();
                mGroupId = getMailPojo().getStreams().getGroup().getId();
            } else if (getMailPojo().getTid() != null) {
                tID = getMailPojo().getTid();
            }
        } catch (Exception e) {

        }

        return tID;
    }

    /**
     * False when there is no mail object.
     */
    private boolean isCurrentMailShared() {
        return getMailPojo() != null ? getMailPojo().isStreamed() : false;
    }

    /**
     * Deletes one private reply on the server and removes only that item from the list; the
     * existing note below covers the permission hand-over.
     */
    public void deletePrivateComment(PrivateReplyModel model, int position) {

        ProgressDialogView progress = new ProgressDialogView(getmActivity());
        requestFactory.deleteComment(getContext(), getEntityId(), model.getCommentId(), mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        deletePrivateDisposable = d;

                        progress.showProgress(getString(R.string.loading));
                    }

                    @Override
                    public void onNext(Boolean b) {

                        progress.hideDailog();
                        // A false answer leaves the list and permissions unchanged.
                        if (!b) {
                            return;
                        }
                        // If the deleted private reply held the permission to reply privately, the
                        // permission goes back to the item before it: an earlier private reply, or
                        // the parent comment when the reply was the first one. A mail-level reply
                        // at index 0 has no item before it, so nothing takes the permission.
                        if (position > 0 && ((PrivateReplyModel) commentsData.get(position)).isHavingPermitToPrivateReply()) {

                            if (commentsData.get(position - 1) instanceof PrivateReplyModel) {
                                ((PrivateReplyModel) commentsData.get(position - 1)).setHavingPermitToPrivateReply(true);
                            } else {
                                ((CommentsListModel) commentsData.get(position - 1)).setHavingPrivateReply(true);
                            }
                        }

                        // Only the reply itself is removed, and the rows after it shift up by one.
                        commentsData.remove(position);
                        commentsAdapter.notifyItemRemoved(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SocketTimeoutException) {
                            Toast.makeText(getContext(), R.string.timeout_error, Toast.LENGTH_SHORT).show();
                        }
                        if (!isNetwork) {
                            Toast.makeText(getContext(), R.string.internet_down, Toast.LENGTH_SHORT).show();
                        }
                        try {
                            progress.hideDailog();
                        } catch (Exception ex) {

                        }


                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Opens the composer, then sets a private reply (type 2) to an existing private reply at the
     * given position.
     */
    public void privateReplyModelComment(PrivateReplyModel model, int position) {
        getFabClick(mContext);
        composer.commentType = 2;   //type 2 is private comment reply
        composer.setPrivateReplyTo(position, model, true);
    }

    /**
     * Posts a public comment. Its success handler appends the returned comment and shares the mail
     * locally if it was not shared yet, then updates the stored count and resets the composer. On
     * an unshared mail the comment is posted only when it has tags; otherwise a snackbar asks for
     * a mention and nothing is sent.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onPostComment(String comment, String invitees,
                              List<String> users, List<String> groups, List<String> contacts,
                              List<String> tags, CommentsLinkModel linkModel,
                              ArrayList<ZAttachment> attachList,
                              String parentId, int commentsScope) {

        if (!getMailPojo().isStreamed) {
            if (!tags.isEmpty()) {

            } else {
                Snackbar.make(getView(), "@mention a user or group share this mail", Snackbar.LENGTH_SHORT).show();
                return;
            }
        }

        ProgressDialogView progress = new ProgressDialogView(getmActivity());
        // The group sent is mGroupId when non-empty, else the user's zuid; getEntityId runs first
        // and may set mGroupId before that check.
        requestFactory.postComent(getContext(), isCurrentMailShared(), getEntityId(), invitees, comment, users, groups, contacts, tags, linkModel, attachList, parentId, (!TextHelper.isNullOrEmpty(mGroupId) ? mGroupId : PreferenceUtils.getZuid(getmActivity())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new Observer<CommentsListModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        postCommentDisposable = d;

                        progress.showProgress(getString(R.string.loading));

                        // Marks a post in progress from subscription onward; onError clears it
                        // again.
                        composer.isPostComment = true;


                    }

                    @Override
                    public void onNext(CommentsListModel comment) {


                        progress.hideDailog();
                        onResetCompose();


                        // When any invitee of this comment is missing from the parent's list, the
                        // parent's invite view is refreshed.
                        if (invitees != null && !invitees.isEmpty()) {
                            if (!mParentListener.getInviteesList().getInvitees().containsAll(Utils.stringToList(invitees))) {
                                mParentListener.updateInviteFragment();
                            }
                        }


                        composer.clearComposingText();
                        if (comment != null) {
                            if (commentsData == null) {
                                commentsData = new ArrayList<>();

                            }
                            // The returned comment is added at the end of the list.
                            commentsData.add(comment);

                            try {
                                // First comment on a mail that had no streams data. A Streams
                                // object is built locally, with the comment's mentions as both
                                // mention and invitee list, and the mail is marked shared. The
                                // host is told the count is 1 and is given the invitees.
                                if (!getMailPojo().isStreamed && getMailPojo().getStreams() == null) {
                                    mListener.updateCommentsCount(1);
                                    Streams streams = new Streams();
                                    Streams.MyAct act = streams.new MyAct();

                                    act.setMention(comment.getMentions());
                                    act.setInviteeList(comment.getMentions());
                                    streams.setMyAct(act);
                                    getMailPojo().setStreams(streams);

                                    if (getMailPojo().getStreams() != null) {
                                        try {
                                            getMailPojo().setLablesTag(getMailPojo().getStreams().getMyAct().getLabel());
                                        } catch (Exception e) {

                                        }

                                    }
                                    getMailPojo().setStreamed(true);
                                    if (mListener != null) {
                                        mListener.onCommentInvitees(comment.getMentions());
                                        mListener.onStreamsAfterComments();
                                    }
                                } else {
                                    // Mail that already has streams data: only the invitees are
                                    // passed on and the shared flag is set.
                                    mListener.onCommentInvitees(comment.getMentions());
                                    getMailPojo().setStreamed(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The stored count becomes the local count of public comments after
                            // the append: two existing comments plus the new one store "3".
                            int commentCount = 0;
                            try {
                                for (Object object1 : commentsData) {
                                    if (object1 instanceof CommentsListModel) {
                                        commentCount += 1;
                                    }
                                }
                                if (getMailPojo().getStreams() != null && getMailPojo().getStreams().getAct() != null) {
                                    getMailPojo().getStreams().getAct().setComments(String.valueOf(commentCount));
                                }
                                onUpdateCommentsCount();
                            } catch (Exception e) {

                            }

                            onResetCompose();
                            commentsAdapter.notifyDataSetChanged();
                            updateAdapterView();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e instanceof SocketTimeoutException) {
                            Toast.makeText(getContext(), R.string.timeout_error, Toast.LENGTH_SHORT).show();
                        }
                        if (!isNetwork) {
                            Toast.makeText(getContext(), R.string.internet_down, Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                        progress.hideDailog();
                        composer.isPostComment = false;
                    }

                    @Override
                    public void onComplete() {


                        progress.hideDailog();
                        composer.updateContactList();
                    }
                });

    }

    /**
     * Posts a private reply and inserts it right after lastPrivateReplyPosition. The entity id and
     * group id are refreshed from the mail first, and "on" is read from its streams when present.
     * The extra flag is the string "true" when getEntityId equals the sender, ignoring case, and
     * null otherwise.
     */
    @Override
    public void onPostPrivateComment(String comment, String replyTo, String sender, String parentId, int lastPrivateReplyPosition) {

        String on = null;

        try {
            on = getMailPojo().getStreams().getOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProgressDialogView mDailog = new ProgressDialogView(getmActivity());
        try {
            if (getMailPojo().getTid() != null) {
                entityId = getMailPojo().getTid();
            }
        } catch (Exception e) {

        }

        try {
            mGroupId = getMailPojo().getStreams().getGroup().getId();
        } catch (Exception e) {

        }
        // Unlike the other requests, the progress dialog is shown before subscription instead of
        // in onSubscribe.
        mDailog.showProgress(getResources().getString(R.string.loading));
        requestFactory.postPrivateComment(getContext(), entityId, sender, replyTo, comment, getEntityId().equalsIgnoreCase(sender) ? String.valueOf(true) : null, on, parentId, mGroupId != null ? mGroupId : PreferenceUtils.getZuid(getmActivity()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new Observer<PrivateReplyModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        postPrivateDisposable = d;
                    }

                    @Override
                    public void onNext(PrivateReplyModel model) {

                        mDailog.hideDailog();
                        composer.clearComposingText();
                        if (model != null) {

                            // Item count before the insert, used below to tell whether the anchor
                            // was the last row.
                            int pos = commentsAdapter.getItemCount();
                            commentsData.add(lastPrivateReplyPosition + 1, model);
                            // The item at the anchor, the one before the new reply, loses its
                            // private-reply permission; with anchor 4 the reply lands at 5 and
                            // item 4 is updated.
                            updatePrivateComment(lastPrivateReplyPosition + 1, false);
                            int finalPos = pos;
                            getmActivity().runOnUiThread(() -> {
                                // An anchor in the last row leads to a full refresh; otherwise a
                                // single insert is announced. With 6 items, anchor 5 refreshes
                                // everything, while anchor 2 announces an insert at 3.
                                if (lastPrivateReplyPosition == (finalPos - 1)) {
                                    commentsAdapter.notifyDataSetChanged();
                                } else {
                                    commentsAdapter.notifyItemInserted(lastPrivateReplyPosition + 1);
                                }
                            });
                            onResetCompose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDailog.hideDailog();

                        if (e instanceof SocketTimeoutException) {
                            Toast.makeText(getContext(), R.string.timeout_error, Toast.LENGTH_SHORT).show();
                        }
                        if (!isNetwork) {
                            Toast.makeText(getContext(), R.string.internet_down, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {


                        composer.updateContactList();
                        if (mDailog != null) {
                            try {
                                mDailog.hideDailog();
                            } catch (Exception e) {

                            }
                        }


                    }
                });

    }

    private void onResetCompose() {
        composer.onResetCompose();
    }

    /**
     * Update the item before the given position to hide its private reply button
     *
     * @param permit
     */

    public void updatePrivateComment(int lastPrivateCommentPosition, boolean permit) {

        // Requires lastPrivateCommentPosition of at least 1, since it reads the item at that index
        // minus one; items of other types are left as they are.
        if (commentsData.get(lastPrivateCommentPosition - 1) instanceof PrivateReplyModel) {
            ((PrivateReplyModel) commentsData.get(lastPrivateCommentPosition - 1)).setHavingPermitToPrivateReply(permit);
        } else if (commentsData.get(lastPrivateCommentPosition - 1) instanceof CommentsListModel) {
            ((CommentsListModel) commentsData.get(lastPrivateCommentPosition - 1)).setHavingPrivateReply(permit);
        }
    }


    /**
     * Adds the given bottom offset, in pixels, under the last row of the list.
     */
    public class EdgeDecorator extends RecyclerView.ItemDecoration {

        private final int edgePadding;

        public EdgeDecorator(int edgePadding) {
            this.edgePadding = edgePadding;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Uses the layout state's count, which matches the data the layout is working with
            // during the pass.
            int itemCount = state.getItemCount();
            int itemPosition = parent.getChildAdapterPosition(view);
            // Views that are being removed have no adapter position and keep the offsets set by
            // the superclass.
            if (itemPosition == RecyclerView.NO_POSITION) {
                return;
            }

            // The first row keeps its own padding even when it is also the last one, so a one-item
            // list gets no extra bottom offset.
            if (itemPosition == 0) {
                outRect.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            } else if (itemCount > 0 && itemPosition == itemCount - 1 && !isWriteMode) {
                outRect.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), edgePadding);
            } else {
                outRect.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }

    @Override
    public void onDestroy() {

        try {
            // Hides the keyboard before teardown; failures, for example with no activity, are
            // ignored.
            WindowUtil.hideKeyboard(getmActivity());
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    public void onSingleMail(String filterName, String folderId, boolean isToUpdatePrevList, MailPojo mailPojo, boolean isPreviousList) {

    }

    public void updateAdapterView() {

        try {

            // First pass, unshared mail: the NOTSTREAMS state is shown and the list is hidden.
            if (!getMailPojo().isStreamed) {
                mRecyclerStateView.updateState(RecyclerState.NOTSTREAMS, null);
                mRecyclerStateView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                return;
            } else {
                // First pass, shared mail with no rows: the list is hidden and the state view
                // shows ERROR or EMPTY with the reload listener.
                if (commentsAdapter.getItemCount() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mRecyclerStateView.setVisibility(View.VISIBLE);
                    if (getMailPojo().isStreamed) {
                        mRecyclerStateView.updateState(isError || !isNetwork ? RecyclerState.ERROR : RecyclerState.EMPTY, loaderListener);
                    } else {
                        mRecyclerStateView.updateState(RecyclerState.NOTSTREAMS, null);
                    }
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerStateView.setVisibility(View.GONE);
                }
                if (mListener != null) {
                    mListener.onFabVisiblity();
                }
            }
        } catch (Exception ex) {

        }

        // For shared mail this pass overrides the first one. The list stays visible in every
        // branch, and an empty list picks ERROR after a failed load or without network, else EMPTY.
        try {
            // Second pass, unshared mail: the NOTSTREAMS state is shown with the list visible
            // under it.
            if (!getMailPojo().isStreamed) {
                mRecyclerStateView.updateState(RecyclerState.NOTSTREAMS, null);
                mRecyclerStateView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (mListener != null) {
                    mListener.onFabVisiblity();
                }
            } else {
                if (commentsAdapter.getItemCount() == 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerStateView.setVisibility(View.VISIBLE);
                    if (!getMailPojo().isStreamed) {
                        mRecyclerStateView.updateState(RecyclerState.NOTSTREAMS, null);
                    } else {
                        mRecyclerStateView.updateState(isError || !isNetwork ? RecyclerState.ERROR : RecyclerState.EMPTY, loaderListener);
                    }
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerStateView.setVisibility(View.GONE);

                }
                if (mListener != null) {
                    mListener.onFabVisiblity();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Null while no listener is set or the listener has no mail; most callers rely on the catch
     * blocks that follow from this.
     */
    public MailPojo getMailPojo() {

        if (mListener == null || mListener.getMailObject() == null) {
            return null;
        }

        return mListener.getMailObject();
    }

    /**
     * Returns false when it has handled the back press itself, either by asking to discard a draft
     * or by leaving write mode, and true to let the caller go on.
     */
    public boolean onBackPressed() {

        WindowUtil.hideKeyboard(getmActivity());

        ((InputMethodManager) getmActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(composer.getAutoCompleteView().getWindowToken(), 0);


        // With unsent text or visible attachments, a dialog asks before anything is discarded; the
        // reset happens only after OK, 500 ms later.
        if (checkEdited()) {

            AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
            builder1.setMessage("Do you want to discard this comment?");
            builder1.setCancelable(false);
            builder1.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            WindowUtil.hideKeyboard(getmActivity());

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    onResetsView();
                                    composer.setVisibility(View.GONE);
                                    if (mListener != null) {
                                        mListener.setWriteMode(false);
                                        composer.getAutoCompleteView().isWriteComment = false;
                                        mListener.onBackPressOffWriteMode();
                                    }
                                }
                            }, 500);


                        }
                    });
            builder1.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();

            // Returns false right away; whether the draft is dropped depends on the dialog choice.
            return false;
        } else if (mListener != null && mListener.getWriteMode()) {

            // No draft but in write mode: the composer is cleared and closed at once, and the host
            // leaves write mode.
            onResetsView();
            composer.setVisibility(View.GONE);
            mListener.setWriteMode(false);
            mListener.onBackPressOffWriteMode();
            composer.getAutoCompleteView().isWriteComment = false;

            return false;
        } else {
            return true;
        }


    }

    /**
     * Clears the composer's text, link and attachments, hides it, and lets the bottom sheet scroll
     * again; it needs a non-null mListener.
     */
    private void onResetsView() {
        composer.getAutoCompleteView().setText("");
        composer.onResetCompose();
        composer.onRemoveLink();
        composer.onResetAttachment(View.GONE, true);
        composer.attachmentView.onReset();
        composer.setVisibility(View.GONE);
        mListener.onBlockBottomSheetScrolling(false);
    }

    /**
     * Returns the inherited mContext field, which getFabClick overwrites with the activity it is
     * given.
     */
    public Activity getmActivity() {
        return mContext;
    }

    /**
     * Opens the composer. It stores the given activity as mContext, and refuses with a toast when
     * a shared mail's streams disallow comments. Otherwise it tells the host, refreshes contacts,
     * shows the composer and requests input focus 1000 ms later.
     */
    public void getFabClick(Activity activity) {

        mContext = activity;

        try {
            if (getMailPojo().isStreamed) {
                if (getMailPojo().getStreams() != null && !getMailPojo().getStreams().isAllowComments()) {
                    Toast toast = Toast.makeText(getContext(), "The owner has disallowed to write comment to this mail", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mListener != null) {
                mListener.getFabClick();
            }

            composer.updateContactList();
            composer.setVisibility(View.VISIBLE);


            // Write mode is flagged on the input view together with the delayed focus request, not
            // when the composer becomes visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    composer.getAutoCompleteView().isWriteComment = true;
                    composer.getAutoCompleteView().onRequestFocus();
                }
            }, 1000);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sets the host bridge directly; subscripeCommentsApi looks one up only while this is still
     * null.
     */
    public void setListener(ICommentListener listener) {
        mListener = listener;
    }

    /**
     * Contract the host implements: it supplies the mail object, receives comment counts and
     * invitees, and controls write mode, the FAB and bottom sheet scrolling.
     */
    public interface ICommentListener {

        /**
         * Receives the stored count when the mail has one, otherwise the number of public
         * comments.
         */
        void updateCommentsCount(int count);

        boolean getWriteMode();

        void setWriteMode(boolean writeMode);

        void onCommentInvitees(ArrayList<String> invitess);

        void onFabVisiblity();

        void onBlockBottomSheetScrolling(boolean block);

        void getFabClick();

        void onStreamsAfterComments();

        void onBackPressOffWriteMode();

        boolean isCommentPosition();

        /**
         * Source of the mail for getMailPojo and for most lookups in this fragment.
         */
        MailPojo getMailObject();

    }
}
