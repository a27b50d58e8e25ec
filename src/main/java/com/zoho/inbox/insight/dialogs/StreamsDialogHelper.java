/*
 * Builds the alert dialogs for stream comments on mail detail screens: an attachment picker,
 * option menus for private and public comments, and a list of a comment's likes loaded from the
 * network. Each option menu is built as a list of label strings, and the click handler matches the
 * chosen label by its text. Each action is then sent to a comments fragment reached through the
 * hosting activity. The likes dialog keeps its recycler, adapter, state view, request handle and
 * loaded rows in instance fields, so one helper instance drives one likes dialog at a time.
 * subscripeLikesApi starts the fetch, LikesDataSubscriber stores and shows the result, and
 * updateAdapterView switches between the list and the state view.
 */
package com.zoho.inbox.insight.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.BaseMailDetailActivity;
import com.zoho.inbox.insight.activities.MailDetailsActivity;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;
import com.zoho.inbox.insight.fragments.details.BaseDetailFragment;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.streams.model.CommentsListModel;
import com.zoho.inbox.insight.streams.model.LikeListModel;
import com.zoho.inbox.insight.streams.model.PrivateReplyModel;
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory;
import com.zoho.inbox.insight.streams.widget.NetworkUtil;
import com.zoho.inbox.insight.streams.widget.RecycleLoaderView;
import com.zoho.inbox.insight.streams.widget.RecyclerState;
import com.zoho.inbox.insight.streams.widget.ZRecyclerView;
import com.zoho.inbox.insight.utilities.FileUtils;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.viewholders.StreamsLikesViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class StreamsDialogHelper {

    /**
     * Set only by showCommentLikeDialog. updateAdapterView and the subscriber assume that method
     * has already run.
     */
    private ZRecyclerView likesRecycler;

    /**
     * Set after a failed fetch or a null result. updateAdapterView then shows ERROR instead of
     * EMPTY when there are no rows.
     */
    private boolean isError = false;

    /**
     * Given to both the recycler and the state view, so a tap on the state view runs the likes
     * fetch again for the same comment.
     */
    private ZRecyclerView.IRecycleStateLoader loaderListener;
    private LikesAdapter adapter;
    /**
     * Handle to the current likes request, captured in onSubscribe. unsubscribe disposes it before
     * a new fetch and when the dialog closes.
     */
    private Disposable likeFetchDisposable;
    private LikesDataSubscriber likesDataSubscriber;
    /**
     * Rows shown by LikesAdapter. Null means nothing is loaded, and getItemCount then reports 0.
     */
    private ArrayList<Object> likesData;
   
    private RecycleLoaderView mRecyclerStateView;
    /**
     * Recreated in subscripeLikesApi if it has been set to null.
     */
    NetworkRequestFactory requestFactory = new NetworkRequestFactory();

    /**
     * Item positions map to actions: 0 is Camera, 1 is Gallery and 2 is Files. Reordering the
     * array means reordering the index checks below as well.
     */
    public void showAttachmentOptionsDialog(final Activity activity) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle("Attachments");
        builder.setItems(new String[]{"Camera", "Gallery", "Files"}, (dialog, which) -> {
            if (which == 0) {
                try {
                    // Camera photos go into an "Attachments" folder under the cache directory from
                    // FileUtils. The folder is created on first use.
                    File mediaStorageDir = new File(FileUtils.getCacheDirectory(activity, true), "Attachments");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                    // createTempFile gives a unique name based on the current millis. The file is
                    // then deleted so that only its path is kept for the camera app to write to.
                    File file = File.createTempFile("" + System.currentTimeMillis(), ".jpg", mediaStorageDir);
                    file.delete();
                    // The camera starts only when the host is a BaseMailDetailActivity. Its
                    // cameraUri field keeps the target so the photo can be read back later. Other
                    // activities get no action.
                    if (activity instanceof BaseMailDetailActivity) {
                        ((BaseMailDetailActivity) activity).cameraUri = Uri.fromFile(file);
                        NavigationUtils.startCameraIntent(activity, ((BaseMailDetailActivity) activity).cameraUri);
                    }
                } catch (Exception e) {
                    // If creating the folder or the temp file fails, the error is only logged and
                    // no camera intent is sent.
                    e.printStackTrace();
                }
            } else if (which == 1) {
                NavigationUtils.startGalleryIntent(activity);
            } else if (which == 2) {
                NavigationUtils.startFileIntent(activity);
            }
        });
        builder.create().show();
    }

    /**
     * Options for a private reply item: Copy Text always, Delete only when the poster id equals
     * the stored user id, and Private Reply when the item allows it. The id parameter is not read
     * here.
     */
    public void showPrivateCommentOptions(final Activity context, final String id, final PrivateReplyModel itemData, int selectedPosition) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("Options");
        final ArrayList optionsList = new ArrayList();

        optionsList.add("Copy Text");

        // getPosterId must not return null here, because equals is called on it.
        if (itemData.getPosterId().equals(PreferenceUtils.getZuid(context))) {
            optionsList.add("Delete");
        }

        toAllowPrivateComments();

        if (itemData.isHavingPermitToPrivateReply()) {
            optionsList.add("Private Reply");
        }
        // options mirrors optionsList in the same order, so the click index maps straight back to
        // the label that the switch matches.
        final String[] options = (String[]) optionsList.toArray(new String[optionsList.size()]);

        builder.setItems(options, (dialog, which) -> {
            String selectedItem = (String) optionsList.get(which);
            switch (selectedItem) {
                case "Copy Text":
                    InboxInsightApplication.copyClipBoard(context, itemData.getCommentText().toString());
                    break;
                case "Delete":
                    // Each action looks for a target in this order. First it tries the detail
                    // fragment of a ZMailListAndDetailsActivity. Next it tries the detail fragment
                    // of a BaseMailDetailActivity. Last it uses the comments fragment of a
                    // MailDetailsActivity whose detail fragment is null. If none of these match,
                    // nothing happens.
                    if (getFragment(context) instanceof MailDetailViewFragment) {
                        ((MailDetailViewFragment)getFragment(context)).getCommentsFragment().deletePrivateComment(itemData, selectedPosition);
                    } else if(context instanceof BaseMailDetailActivity) {
                        // A non-null detail fragment is cast to MailDetailViewFragment, so this
                        // route expects that type.
                        if(((BaseMailDetailActivity)context).getDetailViewFragment() != null) {
                            ((MailDetailViewFragment)((BaseMailDetailActivity)context).getDetailViewFragment()).getCommentsFragment().deletePrivateComment(itemData, selectedPosition);
                        } else if(context instanceof MailDetailsActivity) {
                            ((MailDetailsActivity)context).getCommentsFragment().deletePrivateComment(itemData, selectedPosition);
                        }
                    }
                    break;
                case "Private Reply":
                    if (getFragment(context) instanceof MailDetailViewFragment) {
                        ((MailDetailViewFragment)getFragment(context)).getCommentsFragment().privateReplyModelComment(itemData, selectedPosition);
                    } else if(context instanceof BaseMailDetailActivity) {
                        if(((BaseMailDetailActivity)context).getDetailViewFragment() != null) {
                            ((MailDetailViewFragment)((BaseMailDetailActivity)context).getDetailViewFragment()).getCommentsFragment().privateReplyModelComment(itemData, selectedPosition);
                        } else if(context instanceof MailDetailsActivity) {
                            ((MailDetailsActivity)context).getCommentsFragment().privateReplyModelComment(itemData, selectedPosition);
                        }
                    }

                    break;
                case "Private Reply To Comment":
                    if (getFragment(context) instanceof MailDetailViewFragment) {
                        ((MailDetailViewFragment)getFragment(context)).getCommentsFragment().privateReplyModelComment(itemData, selectedPosition);
                    } else if(context instanceof BaseMailDetailActivity) {
                        if(((BaseMailDetailActivity)context).getDetailViewFragment() != null) {
                            ((MailDetailViewFragment)((BaseMailDetailActivity)context).getDetailViewFragment()).getCommentsFragment().privateReplyModelComment(itemData, selectedPosition);
                        } else if(context instanceof MailDetailsActivity) {
                            ((MailDetailsActivity)context).getCommentsFragment().privateReplyModelComment(itemData, selectedPosition);
                        }
                    }

                    break;
            }
        });
        if (options.length > 0) {
            builder.create().show();
        }


    }

    /**
     * Options for a public comment. The user's own comment offers Delete. Other people's comments
     * offer Reply, plus Private Reply when isHavingPrivateReply is true. A like count entry is
     * added when there are likes, and Copy Text comes last. module and communityName are only
     * passed on to the likes dialog.
     */
    public void showCommentOptions(final Activity context, final String id, final CommentsListModel itemData, int selectedPosition, String module, String communityName) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("Options");
        final ArrayList optionsList = new ArrayList();
        if (itemData.getPosterId().equals(PreferenceUtils.getZuid(context))) {
            optionsList.add("Delete");
        } else {
            optionsList.add("Reply");
            if (itemData.isHavingPrivateReply()) {
                optionsList.add("Private Reply");
            }
        }
        // Label examples: 1 like gives "1 Like", 3 likes give "3 Likes", and 0 adds no entry. No
        // case matches these labels, so they fall through to default.
        if (itemData.getTotalLikes() == 1) optionsList.add(itemData.getTotalLikes() + " Like");
        else if (itemData.getTotalLikes() > 1)
            optionsList.add(itemData.getTotalLikes() + " Likes");
        optionsList.add("Copy Text");
        final String[] options = (String[]) optionsList.toArray(new String[optionsList.size()]);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Labels are matched by their text, so renaming a label in the list above needs
                // the same change in its case here.
                String selectedItem = (String) optionsList.get(which);
                switch (selectedItem) {
                    case "Copy Text":
                        // Each action is wrapped in a try that ignores exceptions. A failed cast
                        // or a null fragment just closes the dialog with no effect.
                        try {
                            InboxInsightApplication.copyClipBoard(context, itemData.getCommentText().toString());
                        } catch (Exception e) {

                        }
                        break;
                    case "Private Reply To Comment":
                        try {
                            if (getFragment(context) instanceof MailDetailViewFragment) {
                                ((MailDetailViewFragment)getFragment(context)).getCommentsFragment().privateReplyComment(itemData, selectedPosition);
                            } else if(context instanceof BaseMailDetailActivity) {
                                if(((BaseMailDetailActivity)context).getDetailViewFragment() != null) {
                                    ((MailDetailViewFragment)((BaseMailDetailActivity)context).getDetailViewFragment()).getCommentsFragment().privateReplyComment(itemData, selectedPosition);
                                } else if(context instanceof MailDetailsActivity) {
                                    ((MailDetailsActivity)context).getCommentsFragment().privateReplyComment(itemData, selectedPosition);
                                }
                            }
                        } catch (Exception e) {

                        }
                        break;
                    case "Private Reply":
                        try {
                            if (getFragment(context) instanceof MailDetailViewFragment) {
                                ((MailDetailViewFragment)getFragment(context)).getCommentsFragment().privateReplyComment(itemData, selectedPosition);
                            } else if(context instanceof BaseMailDetailActivity) {
                                if(((BaseMailDetailActivity)context).getDetailViewFragment() != null) {
                                    ((MailDetailViewFragment)((BaseMailDetailActivity)context).getDetailViewFragment()).getCommentsFragment().privateReplyComment(itemData, selectedPosition);
                                } else if(context instanceof MailDetailsActivity) {
                                    ((MailDetailsActivity)context).getCommentsFragment().privateReplyComment(itemData, selectedPosition);
                                }
                            }
                        } catch (Exception e) {

                        }
                        break;
                    case "Reply":
                        try {
                            if (getFragment(context) instanceof MailDetailViewFragment) {
                                ((MailDetailViewFragment)getFragment(context)).getCommentsFragment().replyComment(itemData, selectedPosition);
                            } else if(context instanceof BaseMailDetailActivity) {
                                if(((BaseMailDetailActivity)context).getDetailViewFragment() != null) {
                                    ((MailDetailViewFragment)((BaseMailDetailActivity)context).getDetailViewFragment()).getCommentsFragment().replyComment(itemData, selectedPosition);
                                } else if(context instanceof MailDetailsActivity) {
                                    ((MailDetailsActivity)context).getCommentsFragment().replyComment(itemData, selectedPosition);
                                }
                            }
                        } catch (Exception e) {

                        }
                        break;
                    case "Delete":
                        try {
                            if (getFragment(context) instanceof MailDetailViewFragment) {
                                ((MailDetailViewFragment)getFragment(context)).getCommentsFragment().deleteComment(itemData, selectedPosition);
                            } else if(context instanceof BaseMailDetailActivity) {
                                if(((BaseMailDetailActivity)context).getDetailViewFragment() != null) {
                                    ((MailDetailViewFragment)((BaseMailDetailActivity)context).getDetailViewFragment()).getCommentsFragment().deleteComment(itemData, selectedPosition);
                                } else if(context instanceof MailDetailsActivity) {
                                    ((MailDetailsActivity)context).getCommentsFragment().deleteComment(itemData, selectedPosition);
                                }
                            }
                        } catch (Exception e) {

                        }
                        break;
                    default:
                        // "N Like" / "N Likes" entries open the likes list
                        if(options[which].contains("Like")) {
                            // id and the comment's own id become the arguments of the likes
                            // request.
                            showCommentLikeDialog(context, id, itemData.getCommentId(), module,communityName);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Only ZMailListAndDetailsActivity gives a fragment through this lookup. Any other activity
     * gets null, which fails every instanceof check at the call sites and moves them to the
     * BaseMailDetailActivity branch.
     */
    private BaseDetailFragment getFragment(Activity context) {
        if (context instanceof ZMailListAndDetailsActivity) {
            return ((ZMailListAndDetailsActivity)context).getDetailViewFragment();
        }
        return null;
    }

    /**
     * Builds the likes dialog. It inflates the list layout, stores a new recycler, adapter and
     * state view in the shared fields, shows the state view and starts the fetch. Calling it again
     * replaces those fields, so callbacks from an earlier dialog act on the newest one.
     */
    public void showCommentLikeDialog(Activity context, String id, String commentId, String module, String communityName) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("Likes");
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.streams_like_list_dialog, null);
        builder.setView(view);

        // Only onLoadList matters for this list: a tap on the state view fetches again with the
        // same ids. There is no mail or filter here, so the other callbacks return null or false.
        loaderListener = new ZRecyclerView.IRecycleStateLoader() {
            @Override
            public MailPojo getMailObject() {
                return null;
            }
            @Override
            public boolean isFilter() {
                return false;
            }

            @Override
            public void onLoadList() {
                subscripeLikesApi(context, id, commentId);
            }

            @Override
            public boolean isFliterList() {
                return false;
            }

            @Override
            public String getFragment() {
                return null;
            }
        };

        likesRecycler = (ZRecyclerView) view.findViewById(R.id.like_list);
        likesRecycler.setHasFixedSize(true);
        likesRecycler.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LikesAdapter(context, null, likesRecycler);
        likesRecycler.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(likesRecycler);
        if (adapter != null) {
            // Clears likesData to null, so a dialog opened for another comment does not show rows
            // left from the previous one.
            adapter.initList(null);
            
            adapter.notifyDataSetChanged();
        }

        mRecyclerStateView = (RecycleLoaderView) view.findViewById(R.id.state_view);
        likesRecycler.setRecycleLoaderView(mRecyclerStateView);
        likesRecycler.setStatus("Tap to refresh");
        likesRecycler.setRecycleStateLoaderListener(loaderListener);

        // Runs before the fetch while the adapter is empty, so the state view shows at once. It
        // shows ERROR when offline or when isError is still set from an earlier fetch, and EMPTY
        // otherwise.
        updateAdapterView(context);
        // Starts only after the recycler, adapter and state view are stored, because the
        // subscriber updates them.
        subscripeLikesApi(context, id, commentId);

        builder.setNegativeButton("CLOSE", (dialog, which) -> {
            unsubscribe();
            dialog.dismiss();
        });
        // Dismissing the dialog with back or an outside tap also disposes the request, the same as
        // the CLOSE button.
        builder.setOnCancelListener(dialog -> unsubscribe());
        
        builder.create().show();
    }

    /**
     * Reads the outer likesData field directly, so assigning a new list there changes what it
     * shows after the next notify.
     */
    private class LikesAdapter extends RecyclerView.Adapter {

        public LikesAdapter(Activity context, Object emptyData, ZRecyclerView zRecyclerView) {


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // getItemViewType only ever returns 0, so every row is inflated from the like item
            // layout.
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.streams_like_list_item, parent, false);
                    holder = new StreamsLikesViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = 0;
            if (likesData.get(position) instanceof LikeListModel) {
                viewType = 0;
            }
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            switch (holder.getItemViewType()) {
                case 0:
                    StreamsLikesViewHolder userViewHolder = (StreamsLikesViewHolder) holder;
                    // Each row is cast to LikeListModel, so the fetched list must hold only that
                    // type.
                    LikeListModel userData = (LikeListModel) likesData.get(position);
                    userViewHolder.setupView(userData);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return likesData == null ? 0 : likesData.size();
        }
        /**
         * Resets the shared list to null, so getItemCount reports 0 until the next fetch fills it.
         */
        public void initList(Object emptyData) {
            likesData = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the likes request's events on the main thread. onNext stores the list, onComplete
     * refreshes the adapter and state view, and onError shows the error state or a toast.
     */
    class LikesDataSubscriber implements Observer<ArrayList<Object>> {

        Activity context;

        public LikesDataSubscriber(Activity context) {
            this.context = context;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Stored so that unsubscribe can cancel this request from the dialog buttons or before
            // a refetch.
            likeFetchDisposable = d;

        }

        @Override
        public void onNext(ArrayList<Object> mailPojos) {
            // Delivery is already on the main thread, so runOnUiThread runs this at once.
            // likesData is therefore set before onComplete runs.
            context.runOnUiThread(() -> {
                try {
                    likesData = (ArrayList<Object>) mailPojos;
                    // Only a null list counts as an error. An empty list clears the flag, so the
                    // state view then shows EMPTY.
                    isError = likesData == null;
                    if (likesData != null && likesData.size() > 0) {
                        isError = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }

        @Override
        public void onError(Throwable e) {
            // Disposes the request before updating the views, so no later event arrives for it.
            unsubscribe();
            isError = true;
            // If a list was loaded but is empty, the recycler shows its ERROR state. If likesData
            // is null or has rows, the message appears as a toast instead.
            if (likesData != null && likesData.isEmpty()) {
               
                likesRecycler.onUpdateAdapter(RecyclerState.ERROR, adapter);
            } else {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // With no rows, isError being true makes the state view show ERROR.
            updateAdapterView(context);

        }

        @Override
        public void onComplete() {
            unsubscribe();
            try {
                if (adapter != null) {
                    // The rows stored in onNext reach the screen here, because onNext itself does
                    // not notify the adapter.
                    adapter.notifyDataSetChanged();
                }
                updateAdapterView(context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * Shows the list when the adapter has rows, and the state view otherwise. Any exception, such
     * as fields that are still unset, is ignored.
     */
    public void updateAdapterView(Activity context) {
        try {
            if (adapter.getItemCount() == 0) {
                likesRecycler.setVisibility(View.GONE);
                mRecyclerStateView.setVisibility(View.VISIBLE);
                // Examples: no rows, online and no error gives EMPTY. No rows and offline gives
                // ERROR even if no request failed.
                mRecyclerStateView.updateState((isError || !NetworkUtil.isOnline(context)) ? RecyclerState.ERROR : RecyclerState.EMPTY, loaderListener);
            } else {
                likesRecycler.setVisibility(View.VISIBLE);
                mRecyclerStateView.setVisibility(View.GONE);
            }
        } catch (Exception e) {}
    }

    /**
     * Does nothing when no request has subscribed yet or it is already disposed. It can therefore
     * run from the subscriber callbacks and from dialog close in any order.
     */
    private void unsubscribe() {
        if (likeFetchDisposable != null && !likeFetchDisposable.isDisposed()) {
            likeFetchDisposable.dispose();
        }
    }

    @SuppressLint("CheckResult")
    private void subscripeLikesApi(Activity context, String id, String commentId) {
        // Cancels any running request first, so a refresh tap during loading cannot leave two
        // subscribers writing to likesData.
        unsubscribe();
        // Shows the progress state while loading. This is skipped if the likes dialog has not
        // created the recycler yet.
        if (likesRecycler != null)
            likesRecycler.onUpdateAdapter(RecyclerState.PROGRESS, adapter);

        if (requestFactory == null) {
            requestFactory = new NetworkRequestFactory();
        }
        likesDataSubscriber = new LikesDataSubscriber(context);
        // The request runs on the io scheduler, and its callbacks are delivered on the Android
        // main thread.
        requestFactory.getCommentsLikeList(context, id, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(likesDataSubscriber);
    }
    private void toAllowPrivateComments() {
    }
}
