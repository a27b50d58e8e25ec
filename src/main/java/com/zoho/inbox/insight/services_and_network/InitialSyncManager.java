/*
 * Pulls a user's account data from the mail server over the network and stores it in local
 * preferences and the database, either as one full ordered sync or as a subset chosen by the
 * integer codes declared below. Each fetch method makes one network call, hands the response to a
 * parser and persists the result, catching its own exceptions so a failed step does not stop the
 * ones after it. The full sequence starts with user and account details because an empty account
 * list sets isInvalidAccount and cuts the sync short. The AsyncTask runs the steps in the
 * background and, when the context is the onboarding activity, either resets the login or starts
 * contact sync and moves on to the search screen.
 */
package com.zoho.inbox.insight.services_and_network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.inbox.insight.activities.InboxInsightOnBoarding;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.UserMailDetailsPojo;
import com.zoho.inbox.insight.streams.model.ContactModel;
import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.streams.streamsutil.StreamsApiConstructor;
import com.zoho.inbox.insight.streams.streamsutil.StreamsJsonParser;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.ContactsParsingAndStoring;
import com.zoho.inbox.insight.utilities.JsonParser;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;
import com.zoho.zanalytics.ZAnalytics;

import java.util.ArrayList;

import org.json.JSONObject;

public class InitialSyncManager {
    /**
     * Request codes for a selective sync; each value in the array given to startSyncing(int[]) or
     * doNetworkOperationFromBg is matched in a switch, and values outside 0 to 8 are ignored.
     */
    public static final int MAIL_ACCOUNT_DETAILS = 0;
    public static final int FOLDER_DETAILS = 1;
    public static final int LABEL_DETAILS = 2;
    public static final int SAVED_SEARCH_DETAILS = 3;
    public static final int GET_ALL_USER_MAILS = 4;
    public static final int GET_USER_SIGNATURE = 5;
    public static final int GET_ZMAIL_CONFIG = 6;
    /**
     * Both switches dispatch this code to getStreamsContacts, not to getFirst500OrgContacts.
     */
    public static final int GET_ORG_CONTACTS = 7;
    public static final int GET_ORG_GROUPS_MEMBERS = 8;
    Context context;
    /**
     * Set only by getMailAccountDetails when the server returns an empty account list and never
     * reset, so once true it stays true for this instance; the full sync stops on it and
     * onPostExecute uses it to restart the login.
     */
    boolean isInvalidAccount = false;
    DatabaseHandler db;

    public InitialSyncManager(Context context) {
        this.context = context;
        db = DatabaseHandler.getInstance();
    }

    public void startSyncing() {
        // The no-argument constructor leaves whatToSync as an empty array, which selects the full
        // sync path.
        new doNetworkOperations().execute();
    }

    public void startSyncing(int[] whatToSync) {
        // Runs only the listed steps, in array order; an empty array falls back to the full sync.
        new doNetworkOperations(whatToSync).execute();
    }

    /**
     * Saves entries 0 and 1 of the parsed list through saveZuidAndName, entry 2 as the primary
     * email, then registers that email with analytics.
     */
    private void getUserDetails() {
        ArrayList<String> userDetails = null;
        try {
            String userDetailsJson = NetworkHelperUtils.doNetworkCall(UrlConstructor.getUserDetailsApi(context));

            userDetails = JsonParser.parseUserDetailsJson(userDetailsJson);
            PreferenceUtils.saveZuidAndName(context, userDetails.get(0), userDetails.get(1));
        } catch (Exception e) {
            e.printStackTrace();
            // Without a parsed list there is nothing to read, so the email and analytics steps are
            // skipped.
            return;
        }
        // Kept in its own try so a list with only two entries still leaves the first two values
        // saved.
        try {
            PreferenceUtils.savePrimaryEmailId(context, userDetails.get(2));
        } catch (Exception ignore) {
        }
        try {
            // The cast needs an Activity context; with any other Context the ClassCastException is
            // caught below and analytics registration is skipped.
            ZAnalytics.getUserInstance().setEmailId(PreferenceUtils.getPrimaryEmailId(context))
                    .setUser((Activity) context, 0, new ZAnalytics.UserConsentInterface() {
                        @Override
                        public void includePersonalData() {

                        }

                        @Override
                        public void shareAnonymously() {

                        }

                        @Override
                        public void dontSend() {

                        }
                    });
        } catch (Exception e) {
        }

    }

