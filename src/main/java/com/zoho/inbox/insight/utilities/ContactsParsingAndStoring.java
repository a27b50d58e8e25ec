/*
 * Parses a contacts API response and rewrites the local contact tables from it. Each key of the
 * JSON object holds an array of contact objects. Every contact gives a primary-address row and one
 * secondary row per extra address, keyed by the primary address. Results are flushed once per
 * top-level key: an IN-list DELETE for the collected addresses runs first, then the new rows are
 * inserted through DatabaseHandler and the buffers are reset. Each method advances its own
 * loop-count preference by 500 and stamps the contact fetch time, or sets the loop count to -1
 * when the response is empty.
 */
package com.zoho.inbox.insight.utilities;

import android.content.Context;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.PrimaryContacts;
import com.zoho.inbox.insight.pojos.SecondaryContacts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsParsingAndStoring {

    /**
     * Handles one response page for contacts outside the organisation. Any JSONException, such as
     * an email entry without is_primary, propagates to the caller, and batches already flushed for
     * earlier keys stay written.
     */
    public static void parseAndSaveNonOrgContacts(Context context, String apiResponse, DatabaseHandler mDatabaseHandler) throws Exception{

        List<PrimaryContacts> contactDetails=new ArrayList<PrimaryContacts>();
        List<SecondaryContacts> secondaryContacts=new ArrayList<SecondaryContacts>();

        List<String> emailDetails = new ArrayList<String>();

        String email = null;
        String first_name = null;
        String last_name = null;
        String nick_name = null;
        String photo = null;
        long contact_id = 0;
        int usage_count=0;
        StringBuilder mContactDeleteQuery=null;
        StringBuilder mSecondaryContactDeleteQuery=null;

        // A null or empty response, or one containing the word failure anywhere, counts as no
        // data. The loop count is set to -1 and the method returns before the fetch time or the
        // database is touched.
        if (apiResponse == null || (apiResponse != null && apiResponse.isEmpty()) || apiResponse.contains("failure")) {
            PreferenceUtils.saveContactLoopCount(context, -1);
            return;
        }

        // The loop count is read and written through the application context rather than the one
        // passed in, and grows by 500 per response, e.g. 1000 becomes 1500. It is saved before
        // parsing, so it advances even if parsing then fails.
        PreferenceUtils.saveContactLoopCount(InboxInsightApplication.getContext(), PreferenceUtils.getContactLoopCount(InboxInsightApplication.getContext()) + 500);

        PreferenceUtils.saveContactLastFetchTime(context,System.currentTimeMillis());

        // Each top-level key must map to a JSON array of contact objects, or getJSONArray throws.
        JSONObject jsonObj = new JSONObject(apiResponse);
        Iterator<String> iterator = jsonObj.keys();

        while (iterator.hasNext()) {

            String key = (String) iterator.next();

            JSONObject data;

            JSONArray dataArray = jsonObj.getJSONArray(key);

            for (int i = 0; i < dataArray.length(); i++) {

                // Cleared for each contact so secondary addresses never carry over from the
                // previous contact.
                emailDetails.clear();
                data = dataArray.getJSONObject(i);
                // Each missing field defaults to "" for text or 0 for numbers, so rows are built
                // with these defaults rather than with values left from the previous contact.
                if (data.has("first_name")) {
                    first_name = data.getString("first_name");
                } else {
                    first_name = "";
                }
                if (data.has("nick_name")) {
                    nick_name = data.getString("nick_name");
                } else {
                    nick_name = "";
                }
                if (data.has("usage_count")) {
                    usage_count = data.getInt("usage_count");
                } else {
                    usage_count = 0;
                }

                if (data.has("contact_id")) {
                    contact_id = data.getLong("contact_id");
                } else {
                    contact_id = 0;
                }

                if (data.has("photo")) {
                    photo = data.getString("photo");
                } else {
                    photo = "";
                }

                if (data.has("last_name")) {
                    last_name = data.getString("last_name");
                } else {
                    last_name = "";
                }

                // optJSONArray returns null when emails is absent or is not an array, and such
                // contacts produce no rows at all.
                JSONArray emailArray = data.optJSONArray("emails");

                if (emailArray != null) {
                    JSONArray emailsArray = data.getJSONArray("emails");
                    JSONObject emailObject;
                    // primary address of the current contact; secondary rows are keyed by it
                    email = "";
                    for (int j = 0; j < emailsArray.length(); j++) {
                        if (emailsArray.getJSONObject(j).getBoolean("is_primary")) {
                            email = emailsArray.getJSONObject(j).getString("email");
                            break;
                        }
                    }

                    // Each valid primary entry becomes a PrimaryContacts row and its address joins
                    // the primary DELETE list; an invalid one is skipped. A later primary entry
                    // reassigns email, so secondary entries after it are keyed by the newer
                    // address.
                    for (int j = 0; j < emailsArray.length(); j++) {
                        emailObject = emailsArray.getJSONObject(j);
                        boolean is_primary = emailObject.getBoolean("is_primary");

                        if (is_primary) {
                            email = emailObject.getString("email");
                            if(!CommonUtils.isValidEmail(email)) {
                                continue;
                            }
                            PrimaryContacts primaryContacts=new PrimaryContacts(email, emailObject.getBoolean("is_primary"), first_name, nick_name, usage_count, contact_id, photo, last_name, null,false);
                            contactDetails.add(primaryContacts);
                            if(mContactDeleteQuery==null) {
                                mContactDeleteQuery = new StringBuilder("DELETE from inbox_contactdetail where email in (");
                                mContactDeleteQuery.append("'" + email + "'");
                            }else{
                                mContactDeleteQuery.append(",'" + email + "'");
                            }
                        } else {
                            // The extra address is recorded before the primary-address check. Only
                            // the primary address goes into the secondary DELETE list, once for
                            // each secondary entry, so a contact with two extra addresses adds it
                            // twice, which an IN list accepts.
                            emailDetails.add(emailObject.getString("email"));
                            if(!CommonUtils.isValidEmail(email)){
                                continue;
                            }
                            if(mSecondaryContactDeleteQuery==null) {
                                mSecondaryContactDeleteQuery=new StringBuilder("DELETE from secondary_email where secondary_table_primary_mail_id in (");
                                mSecondaryContactDeleteQuery.append("'"+email + "'");
                            }else{
                                mSecondaryContactDeleteQuery.append(",'"+email + "'");
                            }
                        }
                    }

                    if (!emailDetails.isEmpty()) {

                        // The check depends only on the primary address, so either every collected
                        // secondary address is stored or none is; a contact without a valid
                        // primary address gets no secondary rows.
                        for (int in = 0; in < emailDetails.size(); in++) {
                            if(!CommonUtils.isValidEmail(email)) {
                                continue;
                            }
                        // contact_id is stored as text here, while PrimaryContacts receives it as
                        // a long.
                        secondaryContacts.add(new SecondaryContacts(email,emailDetails.get(in),first_name,false,usage_count,String.valueOf(contact_id)));
                        }
                    }
                }
            }
            // Deleting before inserting means addresses fetched again replace their old rows
            // instead of sitting beside them. The parenthesis closes the IN list that was opened
            // when the first address was seen.
            if (mContactDeleteQuery!=null) {
                mContactDeleteQuery.append(")");
                mDatabaseHandler.deleteMultipleContact(mContactDeleteQuery);
            }
            if(mSecondaryContactDeleteQuery!=null){
                mSecondaryContactDeleteQuery.append(")");
                mDatabaseHandler.deleteMultipleContact(mSecondaryContactDeleteQuery);
            }
            // The casts hold because both lists are always created as ArrayList; the inserts run
            // even when a list is empty.
            mDatabaseHandler.addInboxContactDetail((ArrayList<PrimaryContacts>) contactDetails);
            mDatabaseHandler.addSecondaryEmail((ArrayList<SecondaryContacts>) secondaryContacts);
            // Fresh buffers for the next key; without this reset, this key's rows and DELETE
            // entries would be written again with the next key.
            contactDetails = new ArrayList<PrimaryContacts>();
            secondaryContacts = new ArrayList<SecondaryContacts>();
            mContactDeleteQuery = null;
            mSecondaryContactDeleteQuery = null;
        }
    }

    /**
     * Variant for contacts inside the organisation. It runs the same parsing and flush sequence as
     * parseAndSaveNonOrgContacts, but it advances the org loop count instead, and it does not
     * treat a response containing failure as empty, so such a response goes on to the JSON parser.
     */
    public static void parseAndSaveOrgContacts(Context context, String apiResponse, DatabaseHandler mDatabaseHandler) throws  Exception{

        List<PrimaryContacts> contactDetails = new ArrayList<PrimaryContacts>();

        List<String> emailDetails = new ArrayList<String>();
        List<SecondaryContacts> secondaryContacts=new ArrayList<SecondaryContacts>();

        String email = null;
        String first_name = null;
        String last_name = null;
        String nick_name = null;
        String photo = null;
        long contact_id = 0;
        int usage_count=0;
        StringBuilder mContactDeleteQuery=null;
        StringBuilder mSecondaryContactDeleteQuery=null;


        // Here only a null or empty response counts as no data; the org loop count becomes -1 and
        // nothing else changes.
        if (apiResponse == null || (apiResponse != null && apiResponse.isEmpty())) {
            PreferenceUtils.saveMyOrgContactLoopCount(context, -1);
            return;
        }

        // The org loop count grows by 500 through the application context before parsing, e.g. 0
        // becomes 500. Next, the shared contact fetch time is stamped, the same preference that
        // the non-org method writes.
        PreferenceUtils.saveMyOrgContactLoopCount(InboxInsightApplication.getContext(), PreferenceUtils.getMyOrgContactLoopCount(InboxInsightApplication.getContext()) + 500);

        PreferenceUtils.saveContactLastFetchTime(context,System.currentTimeMillis());

        JSONObject jsonObj = new JSONObject(apiResponse);

        Iterator<String> iterator = jsonObj.keys();

        while (iterator.hasNext()) {

            String key = (String) iterator.next();

            JSONObject data;

            JSONArray dataArray = jsonObj.getJSONArray(key);

            for (int i = 0; i < dataArray.length(); i++) {

                // Cleared for each contact so one contact's extra addresses are not stored under
                // the next contact's primary address.
                emailDetails.clear();

                data = dataArray.getJSONObject(i);
                if (data.has("first_name")) {
                    first_name = data.getString("first_name");
                } else {
                    first_name = "";
                }
                if (data.has("nick_name")) {
                    nick_name = data.getString("nick_name");
                } else {
                    nick_name = "";
                }
                if (data.has("usage_count")) {
                    usage_count = data.getInt("usage_count");
                } else {
                    usage_count = 0;
                }

                if (data.has("contact_id")) {
                    contact_id = data.getLong("contact_id");
                } else {
                    contact_id = 0;
                }

                if (data.has("photo")) {
                    photo = data.getString("photo");
                } else {
                    photo = "";
                }

                if (data.has("last_name")) {
                    last_name = data.getString("last_name");
                } else {
                    last_name = "";
                }

                // A contact without an emails array is skipped entirely.
                JSONArray emailArray = data.optJSONArray("emails");

                if (emailArray != null) {
                    JSONArray emailsArray = data.getJSONArray("emails");
                    JSONObject emailObject;
                    // primary address of the current contact; secondary rows are keyed by it
                    email = "";
                    for (int j = 0; j < emailsArray.length(); j++) {
                        if (emailsArray.getJSONObject(j).getBoolean("is_primary")) {
                            email = emailsArray.getJSONObject(j).getString("email");
                            break;
                        }
                    }

                    // Valid primary entries become rows and DELETE entries; each primary entry
                    // resets email, which keys the secondary entries that follow it.
                    for (int j = 0; j < emailsArray.length(); j++) {
                        emailObject = emailsArray.getJSONObject(j);
                        boolean is_primary = emailObject.getBoolean("is_primary");

                        if (is_primary) {
                            email = emailObject.getString("email");
                            if(!CommonUtils.isValidEmail(email)) {
                                continue;
                            }
                            PrimaryContacts primaryContacts=new PrimaryContacts(email, emailObject.getBoolean("is_primary"), first_name, nick_name, usage_count, contact_id, photo, last_name, null,false);
                            contactDetails.add(primaryContacts);

                            if(mContactDeleteQuery==null) {
                                mContactDeleteQuery = new StringBuilder("DELETE from inbox_contactdetail where email in (");
                                mContactDeleteQuery.append("'" + email + "'");
                            }else{
                                mContactDeleteQuery.append(",'" + email + "'");
                            }

                        } else {
                            // The primary address, not this extra address, is what goes into the
                            // secondary DELETE list, since secondary rows are looked up by their
                            // primary address.
                            emailDetails.add(emailObject.getString("email"));
                            if(!CommonUtils.isValidEmail(email)){
                                continue;
                            }
                            if(mSecondaryContactDeleteQuery==null) {
                                mSecondaryContactDeleteQuery=new StringBuilder("DELETE from secondary_email where secondary_table_primary_mail_id in (");
                                mSecondaryContactDeleteQuery.append("'"+email + "'");
                            }else{
                                mSecondaryContactDeleteQuery.append(",'"+email + "'");
                            }
                        }
                    }

                    if (!emailDetails.isEmpty()) {

                        // Skipped as a whole when the primary address is invalid, because the
                        // condition does not change inside the loop.
                        for (int in = 0; in < emailDetails.size(); in++) {
                            if(!CommonUtils.isValidEmail(email)){
                                continue;
                            }
                            secondaryContacts.add(new SecondaryContacts(email,emailDetails.get(in),first_name,false,usage_count,String.valueOf(contact_id)));
                        }
                    }
                }
            }

            // The old rows for every collected address are removed first, so the inserts below
            // replace them rather than duplicate them.
            if (mContactDeleteQuery!=null) {
                mContactDeleteQuery.append(")");
                mDatabaseHandler.deleteMultipleContact(mContactDeleteQuery);
            }

            if(mSecondaryContactDeleteQuery!=null){
                mSecondaryContactDeleteQuery.append(")");
                mDatabaseHandler.deleteMultipleContact(mSecondaryContactDeleteQuery);
            }
            mDatabaseHandler.addInboxContactDetail((ArrayList<PrimaryContacts>) contactDetails);
            mDatabaseHandler.addSecondaryEmail((ArrayList<SecondaryContacts>) secondaryContacts);
            // Cleared before the next key so no rows or addresses from this key are flushed twice.
            contactDetails = new ArrayList<PrimaryContacts>();
            secondaryContacts = new ArrayList<SecondaryContacts>();
            mContactDeleteQuery = null;
            mSecondaryContactDeleteQuery = null;

        }
    }

}
