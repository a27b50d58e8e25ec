/*
 * Shows a paged list of mails in a RecyclerView and runs bulk and swipe actions on it. The host
 * activity owns the shared mail list and the search helper through IMailListListener. The fragment
 * builds a request URL from that helper, fetches pages with AsyncForNetwork, parses them with
 * JsonParser and hands the adapter's items back to the host. Paging keeps fromIndex and the page
 * size and rewrites the "&from=" tail of currentUrl, while initialUrl keeps the first page so
 * refresh and leaving a thread view return to it. mMailListener has to be set through setListener
 * before onActivityCreated runs. Selection lives in each MailPojo's selected flag, and the options
 * menu is rebuilt from those flags whenever updateMenu invalidates it.
 */
package com.zoho.inbox.insight.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.BaseMailDetailActivity;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.adapters.MailListAdapter;
import com.zoho.inbox.insight.dialogs.ProgressDialogView;
import com.zoho.inbox.insight.mail_actions.ArchiveMail;
import com.zoho.inbox.insight.mail_actions.DeleteMail;
import com.zoho.inbox.insight.mail_actions.MailActionListener;
import com.zoho.inbox.insight.mail_actions.ReadUnreadMail;
import com.zoho.inbox.insight.mail_actions.SpamMail;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.searchAlgorithms.ConvertViewsToSearch;
import com.zoho.inbox.insight.searchAlgorithms.GenerateRequiredURL;
import com.zoho.inbox.insight.services_and_network.MakeOfflineService;
import com.zoho.inbox.insight.streams.widget.NetworkUtil;
import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.JsonParser;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This class is used to list all mails depending on the instance variable passed
 */
