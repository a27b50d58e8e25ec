/*
 * Shows the people who liked a streamed mail and lets the current user like or unlike it. The host
 * passes in the mail and receives icon, count and FAB callbacks through ILikeListenter, and
 * getMailPojo returns null until setListener has been called. List fetches run through
 * NetworkRequestFactory on an io thread and arrive on the main thread in LikesDataSubscriber,
 * which replaces the shared likesData list that LikesAdapter reads directly. A fetch starts only
 * while likesData is null or empty and the page is visible, and updateAdapterView then switches
 * between the list and a state view showing not streamed, error or empty.
 */
package com.zoho.inbox.insight.fragments.details;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.MailDetailsActivity;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.pojos.PushNotification;
import com.zoho.inbox.insight.streams.model.LikeListModel;
import com.zoho.inbox.insight.streams.model.StreamsNotification;
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory;
import com.zoho.inbox.insight.streams.streamsutil.StreamsJsonParser;
import com.zoho.inbox.insight.streams.widget.RecycleLoaderView;
import com.zoho.inbox.insight.streams.widget.RecyclerState;
import com.zoho.inbox.insight.streams.widget.ZRecyclerView;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.WindowUtil;
import com.zoho.inbox.insight.viewholders.StreamsLikesViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.ResponseBody;

@SuppressLint({"ValidFragment", "ParcelCreator"})
public class LikesFragment extends BaseFragment {

    // Host callbacks, and the only source of the MailPojo; without it, the blocks that dereference
    // getMailPojo() fall into their catch.
    private ILikeListenter mListener;
    // View type for LikeListModel rows, and the only type onCreateViewHolder builds a holder for.
    public static final int LIKE_LIST = 0;
    private ZRecyclerView mRecyclerView;
    private RecycleLoaderView mRecyclerStateView;
    private LikesAdapter adapter;
    // Whether the current user likes the post. It is set from the fetched list, the like response
    // or the host, and read back through getIsLike.
    private boolean isPostLiked = false;
    // Sent with both the like request and the list request. It is read from the "meeesageId"
    // argument and replaced by the mail's tid when the two differ.
    private String entityId;
    // Kept so that unsubscribe can cancel the like request and the list fetch.
    private Disposable likeSwitchDisposable,likeFetchDisposable;
    // isAPI records that a like request has answered. isError makes an empty list show the error
    // state. isNetwork holds the last connectivity value passed to onNetWorkStatus and stays false
    // until that first call.
    private boolean isAPI,isError = false,isNetwork;
    // Shared with LikesAdapter. Null or empty means no data yet, and that is the only case in
    // which subscripeLikesApi starts a fetch.
    private ArrayList<Object> likesData;
    // Set true after the fetch that onResumeFragment delays has been requested.
    public boolean isIntial;
    private NetworkRequestFactory requestFactory;
    private LikesDataSubscriber likesDataSubscriber;

