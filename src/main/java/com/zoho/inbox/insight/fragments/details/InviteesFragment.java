/*
 * Shows the invitees of a shared (streamed) mail and lets the user invite or uninvite people. In
 * read mode the RecyclerView lists the fetched invitees (inviteesData) followed by pending picks
 * (tempInvitee); in write mode it lists org contacts that match the search query (mFilteredList).
 * Fetches and add/remove requests go through NetworkRequestFactory on the io scheduler and are
 * observed on the main thread by InviteesDataSubscriber and AddRemoveInviteeSubscriber, which
 * rewrite the shared lists and refresh the chip view. Write mode, the mail object, the search view
 * and the Done view all come from the IInviteeListener host, so setListener or the lookup in
 * subscripeInviteesApi must run before most methods do anything. After each change,
 * updateAdapterView decides which of the list, the state view and the chip view are visible.
 */
package com.zoho.inbox.insight.fragments.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.BaseMailDetailActivity;
import com.zoho.inbox.insight.activities.MailDetailsActivity;
import com.zoho.inbox.insight.dialogs.ProgressDialogView;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.utilities.Utils;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.pojos.PushNotification;
import com.zoho.inbox.insight.streams.compose.ContactMembers;
import com.zoho.inbox.insight.streams.invitee.Invitee;
import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.streams.model.StreamsNotification;
import com.zoho.inbox.insight.streams.network.ApiException;
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory;
import com.zoho.inbox.insight.streams.widget.NetworkUtil;
import com.zoho.inbox.insight.streams.widget.RecycleLoaderView;
import com.zoho.inbox.insight.streams.widget.RecyclerState;
import com.zoho.inbox.insight.streams.widget.ZRecyclerView;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;
import com.zoho.inbox.insight.utilities.WindowUtil;
import com.zoho.inbox.insight.widget.AvatarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for a mail's invitees. It keeps three lists: fetched invitees, pending picks not yet
 * sent, and search results from the org contacts. Which list the adapter shows depends on the
 * host's write mode.
 */