    /**
     * Runs right after getUserDetails in the full sync, so a non-null address parsed here
     * overwrites the primary email saved from the user details.
     */
    private void getMailAccountDetails() {
        try {
            String mailDetailsJson = NetworkHelperUtils.doNetworkCall(UrlConstructor.getUserMailAccountDetail(context));
            // An empty account list means this login has no mail account
            if (mailDetailsJson != null && mailDetailsJson.equals("[]\n")) {
                isInvalidAccount = true;
                return;
            }
            String primaryEmailAddress = JsonParser.parseMailAccountDetailsJson(mailDetailsJson);
            if (primaryEmailAddress != null)
                PreferenceUtils.savePrimaryEmailId(context, primaryEmailAddress);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Replaces the stored list of the user's addresses only when the parse yields at least one
     * entry; an empty list keeps the old rows, and a failed call or parse leaves them untouched.
     */
    private void getAllMailDetails() {
        try {
            String allMailDetailsJson = NetworkHelperUtils.doNetworkCall(UrlConstructor.getUserAllMailDetailsApi(context));
            CommonUtils.logger("ALL MAIL", allMailDetailsJson);
            ArrayList<UserMailDetailsPojo> allMails = JsonParser.parseAllMailIdsJson(allMailDetailsJson);
            if (!allMails.isEmpty()) {
                if (db.getAllUserEmails().size() > 0) {
                    db.deleteUserAllEmail();
                }
                db.addCurrentUserAllEmailDetail(allMails);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    private void getZmailConfig() {
        try {
            String userConfigJson = NetworkHelperUtils.doNetworkCall(UrlConstructor.getUserConfig(context));
            CommonUtils.logger("MAIL CONFIG", userConfigJson);
            // The parsed outbox interval is the only value kept from the config response.
            int interval= JsonParser.parseAndGetOutboxInterval(userConfigJson);
            PreferenceUtils.setUserOptions(context,interval);

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Unlike the folder and label steps, this clears every saved search before inserting the new
     * ones; a null query leaves the old rows in place.
     */
    private void getSavedSearchList() {
        try {
            String savedSearchJson = NetworkHelperUtils.doNetworkCall(UrlConstructor.getSavedSearchApi(context));
            CommonUtils.logger("Save_Search_result", savedSearchJson);
            StringBuilder query = JsonParser.parseSavedSearchListJsonReturnSB(context, savedSearchJson);
            if (query != null) {
                db.deleteAllSavedSearch();
                db.insertSavedSearchFromAllDevices(query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parser builds one query from the folder JSON and it is applied as is; nothing is deleted
     * here beforehand.
     */
    private void getFolderList() {
        try {
            String folderListJson = NetworkHelperUtils.doNetworkCall(UrlConstructor.getFolderListApi(context));
            StringBuilder query = JsonParser.parseFolderListAndBuildQuery(context, folderListJson);
            if (query != null)
                db.saveFolderName(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getFolderList, for labels.
     */
    private void getLabelList() {
        try {
            String labelListJson = NetworkHelperUtils.doNetworkCall(UrlConstructor.getLabelListApi(context));
            StringBuilder query = JsonParser.parseLabelListAndBuildQuery(context, labelListJson);
            if (query != null)
                db.saveLabelName(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFirst500NonOrgContacts() {
        try {
            // Called with 0 and null; no other values are requested here, so one request's worth
            // of contacts is fetched and saved.
            String nonOrgContactsApi=UrlConstructor.getNonOrgContactsApi(context,0,null);
            String contactsFromServer = NetworkHelperUtils.doNetworkCall(nonOrgContactsApi);
            ContactsParsingAndStoring.parseAndSaveNonOrgContacts(context,contactsFromServer,db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same single-request flow as getFirst500NonOrgContacts, for the org contacts endpoint.
     */
    private void getFirst500OrgContacts() {
        try {
            String orgContactsApi=UrlConstructor.getOrgContactsApi(context,0,null);
            String contactsFromServer = NetworkHelperUtils.doNetworkCall(orgContactsApi);
            ContactsParsingAndStoring.parseAndSaveOrgContacts(context,contactsFromServer,db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Failures are swallowed without a stack trace, so a failed signature fetch leaves nothing in
     * the log.
     */
    private void getSignature() {
        try {
            String sigApi=UrlConstructor.getSignatureApi(context);
            String mailAccounts=NetworkHelperUtils.doNetworkCall(sigApi);
            JsonParser.parseAndGetSignature(mailAccounts);
        } catch (Exception e) {
        }
    }
    /**
     * Two try blocks: a failed network call logs and returns before parsing, while a parse
     * failure, including a response that is not a JSON object, is dropped silently. Only a
     * non-empty list reaches the database.
     */
    public void getStreamsContacts(){
        String response = null;
        try {
            response = NetworkHelperUtils.doNetworkCall(StreamsApiConstructor.getJproxyContacts(context));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            ArrayList<ContactModel> contactModels= StreamsJsonParser.parseJproxyContacts(new JSONObject(response));
            if(contactModels!=null && !contactModels.isEmpty()){
                db.addContactZuid(contactModels);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs every step on the caller's thread and does no navigation afterwards, unlike the
     * AsyncTask.
     */
    public void doNetworkOperationFromBg(int... doNetworkCallsWith) {
        // An empty varargs call takes the full path, the same sequence as doInBackground.
        if (doNetworkCallsWith.length <= 0) {
            getUserDetails();
            getMailAccountDetails();
            if (isInvalidAccount)
                return;
            getAllMailDetails();
            getZmailConfig();
            getSavedSearchList();
            getFolderList();
            getLabelList();
            registerGcm();
            getFirst500NonOrgContacts();
            getFirst500OrgContacts();
            getSignature();
            getStreamsContacts();
            getGroupWithMembers();

        } else {
            // Unlike the AsyncTask's selective path, this first refetches user and account details
            // when the zuid or primary email is missing; isInvalidAccount is not checked, so the
            // listed steps still run if that refetch found no account.
            if (TextHelper.isNullOrEmpty(PreferenceUtils.getZuid(context)) ||
                    TextHelper.isNullOrEmpty(PreferenceUtils.getPrimaryEmailId(context))) {
                getUserDetails();
                getMailAccountDetails();
            }
            // Codes run in array order; a repeated code runs its step again, and
            // MAIL_ACCOUNT_DETAILS runs twice when the refetch above also fired.
            for (int call : doNetworkCallsWith) {
                switch (call) {
                    case MAIL_ACCOUNT_DETAILS:
                        getMailAccountDetails();
                        break;
                    case FOLDER_DETAILS:
                        getFolderList();
                        break;
                    case LABEL_DETAILS:
                        getLabelList();
                        break;
                    case SAVED_SEARCH_DETAILS:
                        getSavedSearchList();
                        break;
                    case GET_ALL_USER_MAILS:
                        getAllMailDetails();
                        break;
                    case GET_USER_SIGNATURE:
                        getSignature();
                        break;
                    case GET_ZMAIL_CONFIG:
                        getZmailConfig();
                        break;
                    case GET_ORG_CONTACTS:
                        getStreamsContacts();
                        break;
                    case GET_ORG_GROUPS_MEMBERS:
                        getGroupWithMembers();
                        break;
                }
            }
        }
    }
    /**
     * Uses doNetworkCallGet rather than doNetworkCall, and stores groups only when the parsed list
     * is non-empty.
     */
    public void getGroupWithMembers(){
        try {
            ArrayList<OrgGroup> orgGroups=StreamsJsonParser.parseGroupsWithContacts(NetworkHelperUtils.doNetworkCallGet(StreamsApiConstructor.getGroupswithContacts(context)));
            if(orgGroups!=null && !orgGroups.isEmpty())
                db.addGroupsZuid(orgGroups);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void registerGcm() {
    }

    /**
     * Inner, non-static task so doInBackground can call the outer fetch methods and onPostExecute
     * can read isInvalidAccount and context. The String type parameters carry nothing: params are
     * ignored and the result is always null.
     */
    public class doNetworkOperations extends AsyncTask<String, String, String> {
        int[] whatToSync;

        public doNetworkOperations(int... doNetworkCallsWith) {
            whatToSync = doNetworkCallsWith;
        }

        @Override
        protected String doInBackground(String... params) {
            // With no codes the full ordered sync runs; the check right after
            // getMailAccountDetails ends it early and control goes on to onPostExecute.
            if (whatToSync.length <= 0) {
                getUserDetails();
                getMailAccountDetails();
                if (isInvalidAccount)
                    return null;
                getAllMailDetails();
                getZmailConfig();
                getSavedSearchList();
                getFolderList();
                getLabelList();
                registerGcm();
                getFirst500NonOrgContacts();
                getFirst500OrgContacts();
                getSignature();
                getStreamsContacts();
                getGroupWithMembers();

            } else {
                // Selective path: no prerequisite fetch of user details, unlike
                // doNetworkOperationFromBg, and no check of isInvalidAccount.
                for (int call : whatToSync) {
                    switch (call) {
                        case MAIL_ACCOUNT_DETAILS:
                            getMailAccountDetails();
                            break;
                        case FOLDER_DETAILS:
                            getFolderList();
                            break;
                        case LABEL_DETAILS:
                            getLabelList();
                            break;
                        case SAVED_SEARCH_DETAILS:
                            getSavedSearchList();
                            break;
                        case GET_ALL_USER_MAILS:
                            getAllMailDetails();
                            break;
                        case GET_USER_SIGNATURE:
                            getSignature();
                            break;
                        case GET_ZMAIL_CONFIG:
                            getZmailConfig();
                            break;
                        case GET_ORG_CONTACTS:
                            getStreamsContacts();
                            break;
                        case GET_ORG_GROUPS_MEMBERS:
                            getGroupWithMembers();
                            break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Called on the main thread after doInBackground; any context other than the
            // onboarding activity gets no follow-up.
            if (context instanceof InboxInsightOnBoarding) {
                if (isInvalidAccount) {
                    // Invalid account: preferences, the whole database and cookies are wiped
                    // before the account chooser opens, so no data from that login carries over.
                    PreferenceUtils.clearPreferences(context);
                    DatabaseHandler.getInstance().executeDeleteAllDatabase();
                    CommonUtils.removeAllCookies();
                    IAMOAuth2SDK.getInstance(context).presentAccountChooser((Activity) context, new IAMTokenCallback() {
                        @Override
                        public void onTokenFetchComplete(IAMToken iamToken) {
                            // After a new token arrives, the initial contact sync service starts
                            // and the search screen opens; the failure and initiated callbacks do
                            // nothing.
                            Intent contactsSync = new Intent(context, ContactSyncService.class);
                            contactsSync.putExtra("whatToSync", "sync_contact_initially");
                            context.startService(contactsSync);
                            NavigationUtils.goToSearchBoxActivity((InboxInsightOnBoarding) context);
                        }

                        @Override
                        public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {

                        }

                        @Override
                        public void onTokenFetchInitiated() {

                        }
                    });
                } else {
                    // Valid account: same contact sync start and navigation, without the account
                    // chooser.
                    Intent contactsSync = new Intent(context, ContactSyncService.class);
                    contactsSync.putExtra("whatToSync", "sync_contact_initially");
                    context.startService(contactsSync);
                    NavigationUtils.goToSearchBoxActivity((InboxInsightOnBoarding) context);
                }
            }
        }
    }
}