    // The bundle should carry "meeesageId"; onCreate reads it into entityId, and onFetchLikers
    // does nothing while entityId is null.
    public static LikesFragment newInstance(Bundle bundle) {
        LikesFragment fragment = new LikesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onNetWorkStatus(boolean isNetwork) {
        // A connectivity change refetches only for streamed mail that has no likes loaded. Any
        // exception is ignored, and the view state is refreshed either way.
        try {
            this.isNetwork = isNetwork;
            if (getMailPojo() != null && getMailPojo().isStreamed) {
                if (likesData == null || (likesData != null && likesData.isEmpty())) {
                    subscripeLikesApi();
                }
            }
        }catch (Exception e){

        }
        updateAdapterView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        requestFactory = new NetworkRequestFactory();
        if (getArguments() != null) {
            entityId = getArguments().getString("meeesageId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like_view, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads getArguments(), so this assumes the fragment was created through newInstance with
        // a bundle.
        outState.putString("meeesageId",getArguments().getString("meeesageId"));
    }

    @Override
    public void onRefresh() {

    }

    // Used before each new fetch, by resetList and in onDestroy. It cancels the pending like
    // request as well as the list fetch.
    private void unsubscribe(){
        if(likeFetchDisposable != null && !likeFetchDisposable.isDisposed()){
            likeFetchDisposable.dispose();
        }
        if(likeSwitchDisposable != null && !likeSwitchDisposable.isDisposed()){
            likeSwitchDisposable.dispose();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View lookups live here because getView() is non-null only after onCreateView.
        mRecyclerView = getView().findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The constructor body is empty and ignores its arguments; rows come straight from the
        // outer likesData.
        adapter = new LikesAdapter(getActivity(),null,mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(mRecyclerView);
        mRecyclerStateView = getView().findViewById(R.id.state_view);
        mRecyclerView.setRecycleLoaderView(mRecyclerStateView);
        mRecyclerView.setStatus("Tap to refresh");
        mRecyclerView.setRecycleStateLoaderListener(loaderListener);
        // Every adapter notification pushes a fresh count to the host, so each
        // notifyDataSetChanged elsewhere also updates the count.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onUpdateLikesCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onUpdateLikesCount();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onUpdateLikesCount();
            }
        });
        // Shows the right state view before any data arrives.
        updateAdapterView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible triggers a load. Becoming hidden calls onPauseFragment, which has an
        // empty body.
        if(isVisibleToUser){
            onResumeFragment();
        }else{
            onPauseFragment();
        }

    }

    public void onResumeFragment() {
        (new Handler(Looper.myLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                subscripeLikesApi();
                isIntial = true;
            }
        },100);
    }

    // Needs the page to be visible and entityId to be set. It cancels both pending requests, shows
    // progress, then either requests the list for streamed mail or shows the not-streamed state.
    // Any exception, including one from a null listener, is swallowed, and then no fetch starts.
    public void onFetchLikers() {
        try {
            if (getUserVisibleHint() && entityId != null){
                unsubscribe();
                likesDataSubscriber = new LikesDataSubscriber();
                if (mRecyclerView != null) mRecyclerView.onUpdateAdapter(RecyclerState.PROGRESS, adapter);
                if(requestFactory == null){
                    requestFactory = new NetworkRequestFactory();
                }
                // The user's zuid is the default. When the host is MailDetailsActivity, the group
                // id of its streams or push notification takes its place.
                String zuid = PreferenceUtils.getZuid(getContext());
                if(getActivity() instanceof  MailDetailsActivity){
                    try {
                        if(((MailDetailsActivity)getActivity()).notification instanceof StreamsNotification){
                            zuid = ((StreamsNotification)((MailDetailsActivity)getActivity()).notification).getGroup_id();
                        }else if(((MailDetailsActivity)getActivity()).notification instanceof PushNotification){
                            zuid = ((PushNotification)((MailDetailsActivity)getActivity()).notification).getGroupId();

                        }
                    }catch (Exception e){

                    }
                }
                if(getMailPojo().isStreamed ) {
                    // Keeps entityId in step with the mail's thread id, so the list is requested
                    // for the mail the host currently shows.
                    if(mListener.getMailPojo().getTid() != null && !entityId.equals(mListener.getMailPojo().getTid())){
                        entityId = mListener.getMailPojo().getTid();
                    }
                    // Results come back on the main thread to likesDataSubscriber, whose
                    // onSubscribe stores the handle in likeFetchDisposable.
                    requestFactory.getLikeList(getActivity(),entityId,zuid)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(likesDataSubscriber);
                }else{
                    updateAdapterView();
                }
            }
        } catch (Exception ignore) {

        }
    }

    public void updateArguments(Bundle arguments) {
        try {
            // The id is written into the existing arguments so that onSaveInstanceState saves the
            // new value. If there are no arguments, the exception is caught before entityId
            // changes, and no reset happens.
            getArguments().putString("meeesageId", arguments.getString("meeesageId"));
            entityId = arguments.getString("meeesageId");
            onRestartFragemnts();
        } catch (Exception ignore) {

        }
    }

    // Reloads from scratch. The adapter is rebuilt only if one is already attached, likesData is
    // cleared to null so that the final subscripeLikesApi always fetches, and isPostLiked is
    // re-read from the mail's myAct, staying false when streams or myAct are missing.
    private void onRestartFragemnts() {
        try {
            if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                adapter = new LikesAdapter(getActivity(), null,mRecyclerView);
                mRecyclerView.setAdapter(adapter);
                adapter.onAttachedToRecyclerView(mRecyclerView);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        if (adapter != null) {
            // initList ignores its argument and sets likesData to null before notifying.
            adapter.initList(null);
            adapter.notifyDataSetChanged();
        }
        if (mListener != null) {
            mListener.onFabVisiblity();
        }
        try {
            isPostLiked = false;
            if (getMailPojo().getStreams() != null) {
                isPostLiked = getMailPojo().getStreams().getMyAct().isLike();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        subscripeLikesApi();
    }

    @SuppressLint("NewApi")
    public void onFavouriteColor(int color, boolean isPostLiked) {
        this.isPostLiked = isPostLiked;
        try {
            if(getMailPojo().getStreams().getMyAct() != null) {
                getMailPojo().getStreams().getMyAct().setLike(this.isPostLiked);
            }
        }catch (Exception e){

        }
    }

    public void resetList(MailPojo mailPojo) {
        isAPI = false;
        unsubscribe();
        this.isPostLiked = false;
        // An empty list rather than null; subscripeLikesApi still treats it as no data and
        // fetches.
        likesData = new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    public void subscripeLikesApi() {
        // Each fetch first disposes of any pending fetch; a like request in flight keeps its result.
        if (likeFetchDisposable != null && !likeFetchDisposable.isDisposed())
            likeFetchDisposable.dispose();
        // Both null and empty start a fetch; a list that already holds likes is kept as it is.
        if(likesData == null) {
            onFetchLikers();
        }else{
            if(likesData != null && likesData.isEmpty()){
                onFetchLikers();
            }
        }
    }

    // Shows the FAB and reloads. onRestartFragemnts already starts a fetch, and likesData is still
    // null when the second subscripeLikesApi runs, so that call disposes the first fetch and
    // issues another. Afterwards the like state read from myAct is written back to it.
    public void updateAfterStreams() {
        try {
            if (mListener != null) {
                mListener.setFabVisiblity(View.VISIBLE);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        onRestartFragemnts();
        subscripeLikesApi();
        try {
            if(getMailPojo().getStreams().getMyAct() != null) {
                getMailPojo().getStreams().getMyAct().setLike(this.isPostLiked);
            }
        }catch (Exception e){

        }
    }

    public void onStreamifiedMail() {
        // An empty list means the next subscripeLikesApi fetches. The state view then depends on
        // isStreamed and the item count.
        likesData = new ArrayList<>();
        updateAdapterView();
    }


    public void onPauseFragment() {
    }

    public void setListener(ILikeListenter mListener) {
        this.mListener = mListener;
    }

    // Keeps no list of its own. Counts, types and binding all read the outer likesData, so changes
    // to it show only after a notify call.
    private class LikesAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Positions of any other view type get a null holder, so likesData should hold only
            // LikeListModel items.
            RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case LIKE_LIST:
                    View view = inflater.inflate(R.layout.streams_like_list_item, parent, false);
                    viewHolder = new StreamsLikesViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case LIKE_LIST:
                    StreamsLikesViewHolder viewHolder = (StreamsLikesViewHolder) holder;
                    viewHolder.setupView((LikeListModel) likesData.get(position));
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return likesData == null ? 0 : likesData.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (likesData.get(position) instanceof LikeListModel) {
                return LIKE_LIST;
            }
            // The default from RecyclerView.Adapter is 0, which equals LIKE_LIST, so every
            // position maps to the like row type.
            return super.getItemViewType(position);
        }

        public LikesAdapter(FragmentActivity activity, Object o,ZRecyclerView recyclerView) {

        }

        public void initList(Object object) {
            likesData = null;
            notifyDataSetChanged();
        }
    }

    public void onPostLike(boolean isLiked, String name, String image) {
        // Sends "like" or "unlike" along with the flag as text, the name and the image. The result
        // is handled on the main thread, and the subscription handle goes into
        // likeSwitchDisposable.
        requestFactory.likePost(getContext(),entityId,isLiked ? "like" : "unlike",String.valueOf(isLiked),name,image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeSwitchDisposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        isAPI = true;
                        int img = R.drawable.like_icon_filled;
                        try {
                            String data = responseBody.string();
                            // The list changes only when parseLikes accepts the body. Otherwise
                            // only the count and icon callbacks below run, with isPostLiked
                            // unchanged.
                            if(data != null && StreamsJsonParser.parseLikes(data)){
                                isPostLiked = isLiked;
                                // Builds a row for the current user. The name comes from the zuid
                                // lookup and falls back to the contact table; if the database
                                // fails, the row has no name.
                                LikeListModel likeListModel = new LikeListModel();
                                likeListModel.setMail(PreferenceUtils.getPrimaryEmailId(getContext()));
                                likeListModel.setZuid(PreferenceUtils.getZuid(getContext()));
                                try {
                                    DatabaseHandler handler = DatabaseHandler.getInstance();
                                    String name = handler.getNameFromZuid(PreferenceUtils.getZuid(getContext()));
                                    if (name == null) {
                                        name = handler.getColumnValue("displyName", "contact_zuid", "cz_zuid", PreferenceUtils.getZuid(getContext()));
                                    }
                                    likeListModel.setName(name);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                if (isPostLiked) {
                                    if (likesData == null) {
                                        likesData = new ArrayList<>();
                                    }
                                    // Stops a second row for a user who is already listed. In that
                                    // case the myAct and icon updates inside this block are
                                    // skipped as well.
                                    if (!likesData.contains(likeListModel)) {
                                        likesData.add(likeListModel);
                                        try {
                                            getMailPojo().getStreams().getMyAct().setLike(isPostLiked);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (mListener != null) {
                                                mListener.onIFavouriteColor(R.drawable.like_icon_filled, isPostLiked);
                                            }
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }else{
                                    try {
                                        if (mListener != null) {
                                            mListener.onIFavouriteColor(R.drawable.like_icon, isPostLiked);
                                        }
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    if(likesData != null) {
                                        if (likesData.contains(likeListModel)) {
                                            likesData.remove(likeListModel);
                                        }
                                    }else{
                                        // With no list to remove from, this returns at once, so
                                        // the notify, the count update and the final icon callback
                                        // do not run.
                                        return;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onUpdateLikesCount();
                        if (mListener != null) {
                            // img is always the filled icon, so the drawable depends only on
                            // isPostLiked. After a parsed response the host can receive this
                            // callback twice.
                            mListener.onIFavouriteColor(!isPostLiked ? R.drawable.like_icon : img, isPostLiked);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed like request leaves isPostLiked and the list as they were, and
                        // only refreshes the state view.
                        isAPI = true;
                        e.printStackTrace();
                        updateAdapterView();
                    }

                    @Override
                    public void onComplete() {
                        // Refreshes the list, the count and the state once the request finishes,
                        // even when onNext returned early.
                        isAPI = true;
                        try {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            onUpdateLikesCount();
                            updateAdapterView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    // Returns null until setListener runs. Callers wrap the dereference in try/catch instead of
    // checking for null.
    public MailPojo getMailPojo(){
        if(mListener != null){
            return  mListener.getMailPojo();
        }
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mConnReceiver != null) {
            try {
                // The connectivity receiver is an inherited field. It is registered in onStart and
                // removed here, and an exception from an unregistered receiver is ignored.
                getActivity().unregisterReceiver(mConnReceiver);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Listens for the connectivity broadcast while the fragment is started;
            // IllegalArgumentException is ignored.
            getActivity().registerReceiver(mConnReceiver,new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (IllegalArgumentException e) {
        }

    }

    // Shows one of three things: the not-streamed state, the list, or an error or empty state when
    // there are no rows. For example, with streamed mail and zero rows, if isNetwork was never set
    // true the error state appears even after a successful empty response.
    public void updateAdapterView() {
        try {
            if (!getMailPojo().isStreamed) {
                mRecyclerStateView.updateState(RecyclerState.NOTSTREAMS, null);
                mRecyclerStateView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                if (adapter.getItemCount() == 0) {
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
            }
        } catch (Exception ignore) {
        }
    }

    // Tapping the state view ("Tap to refresh") calls onLoadList, which retries through
    // subscripeLikesApi. Both filter flags report false.
    ZRecyclerView.IRecycleStateLoader loaderListener = new ZRecyclerView.IRecycleStateLoader() {
        @Override
        public void onLoadList() {
            subscripeLikesApi();
        }

        @Override
        public String getFragment() {
            return LikesFragment.class.getCanonicalName();
        }

        @Override
        public MailPojo getMailObject() {
            return getMailPojo();
        }

        @Override
        public boolean isFilter() {
            return false;
        }

        @Override
        public boolean isFliterList() {
            return false;
        }
    };

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before teardown, so their callbacks do not touch views
        // that are being destroyed.
        unsubscribe();
        super.onDestroy();
        try {
            WindowUtil.hideKeyboard(getActivity());
        } catch (Exception e) {

        }
    }

    // A loaded list wins. With 3 models in likesData the host gets 3, whatever the mail's act
    // reports. With no list, the act's likes value is used, or 0 when act is null. Any exception
    // sends 0.
    private void onUpdateLikesCount() {
        try {
            if(mListener != null){
                mListener.onUpdateLikesCount(likesData != null ? likesData.size() : (getMailPojo().getStreams().getAct() != null ?
                        Integer.valueOf(getMailPojo().getStreams().getAct().getLikes()) : 0));
            }
        } catch (Exception e) {
            mListener.onUpdateLikesCount(0);
        }
    }

    // Forwards the FAB tap to the host and assumes setListener has been called.
    public void getFabClick() {
        mListener.onILikesClick();
    }

    public void setParentFragment(StreamsPagerAdapter.IStreamsPagerAdapterListener iStreamsPagerAdapterListener) {

    }

    // Entry point for callers; it behaves exactly like subscripeLikesApi.
    public void callAPI() {
        subscripeLikesApi();
    }

    // The host side: icon resource and liked state, FAB visibility, the like tap, the like count,
    // and the current mail.
    public interface ILikeListenter {
        void onIFavouriteColor(int resId, boolean isLiked);
        void onFabVisiblity();
        void onILikesClick();
        void setFabVisiblity(int Visibility);
        void onUpdateLikesCount(int likes);
        boolean isLikePosition();
        MailPojo getMailPojo();
    }

    public boolean getIsLike() {
        return isPostLiked;
    }

    // A new instance is created for each fetch in onFetchLikers. It replaces likesData and reports
    // the result to the host.
    class LikesDataSubscriber implements Observer<ArrayList<Object>>{

        @Override
        public void onError(Throwable e) {
            isError = true;
            // With an empty list the recycler shows its error state. With a null or non-empty list
            // a toast shows the message; on a first load likesData is null, so a toast appears and
            // updateAdapterView then shows error because isError is set.
            if(likesData != null && likesData.isEmpty()) {
                mRecyclerView.onUpdateAdapter(RecyclerState.ERROR, adapter);
            }else{
                Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
            updateAdapterView();
        }

        @Override
        public void onComplete() {
            // Redraws the list, sends the count and sets the icon from isPostLiked, which onNext
            // may have changed.
            try {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                onUpdateLikesCount();
                if (mListener != null) {
                    mListener.onIFavouriteColor(isPostLiked ? R.drawable.like_icon_filled : R.drawable.like_icon, isPostLiked);
                }
                updateAdapterView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            likeFetchDisposable = d;
        }

        @Override
        public void onNext(ArrayList<Object> objects) {
            try {
                // The list is replaced whole. A null result sets isError. An empty one clears
                // isError and leaves isPostLiked as it was.
                likesData = objects;
                isError = likesData == null;
                if (likesData != null && likesData.size() > 0) {
                    isError = false;
                    LikeListModel model = new LikeListModel();
                    model.setZuid(PreferenceUtils.getZuid(getActivity()));
                    // The current user's like is detected by matching the zuid.
                    isPostLiked = likesData.contains(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