@SuppressLint({"ValidFragment", "ParcelCreator"})
public class InviteesFragment extends BaseFragment {
    // View type for rows backed by an Invitee. getItemViewType also returns 0 when no other case
    // applies.
    public static final int INVITEES_ITEM = 0 ;
    private ZRecyclerView mRecyclerView;
    private RecycleLoaderView mRecyclerStateView;
    // Set in InviteesDataSubscriber.onSubscribe. unsubscribe disposes it before each new fetch, so
    // a late reply from an older fetch cannot overwrite the list.
    private Disposable inviteesFetchDisposable;
    private InviteesDataSubscriber inviteesDataSubscriber;
    private Activity mActivity;
    // Starts as the "meeesageId" argument. For streamed mails, onFetchInvitees replaces it with
    // the mail's tid. It is the entity id sent with both the list request and the add/remove
    // request.
    private String entityId ;
    private IInviteeListener mListener;
    private String mEntityOn;
    // Stays 0 until updateArguments sets it to 1. It is passed unchanged to addRemoveInvitee.
    private int mEntityType;
    private String mGroupId;
    private AddRemoveInviteeSubscriber addRemoveInviteeSubscriber;
    private boolean isAPI;
    public InviteesAdapter adapter;
    public boolean isIntial ;
    private StreamsPagerAdapter.IStreamsPagerAdapterListener mParentListener;
    private InviteeRecyclerUpdateView inviteesBubbleView;
    private View addInviteeBox;
    // Contacts picked in write mode but not yet sent. In read mode they appear as rows after
    // inviteesData. The list is replaced with a new one after a successful add and in
    // onResetInviteesView.
    ArrayList<Object> tempInvitee = new ArrayList<>() ;
    // True after a failed fetch or a null list. In write mode updateAdapterView then shows the
    // ERROR state instead of EMPTY.
    boolean isError = false;
    // Fetched invitees, replaced wholesale by each onNext. It can be null after initList or a null
    // fetch result; the code that reads it either null-checks it or runs inside a catch.
    private ArrayList<Object> inviteesData = new ArrayList<>() ;
    private Disposable addRemoveDisposable;
    // Kept in a field so onRestartFragemnts can register the same observer on each replacement
    // adapter.
    private RecyclerView.AdapterDataObserver inviteesDataObserver;
    private NetworkRequestFactory requestFactory ;
    // Last status passed to onNetWorkStatus. The Done view sends pending invites only while this
    // is true, and an empty write-mode list shows ERROR while it is false.
    private boolean isNetwork;
    // Callbacks the ZRecyclerView and its state view use to reload and to ask which mode they are
    // in. onLoadList refetches only in read mode, because write mode shows search results rather
    // than fetched data.
    ZRecyclerView.IRecycleStateLoader loaderListener = new ZRecyclerView.IRecycleStateLoader() {
        @Override
        public void onLoadList() {
            if(mListener!=null && !mListener.getWriteMode()){
                subscripeInviteesApi();
            }
        }

        @Override
        public boolean isFilter() {
            try {
                // A host whose getWriteMode throws is treated as being in read mode.
                return mListener != null && mListener.getWriteMode();
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public String getFragment() {
            return InviteesFragment.class.getCanonicalName();
        }

        @Override
        public MailPojo getMailObject() {
            return getMailPojo() ;
        }

        @Override
        public boolean isFliterList() {
            return true;
        }
    };

    // Standard fragment factory. The arguments are expected to carry "meeesageId", which onCreate
    // reads.
    public static InviteesFragment newInstance(Bundle args) {
        InviteesFragment fragment = new InviteesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onNetWorkStatus(boolean isNetwork) {
        try {
            this.isNetwork = isNetwork;
            if (getMailPojo() != null && getMailPojo().isStreamed && mListener!=null && mListener.getSearchView().getQuery().toString().isEmpty() && adapter!=null && adapter.getItemCount()==0){
                // The running fetch is disposed first so that two subscribers never write
                // inviteesData at once.
                unsubscribe();
                subscripeInviteesApi();
            }
            updateAdapterView();
        }catch (Exception e){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A NetworkRequestFactory is created here. onFetchInvitees recreates it if the field is
        // ever null.
        setHasOptionsMenu(true);
        requestFactory = new NetworkRequestFactory();
        if (getArguments() != null) {
            entityId = getArguments().getString("meeesageId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invitees_view, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("meeesageId", getArguments().getString("meeesageId"));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            WindowUtil.hideKeyboard(getActivity());
        }catch (Exception e){}
        unsubscribe();
        try {
            if (addRemoveDisposable != null && !addRemoveDisposable.isDisposed())
                addRemoveDisposable.dispose();
        }catch (Exception e){}
    }

    // Returns mContext, which getFabClick sets to the activity passed in. It is used for the
    // layout manager, preferences, the progress dialog and the host lookup.
    public Activity getmActivity(){
        return mContext ;
    }
    // This disposes the in-flight fetch only. A pending add or remove is left to finish and is
    // disposed in onDestroy.
    private void unsubscribe(){
        try {
            if (inviteesFetchDisposable != null && !inviteesFetchDisposable.isDisposed())
                inviteesFetchDisposable.dispose();
        }catch (Exception e){}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onViewInitilization();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onViewInitilization();
    }

    // Needs getView() to be non-null. Each call creates a fresh InviteesAdapter and registers a
    // new observer on it, then refreshes which views are visible.
    private void onViewInitilization() {
        mActivity = getActivity();
        addInviteeBox = getView().findViewById(R.id.add_invite_box) ;
        inviteesBubbleView = getView().findViewById(R.id.invitees_recycler_view) ;
        inviteesBubbleView.setInviteeChipListener(new InviteeRecyclerUpdateView.IinviteeChipsListener() {
            // Removing a chip that is only a pending pick just drops it locally. Removing an
            // invitee that was already sent issues an unInvite request, but only when the device
            // is online.
            @Override
            public void removeInviteesUpdate(Invitee invitee,boolean isRemove) {
                try {
                    if (tempInvitee.contains(invitee)) {
                        inviteesData.remove(invitee) ;
                        tempInvitee.remove(invitee);
                        onUpdateInviteeView();
                        adapter.notifyDataSetChanged();
                        // The chip view receives addInviteeBox on every update, so it can show or
                        // hide the add box along with its own contents.
                        inviteesBubbleView.updateAdapter(addInviteeBox);
                    } else {
                        if (NetworkUtil.isOnline(getContext())) {
                            addRemoveInvitees(invitee, null, true);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public ArrayList<Object> getInviteesData() {
                return inviteesData;
            }

            @Override
            public ArrayList<Object> getTempData() {
                return tempInvitee;
            }
        });
        mRecyclerStateView = getView().findViewById(R.id.state_view);
        mRecyclerView = getView().findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getmActivity()));
        mRecyclerView.setRecycleLoaderView(mRecyclerStateView);
        mRecyclerView.setStatus(getResources().getString(R.string.reload_list));
        mRecyclerView.setFilter(true) ;
        mRecyclerView.setFilterStatus(getResources().getString(R.string.invitee_members_add));
        mRecyclerView.setRecycleStateLoaderListener(loaderListener);
        adapter = new InviteesAdapter();
        adapter.onAttachedToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(adapter) ;
        try {
            // Org-wide invitees held by the application. They are the source list for the
            // write-mode filter.
            mOrgContacts = ((InboxInsightApplication) InboxInsightApplication.getInstance()).getOrgInvitees();
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
        // This observer reads mListener without a null check, so the host must be set before the
        // adapter reports changes. Counts are pushed only in read mode, where the rows are real
        // invitees.
        adapter.registerAdapterDataObserver(inviteesDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (!mListener.getWriteMode()) {
                    onUpdateInviteesCount();
                }
            }
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (!mListener.getWriteMode()) {
                    onUpdateInviteesCount();
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (!mListener.getWriteMode()) {
                    onUpdateInviteesCount();
                }
            }
        });
        updateAdapterView();
    }
    // Joins the trimmed ids of every pending pick with Utils.listToString and sends them as one
    // addInvitee request. Nothing is sent when there are no picks. The cast assumes every element
    // of tempInvitee is an Invitee.
    private void onAddInvitee(){
        ArrayList<String> invitees = new ArrayList<>();
        for (Invitee mInvitee : (ArrayList<Invitee>) (ArrayList) tempInvitee) {
            invitees.add(mInvitee.getInvitee().trim());
        }
        if (!invitees.isEmpty()) {
            addRemoveInvitees(null, Utils.listToString(invitees), false);
        }
    }
    // Called by the pager when the page becomes visible or hidden. Becoming visible schedules a
    // fetch.
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            onResumeFragment();
        }else {
            onPauseFragment();
        }
    }

    public void onResumeFragment() {
        // Uses the calling thread's looper, so this must be called from a thread that has one,
        // such as the main thread. The fetch runs 100 ms later and then marks the fragment as
        // initialised.
        Handler mHandler = new Handler(Looper.myLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                subscripeInviteesApi();
                isIntial = true;
            }
        }, 100);


    }

    public void onFetchInvitees() {
        // Does nothing unless the page is visible and an entity id is known. Before the request it
        // switches the recycler to its PROGRESS state.
        if (getUserVisibleHint() && entityId != null) {
            inviteesDataSubscriber = new InviteesDataSubscriber();
            try {
                mRecyclerView.onUpdateAdapter(RecyclerState.PROGRESS, adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(requestFactory == null) {
                requestFactory = new NetworkRequestFactory();
            }
            // Defaults to the signed-in user's zuid. When the detail activity was opened from a
            // streams or push notification, that notification's group id is sent in its place.
            String zuid = PreferenceUtils.getZuid(getContext()) ;
            if(getmActivity() instanceof MailDetailsActivity){
                try{
                    if(((MailDetailsActivity) getmActivity()).notification instanceof StreamsNotification){
                        zuid = ((StreamsNotification) ((MailDetailsActivity) getmActivity()).notification).getGroup_id();
                    }else if(((MailDetailsActivity) getmActivity()).notification instanceof PushNotification){
                        zuid = ((PushNotification) ((MailDetailsActivity) getmActivity()).notification).getGroupId() ;
                    }
                }catch (Exception e){}
            }
            try{
               // Only streamed mails are fetched. Any other mail just updates the views, which
               // show NOTSTREAMS. A null mail object ends in the catch block with no request sent.
               if(getMailPojo().isStreamed){
                   // A streamed mail is identified by its tid when it has one, and entityId keeps
                   // that value for later add/remove calls.
                   if(mListener.getMailObject().getTid()!=null)
                       entityId = mListener.getMailObject().getTid() ;
                   requestFactory.getInviteesList(getmActivity(), entityId, zuid).subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(inviteesDataSubscriber);
               }else {
                   updateAdapterView() ;
               }
            }catch (Exception e){}
        }
    }

    // Writes the new id back into the arguments so onSaveInstanceState keeps it. The group id from
    // the bundle is replaced by the stream's id when the mail has one. Then the list is rebuilt
    // and fetched again.
    public void updateArguments(Bundle args){
        try {
            getArguments().putString("meeesageId", args.getString("meeesageId"));
            this.entityId = args.getString("meeesageId");
            mGroupId = args.getString("groupId");
            try {
                mGroupId = getMailPojo().getStreams().getId();
            }catch (Exception e){}
            mEntityType = 1;
            mEntityOn = args.getString("entity_on");
        }catch (Exception e) {
            e.printStackTrace();

        }
        onRestartFragemnts();
    }
    // Returns the ids of the Invitee entries in order. inviteesData must be non-null here; after
    // initList it stays null until the next fetch delivers.
    public ArrayList<String> getInviteesList(){
        ArrayList<String> mInviteesList = new ArrayList<>() ;
        for (Object invitees : inviteesData) {
            if(invitees instanceof Invitee)
            mInviteesList.add(((Invitee) invitees).getInvitee()) ;
        }
        return mInviteesList ;
    }

    public void setParentFragment(StreamsPagerAdapter.IStreamsPagerAdapterListener mListener){
        mParentListener = mListener;
    }

    // Clears the loaded list, the search text and any in-flight fetch, then refetches for the
    // given mail's message id.
    public void reset(MailPojo mMailDetailPojo) {
        // entityId falls back to the message id here. For a streamed mail, onFetchInvitees later
        // swaps in the tid.
        unsubscribe();
        isAPI = false;
        entityId = mMailDetailPojo.getMessageId();
        adapter.initList(null);
        adapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.getSearchView().setQuery("", false);
        }
        // Leaves add mode visually: the add box is hidden and the chip view is shown.
        addInviteeBox.setVisibility(View.GONE);
        inviteesBubbleView.setVisibility(View.VISIBLE);
        onUpdateInviteeView();
        try {
            if (getMailPojo().getStreams().getMyAct().isShowinvite()) {
                addInviteeBox.setVisibility(View.GONE);
                inviteesBubbleView.setVisibility(View.VISIBLE);
                mListener.getFabVisiblity(0);
            }
        }catch (Exception e){}
        onRestartFragemnts() ;
    }

    // Disposes any running fetch. If no host listener has been set, it takes one from the
    // activity: first from the detail view fragment, otherwise from MailDetailsActivity. Failed
    // casts are only printed.
    public void subscripeInviteesApi(){
        unsubscribe();
        if(mListener == null) {
            try {
                if(((BaseMailDetailActivity)getmActivity()).getDetailViewFragment()!=null)
                mListener = ((MailDetailViewFragment)((BaseMailDetailActivity)getmActivity()).getDetailViewFragment()).mInviteeListener ;
                else  if((BaseMailDetailActivity)getmActivity() instanceof MailDetailsActivity)
                    mListener = ((MailDetailsActivity)getmActivity()).mInviteeListener ;
            }catch (Exception e){
                try {
                    e.printStackTrace();
                }catch (Exception er){}
            }
        }
       // With no listener found, no fetch starts.
       if(mListener!=null){
           if(inviteesData!=null&&inviteesData.isEmpty()||inviteesData==null){
               onFetchInvitees() ;
           }else {
               onFetchInvitees() ;
           }
       }
    }

    public void onPauseFragment() {

    }


    @Override
    public void onRefresh() {

    }

    @SuppressLint("NewApi")
    public void updateAfterStreams() {
        if (getMailPojo().isStreamed) {
            if (getMailPojo().getStreams() != null) {
                if(getMailPojo().getStreams().getMyAct().isShowinvite()){
                    mListener.getFabVisiblity(0);
                }else {
                    mListener.getFabVisiblity(0);
                }
            }
        }
        onRestartFragemnts() ;
        onUpdateInviteesStatus();
    }
    // Replaces the adapter only when one is already attached, re-registering the saved observer so
    // counts keep updating. It then clears inviteesData through initList and starts a new fetch.
    private void onRestartFragemnts(){
        try {
            if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                adapter = new InviteesAdapter();
                adapter.onAttachedToRecyclerView(mRecyclerView);
                mRecyclerView.setAdapter(adapter);
                adapter.registerAdapterDataObserver(inviteesDataObserver);
            }
        }catch (Exception e){e.printStackTrace();}
        if (adapter != null) {
            adapter.initList(null);
            adapter.notifyDataSetChanged();
        }
        subscripeInviteesApi();
        try {
            if (getMailPojo().getStreams().getMyAct().isShowinvite()) {
                mListener.getFabVisiblity(0);
            }else {
                mListener.getFabVisiblity(0);
            }
        }catch (Exception e){}
    }

    // Merges invitee ids mentioned in comments into inviteesData. Ids matching a stored org group
    // become group invitees; the other ids are looked up together in the contacts table. For
    // example, ids ["g1","u1"] where only g1 is a group give one group invitee plus a contact
    // lookup for ["u1"]. Each entry credits the signed-in user as inviter and is added only if no
    // equal Invitee is already present.
    public void onCommentInvitees(ArrayList<String> inviteesData) {
        ArrayList<OrgGroup> orgGroups = DatabaseHandler.getInstance().getOrgGroups() ;
        HashMap<String,OrgGroup> hashGroups = new HashMap<>() ;
        ArrayList<String> userIds = new ArrayList<>() ;
        for (OrgGroup orgGroup : orgGroups) {
            hashGroups.put(orgGroup.getId(),orgGroup) ;
        }
        for (String invitee: inviteesData){
            if(hashGroups.containsKey(invitee)){
                Invitee groupInvitee = new Invitee() ;
                groupInvitee.setInvitee(hashGroups.get(invitee).getId());
                groupInvitee.setFullName(hashGroups.get(invitee).getName());
                groupInvitee.setInviteeName(hashGroups.get(invitee).getName());
                groupInvitee.setInviteeBy(PreferenceUtils.getZuid(getmActivity()));
                groupInvitee.setInviteeByName(PreferenceUtils.getFullName(getmActivity()));
                // inviteesData can be null after initList. In that case the merged invitees are
                // dropped rather than added.
                if(this.inviteesData!=null&&!this.inviteesData.contains(groupInvitee)) {
                    this.inviteesData.add(groupInvitee);
                }

            }else {
                userIds.add(invitee) ;
            }
        }
        ArrayList<Object> users= DatabaseHandler.getInstance().getContacts(userIds) ;
        for (Object contactMember : users) {
            if(contactMember instanceof ContactMembers) {
                Invitee mInvitee = new Invitee() ;
                mInvitee.setInvitee(((ContactMembers) contactMember).getUserId());
                mInvitee.setFullName(((ContactMembers) contactMember).getFullName());
                mInvitee.setDisplayName(((ContactMembers) contactMember).getDisplayName());
                mInvitee.setInviteeName(((ContactMembers) contactMember).getFullName());
                mInvitee.setInviteeBy(PreferenceUtils.getZuid(getmActivity()));
                mInvitee.setInviteeByName(PreferenceUtils.getFullName(getmActivity()));
                if(this.inviteesData!=null&&!this.inviteesData.contains(mInvitee)) {
                    this.inviteesData.add(mInvitee);
                }
            }
        }
        adapter.notifyDataSetChanged() ;
    }

    // Reports the local list size when the list has entries. Otherwise it parses the stream act's
    // invitee count string. For example, an empty list with an act count of "5" reports 5. A null
    // stream, a null act count or a non-numeric string ends in the catch, which reports 0.
    private void onUpdateInviteesCount() {
        try {
            if(inviteesData!=null&&!inviteesData.isEmpty()) {
                mListener.updateInviteesCount(inviteesData != null ? inviteesData.size() : 0);
            }else  if(getMailPojo().getStreams().getAct()!=null) {
                mListener.updateInviteesCount(Integer.valueOf(getMailPojo().getStreams().getAct().getInvitees()));
            }
        } catch (Exception e) {
            if (mListener != null) {
                mListener.updateInviteesCount(0);
            }
        }
    }

    // Returns only the entries flagged as groups, as their ids.
    public ArrayList<String> getInviteGroups() {
        ArrayList<String> groupIds = new ArrayList<>() ;
        for (Object invitee : inviteesData) {
            if(invitee instanceof Invitee && ((Invitee) invitee).isGroup()){
                groupIds.add(((Invitee) invitee).getInvitee()) ;
            }
        }
        return groupIds;
    }

    // Receives one invitees fetch. A new instance is created for every call to onFetchInvitees.
    class InviteesDataSubscriber implements Observer<ArrayList<Object>> {

        public InviteesDataSubscriber(){

        }

        @SuppressLint("ShowToast")
        @Override
        public void onError(Throwable e) {
            try {
                isError = true;
                if (inviteesData != null && inviteesData.isEmpty()) {
                    if (adapter != null)
                        mRecyclerView.onUpdateAdapter(RecyclerState.ERROR, adapter);
                } else {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                updateAdapterView();
            }catch (Exception e1){}
            isAPI = true;
        }

        @Override
        public void onComplete() {
            // Runs after onNext, so by now inviteesData holds the new list. It refreshes the rows,
            // the count, the visible views and the host's contact list.
            try {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                onUpdateInviteesCount();
                updateAdapterView();
                if(mListener!=null)
                mListener.updateContactList();
            }catch (Exception e){}
            isAPI = true;
        }

        @Override
        public void onSubscribe(Disposable d) {

            // Stored so that unsubscribe can cancel this fetch.
            inviteesFetchDisposable = d;
        }

        @Override
        public void onNext(ArrayList<Object> list) {
            isAPI = true;
            if(list==null)
                isError = true;
            else
                isError = false;
            try {
                inviteesData = list;
                InviteesFragment.this.inviteesBubbleView.updateAdapter(addInviteeBox);
                onUpdateInviteesStatus();
            }catch (Exception e){ e.printStackTrace(); }
        }

    }
    // Handles one add or remove request. For a remove, the constructor marks the chip as being
    // removed until the request fails or completes.
    class AddRemoveInviteeSubscriber implements Observer<Object> {

        private Invitee invitee ;
        String invitees ;
        boolean isRemove ;
        ProgressDialogView loader ;
        boolean isRejected ;
        /**
         * invitee is set only for a remove, and invitees (the joined id string) only for an add.
         * The progress dialog is created here but shown only in onSubscribe.
         */
        public AddRemoveInviteeSubscriber(Invitee invitee, String invitees, boolean isRemove){
            this.invitee = invitee ;
            this.invitees = invitees ;
            this.isRemove = isRemove ;
            if(isRemove)
                inviteesBubbleView.setRemovedItem(invitee);
            loader    = new ProgressDialogView(getmActivity());
        }
        @Override
        public void onError(Throwable e) {
            try {
                if(inviteesBubbleView!=null)
                inviteesBubbleView.setRemovedItem(null);
                if(adapter !=null){
                    adapter.notifyDataSetChanged();
                }
                if(loader!=null){
                    loader.hideDailog();
                }
            }catch (Exception error){}
        }

        @Override
        public void onComplete() {
            try {
                if(loader!=null) {
                    loader.hideDailog();
                }
                inviteesBubbleView.setRemovedItem(null);
                if (isRejected) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                if(isRemove){
                    // With an empty search, the removed invitee is taken out of the host's comment
                    // view and out of inviteesData, and a toast names it.
                    if (mListener != null && mListener.getSearchView().getQuery().toString().isEmpty()) {
                        try {
                            if(mListener!=null) {
                                mListener.removeInvitee(invitee.getInvitee());
                            }
                            inviteesData.remove(invitee) ;
                            Toast.makeText(getContext(), "Removed " + invitee.getInviteeName(), Toast.LENGTH_SHORT).show();
                            inviteesBubbleView.updateAdapter(addInviteeBox);
                        }catch (Exception e){}
                        inviteesBubbleView.updateAdapter(addInviteeBox);
                    }else{
                        // During a search the row comes from mFilteredList. The matching entry is
                        // stamped with the signed-in user as inviter and then removed from
                        // inviteesData by that reference.
                        if(mFilteredList.contains(invitee)) {
                            int inviteeIndex = mFilteredList.indexOf(invitee);
                            ((Invitee)mFilteredList.get(inviteeIndex)).getInvitee();
                            ((Invitee)mFilteredList.get(inviteeIndex)).setInviteeBy(PreferenceUtils.getZuid(getmActivity()));
                            ((Invitee)mFilteredList.get(inviteeIndex)).setInviteeByName(PreferenceUtils.getFullName(getmActivity()));
                            try {
                                inviteesData.remove((Invitee)mFilteredList.get(inviteeIndex)) ;
                                inviteesBubbleView.updateAdapter(addInviteeBox);
                            }catch (Exception e){}
                        }
                        if(mListener!=null) {
                            mListener.removeInvitee(invitee.getInvitee());
                        }
                        try {
                            inviteesData.remove(invitee) ;
                            inviteesBubbleView.updateAdapter(addInviteeBox);
                        }catch (Exception e){}
                    }
                    // Whichever path ran, the invitee also leaves the pending list, and the Done
                    // view and count are refreshed.
                    tempInvitee.remove(invitee);
                    inviteesBubbleView.updateAdapter(addInviteeBox);
                    onUpdateInviteeView();
                    if (addInviteeBox.getVisibility() == View.VISIBLE) {
                        onUpdateInviteesStatus();
                    }
                    adapter.notifyDataSetChanged();
                    updateAdapterView();
                }else {
                    // Add path: every pending pick becomes a listed invitee and is passed on to
                    // the comment view.
                    inviteesData.addAll(tempInvitee);
                    if(mListener!=null){
                        mListener.addInviteeInCommentView(tempInvitee);
                    }
                    // A new empty list is assigned here, so the onBackPressed call below finds no
                    // picks, skips the discard dialog and leaves write mode.
                    tempInvitee = new ArrayList<>();
                    if (mListener != null) {
                        mListener.getSearchView().setQuery("", false);
                    }
                    if (addInviteeBox.getVisibility() == View.VISIBLE) {
                        onUpdateInviteesStatus();
                    }
                    addInviteeBox.setVisibility(View.GONE);
                    inviteesBubbleView.setVisibility(View.VISIBLE);
                    inviteesBubbleView.updateAdapter(addInviteeBox);
                    onResetInviteesView();
                    onBackPressed();
                }
                // Keeps the stream's stored count equal to the list size. For example, removing
                // the only invitee stores "0", so the count fallback in onUpdateInviteesCount
                // agrees.
                if(getMailPojo().getStreams().getAct()!=null) {
                    getMailPojo().getStreams().getAct().setInvitees(String.valueOf(inviteesData.size()));
                }
                onUpdateInviteesCount();
                adapter.notifyDataSetChanged();
                inviteesBubbleView.updateAdapter(addInviteeBox);
            }catch (Exception e){}

        }

        @Override
        public void onSubscribe(Disposable d) {
            addRemoveDisposable = d ;
            if(loader!=null){
                loader.showProgress(getString(R.string.loading));
            }
        }

        @Override
        public void onNext(Object object) {
            try {
                if(loader!=null) {
                    loader.hideDailog();
                }
                if (object instanceof ApiException) {
                    isRejected = true;
                    return;
                }
                if (inviteesBubbleView != null) {
                    inviteesBubbleView.updateAdapter(addInviteeBox);
                    inviteesBubbleView.setRemovedItem(null);
                }
            }catch (Exception e){e.printStackTrace();}

        }
    }

    private void onUpdateInviteesStatus() {
    }

    // In read mode, rows are inviteesData followed by tempInvitee. In write mode, rows are
    // mFilteredList. The mode is read from the host on every call.
    public class InviteesAdapter extends RecyclerView.Adapter<InviteesAdapter.InviteesViewHolder> implements Filterable{
        /**
         * Type for read-mode rows whose position is past the end of inviteesData, meaning pending
         * picks.
         */
        private static final int INVITEES_ITEM_TEMP = -1;

        @Override
        public InviteesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View  itemView = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.streams_invitees_list_item,parent, false);

            InviteesViewHolder holder =  new  InviteesViewHolder(itemView) ;

            return holder;
        }


        @Override
        public void onBindViewHolder(InviteesViewHolder holder, int position) {
            switch (holder.getItemViewType()){
                case INVITEES_ITEM:
                    if (mListener != null && !mListener.getWriteMode()) {
                        holder.setupView((Invitee) inviteesData.get(position));
                    } else {
                        holder.setupView((Invitee) mFilteredList.get(position));
                    }
                    break ;
                case INVITEES_ITEM_TEMP:
                    try {
                        holder.setupView((Invitee) tempInvitee.get(position-inviteesData.size()));
                    }catch (Exception e){e.printStackTrace();}
                    break ;
            }
        }

        @Override
        public int getItemCount() {
            try {
                return mListener != null && !mListener.getWriteMode() ? (inviteesData==null?0:inviteesData.size()) +(tempInvitee == null ? 0 : tempInvitee.size()) : mListener != null && mListener.getSearchView() != null && mListener.getSearchView().getQuery().toString().isEmpty() ? (mFilteredList = new ArrayList<>()).size() : mFilteredList == null ? 0 : mFilteredList.size()
                        ;
            }catch (Exception e){
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (mListener != null && !mListener.getWriteMode()) {
                try {
                    if (inviteesData.get(position) instanceof Invitee) {
                        return INVITEES_ITEM ;
                    }
                }catch (Exception e){
                    return INVITEES_ITEM_TEMP ;
                }
            }else{
                try {
                    if (mFilteredList.get(position) instanceof Invitee) {
                        return INVITEES_ITEM ;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return 0 ;
        }

        /**
         * The argument is ignored. It clears the fetched list to null and redraws.
         */
        public void initList(Object  nTemplatepojo) {
            inviteesData = null ;
            InviteesAdapter.this.notifyDataSetChanged();
        }

        /**
         * A new Filter is returned on every call. Filtering runs in the background, and
         * publishResults runs on the main thread.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    if(resultValue instanceof Invitee)
                    return ((Invitee) resultValue).getFullName() ;
                    return new String() ;
                }

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults results = new FilterResults();
                    if (charSequence == null) {
                        if (mOrgContacts != null) {
                            results.values = mOrgContacts;
                            results.count = mOrgContacts.size();
                        }
                    } else {
                        ArrayList<Invitee> contactList = new ArrayList<Invitee>();
                        if (mOrgContacts != null) {
                            Invitee invitee = new Invitee() ;
                            invitee.setInvitee(PreferenceUtils.getZuid(getmActivity()));
                            mOrgContacts.remove(invitee) ;
                            for (Object contactItem : mOrgContacts) {
                                if (contactItem instanceof Invitee) {
                                    Invitee invitingUser = ((Invitee) contactItem);
                                    String contactZuid =invitingUser.getInvitee() ;
                                    if(!mListener.getMailObject().getStreams().getBy().equalsIgnoreCase(contactZuid)) {
                                        if ((invitingUser.getEmailId() != null && invitingUser.getEmailId().toLowerCase().contains(charSequence.toString().toLowerCase())) || invitingUser.getInviteeName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                            contactList.add(invitingUser);
                                        } else if (charSequence.toString().isEmpty()) {
                                            contactList.add(invitingUser);
                                        }
                                    }
                                }
                            }
                        }
                        results.values = contactList;
                        results.count = contactList.size();
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults results) {
                    // Replaces the search results. When the query was null and there were no org
                    // contacts, results.values is null, and getItemCount treats a null
                    // mFilteredList as 0 rows.
                    mFilteredList = (ArrayList<Object>) results.values;
                    adapter.notifyDataSetChanged();
                    updateAdapterView();
                }

            };
        }

        /**
         * One row of the list. Exactly one of the delete and add buttons is made visible for each
         * row, depending on the invitee's state in setupView.
         */
        public class InviteesViewHolder extends RecyclerView.ViewHolder{
            private TextView inviteeName;
            private TextView invitedBy;
            ImageLoader imageLoader ;
            private AvatarView inviteeAvatar;
            ImageButton inviteeDelete ;
            ImageButton inviteeAdd ;
            DatabaseHandler db ;
            Context context ;
            public InviteesViewHolder(final View itemView) {
                super(itemView);
                inviteeName = itemView.findViewById(R.id.invitee_name);
                invitedBy = itemView.findViewById(R.id.invited_by);
                inviteeAvatar = itemView.findViewById(R.id.invitee_img);
                inviteeDelete = itemView.findViewById(R.id.delete) ;
                inviteeAdd= itemView.findViewById(R.id.add) ;
                db = DatabaseHandler.getInstance() ;
                context = itemView.getContext() ;
                // A tap on the row acts like a tap on whichever button is visible. Deletion
                // through a row tap happens only in write mode.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        try {
                            if (inviteeDelete.getVisibility() == View.VISIBLE) {
                                if (mListener != null && mListener.getWriteMode()) {
                                    inviteeDelete.callOnClick();
                                }
                            } else {
                                inviteeAdd.callOnClick();
                            }
                        }catch (Exception e){}
                    }
                });
                inviteeDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Invitee invitee;
                            // Resolves the tapped invitee by mode, using the same offset rule as
                            // onBindViewHolder for pending rows in read mode.
                            if (!mListener.getWriteMode()) {
                                try {
                                    invitee = (Invitee) inviteesData.get((getPosition()));
                                } catch (Exception e) {
                                    invitee = ((Invitee) tempInvitee.get((getPosition() - inviteesData.size())));
                                }
                            } else {
                                invitee = (Invitee) mFilteredList.get(getPosition());
                            }
                            try {
                                // A pending pick is just dropped locally. An invitee that was
                                // already sent needs an unInvite request, which is sent only when
                                // the device is online.
                                if (tempInvitee.contains(invitee)) {
                                    inviteesBubbleView.updateAdapter(addInviteeBox);
                                    inviteesData.remove(invitee) ;
                                    tempInvitee.remove(invitee);
                                    onUpdateInviteeView();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (NetworkUtil.isOnline(getContext())) {
                                        addRemoveInvitees(invitee, null, true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){}
                    }
                });
                inviteeAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The pick is stamped with the signed-in user as inviter. Removing it
                            // and then adding it again keeps one copy and moves it to the end; for
                            // example, picking A, B, then A gives [B, A].
                            Invitee invitee = (Invitee) mFilteredList.get(getPosition());
                            invitee.setInviteeBy(PreferenceUtils.getZuid(getmActivity()));
                            invitee.setInviteeByName(PreferenceUtils.getFullName(getmActivity()));
                            if (tempInvitee.contains(invitee)) {
                                tempInvitee.remove(invitee);
                                inviteesBubbleView.updateAdapter(addInviteeBox);
                            }
                            tempInvitee.add(invitee);
                            inviteesBubbleView.updateAdapter(addInviteeBox);
                            onUpdateInviteeView();
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception er) {
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });


            }

            /**
             * There are three states. A listed invitee shows who invited them and a delete button
             * if the user may remove them. A pending pick shows only delete. Any other contact
             * shows only add.
             */
            public void setupView(Invitee invitee){
                try {
                    Invitee mInvitee ;
                    inviteeName.setText(invitee.getInviteeName());

                    if (inviteesData.contains(invitee)) {
                        // The stored copy in inviteesData carries the inviter details; the bound
                        // object may be a search-result copy.
                        mInvitee = (Invitee) inviteesData.get(inviteesData.indexOf(invitee));
                        String mInviteeName = "Me" ;
                        if(!PreferenceUtils.getZuid(getmActivity()).equalsIgnoreCase(mInvitee.getInviteeBy())){
                            mInviteeName = mInvitee.getInviteeByName();
                        }

                        invitedBy.setText("Invited by " + mInviteeName);
                        // When the inviter name is null the line is hidden, even though its text
                        // was already set.
                        invitedBy.setVisibility(mInviteeName!=null?View.VISIBLE:View.GONE);
                        try {
                            // The stream owner may remove anyone. Other users may remove only the
                            // invitees they invited themselves.
                            if (!getMailPojo().getStreams().getBy().equalsIgnoreCase(PreferenceUtils.getZuid(getmActivity()))) {
                                if (mInvitee.getInviteeBy().equalsIgnoreCase(PreferenceUtils.getZuid(getmActivity()))) {
                                    inviteeDelete.setVisibility(View.VISIBLE);
                                    inviteeAdd.setVisibility(View.GONE);
                                } else {
                                    inviteeDelete.setVisibility(View.GONE);
                                    inviteeAdd.setVisibility(View.GONE);
                                }
                            }else {
                                inviteeDelete.setVisibility(View.VISIBLE);
                                inviteeAdd.setVisibility(View.GONE);

                            }
                        }catch (Exception e){}
                    } else if (tempInvitee.contains(invitee)) {
                        inviteeDelete.setVisibility(View.VISIBLE);
                        inviteeAdd.setVisibility(View.GONE);
                        invitedBy.setVisibility(View.GONE);

                    }else {
                        invitedBy.setVisibility(View.GONE);
                        inviteeDelete.setVisibility(View.GONE);
                        inviteeAdd.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){ e.printStackTrace(); return;}
                try {
                    if (invitee.getInviteeName() != null) {
                        // The avatar is loaded only when there is a name. The URL is built from
                        // the invitee id and whether the invitee is a group.
                        inviteeAvatar.load(UrlConstructor.getGroupContactApi(getContext(), invitee.getInvitee(), invitee.isGroup()), invitee.getInviteeName());
                    }
                }catch (Exception e){}
            }
        }
    }

