/*
 * Wraps the invitee endpoints for a stream entity. The list call parses invitees with
 * StreamsJsonParser, then fills in names and email addresses from the local contact database,
 * looking up each person by zuid through several fallbacks. The add/remove call and the allow call
 * both read a [status, object] array from the server. Status 1 becomes the "st" boolean. For
 * add/remove, status 0 becomes an ApiException carrying the server's message, emitted as a value
 * rather than as an error.
 */
package com.zoho.inbox.insight.streams.network.getinviteeslist;

import android.content.Context;

import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.streams.invitee.Invitee;
import com.zoho.inbox.insight.streams.network.ApiException;
import com.zoho.inbox.insight.streams.network.NetworkFactory;
import com.zoho.inbox.insight.streams.streamsutil.StreamsJsonParser;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInviteesListService {

    /**
     * Read on every call for the auth token and the fallback zuid.
     */
    private Context context;

    private GetInviteesListApi getInviteesListApi;

    public GetInviteesListService(Context context) {
        this.context = context;
        getInviteesListApi = NetworkFactory.createNetworkService(GetInviteesListApi.class, UrlConstructor.getZohoMailHeader());
    }

    public Observable<ArrayList<Object>> getInviteesList(String entityId, String groupId) {

        // A null or empty groupId falls back to the stored zuid, the same rule used by every
        // method in this class.
        return getInviteesListApi.getInviteesList(PreferenceUtils.getAuthToken(context), entityId, (TextHelper.isNullOrEmpty(groupId)) ? PreferenceUtils.getZuid(context) : groupId).flatMap((ResponseBody responseBody) -> {
            try {
                String res = responseBody.string();
                if (res != null) {
                    ArrayList<Object> result = StreamsJsonParser.parseInviteesList(res);

                    // One handler instance serves every lookup made for this response.
                    DatabaseHandler dbHandler = DatabaseHandler.getInstance();
                    if (result != null ) {
                        // The parser's list is cast to Invitee elements. Group entries are left as
                        // parsed, and only individual invitees are changed, in place, so the
                        // emitted list holds the same objects.
                        for (Invitee invitee : (ArrayList<Invitee>) (ArrayList) result) {
                            if (!invitee.isGroup()) {


                                // The email is looked up with getMailFromZuid first, falling back
                                // to the cz_mailid column of contact_zuid. The name is looked up
                                // the other way round: the fullName column first, then
                                // getNameFromZuid.
                                String emailId = dbHandler.getMailFromZuid(invitee.getInvitee());
                                String name = null;
                                // A failing fullName lookup is swallowed so that the
                                // getNameFromZuid fallback still runs.
                                try {
                                    name = dbHandler.getColumnValue("fullName", "contact_zuid", "cz_zuid", invitee.getInvitee());
                                } catch (Exception e){

                                }
                                if (name == null) {
                                    name = dbHandler.getNameFromZuid(invitee.getInvitee());
                                }
                                if (emailId == null) {
                                    emailId = dbHandler.getColumnValue("cz_mailid", "contact_zuid", "cz_zuid", invitee.getInvitee());
                                }
                                // Missing values become empty strings, so an enriched invitee
                                // never carries a null name or email. For example, a zuid found in
                                // neither source ends with emailId "" and name "".
                                emailId = (emailId == null) ? "" : emailId;
                                invitee.setEmailId(emailId);
                                name = (name == null) ? "" : name;
                                invitee.setInviteeName(name);

                                //invitedBy
                                String invitedByEmailId = dbHandler.getMailFromZuid(invitee.getInviteeBy());
                                // The inviter, taken from getInviteeBy, goes through the same name
                                // lookups in the same order and ends as an empty string when none
                                // of them match.
                                String invitedByName = null;

                                try {
                                    invitedByName = dbHandler.getColumnValue("fullName", "contact_zuid", "cz_zuid", invitee.getInviteeBy());
                                } catch (Exception e){

                                }

                                if (invitedByName == null) {
                                    invitedByName = dbHandler.getNameFromZuid(invitee.getInviteeBy());
                                }
                                if (invitedByEmailId == null) {
                                    invitedByEmailId = dbHandler.getColumnValue("cz_mailid", "contact_zuid", "cz_zuid", invitee.getInviteeBy());
                                }
                                invitedByName = (invitedByName == null) ? "" : invitedByName;
                                invitee.setInviteeByName(invitedByName);
                            }
                        }
                        // Emitted only when parsing produced a non-null list; null text or a null
                        // list falls past this block.
                        return Observable.just(result);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions from reading, parsing or the database lookups are printed and
                // forwarded as a stream error. The other two methods in this class do not forward
                // them.
                return Observable.error(e);
            }
            return null;
        });

    }

    public Observable<Object> addRemoveInvitee(String actionType, int entityType, String entityId, boolean unread, String fZuid, String cDate, String groupId) {

        // entityType and unread are sent as text. For example, entityType 1 and unread false
        // become entityType=1&unread=false.
        return getInviteesListApi.addRemoveInvitee(PreferenceUtils.getAuthToken(context), actionType, (TextHelper.isNullOrEmpty(groupId)) ? PreferenceUtils.getZuid(context) : groupId, String.valueOf(entityType), entityId, String.valueOf(unread), fZuid, cDate).flatMap((ResponseBody responseBody) -> {
            JSONArray jArray = null;
            try {
                String res = responseBody.string();

                // A reply that is not a JSON array, such as a bare object, leaves jArray null, and
                // the status handling below is skipped.
                try {
                    jArray = new JSONArray(res);
                } catch (JSONException ignored) {
                    //object instead of array
                }
                if (jArray != null) {

                    try {
                        // Status 1 carries {"st": true or false} in element 1, and that boolean is
                        // emitted. Status 0 carries {"msg": ...} and is emitted as an ApiException
                        // value with both codes set to "0", so subscribers must check the type of
                        // what they receive.
                        int statusCode = jArray.getInt(0);
                        if (statusCode == 1) {
                            JSONObject successObj = jArray.getJSONObject(1);
                            return Observable.just(successObj.getBoolean("st"));

                        } else if (statusCode == 0) {
                            JSONObject errorObj = jArray.getJSONObject(1);
                            String messageString = errorObj.getString("msg");
                            return Observable.just(new ApiException(messageString, "0", "0"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached for any other status, or when reading an element of the array throws
                    // a JSONException.
                    return Observable.just(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
    }

    public Observable<Object> onAllowInvitees(String groupId, String entityId, String actionType) {

        return getInviteesListApi.onAllowInvitees(PreferenceUtils.getAuthToken(context), entityId, actionType, (TextHelper.isNullOrEmpty(groupId)) ? PreferenceUtils.getZuid(context) : groupId).flatMap((ResponseBody responseBody) -> {
                    // Only JSONException is caught around the read and the parse. An IOException
                    // from string() therefore leaves the lambda and reaches subscribers as a
                    // stream error.
                    JSONArray jArray = null;
                    try {
                        String res = responseBody.string();
                        jArray = new JSONArray(res);
                    } catch (JSONException ignored) {
                        //object instead of array
                    }
                    if (jArray != null) {

                        try {
                            int statusCode = jArray.getInt(0);
                            // Status 1 emits "st" when it is present and false otherwise. For
                            // example, [1, {}] yields false and [1, {"st": true}] yields true.
                            if (statusCode == 1) {
                                JSONObject successObj = jArray.getJSONObject(1);
                                if (successObj.has("st"))
                                    return Observable.just(successObj.getBoolean("st"));

                                return Observable.just(false);
                            } else if (statusCode == 2) {
                                JSONObject errorObj = jArray.getJSONObject(1);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A reply that is not an array, status 2, any other status, and a JSON error
                    // inside the array all emit false.
                    return Observable.just(false);
                }
        );
    }

}
