/*
 * Hosts a mail list fragment and, in single-pane layouts, a mail detail fragment stacked over it
 * in the same container, and routes bulk mail actions, back navigation and action results between
 * them. The list data lives in the mailList field and reaches both fragments through anonymous
 * listener objects that return that field at call time. onCreate resolves the search filter and
 * folder id from the intent before setupFragments, which creates or re-finds the list fragment and
 * then fills mailList from whichever intent extra is present. Action helpers such as FlagMail and
 * the label dialog report back through onActionSuccess, which patches mailList in place and
 * refreshes the list adapter and any open detail fragment.
 */
package com.zoho.inbox.insight.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.constants.NavigationConstants;
import com.zoho.inbox.insight.dialogs.LabelSelectionDialog;
import com.zoho.inbox.insight.dialogs.ProgressDialogView;
import com.zoho.inbox.insight.dialogs.SaveSearchDialog;
import com.zoho.inbox.insight.fragments.MailDetailViewFragment;
import com.zoho.inbox.insight.fragments.ZMailListFragment;
import com.zoho.inbox.insight.fragments.details.BaseDetailFragment;
import com.zoho.inbox.insight.fragments.details.CommentsFragment;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.mail_actions.FlagMail;
import com.zoho.inbox.insight.mail_actions.MailActionListener;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.searchAlgorithms.ConvertViewsToSearch;
import com.zoho.inbox.insight.streams.loader.NotificationLoader;
import com.zoho.inbox.insight.utilities.AnalyticUtils;
import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.JsonParser;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ZMailListAndDetailsActivity extends BaseMailDetailActivity implements ZMailListFragment.OnFragmentInteractionListener,
        MailActionListener, BaseDetailFragment.OnFragmentInteractionListener {

    public HashSet<String> unreadMails = new HashSet<>();
    public ImageLoader imageLoader;
    public ConvertViewsToSearch searchHelper;
    public Bundle dataBundle;
    public boolean isMailDetailsShown;
    public BaseDetailFragment detailViewFragment;
    private Toolbar mToolbar;
    private String folderid;
    private static final String BACK_STACK_ROOT_TAG = "root_fragment";
    public boolean listMultiSelected = false;
    public String urlToBeSaved;
    private ProgressDialogView dialogView;
    private boolean isNotificationList;
    private boolean isSavedList;
    /**
     * Shared backing list for both fragments; it can hold MailPojo items plus a String entry used
     * as the load-more row, so casts to MailPojo assume a mail position. Reassigning the field is
     * enough to change what the fragments see, because their listeners read it on each call.
     */
    private ArrayList<Object> mailList = new ArrayList<Object>();
    /**
     * Timestamp from SystemClock.elapsedRealtime of the last accepted list click, used to drop
     * clicks that follow within 2000 ms.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the activity opens, even if a focusable view receives
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_mail_list_and_details);
        mFragmentManager = getSupportFragmentManager();
        // Popping the root entry with POP_BACK_STACK_INCLUSIVE removes that entry and every entry
        // above it, so a restored activity does not start with stale fragments stacked from the
        // previous instance.
        getSupportFragmentManager().popBackStack(BACK_STACK_ROOT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        imageLoader = ImageLoader.getInstance(this.getApplicationContext());
        dataBundle = getIntent().getExtras();
        // searchHelper carries the selected filter map; it drives the folder lookup below, the
        // toolbar title on back and the save-search action.
        if(dataBundle != null && dataBundle.containsKey("selectedItems")) {
            searchHelper = (ConvertViewsToSearch) dataBundle.getSerializable("selectedItems");
        }

        dialogView = new ProgressDialogView(this);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("notification") && extras.get("notification") != null) {
                // This runs before setupFragments, so listFragment may still be unset here;
                // updateMailList skips the adapter refresh in that case and the list picks up
                // mailList through its listener later.
                onNewIntent(this.getIntent());
            }
        }

        if (searchHelper != null) {
            String modifiervalue;
            // Resolve the folder id from the selected folder filter
            for (Map.Entry entry : searchHelper.selectedItemsMap.entrySet()) {
                String filedKey = entry.getKey().toString();
                List<String> values = (List<String>) entry.getValue();
                modifiervalue = values.get(0);
                if (filedKey.equalsIgnoreCase("folder")) {
                    folderid = DatabaseHandler.getInstance().getFolderID(modifiervalue);
                }
            }
        }
        setupFragments(savedInstanceState);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onBackPressDetailFragment() {
        // Returns the list to its normal state after the detail page is closed by the detail
        // fragment itself; nothing happens if no detail page is shown.
        if(isMailDetailsShown) {
            if (searchHelper != null) {
                getSupportActionBar().setTitle(searchHelper.searchName);
            }
            listFragment.listAdapter.notifyDataSetChanged();
            // A non-zero slide offset means the detail fragment still has a partly open slide
            // state, so the back press is handed to it and the list state, flags and menu are left
            // unchanged.
            if (((MailDetailViewFragment)detailViewFragment).mSlideOffset != 0f) {
                ((MailDetailViewFragment) detailViewFragment).onBackPressed();
                return;
            }
            listMultiSelected = false;
            isMailDetailsShown = false;
            if(listFragment != null) {
                listFragment.onListBackPressed();
            }
            invalidateOptionsMenu();
        }
    }


    @Override
    public void onBackPressed() {
        // Checks run in order: open detail page, then selected mails, then an opened thread, and
        // only then the activity closes.
        if(isMailDetailsShown && mFragmentManager.findFragmentByTag("detail") != null) {
            if (searchHelper != null) {
                getSupportActionBar().setTitle(searchHelper.searchName);
            }
            listFragment.listAdapter.notifyDataSetChanged();
            if (((MailDetailViewFragment)detailViewFragment).mSlideOffset != 0f) {
                ((MailDetailViewFragment) detailViewFragment).onBackPressed();
                return;
            }
            listMultiSelected = false;
            isMailDetailsShown = false;
            if(listFragment != null) {
                listFragment.onListBackPressed();
            }
            invalidateOptionsMenu();
            // super.onBackPressed pops the "detail" back stack entry, uncovering the list fragment
            // beneath it.
            super.onBackPressed();
            return;
        }
        if (listFragment != null && listFragment.isMailsSelected()) {
            // With some mails selected, back does not leave the screen: if every mail is selected
            // it clears the selection, otherwise it selects all of them.
            if (listFragment.listAdapter.isAllSelected()) {
                listFragment.listAdapter.deSelectAll();
            } else {
                listFragment.listAdapter.selectAll();
            }
            invalidateOptionsMenu();
            return;
        }
        if (listFragment != null && listFragment.isThreaded()) {
            listFragment.onThreadBackPressed();
            invalidateOptionsMenu();
            return;
        }
        invalidateOptionsMenu();
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus, making requireNonNull throw;
            // the empty catch lets finish still run.
            imm.hideSoftInputFromWindow(Objects.requireNonNull(getWindow().getCurrentFocus()).getWindowToken(), 0);
        }
        catch (Exception e){

        }
        // finish is used instead of super.onBackPressed because the list fragment itself was added
        // to the back stack, so the default back would pop it and leave an empty container.
        this.finish();
    }

    @Override
    public void onActionSuccess(String action, Bundle bundle) {
        MailPojo currentMailPojo;

        switch (action) {
            case "flag":
                dismissProgressDialog();
                // Every position refers to an index in mailList, so the list must not have changed
                // shape between starting the flag request and this callback.
                ArrayList<Integer> poss = bundle.getIntegerArrayList("positions");
                String flagid = bundle.getString("flagid");
                for (int pos : poss) {
                    ((MailPojo) mailList.get(pos)).setNfg(flagid);

                }
                listFragment.listAdapter.changeMailData(mailList);
                listFragment.listAdapter.notifyDataSetChanged();
                listFragment.listAdapter.deSelectAll();
                // After deSelectAll the multi-select flag is recomputed from the adapter rather
                // than forced to false, keeping it consistent with what the adapter reports.
                listFragment.isListMultiSelected = listFragment.isMailsSelected();
                invalidateOptionsMenu();
                // An open detail page is updated too so its flag indicator matches the list.
                if (getSupportFragmentManager().findFragmentByTag("detail") != null) {
                    ((BaseDetailFragment) getSupportFragmentManager().findFragmentByTag("detail")).notifyFlagChange(flagid);
                }
                break;
            case "label":
                int pos = bundle.getInt("position");
                String labelids = bundle.getString("labelids");
                // Copying into a new ArrayList lets removeAll below change only this copy, not the
                // parsed list.
                ArrayList<String> labels = new ArrayList<>(CommonUtils.convertStringToList(labelids));
                currentMailPojo = (MailPojo) mailList.get(pos);
                ArrayList<String> currentMailLables = currentMailPojo.getLablesTag();
                // Example: existing labels [a, b] and labelids "b,c" leave labels as [c] after
                // removeAll, so the mail ends with [a, b, c].
                if (currentMailLables != null) {
                    // Labels are appended to the existing list in place. An id already present is
                    // not added again.
                    labels.removeAll(currentMailLables);
                    currentMailLables.addAll(labels);
                } else {
                    ((MailPojo) mailList.get(pos)).setLablesTag(labels);
                }
                listFragment.listAdapter.changeMailData(mailList);
                listFragment.listAdapter.notifyDataSetChanged();
                listFragment.listAdapter.deSelectAll();
                listFragment.isListMultiSelected = listFragment.isMailsSelected();
                invalidateOptionsMenu();
                dismissProgressDialog();
                if (getSupportFragmentManager().findFragmentByTag("detail") != null) {
                    ((BaseDetailFragment) getSupportFragmentManager().findFragmentByTag("detail")).notifyAdapter();
                    ((BaseDetailFragment) getSupportFragmentManager().findFragmentByTag("detail")).notifyLabelChange(((MailPojo) mailList.get(pos)).getLablesTag());
                }

                dismissProgressDialog();
                break;
            case "undo_label":
                pos = bundle.getInt("position");
                labels = (ArrayList<String>) CommonUtils.convertStringToList(bundle.getString("labelid"));
                currentMailPojo = (MailPojo) mailList.get(pos);
                currentMailLables = currentMailPojo.getLablesTag();
                // Example: existing [a, b, c] with labelid "b" gives [a, c]; a mail with no label
                // list receives an empty list instead.
                if (currentMailLables != null) {
                    currentMailLables.removeAll(labels);
                } else {
                    ((MailPojo) mailList.get(pos)).setLablesTag(new ArrayList<String>());
                }
                dismissProgressDialog();
                listFragment.listAdapter.changeMailData(mailList);
                listFragment.listAdapter.notifyDataSetChanged();
                listFragment.listAdapter.deSelectAll();
                listFragment.isListMultiSelected = listFragment.isMailsSelected();
                invalidateOptionsMenu();

                if (getSupportFragmentManager().findFragmentByTag("detail") != null) {
                    ((BaseDetailFragment) getSupportFragmentManager().findFragmentByTag("detail")).notifyAdapter();
                    ((BaseDetailFragment) getSupportFragmentManager().findFragmentByTag("detail")).notifyLabelChange(((MailPojo) mailList.get(pos)).getLablesTag());
                }
                break;
            case "read":
                invalidateOptionsMenu();
                break;
            case "unread":
                invalidateOptionsMenu();
                break;
        }

    }

    @Override
    public void onMailSelectedAnimation(int pos, ArrayList<Object> mailinfo, boolean enabled, View sharedElements) {
        Bundle args = new Bundle();
        args.putInt("selectedPos", pos);
        args.putBoolean("isSaved", enabled);
        if (findViewById(
                R.id.mail_detail_container) == null) {

            // Prevent Rapid Click.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            isMailDetailsShown = true;
            detailViewFragment = MailDetailViewFragment.newInstance(args);
            detailViewFragment.setListener(new BaseDetailFragment.IMailDetailPageListener() {
                // Set once a String load-more row is found and never reset, so the size adjustment
                // stays on for this detail page.
                private boolean isLoadMore;

                @Override
                public ArrayList<Object> getMailList() {
                    return mailList == null ? new ArrayList<Object>() : mailList;
                }

                @Override
                public int getMailListSize() {
                    //Remove one item it is a load more item
                    return !isLoadMore ? mailList.size() : mailList.size() - 1;
                }

                @Override
                public void updateMailListSize() {
                    for (Object item : mailList) {
                        if (item instanceof String) {
                            isLoadMore = true;
                            break;
                        }
                    }
                }

                @Override
                public Parcelable getNotification() {
                    return null;
                }
            });
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Added over the list in the same container, rather than replaced, so the list
            // fragment keeps its state; the "detail" tag and back stack name are what the back and
            // home handlers look up.
            fragmentTransaction.add(R.id.mail_list_container, detailViewFragment, "detail");
            fragmentTransaction.addToBackStack("detail");
            fragmentTransaction.commit();

        }
        invalidateOptionsMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles the notification payload both for new intents and for the launch intent that
        // onCreate forwards here.
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("notification") && intent.getExtras().get("notification") != null) {
                NotificationLoader.removeMailNotification();    //Immediately clear the notification after clicking.
                // Replaces mailList wholesale and refreshes the list adapter with the new data
                // when the list fragment exists.
                mailList = (ArrayList<Object>) intent.getExtras().get("notification");
                updateMailList(mailList);
            }
        }
    }
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission is checked again through CommonUtils rather than from grantResults, and each
        // path only acts if a pending target (attachment view or image URL) was recorded
        // beforehand.
        if (requestCode == NavigationConstants.DOWNLOAD_ATTACH) {
            if (attachViewToBeDownloaded != null) {
                if (CommonUtils.checkStoragePermission(ZMailListAndDetailsActivity.this))
                    startDownloading(attachViewToBeDownloaded);
            }
        } else if (requestCode == NavigationConstants.SAVE_ATTACH_PERMISSION) {
            if (urlToBeSaved != null) {
                if (CommonUtils.checkStoragePermission(ZMailListAndDetailsActivity.this))
                    NetworkHelperUtils.saveURLImage(getApplicationContext(), urlToBeSaved);
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void permissonRequest() {
        // Runtime permission requests apply from API 23, so older versions skip the request;
        // request code 500 is what onRequestPermissionsResult receives.
        if (Build.VERSION.SDK_INT > 22) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 500);
                // Records that the user has been asked, for callers that read this preference
                // later.
                PreferenceUtils.setPermissionAsked(getApplicationContext(), true);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated here; returning true still lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every bulk action below proceeds only when CommonUtils.testNetAndShowSnack returns true,
        // and does nothing while the detail page is shown, so it only applies to mails selected in
        // the list.
        switch (item.getItemId()) {
            case R.id.offline:
                if (CommonUtils.testNetAndShowSnack(this))

                {
                    if (isMailDetailsShown) {

                    } else {
                        //Send analytics event
                        AnalyticUtils.sendEvent("MailListing Action", "Multiple Mail Offline");

                        if (listFragment != null && listFragment.listAdapter != null) {
                            listFragment.offlineSelectedMails();
                        }
                    }

                }
                break;
            case R.id.spam:
                if (CommonUtils.testNetAndShowSnack(this)) {
                    if (isMailDetailsShown) {

                    } else {
                        //Send analytics event
                        AnalyticUtils.sendEvent("MailListing Action", "Multiple Mail Spammed");

                        if (listFragment != null && listFragment.listAdapter != null) {
                            listFragment.spamSelectedMails();
                        }

                    }
                }
                break;
            case R.id.label:
                if (CommonUtils.testNetAndShowSnack(this)) {
                    if (isMailDetailsShown) {

                    } else {
                        //Send analytics event
                        AnalyticUtils.sendEvent("MailListing Action", "Multiple Mail Label");

                        if (listFragment != null && listFragment.listAdapter != null) {
                            // Selected mails and their list positions are passed together so the
                            // label result can update the right mailList entries in
                            // onActionSuccess.
                            showLabelsDialog(listFragment.getAllSelectedMails(), listFragment.getAllSelectedPos());
                        }
                    }
                }
                break;

            case R.id.delete:
                if (CommonUtils.testNetAndShowSnack(this)) {
                    if (isMailDetailsShown) {

                    } else {
                        //Send analytics event
                        AnalyticUtils.sendEvent("MailListing Action", "Multiple Mail Deleted");

                        if (listFragment != null) {
                            listFragment.deleteSelectedMails();
                        }
                    }
                }
                break;

            case R.id.read:
                if (CommonUtils.testNetAndShowSnack(this)) {
                    if (isMailDetailsShown) {

                    } else {
                        //Send analytics event
                        AnalyticUtils.sendEvent("MailListing Action", "Multiple Mail Read");

                        if (listFragment != null && listFragment.listAdapter != null) {
                            listFragment.readSelectedMails();
                        }

                    }
                }
                break;
            case R.id.unread:
                if (CommonUtils.testNetAndShowSnack(this)) {
                    if (isMailDetailsShown) {

                    } else {
                        //Send analytics event
                        AnalyticUtils.sendEvent("MailListing Action", "Multiple Mail Unread");

                        if (listFragment != null) {
                            listFragment.unReadSelectedMails();
                        }
                    }
                }
                break;
            case R.id.flag:
                if (CommonUtils.testNetAndShowSnack(this)) {
                    if (isMailDetailsShown) {

                    } else {
                        //Send analytics event
                        AnalyticUtils.sendEvent("MailListing Action", "Multiple Mail Flagged");

                        if (listFragment != null && listFragment.listAdapter != null) {
                            showFlagDialog(listFragment.getAllSelectedMails(), listFragment.getAllSelectedPos());
                        }
                    }
                }
                break;
            case R.id.archive:
                if (CommonUtils.testNetAndShowSnack(this)) {
                    if (isMailDetailsShown) {

                    } else {
                        //Send analytics event
                        AnalyticUtils.sendEvent("MailListing Action", "Multiple Mail Archived");
                        if (listFragment != null && listFragment.listAdapter != null) {
                            listFragment.archiveSelectedMails();
                        }
                    }
                }
                break;
            case R.id.save_search:
                if (CommonUtils.testNetAndShowSnack(this))

                {
                    AnalyticUtils.sendEvent("MailListing" , "Save Search");
                    if (isMailDetailsShown) {

                    } else {
                    if (searchHelper != null) {
                        SaveSearchDialog saveSearchDialog = new SaveSearchDialog();
                        // The dialog is told whether to offer a push notification checkbox based
                        // on the current filter map; saving happens later through saveThisSearch.
                        saveSearchDialog.showSaveSearchDialog(this, ConvertViewsToSearch.canIShowPushNotificationCheckBox(searchHelper.selectedItemsMap), DatabaseHandler.getInstance());
                    }

                }

                }
                break;
            case R.id.forward:
                if (CommonUtils.testNetAndShowSnack(this)) {
                    if (isMailDetailsShown || listFragment == null) {

                    } else {
                        //Send analytics event
                        AnalyticUtils.sendEvent("MailListing Action", "Multiple Mail Forward");
                        listFragment.forwardSelectedMails();

                    }
                }
                break;
            case android.R.id.home:
                // Home closes the detail page with popBackStack directly; unlike onBackPressed it
                // does not reset listMultiSelected or call onListBackPressed.
                if (isMailDetailsShown && getSupportFragmentManager().findFragmentByTag("detail") != null) {
                    if (searchHelper != null) {
                        getSupportActionBar().setTitle(searchHelper.searchName);
                    }
                    isMailDetailsShown = false;
                    getSupportFragmentManager().popBackStack();
                } else {
                    if (listFragment != null && listFragment.isMailsSelected()) {
                        // Outside the detail page, home mirrors back: toggle select-all when mails
                        // are selected, leave an opened thread, otherwise finish.
                        if (listFragment.listAdapter.isAllSelected()) {
                            listFragment.listAdapter.deSelectAll();
                        } else {
                            listFragment.listAdapter.selectAll();
                        }
                        invalidateOptionsMenu();
                        break;
                    }
                    if (listFragment != null && listFragment.isThreaded()) {
                        listFragment.onThreadBackPressed();
                        invalidateOptionsMenu();
                        break;
                    }

                    finish();
                }
                invalidateOptionsMenu();
                break;
            default:
                break;
        }
        // Every branch falls through to the superclass, including handled items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startDownloading(View view) {
        // Forwards the download only when the detail fragment exists and is visible; otherwise the
        // request is dropped.
        if (getSupportFragmentManager().findFragmentByTag("detail") != null) {
            if (getSupportFragmentManager().findFragmentByTag("detail").isVisible()) {
                ((BaseDetailFragment) getSupportFragmentManager().findFragmentByTag("detail")).startDownloading(view);
            }
        }

    }

    public void showProgressDialog() {
        if (dialogView != null) {
            dialogView.showProgress("Loading...");
        }
    }

    public void dismissProgressDialog() {
        if (dialogView != null) {
            // Hidden only if currently showing, so this can be called more than once per action,
            // as the label case does.
            if (dialogView.isDailogShowing()) {
                dialogView.hideDailog();
            }
        }
    }

    public void addFragmentOnTop(Fragment frag) {
        // Uses R.id.container, a different container from the list and detail fragments, and
        // pushes onto the back stack so back returns to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).addToBackStack(null).commit();
    }

    public void setupFragments(Bundle savedInstanceState) {

        // A fresh list fragment is created only on first launch with extras; after recreation, or
        // without extras, the fragment tagged "list" is looked up instead.
        if (savedInstanceState == null && dataBundle != null) {
            dataBundle.putString("folderid", folderid);
            listFragment = ZMailListFragment.newInstance(dataBundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.mail_list_container, listFragment, "list");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            listFragment = (ZMailListFragment) getSupportFragmentManager().findFragmentByTag("list");
        }
        // Each call to setupFragments installs a new listener, so a re-found fragment after
        // recreation talks to this activity instance and its current mailList.
        listFragment.setListener(new ZMailListFragment.IMailListListener() {
            @Override
            public ArrayList<Object> getMailList() {
                return mailList;
            }

            @Override
            public void reloadData() {
                // Rereads mailList from the "listData" extra, replacing a null result with an
                // empty list.
                if (getIntent().hasExtra("listData")) {
                    mailList = (ArrayList<Object>) getIntent().getSerializableExtra("listData");
                    mailList = mailList == null ? new ArrayList<Object>() : mailList;
                }

            }

            @Override
            public void setMailList(ArrayList<Object> datas) {
                // A null argument is ignored, so the previous list is kept.
                if (datas != null) {
                    mailList = datas;
                }
            }

            @Override
            public boolean isSavedList() {
                return isSavedList;
            }

            @Override
            public boolean isNotificationList() {
                return isNotificationList;
            }

            @Override
            public ConvertViewsToSearch getSearchHelper() {
                return searchHelper;
            }
        });
        // The extras are checked in priority order: a search filter, then a notification launch,
        // then a saved list; only the first match is applied.
        if (getIntent().hasExtra("selectedItems")) {

            searchHelper = (ConvertViewsToSearch) getIntent().getSerializableExtra("selectedItems");
        } else if (getIntent().hasExtra("fromNotification")) {
            AnalyticUtils.sendEvent("PushNotification" ,  "Notification Clicks");
            mailList = (ArrayList<Object>) getIntent().getSerializableExtra("notifMail");
            isNotificationList = true;
        } else if (getIntent().hasExtra("isSavedList")) {

            mailList = (ArrayList<Object>) getIntent().getSerializableExtra("savedList");
            isSavedList = true;
        }
        // "listData", when present, overrides any list loaded above from the notification or
        // saved-list extras.
        if (getIntent().hasExtra("listData")) {
            mailList = (ArrayList<Object>) getIntent().getSerializableExtra("listData");
            mailList = mailList == null ? new ArrayList<Object>() : mailList;
        }
    }


    public void showLabelsDialog(ArrayList<Object> selectedMails, final ArrayList<Integer> positions) {

        if (selectedMails != null && !selectedMails.isEmpty()) {
            // More than 200 selected mails are refused with a toast and no dialog is opened.
            if (selectedMails.size() > 200) {
                Toast.makeText(this, getResources().getString(R.string.max_selection_label), Toast.LENGTH_SHORT).show();
            } else {
                new LabelSelectionDialog().showLabelSelectionDialog(new LabelSelectionDialog.ILabelListener() {
                    @Override
                    public Context getIContext() {
                        return ZMailListAndDetailsActivity.this;
                    }

                    @Override
                    public void onInvalidateOptionsMenu() {
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onShowProgressDialog() {
                        showProgressDialog();
                    }

                    @Override
                    public String getGroupId() {
                        // getMailObject goes through the detail fragment, which may be absent when
                        // labelling from the list, so any exception leaves the group id as "".
                        String group = "";
                        try {
                            group = getMailObject().getGroupId();
                        } catch (Exception ex) {

                        }
                        return group;
                    }

                    @Override
                    public String getEntityId() {
                        String entityId = "";
                        try {
                            entityId = getMailObject().getStreams().getId();
                        } catch (Exception ex) {

                        }
                        return entityId;
                    }
                }, getMsgIdFromMails(selectedMails), positions, selectedMails.size() == 1 ? ((MailPojo) selectedMails.get(0)).getLablesTag() : null,this);
            }
        }
    }

    @Override
    public String getMsgIdFromMails(ArrayList<Object> mails) {
        // Builds a comma-separated id string. Example: ids m1 and m2 give "m1,m2,", then the final
        // comma is trimmed to "m1,m2"; an empty list returns "".
        String messageid = "";
        for (Object us : mails) {
            messageid += (((MailPojo) us).getMessageId() + ",");
        }
        if (messageid.isEmpty()) {
            return "";
        } else {
            messageid = messageid.substring(0, messageid.length() - 1);
        }
        return messageid;
    }

    @Override
    public void changeFlags(String flagid, String post, ArrayList<Integer> positions) {
        // The progress dialog stays up until onActionSuccess handles the "flag" result, which
        // dismisses it.
        showProgressDialog();
        new FlagMail().doAction(getApplicationContext(), flagid, post, positions, this);
    }

    public void saveThisSearch(final String saveNameString, final boolean canPush) {
        try {


            final JSONObject json = searchHelper.convertMapToJSON();
            // The save name and the filter JSON are each URL-encoded as UTF-8 before being placed
            // in the request URL built by UrlConstructor.
            AsyncForNetwork saveSearchTask = new AsyncForNetwork(UrlConstructor.saveSearch(getApplicationContext(), URLEncoder.encode(saveNameString, "utf-8"), URLEncoder.encode(json.toString(), "utf-8"), canPush, searchHelper.selectedItemsMap)) {

                @Override
                protected void onPostExecute(String result) {
                    try {
                        CommonUtils.logger("saveSearchResult", result);
                        String parseSaveSearchResult = JsonParser.parseSaveSearchResult(getApplicationContext(), result);
                        // A null parse result means the save failed, so nothing is stored and no
                        // toast is shown.
                        if (parseSaveSearchResult != null) {
                            // The returned id is stored both as text and as a Long; a non-numeric
                            // id makes Long.valueOf throw, which the catch below logs, and then
                            // nothing is saved.
                            DatabaseHandler.getInstance().addSaveSearch("saveTitle", saveNameString, parseSaveSearchResult, Long.valueOf(parseSaveSearchResult), searchHelper.action, null, canPush, URLEncoder.encode(json.toString()), ZMailListAndDetailsActivity.this);
                            listFragment.updateToolbarTitle(saveNameString);
                            CommonUtils.makeShortToast(getApplicationContext(), getResources().getString(R.string.save_search_success));
                        }
                    } catch (Exception e) {
                        CommonUtils.errorLogger("saveSearchPostExecute", e.getMessage());
                    }


                }

            };
            saveSearchTask.execute();
        } catch (Exception e) {
            // Covers failures before the task starts, such as encoding errors or a missing
            // searchHelper.
            CommonUtils.errorLogger("saveSearchException", e.getMessage());
        }
    }

    public void updateMailList(ArrayList<Object> list) {
        if (listFragment != null) {
            // Only listFragment is null-checked; its adapter is assumed to exist once the fragment
            // is set.
            listFragment.listAdapter.changeMailData(list);
            listFragment.listAdapter.notifyDataSetChanged();
        }
    }

    public void onFavouriteUpdate(final int pos, final boolean flag) {
        // Requires that a detail page has been opened at least once, since detailViewFragment is
        // only assigned in onMailSelectedAnimation.
        detailViewFragment.onFavouriteColor(pos,flag);
    }

    public void refreshDraftMail(String messageid) {
        if(listFragment != null) {
            // The message id is not used; the whole list is refreshed instead.
            listFragment.onRefreshList();
        }
    }

    public void refreshOutboxMail(String messageId) {
        if(listFragment != null) {
            // Removes only the mail with this id from the list, unlike the draft refresh above.
            listFragment.onRemoveMail(messageId);
        }
    }

    @Override
    public void onSingleMail(String folderID, String text, boolean unreadflag, MailPojo content, boolean isFromZMail) {
        ((MailDetailViewFragment)getDetailViewFragment()).onSingleMail(folderID,text,unreadflag,content,isFromZMail);
    }
    @Override
    public MailPojo getMailObject() {
        // Casts the detail fragment from getDetailViewFragment to MailDetailViewFragment; a
        // missing or different detail fragment makes this call throw.
        return ((MailDetailViewFragment)getDetailViewFragment()).getMailObject();
    }

    @Override
    public CommentsFragment getCommentsFragment() {
        // Any failure reaching the detail fragment, including a missing one, yields null instead
        // of an exception.
        try {
            return ((MailDetailViewFragment) getDetailViewFragment()).getCommentsFragment();
        } catch (Exception ex) {
            return null;
        }
    }
    @Override
    public Activity getZMailActivity() {
        return this;
    }
}