    // A remove sends only the given invitee's id and needs a non-null invitee. An add sends the
    // joined id string. The group id is refreshed from the stream's group before each request.
    public void addRemoveInvitees(Invitee invitee, String invitees, boolean isRemove){
        String action = "addInvitee" ;
        if(isRemove)
            action = "unInvite" ;
        try {
            mGroupId = getMailPojo().getStreams().getGroup().getId();
        }catch (Exception e){}
        addRemoveInviteeSubscriber = new AddRemoveInviteeSubscriber(invitee,invitees,isRemove);
        requestFactory.addRemoveInvitee(getContext(), action, mEntityType, entityId, true,isRemove?invitee.getInvitee():invitees, mEntityOn, mGroupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addRemoveInviteeSubscriber);
    }
    // Shows the Done view while tempInvitee has entries and hides it when empty, then refreshes
    // the count. It needs a non-null host listener.
    public void onUpdateInviteeView(){
        mListener.getDoneView().setVisibility(tempInvitee.isEmpty()?View.GONE:View.VISIBLE);
        try {
            onUpdateInviteesCount();
        }catch (Exception e){}
    }
    // Returns null when there is no host or the host has no mail. Callers either check for null or
    // rely on their catch blocks.
    public MailPojo getMailPojo() {
        if (mListener != null && mListener.getMailObject() != null)
            return mListener.getMailObject();
        return null;
    }