public class ZMailListFragment extends Fragment implements MailListAdapter.ISwipeEnableListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null outside that window.
     */
    public OnFragmentInteractionListener mListener;
    /**
     * URL of the currently loaded list, including the paging parameters
     */
    public String currentUrl = null;
    /**
     * Recycler List view used for all listing
     */
    public RecyclerView listRecycler;
    /**
     * This initial URL is used to keep track of the original url and goto the original URL as soon as we come out of conversation view
     */
    public String initialUrl = null;
    /**
     * Supplies the mail list and the search helper from the host activity
     */
    public IMailListListener mMailListener;
    public String previousState;
    /**
     * Recomputed from isMailsSelected after bulk actions and in loadMoreMails; onListBackPressed
     * resets it to false.
     */
    public boolean isListMultiSelected = false;
    public MailListAdapter listAdapter;
    int[] scheme = {R.color.app_font_color};
    /**
     * Every loadMails shows this spinner and hides it again in onPostExecute; pulling it reloads
     * either the first page or the current thread.
     */
    SwipeRefreshLayout refreshLayout;
    /**
     * Builds the base search URL from the helper's selectedItemsMap in onActivityCreated, before
     * any paging parameters are appended.
     */
    GenerateRequiredURL generateRequiredURL;
    /**
     * While true, loadMails passes tid to the parser; onThreadBackPressed clears both this flag
     * and tid.
     */
    boolean isThreaded;
    /**
     * Start of the requested page, beginning at 1. loadMoreMails adds one page size to it each
     * time, so with 25 mails per page it goes 1, 26, 51. Refresh and leaving a thread reset it to
     * 1.
     */
    int fromIndex;
    /**
     * Holds the mails-per-page preference rather than an end position. It is sent as "to" for
     * advanced search and as "limit" otherwise.
     */
    int toIndex;
    /**
     * Thread id handed to the parser while isThreaded is set. A non-null value also makes
     * pull-to-refresh reload currentUrl, and it makes fetched results replace the adapter data
     * instead of being appended.
     */
    String tid;
    /**
     * App bar whose height is measured into toolbarHeight
     */
    private View appbar;
    /**
     * Stays -1 until the first global layout after setupUI measures the app bar.
     */
    private int toolbarHeight = -1;
    /**
     * Looked up again each time the menu is inflated. It is hidden when there is no search helper
     * and after updateToolbarTitle.
     */
    private MenuItem savedSearchMenu;
    private android.support.v7.widget.Toolbar mToolbar;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static ZMailListFragment newInstance(Bundle args) {
        // The args become the fragment arguments; the "TITLE" and "folderid" keys are read from
        // them later.
        ZMailListFragment fragment = new ZMailListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Its an in built method to create the fragment
     *
     * @param savedInstanceState This is used to retain certain variables through different orientation
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would never be invoked for this fragment.
        setHasOptionsMenu(true);
        generateRequiredURL = new GenerateRequiredURL();
        // The first page starts at 1 and spans one preference-sized page; both values feed the
        // "&from=" paging parameters.
        fromIndex = 1;
        toIndex = PreferenceUtils.getMailsPerPage(InboxInsightApplication.getContext());


        // On recreation, restores both URLs and asks reloadData to rebuild the adapter from the
        // host's list. The adapter is attached later, in setupFragment.
        if (savedInstanceState != null) {
            reloadData(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; setupFragment then wires the
        // recycler and the refresh layout.
        View view = inflater.inflate(R.layout.fragment_mail_list, container, false);
        setupFragment(view);
        return view;
    }

    /**
     * Sets up Activity and decides whether to create UI or Reload UI
     *
     * @param savedInstanceState This is used to retain certain variables through different orientation
     */
    @SuppressLint({"RestrictedApi", "ResourceType"})
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupUI needs getView(), which exists only now that onCreateView has returned.
        setupUI();
        // Three cases are handled here. A fresh search (helper present, no saved state, empty host
        // list) fetches the first page. A missing helper with an existing host list (a restored or
        // saved list) shows that list without fetching. Otherwise saved state alone rebuilds
        // everything through reloadData. Any exception, including a null mMailListener, is
        // printed, and the title steps below are then skipped.
        try {


            /**
             * This is used to instantiate the recycler list view
             * A search helper is passed by activity to the fragment
             * So if its a search list we donot have to seek the list , we can view it
             * This may be a searched list or a Activity recreated list
             */
            if (mMailListener.getSearchHelper() != null && savedInstanceState == null && (mMailListener.getMailList() == null || mMailListener.getMailList().isEmpty())) {

                //After all URL are created the final URL must contain some request parameters like from and limit
                currentUrl = generateRequiredURL.generateRequiredURLFromHashmap(getActivity(), mMailListener.getSearchHelper().selectedItemsMap, DatabaseHandler.getInstance());
                // The search history is stored before the URL gets its paging suffix.
                mMailListener.getSearchHelper().saveSearchHistory(DatabaseHandler.getInstance());
                // The base URL decides the paging style. The action is stored on the helper so
                // loadMoreMails can rewrite the same parameter names. With 25 per page, this gives
                // "&from=1&to=25" for advanced search and "&from=1&limit=25" otherwise.
                if (currentUrl.contains("advancedSearch")) {
                    mMailListener.getSearchHelper().action = "advancedSearch";
                    currentUrl += "&from=" + fromIndex + "&to=" + toIndex;
                } else {
                    mMailListener.getSearchHelper().action = "getMailList";
                    currentUrl += "&from=" + fromIndex + "&limit=" + toIndex;
                }

                // Keeps the first-page URL so that refresh and leaving a thread can return to it
                // after paging has changed currentUrl.
                initialUrl = currentUrl;
                // listAdapter is still null on this path, so the adapter is created inside the
                // load's onPostExecute.
                loadMails(currentUrl, false, false);


                // The search name is written into the arguments so the title step below applies it
                // and onSaveInstanceState keeps it.
                if (mMailListener.getSearchHelper().searchName != null) {
                    getArguments().putString("TITLE", mMailListener.getSearchHelper().searchName);
                }

            } else if (mMailListener.getSearchHelper() == null && mMailListener.getMailList() != null) {//This case is when its a app restore in bundle or when its a saved Search list


                // Shows the host's existing list without a network call. setSwipableListener lets
                // the adapter ask isSwipable.
                listAdapter = new MailListAdapter(getActivity(), this, mMailListener.getMailList());
                listRecycler.setAdapter(listAdapter);
                listAdapter.setSwipableListener(this);
                // Saved lists get a fixed title in place of any passed in the arguments.
                if (mMailListener.isSavedList()) {
                    getArguments().putString("TITLE", "Offline Mails");
                }

            } else if (savedInstanceState != null) {//In case of rotation
                // Rebuilds the adapter from the host's reloaded list; it is attached to the
                // recycler on the next line.
                reloadData(savedInstanceState);
                listRecycler.setAdapter(listAdapter);
            }

            // The title comes from the caller's arguments, the search name or the saved-list case
            // above.
            if (getArguments().containsKey("TITLE")) {
                (((BaseMailDetailActivity) getActivity()).getSupportActionBar()).setTitle(getArguments().getString("TITLE"));
            }

            mToolbar.setTitleTextColor(getResources().getColor(android.R.color.black));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up the toolbar view
     */
    @SuppressLint("RestrictedApi")
    public void setupUI() {
        // The toolbar is optional in the layout. Only when it exists does it become the support
        // action bar, with an up arrow that forwards to the activity's back handling; failures in
        // that block are ignored.
        mToolbar = getView().findViewById(R.id.toolbar);
        try {
            if (mToolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
                //This will be called when we click on the back arrow button on toolbar
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });

                mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
                mToolbar.setNavigationContentDescription(String.valueOf(R.drawable.ic_arrow_back));
            }
        } catch (Exception e) {

        }

        // The app bar's height is known only after layout, so a global layout listener reads it.
        // On API 16 and later the listener removes itself after the first call; on older releases
        // it stays registered and updates toolbarHeight on every layout.
        appbar = getView().findViewById(R.id.appbar);
        ViewTreeObserver vto = appbar.getViewTreeObserver();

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

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow is tinted with the app font colour. SRC_ATOP keeps the icon's shape and
        // replaces its colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(getResources().getColor(R.color.app_font_color), PorterDuff.Mode.SRC_ATOP);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    private void onBackPressed() {
        ((ZMailListAndDetailsActivity) getActivity()).onBackPressFromDetail();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the title stored in the arguments after a configuration change; the host must
        // be a ZMailListAndDetailsActivity for this cast to succeed.
        super.onConfigurationChanged(newConfig);
        (((ZMailListAndDetailsActivity) getActivity()).getSupportActionBar()).setTitle(getArguments().getString("TITLE"));
    }

    /**
     * This returns the options menu on the toolbar which should depend on the selection of the mail
     * If no mail is selected the search and save options are shown as applicable
     * Otherwise the action options are shown depending on the folder of the selected mail
     *
     * @param menu     The options menu UI
     * @param inflater Inflates the menu UI according to the mail selected state
     */
    @Override
    @SuppressLint("NewApi")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // When the host is showing mail details, nothing is inflated, so the list menu is absent.
        if (((ZMailListAndDetailsActivity) Objects.requireNonNull(getActivity())).isMailDetailsShown) {
            return;
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.insight_list_fragment_menu, menu);
        savedSearchMenu = menu.findItem(R.id.save_search);
        // Menu positions are fixed by insight_list_fragment_menu. In selection mode, item 0 is
        // hidden, items 1 and 2 carry the actions, and item 2's submenu entries are toggled by the
        // folder of the first selected mail.
        if (isMailsSelected()) {

            String folderId;
            String folderText = null;
            // Looks up the folder name for the first selected mail's folder id; a null id or an
            // unknown name falls through to the default branch below.
            if ((folderId = getFolderIdOfSelectedMail()) != null) {
                folderText = DatabaseHandler.getInstance().getFolderName(folderId);
            }
            if (folderText != null) {
                // Names are compared case-insensitively. Drafts hide the whole action item 2. Sent
                // makes submenu entries 0 and 1 visible. Spam hides submenu entries 2 through 7.
                // For these three folders, item 1 keeps its inflated visibility.
                if (folderText.equalsIgnoreCase("drafts")) {
                    menu.getItem(2).setVisible(false);
                } else if (folderText.equalsIgnoreCase("sent")) {
                    menu.getItem(2).setVisible(true);
                    menu.getItem(2).getSubMenu().getItem(0).setVisible(true);
                    menu.getItem(2).getSubMenu().getItem(1).setVisible(true);
                } else if (folderText.equalsIgnoreCase("spam")) {
                    menu.getItem(2).setVisible(true);
                    menu.getItem(2).getSubMenu().getItem(2).setVisible(false);
                    menu.getItem(2).getSubMenu().getItem(3).setVisible(false);
                    menu.getItem(2).getSubMenu().getItem(4).setVisible(false);
                    menu.getItem(2).getSubMenu().getItem(5).setVisible(false);
                    menu.getItem(2).getSubMenu().getItem(6).setVisible(false);
                    menu.getItem(2).getSubMenu().getItem(7).setVisible(false);
                } else {
                    menu.getItem(2).setVisible(true);
                    menu.getItem(1).setVisible(true);
                }
            } else {
                menu.getItem(2).setVisible(true);
                menu.getItem(1).setVisible(true);
            }
            //search is shown by default we should hide it in case of selection
            if (menu.getItem(0).isVisible()) {
                menu.getItem(0).setVisible(false);
            }
            // The navigation icon shows whether every row is selected, using the adapter's
            // select-all state.
            if (listAdapter != null && listAdapter.isAllSelected()) {
                mToolbar.setNavigationIcon(R.drawable.ic_select_all);
            } else {
                mToolbar.setNavigationIcon(R.drawable.tick_selection);
            }
        } else {
            // Without a selection, the back arrow returns and action items 1 and 2 are hidden.
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            mToolbar.setNavigationContentDescription(String.valueOf(R.drawable.ic_arrow_back));
            menu.getItem(2).setVisible(false);
            menu.getItem(1).setVisible(false);
            // Item 0 is hidden for notification lists, saved lists, thread views, and searches
            // whose helper has shallIShowSave false.
            if (mMailListener.isNotificationList() || mMailListener.isSavedList() || isThreaded || (mMailListener.getSearchHelper() != null && ! mMailListener.getSearchHelper().shallIShowSave)) {
                menu.getItem(0).setVisible(false);
            } else {
                menu.getItem(0).setVisible(true);
            }


            // The saved-search entry needs a search helper, so plain restored lists never show it.
            if (mMailListener.getSearchHelper() == null) {
                savedSearchMenu.setVisible(false);
            }

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * setThreaded(false) must come before loadMails so that no tid is passed.
     * isGoBackFrmThreaded=true makes the first page from initialUrl replace the thread's rows
     * instead of being appended to them.
     */
    public void onThreadBackPressed() {
        setThreaded(false);
        setTid(null);
        currentUrl = initialUrl;
        fromIndex = 1;
        loadMails(currentUrl, false, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only the URLs and the title are saved here. The mail list itself is not stored in the
        // bundle; reloadData instead asks the host to reload it.
        if (currentUrl != null) {
            outState.putSerializable("currentUrl", currentUrl);
        }

        if (initialUrl != null) {
            outState.putSerializable("initialUrl", initialUrl);
        }

        // getArguments() may be null, and the resulting exception is ignored, so no title is saved
        // in that case.
        try {
            outState.putString("TITLE", getArguments().getString("TITLE"));
        } catch (Exception e) {

        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void reloadData(Bundle savedInstanceState) {
        // currentUrl becomes null when the key was never saved, because onSaveInstanceState skips
        // null URLs.
        currentUrl = savedInstanceState.getString("currentUrl");
        if (savedInstanceState.containsKey("initialUrl")) {
            initialUrl = savedInstanceState.getString("initialUrl");
        }

        // The host reloads its list before the adapter is built, so the new adapter gets the
        // reloaded list. If mMailListener is not set yet, the adapter construction throws and the
        // catch only prints the error.
        if (mMailListener != null) {
            mMailListener.reloadData();
        }
        try {
            // The adapter is built here but not attached; callers attach it to listRecycler
            // afterwards.
            listAdapter = new MailListAdapter(getActivity(), this, mMailListener.getMailList());
            listAdapter.setSwipableListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes every element of mailList from the host list and notifies each removal at its index.
     * For example, host [A,B,C] with mailList [B] removes B at index 1, calls notifyItemRemoved(1)
     * and leaves [A,C]. Matching uses contains and indexOf, so the elements' equals decides, and
     * only the first equal entry is removed per object.
     */
    public void updateLists(ArrayList<Object> mailList, ArrayList<Object> updatedList) {
        int i = 0;
        for (Object object : mailList) {
            if (mMailListener.getMailList().contains(object)) {
                i = mMailListener.getMailList().indexOf(object);
                mMailListener.getMailList().remove(i);
                listAdapter.notifyItemRemoved(i);
            }
        }
        // Each updated object replaces its equal entry at the same index, so positions are kept.
        // The adapter gets a full refresh only when updatedList is non-empty.
        if (updatedList != null && !updatedList.isEmpty()) {
            //This is executed only in case if any status update is required
            //For now this case is too just change the status of the component if at all its present in the main mailList
            for (Object object : updatedList) {
                if (mMailListener.getMailList().contains(object)) {
                    i = mMailListener.getMailList().indexOf(object);
                    mMailListener.getMailList().remove(i);
                    mMailListener.getMailList().add(i, object);
                }
            }
            listAdapter.updateList(mMailListener.getMailList());
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first MailPojo whose message id matches case-insensitively. The loop breaks
     * right after the removal, because continuing a for-each over a list that was just modified
     * would throw ConcurrentModificationException.
     */
    public void onRemoveMail(String messageIdRemove) {
        int i = 0;
        if (!mMailListener.getMailList().isEmpty()) {
            for (Object mailpojo : mMailListener.getMailList()) {
                if (mMailListener.getMailList().contains(mailpojo) && mailpojo instanceof MailPojo && ((MailPojo) mailpojo).getMessageId().equalsIgnoreCase(messageIdRemove)) {
                    i = mMailListener.getMailList().indexOf(mailpojo);
                    mMailListener.getMailList().remove(i);
                    break;
                }
            }
        }
        // While attached, the adapter update is posted to the RecyclerView's queue, so it runs on
        // the UI thread after the current work. When detached, it runs directly.
        if (getActivity() != null) {
            listRecycler.post(() -> {
                listAdapter.updateList(mMailListener.getMailList());
                listAdapter.notifyDataSetChanged();
            });
        } else {
            listAdapter.updateList(mMailListener.getMailList());
            listAdapter.notifyDataSetChanged();
        }
    }

    public void setListener(IMailListListener mMailListener) {
        this.mMailListener = mMailListener;
    }

    /**
     * The title is stored in the arguments so onConfigurationChanged and onSaveInstanceState reuse
     * it. Errors are ignored, such as when the toolbar or savedSearchMenu has not been created
     * yet.
     */
    public void updateToolbarTitle(String title) {
        if (getArguments() != null) {
            try {

                getArguments().putString("TITLE", title);
                mToolbar.setTitle(title);
                savedSearchMenu.setVisible(false);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Only when the search filter is exactly status=unread are mails already read dropped from the
     * host list, so the list still matches the filter. For example, {status:[unread]} with a mail
     * whose readStatus is "read" removes that mail. Any other filter, several filter keys or a
     * missing helper leaves the list unchanged, and an exception from a missing helper is ignored.
     */
    public void onListBackPressed() {
        try {

            ArrayList<Object> unreadMails = new ArrayList<Object>();
            if (mMailListener.getSearchHelper().selectedItemsMap.size() == 1) {
                for (Map.Entry<String, List<String>> entry : mMailListener.getSearchHelper().selectedItemsMap.entrySet()) {
                    String key = entry.getKey().toString();
                    String value = (String) ((List) entry.getValue()).get(0);
                    if (key.equalsIgnoreCase("status") && value.equalsIgnoreCase("unread")) {
                        for (Object object : mMailListener.getMailList()) {
                            if (object != null && object instanceof MailPojo && ((MailPojo) object).readStatus.equals("read")) {
                                unreadMails.add(object);
                            }
                        }
                    }
                }
                mMailListener.getMailList().removeAll(unreadMails);
                ArrayList<Integer> posList = new ArrayList<>();
            }
        } catch (Exception e) {

        }
        // setupUI runs again, which re-registers the toolbar and adds another one-shot layout
        // listener.
        isListMultiSelected = false;
        setupUI();
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    }

    /**
     * The adapter asks this before allowing a swipe. It answers true when at least one MailPojo in
     * the host list is selected.
     */
    @Override
    public boolean isSwipable() {
        return isMailsSelected();
    }

    /**
     * Returns to the first page at initialUrl. isRefresh=true makes the result replace the current
     * rows, and loadMails still adds tid while in a thread.
     */
    public void onRefreshList() {
        fromIndex = 1;
        loadMails(initialUrl, true, false);
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public boolean isThreaded() {
        return isThreaded;
    }

    /**
     * Sets only the flag; callers set tid separately with setTid.
     */
    public void setThreaded(boolean threaded) {
        isThreaded = threaded;
    }

    private void setupFragment(View view) {
        listRecycler = view.findViewById(R.id.mail_list_recycler);
        // Uses a vertical LinearLayoutManager. listAdapter may still be null on a fresh fragment;
        // it is then set after the first load.
        listRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        refreshLayout.setColorSchemeColors(scheme);
        listRecycler.setAdapter(listAdapter);
        // Any scroll closes all rows whose swipe actions are open.
        listRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (listAdapter != null) {
                    listAdapter.mItemManger.closeAllItems();
                }
            }
        });

        // Saved and notification lists are never fetched, so the spinner just stops. Outside a
        // thread, refresh goes back to the first page from initialUrl. Inside a thread, it reloads
        // currentUrl without touching fromIndex.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mMailListener.isSavedList() || mMailListener.isNotificationList()) {
                    refreshLayout.setRefreshing(false);

                } else {
                    if (getTid() == null) {
                        if (initialUrl != null) {
                            fromIndex = 1;
                            loadMails(initialUrl, true, false);
                        }
                    } else {
                        if (currentUrl != null) {
                            loadMails(currentUrl, true, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Picks the tid overload from the isThreaded flag, so callers need not pass the thread id
     * themselves.
     */
    public void loadMails(String url, boolean isRefresh, boolean isGoBackFrmThreaded) {

        if (isThreaded()) {
            loadMails(url, getTid(), isRefresh, isGoBackFrmThreaded);
        } else {
            loadMails(url, null, isRefresh, isGoBackFrmThreaded);
        }

    }

    @SuppressLint("NewApi")
    public void loadMails(String url, String tid, boolean isRefresh, boolean isGoBackFrmThreaded) {

        // Posting runs setRefreshing on the view's message queue, after any pending layout pass.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // AsyncForNetwork fetches url and passes the response string to onPostExecute. Before the
        // fetch, the host's listMultiSelected flag is cleared and the menu is rebuilt.
        new AsyncForNetwork(url) {
            @Override
            protected void onPreExecute() {
                ((ZMailListAndDetailsActivity) getActivity()).listMultiSelected = false;
                updateMenu();

            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                ArrayList<Object> mails;
                try {
                    // A null or empty response shows a toast: the generic error when the device is
                    // online, the internet-down message otherwise.
                    if (result != null && ! result.isEmpty()) {

                        mails = JsonParser.parseMailSearchedList(getActivity(), result, tid, null);

                        // The first successful load creates the adapter. Later loads replace the
                        // data on refresh, on leaving a thread or for any thread load. Otherwise,
                        // as for loadMoreMails pages, the new mails are appended.
                        if (listAdapter == null) {//If the adapter is empty initially we will create new adapter here
                            listAdapter = new MailListAdapter(getActivity(), ZMailListFragment.this, mails);

                            listRecycler.setAdapter(listAdapter);
                            listAdapter.setSwipableListener(ZMailListFragment.this);
                        } else {
                            if (isRefresh || isGoBackFrmThreaded || tid != null) {
                                listAdapter.changeMailData(mails);
                            } else {
                                listAdapter.addMailData(mails);
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                        // The host list is replaced with the adapter's items, so the selection
                        // helpers below read exactly what is shown.
                        mMailListener.setMailList(listAdapter.getAllItems());

                    } else {
                        CommonUtils.makeShortToast(getActivity(), getString(NetworkUtil.isOnline(getActivity()) ? R.string.error_msg : R.string.internet_down));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The spinner stops whatever the parse outcome. The menu update is guarded because
                // the activity may already be gone.
                refreshLayout.setRefreshing(false);
                try {
                    updateMenu();
                } catch (Exception e) {

                }
            }
        }.execute();
    }

    /**
     * Advances fromIndex by one page and rewrites everything from the first "&from=" in
     * currentUrl. For example, with 25 per page, "...&from=1&limit=25" becomes
     * "...&from=26&limit=25", and the result is appended. The paging parameters must therefore
     * stay last in the URL. The action is compared case-insensitively; any other action loads
     * nothing.
     */
    public void loadMoreMails() {
        isListMultiSelected = isMailsSelected();
        updateMenu();
        if (mMailListener.getSearchHelper().action.equalsIgnoreCase("advancedsearch")) {
            fromIndex += PreferenceUtils.getMailsPerPage(getActivity());
            toIndex = PreferenceUtils.getMailsPerPage(getActivity());
            currentUrl = currentUrl.substring(0, currentUrl.indexOf("&from=")) + "&from=" + fromIndex + "&to=" + toIndex;
            loadMails(currentUrl, false, false);
        } else if (mMailListener.getSearchHelper().action.equalsIgnoreCase("getmaillist")) {
            fromIndex += PreferenceUtils.getMailsPerPage(getActivity());
            toIndex = PreferenceUtils.getMailsPerPage(getActivity());
            currentUrl = currentUrl.substring(0, currentUrl.indexOf("&from=")) + "&from=" + fromIndex + "&limit=" + toIndex;
            loadMails(currentUrl, false, false);
        }
    }

    /**
     * invalidateOptionsMenu makes the activity call onCreateOptionsMenu again, which rebuilds the
     * menu from the current selection.
     */
    public void updateMenu() {
        getActivity().invalidateOptionsMenu();
    }


    //Returns the folder id of the first selected mail in the list
    public String getFolderIdOfSelectedMail() {
        // Scans the list in order and returns the folder id of the first selected MailPojo.
        // Entries that are not MailPojo are skipped, and the method returns null for a null list
        // or when nothing is selected.
        if (mMailListener.getMailList() == null) {
            return null;
        }
        for (Object obj : mMailListener.getMailList()) {
            if (obj instanceof MailPojo) {
                MailPojo pojo = (MailPojo) obj;
                if (pojo.isSelected()) {
                    return pojo.getFolderID();
                }
            }
        }
        return null;
    }

    /**
     * Function used to determine weather any mail is selected in the List View or not
     *
     * @return Whether if the is mail is selected or not
     */
    public boolean isMailsSelected() {
        // Returns at the first selected MailPojo; a null list counts as nothing selected.
        if (mMailListener.getMailList() == null) {
            return false;
        }
        for (Object obj : mMailListener.getMailList()) {
            if (obj instanceof MailPojo) {
                MailPojo pojo = (MailPojo) obj;
                if (pojo.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<Object> getAllSelectedMails() {
        // Collects the selected MailPojo objects themselves, despite the variable name, in list
        // order.
        ArrayList<Object> allSelectedMsgIds = new ArrayList<>();

        for (Object obj : mMailListener.getMailList()) {
            if (obj instanceof MailPojo) {
                MailPojo pojo = (MailPojo) obj;
                if (pojo.isSelected()) {
                    allSelectedMsgIds.add(pojo);
                }
            }
        }
        return allSelectedMsgIds;
    }

    /**
     * This method is used to collect the list positions of all selected mails
     *
     * @return Get all selected positions
     */
    public ArrayList<Integer> getAllSelectedPos() {
        // Returns the indices of selected mails in the host list, in ascending order.
        ArrayList<Integer> allSelectedMsgId = new ArrayList<>();
        for (int index = 0; index < mMailListener.getMailList().size(); index++) {
            if (mMailListener.getMailList().get(index) instanceof MailPojo) {
                MailPojo mailPojo = (MailPojo) mMailListener.getMailList().get(index);
                if (mailPojo.isSelected()) {
                    allSelectedMsgId.add(index);
                }
            }
        }
        return allSelectedMsgId;
    }

    /**
     * This method is used to retrieve the every selected messageid associated with the checkbox
     *
     * @return a String of all the Comma Separated selected messagesIds
     */
    public String getAllSelectedMsgIds() {
        // Builds "id1,id2," and then drops the trailing comma, so ids a and b give "a,b". With no
        // selection the string stays empty, and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String allSelectedMsgId = "";
        for (Object obj : mMailListener.getMailList()) {
            if (obj instanceof MailPojo) {
                MailPojo pojo = (MailPojo) obj;
                if (pojo.isSelected()) {
                    allSelectedMsgId += pojo.getMessageId() + ",";
                }
            }
        }
        allSelectedMsgId = allSelectedMsgId.substring(0, allSelectedMsgId.length() - 1);
        return allSelectedMsgId;
    }

    /**
     * This method is used to mark all selected mails as read
     */
    public void readSelectedMails() {
        // At most 200 mails can be marked at once; above that, only a toast is shown.
        if (getAllSelectedMails().size() > 200) {
            Toast.makeText(getContext(), getResources().getString(R.string.max_selection_read), Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogView progressDailog = new ProgressDialogView(getActivity());
        progressDailog.showProgress(getResources().getString(R.string.loading));
        String msgId = getAllSelectedMsgIds();
        new ReadUnreadMail().read(getContext(), -1, msgId, null, null, new MailActionListener() {
            @Override
            public void onActionSuccess(String response, Bundle bundle) {
                // After the server call succeeds, the same selected mails are marked read locally
                // and pushed to the adapter. isListMultiSelected is recomputed from the pojos'
                // flags after deSelectAll.
                for (Object obj : mMailListener.getMailList()) {
                    if (obj instanceof MailPojo) {
                        MailPojo pojo = (MailPojo) obj;
                        if (pojo.isSelected()) {
                            pojo.setReadStatus("read");
                        }
                    }
                }
                listAdapter.changeMailData(mMailListener.getMailList());
                listAdapter.notifyDataSetChanged();
                listAdapter.deSelectAll();
                isListMultiSelected = isMailsSelected();
                updateMenu();
                progressDailog.hideDailog();
            }
        });
    }

    public void offlineSelectedMails() {
        // The selected MailPojo list goes to MakeOfflineService as the "mails" extra. It travels
        // as a Serializable ArrayList, so its elements must be serializable. Selection is cleared
        // right away, without waiting for the service.
        if (getAllSelectedMails().size() > 200) {
            Toast.makeText(getContext(), getResources().getString(R.string.max_selection_offline), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Object> allMailsList = getAllSelectedMails();
        Intent offlineIntent = new Intent(getActivity(), MakeOfflineService.class);
        offlineIntent.putExtra("mails", allMailsList);
        getActivity().startService(offlineIntent);
        listAdapter.deSelectAll();
        isListMultiSelected = isMailsSelected();
        updateMenu();
    }

    public void unReadSelectedMails() {
        if (getAllSelectedMails().size() > 200) {
            Toast.makeText(getContext(), getResources().getString(R.string.max_selection_unread), Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogView progressDailog = new ProgressDialogView(getActivity());
        progressDailog.showProgress(getResources().getString(R.string.loading));
        String msgId = getAllSelectedMsgIds();
        new ReadUnreadMail().unread(getContext(), -1, msgId, null, null, new MailActionListener() {
            @Override
            public void onActionSuccess(String response, Bundle bundle) {
                // Mirrors readSelectedMails: after success, the selected mails get readStatus
                // "unread" locally, the adapter is refreshed and the selection is cleared.
                for (Object obj : mMailListener.getMailList()) {
                    if (obj instanceof MailPojo) {
                        MailPojo pojo = (MailPojo) obj;
                        if (pojo.isSelected()) {
                            pojo.setReadStatus("unread");
                        }
                    }
                }
                listAdapter.changeMailData(mMailListener.getMailList());
                listAdapter.notifyDataSetChanged();
                listAdapter.deSelectAll();
                isListMultiSelected = isMailsSelected();
                updateMenu();
                progressDailog.hideDailog();
            }
        });
    }

    public void spamSelectedMails() {
        if (getAllSelectedMails().size() > 200) {
            Toast.makeText(getContext(), getResources().getString(R.string.max_selection_spam), Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogView progressDailog = new ProgressDialogView(getActivity());
        progressDailog.showProgress(getResources().getString(R.string.loading));
        String msgId = getAllSelectedMsgIds();
        new SpamMail().doAction(getContext(), msgId, new MailActionListener() {
            @Override
            public void onActionSuccess(String result, Bundle bundle) {
                // iter.remove is used because removing through the list during a for-each would
                // throw ConcurrentModificationException. The selected rows are removed, so no
                // separate deselect is needed.
                for (Iterator<Object> iter = mMailListener.getMailList().iterator(); iter.hasNext(); ) {
                    Object obj = iter.next();
                    if (obj instanceof MailPojo) {
                        MailPojo pojo = (MailPojo) obj;
                        if (pojo.isSelected()) {
                            iter.remove();
                        }
                    }
                }
                listAdapter.changeMailData(mMailListener.getMailList());
                listAdapter.notifyDataSetChanged();
                updateMenu();
                progressDailog.hideDailog();
            }
        });

    }

    public void forwardSelectedMails() {
        // Forwarding allows at most 10 mails. Each entry is "messageId:subject", and compose opens
        // in multi-forward mode; the selection is not cleared here.
        if (getAllSelectedMails().size() > 10) {
            Toast.makeText(getContext(), getResources().getString(R.string.max_selection_fwd), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Object> mails = getAllSelectedMails();
        ArrayList<String> msgIds = new ArrayList<>();
        for (Object obj : mails) {
            if (obj instanceof MailPojo) {
                MailPojo pojo = (MailPojo) obj;
                if (pojo.isSelected()) {
                    msgIds.add(pojo.getMessageId() + ":" + pojo.getSubject());
                }
            }
        }
        Intent intent = new Intent(getActivity(), InboxInsightCompose.class);
        intent.putExtra("forwardMails", msgIds);
        intent.putExtra("isMultiMailFwd", true);
        getActivity().startActivity(intent);
    }

    public void archiveSelectedMails() {
        if (getAllSelectedMails().size() > 200) {
            Toast.makeText(getContext(), getResources().getString(R.string.max_selection_archive), Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogView progressDailog = new ProgressDialogView(getActivity());
        progressDailog.showProgress(getResources().getString(R.string.loading));
        String msgId = getAllSelectedMsgIds();
        new ArchiveMail().doAction(getContext(), msgId, new MailActionListener() {
            @Override
            public void onActionSuccess(String result, Bundle bundle) {
                // Same removal pattern as spam: once the archive call succeeds, the selected mails
                // leave the list and the adapter is reset to what remains.
                for (Iterator<Object> iter = mMailListener.getMailList().iterator(); iter.hasNext(); ) {
                    Object obj = iter.next();
                    if (obj instanceof MailPojo) {
                        MailPojo pojo = (MailPojo) obj;
                        if (pojo.isSelected()) {
                            iter.remove();
                        }
                    }
                }
                listAdapter.changeMailData(mMailListener.getMailList());
                listAdapter.notifyDataSetChanged();
                updateMenu();
                progressDailog.hideDailog();
            }
        });
    }

    public void deleteSelectedMails() {
        if (getAllSelectedMails().size() > 200) {
            Toast.makeText(getContext(), getResources().getString(R.string.delete), Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogView progressDailog = new ProgressDialogView(getActivity());
        progressDailog.showProgress(getResources().getString(R.string.loading));
        String msgId = getAllSelectedMsgIds();
        if (listAdapter == null)
            return;
        // The folder id comes from the "folderid" argument, or null when there are no arguments.
        // Selected mails are removed locally only inside the success callback.
        new DeleteMail().doAction(InboxInsightApplication.getContext(), (getArguments() != null) ? getArguments().getString("folderid") : null, msgId, new MailActionListener() {
            @Override
            public void onActionSuccess(String result, Bundle bundle) {
                for (Iterator<Object> iter = mMailListener.getMailList().iterator(); iter.hasNext(); ) {
                    Object obj = iter.next();
                    if (obj instanceof MailPojo) {
                        MailPojo pojo = (MailPojo) obj;
                        if (pojo.isSelected()) {
                            iter.remove();
                        }
                    }
                }
                listAdapter.changeMailData(mMailListener.getMailList());
                listAdapter.notifyDataSetChanged();
                updateMenu();
                progressDailog.hideDailog();
            }
        });
    }

    public void swipeDelete(int swipedPos) {
        // Open swipe rows are closed before the row is removed from the adapter. The removed
        // object is cast to MailPojo, so the swiped row must hold one.
        listAdapter.mItemManger.closeAllItems();
        Object obj = listAdapter.remove(swipedPos);
        // Saved lists delete only the local database copy; other lists send a server delete, with
        // the host activity as the result listener.
        if (mMailListener.isSavedList()) {
            //Delete the mail from the database
            DatabaseHandler.getInstance().deleteSavedSearchMail(((MailPojo) obj).getMessageId());
        } else {
            new DeleteMail().doAction(getContext(), (getArguments() != null) ? getArguments().getString("folderid") : null, ((MailPojo) obj).getMessageId(), (ZMailListAndDetailsActivity) getActivity());
        }
    }

    public void swipeArchive(int swipedPos) {
        listAdapter.mItemManger.closeAllItems();
        Object obj = listAdapter.remove(swipedPos);
        // The row is removed from the adapter before the archive request is sent, with the host
        // activity receiving the result.
        new ArchiveMail().doAction(getContext(), ((MailPojo) obj).getMessageId(), (ZMailListAndDetailsActivity) getActivity());
    }

    public void swipeFlag(int swipedPos) {
        listAdapter.mItemManger.closeAllItems();
        ArrayList<Object> mailObj = new ArrayList<>();
        // The row stays in the list; the host shows the flag dialog for this one mail, anchored at
        // the swiped position.
        mailObj.add(mMailListener.getMailList().get(swipedPos));
        ArrayList<Integer> anchorpos = new ArrayList<>();
        anchorpos.add(swipedPos);
        ((ZMailListAndDetailsActivity) getActivity()).showFlagDialog(mailObj, anchorpos);
    }

    public void swipeLabel(int swipedPos) {
        listAdapter.mItemManger.closeAllItems();
        ArrayList<Object> mailObj = new ArrayList<>();
        // Like swipeFlag, but opens the labels dialog; the row stays in the list.
        mailObj.add(mMailListener.getMailList().get(swipedPos));
        ArrayList<Integer> anchorpos = new ArrayList<>();
        anchorpos.add(swipedPos);
        ((ZMailListAndDetailsActivity) getActivity()).showLabelsDialog(mailObj, anchorpos);
    }

    public interface IMailListListener {


        /**
         * Null for restored and saved lists, which take the non-search branch in
         * onActivityCreated.
         */
        ConvertViewsToSearch getSearchHelper();

        /**
         * May be null; the selection helpers that check for null treat a null list as having no
         * selection.
         */
        ArrayList<Object> getMailList();

        /**
         * Receives the adapter's items after each successful load.
         */
        void setMailList(ArrayList<Object> newList);

        /**
         * Called from the fragment's reloadData before the adapter is rebuilt from getMailList.
         */
        void reloadData();

        boolean isSavedList();

        boolean isNotificationList();

    }

    public interface OnFragmentInteractionListener {
        /**
         * Implemented by the host activity, as onAttach enforces.
         */
        void onMailSelectedAnimation(int position, ArrayList<Object> updateMails, boolean isSelected, View itemview);
    }

}