    // Contract with the screen that hosts this fragment. It provides the mail, the write-mode
    // flag, the search view, the Done view and the FAB, and it receives count and invitee changes.
    public interface IInviteeListener{
        public MailPojo getMailObject();
        public boolean getWriteMode();
        public void getFabVisiblity(int visibility);
        public void updateInviteesCount(int count) ;
        public void updateContactList() ;
        public boolean isInviteePosition();
        public void setWriteMode(boolean isWrite);
        public SearchView getSearchView();
        public View getDoneView();
        public void removeInvitee(String id);
        public void addInviteeInCommentView(ArrayList<Object> list);
        public void onInviteeWriteMode();
        public void onBackPressOffWriteMode();
        void onSingleMail(String form_entity_data_id, boolean isUnRead, MailPojo mailPojo, boolean isLoadStreams);

        void onResetInviteesView();
    }

    // Returns true when the caller should handle back as usual. Returns false when this fragment
    // consumed it, either by leaving write mode or by asking before discarding pending picks.
    public boolean onBackPressed(){
        WindowUtil.hideKeyboard(getmActivity());
        if(tempInvitee.isEmpty()) {
            if (mListener != null && mListener.getWriteMode()) {
                inviteesBubbleView.setVisibility(View.GONE);
                mListener.setWriteMode(false);
                onResetInviteesView();
                adapter.notifyDataSetChanged();
                mListener.onBackPressOffWriteMode();
                return false ;
            }
        }else{
            // Pending picks need confirmation. Cancel keeps them and stays in write mode.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Do you want to discard the selected invitees?");
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    WindowUtil.hideKeyboard(getmActivity());
                    // Uses a Handler on the current (click) thread. The reset and the exit from
                    // write mode run 500 ms after the keyboard is hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mListener!=null) {
                                mListener.setWriteMode(false);
                            }
                            onResetInviteesView();
                            inviteesBubbleView.setVisibility(View.GONE);
                            if (mListener != null)
                                mListener.onBackPressOffWriteMode();
                        }
                    },500);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();


            return false ;
        }
        return true ;
    }

    // Leaves filter mode, tells the host, and drops every pending pick by assigning a new list.
    // The views are then recomputed.
    private void onResetInviteesView() {
        mRecyclerView.setFilterOption(false);
        if(mListener!=null)
            mListener.onResetInviteesView();
        inviteesBubbleView.setVisibility(View.GONE);
        tempInvitee = new ArrayList<>() ;
        adapter.notifyDataSetChanged();
        updateAdapterView();
        inviteesBubbleView.updateAdapter(addInviteeBox);
    }


    // Not streamed: the NOTSTREAMS state is shown. Streamed with no rows: read mode shows EMPTY,
    // and write mode shows ERROR after a failed fetch or while offline, otherwise EMPTY, with
    // chips shown only if they have items. Streamed with rows: the list is shown, with chips only
    // in write mode. Exceptions, such as a null mail, are ignored.
    public void updateAdapterView() {
        try {
            if (!getMailPojo().isStreamed) {
                mRecyclerStateView.updateState(RecyclerState.NOTSTREAMS, null);
                mRecyclerStateView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else if (adapter.getItemCount() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerStateView.setVisibility(View.VISIBLE);
                if (getMailPojo().isStreamed) {
                    if (mListener != null) {
                        if (!mListener.getWriteMode()) {
                            mRecyclerStateView.updateState(RecyclerState.EMPTY, loaderListener);
                        } else {
                            inviteesBubbleView.setVisibility(this.inviteesBubbleView.getAdaper().getItemCount() <= 0 ? View.GONE : View.VISIBLE);
                            mRecyclerStateView.updateState(isError||!isNetwork?RecyclerState.ERROR: RecyclerState.EMPTY, loaderListener);
                        }
                    }
                } else {
                    inviteesBubbleView.setVisibility(View.GONE);
                    mRecyclerStateView.updateState(RecyclerState.NOTSTREAMS, null);
                }
            } else {
                if (mListener != null) {
                    if (!mListener.getWriteMode()) {
                        inviteesBubbleView.setVisibility(View.GONE);
                        mRecyclerStateView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        inviteesBubbleView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRecyclerStateView.setVisibility(View.GONE);
                    }
                }
            }
        }catch (Exception e){}
    }



    // Org contacts loaded in onViewInitilization. performFiltering removes the signed-in user from
    // this list.
    private ArrayList<Object> mOrgContacts ;
    // Write-mode rows. It is reset by each query change and by an empty-query getItemCount, and it
    // may become null from publishResults.
    private ArrayList<Object> mFilteredList = new ArrayList<>() ;
    // Stores the activity first, because getmActivity returns it. Invites are refused when the
    // stream's act forbids them. Otherwise, with no picks the FAB enters write mode and shows the
    // add box, and with picks it sends them. A streamed mail without stream data asks the host to
    // load it, and a mail that is not shared only gets a toast.
    public void getFabClick(Activity mActivity) {
        mContext = mActivity ;
            try {
                if (getMailPojo().isStreamed) {
                    if (getMailPojo().getStreams() != null) {
                        if ((getMailPojo().getStreams().getMyAct() != null) && (getMailPojo().getStreams().getMyAct() == null || !getMailPojo().getStreams().getMyAct().isShowinvite())) {
                            Toast.makeText(getContext(), "The owner has disallowed invitees to this mail", Toast.LENGTH_SHORT).show();
                            if (mListener != null) {
                                mListener.setWriteMode(false);
                                mListener.getFabVisiblity(0);
                            }
                        } else {
                            if (tempInvitee.size() == 0) {
                                if(mListener!=null) {
                                    mListener.setWriteMode(true);
                                    mListener.getFabVisiblity(0);
                                }
                                try {
                                    mRecyclerView.setFilterOption(true);
                                    addInviteeBox.setVisibility(View.VISIBLE);
                                    inviteesBubbleView.setVisibility(View.VISIBLE);
                                    inviteesBubbleView.updateAdapter(addInviteeBox);
                                } catch (Exception e) {}
                                // This call sits outside the null check above, so a missing host
                                // ends in the outer catch.
                                mListener.onInviteeWriteMode();
                                updateAdapterView();
                            } else {
                                onAddInvitee();
                            }
                        }
                    } else {
                        if(mListener!=null)
                            mListener.onSingleMail(entityId, true, getMailPojo(), true);
                    }
                } else {
                    Toast.makeText(getContext(), "Shared mail only can access invitees", Toast.LENGTH_SHORT).show();
                    try {
                        if (mListener != null) {
                            mListener.setWriteMode(false);
                            mListener.getFabVisiblity(0);
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            }  catch (Exception e) {
                e.printStackTrace();
            }
        updateAdapterView();
    }

    // Public entry point for the host to start a fetch.
    public void callAPI() {
        subscripeInviteesApi();
    }


    // Hooks the host's search view and Done view. Call it before the adapter is used, since most
    // adapter methods read the host.
    public void setListener(IInviteeListener mListener) {
        this.mListener = mListener;
        if(this.mListener!=null){
            this.mListener.getSearchView().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Each keystroke clears the results first. An empty query filters nothing, so
                    // the write-mode list becomes empty at once.
                    mFilteredList = new ArrayList<>() ;
                    if(!s.toString().isEmpty()){
                        adapter.getFilter().filter(s.toString());
                    }
                    adapter.notifyDataSetChanged();
                    updateAdapterView();
                    return false;
                }
            });
            this.mListener.getDoneView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pending picks are sent only when the last network status passed to
                    // onNetWorkStatus was online.
                    if(isNetwork){
                        onAddInvitee();
                    }
                }
            });
        }
    }
}
