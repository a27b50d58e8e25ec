/*
 * Applies and removes mail labels through AsyncForNetwork and reports the outcome to a
 * MailActionListener. markLabel and unMarkLabel count any non-empty response as success. addLabel
 * and removeLabel instead parse the response as JSON: either an object with a boolean "st", or an
 * array whose first element is an index choosing which element to read. All four report position
 * and label ids, but their bundle keys differ. Unreadable JSON is printed and nothing is reported.
 */
package com.zoho.inbox.insight.mail_actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelMail {


    /**
     * Any non-null, non-empty response counts as success; its content is not checked. The result
     * is reported under "msgid", "labelids" and "position".
     */
    public void markLabel(Context context, final String msgIds,final String labelIds, final int pos, final MailActionListener actionListener) {
        AsyncForNetwork transFolderMail = new AsyncForNetwork(UrlConstructor.labelMailApi(context, msgIds, labelIds)) {
            @Override
            protected void onPostExecute(String result) {

                if (result != null && !result.isEmpty()) {
                    CommonUtils.logger("Labels", result);
                    if (actionListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("msgid",msgIds);
                        bundle.putString("labelids",labelIds);
                        bundle.putInt("position",pos);
                        actionListener.onActionSuccess(MailActionListener.LABEL_MAIL,bundle);
                    }
                }

            }
        };
        transFolderMail.execute();
    }
    /**
     * Reports UNDO_LABEL_MAIL using the singular key "labelid", not "labelids".
     */
    public void unMarkLabel(Context context, final String msgIds, final String labelIds, final int pos,final MailActionListener actionListener) {
        AsyncForNetwork undoMarkLabel = new AsyncForNetwork(UrlConstructor.undoLabelMailApi(context,msgIds,labelIds)) {
            @Override
            protected void onPostExecute(String result) {

                if (result != null && !result.isEmpty()) {
                    CommonUtils.logger("UNMARKLabels", result);
                    if (actionListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("msgid",msgIds);
                        bundle.putString("labelid",labelIds);
                        bundle.putInt("position",pos);
                        actionListener.onActionSuccess(MailActionListener.UNDO_LABEL_MAIL,bundle);
                    }
                }

            }
        };
        undoMarkLabel.execute();
    }
    @SuppressLint("CheckResult")
    public void addLabel(Context context, final String folderId, final String entityId, final String labelId, final int pos,final MailActionListener actionListener) {
        new ArrayList<>();
        // Success is reported as LABEL_MAIL with "Type" set to true, which tells the listener a
        // label was added.
        AsyncForNetwork addLabelMail = new AsyncForNetwork(UrlConstructor.addLabelMailApi(context,folderId,entityId,labelId)) {
            @Override
            protected void onPostExecute(String result) {
                if (result != null && !result.isEmpty()) {
                    // For an array response, element 0 is read as an int and picks the branch. For
                    // example, [1, {"st":true}] takes case 1, reads element 1, sees st true and
                    // reports success.
                    if (result.startsWith("[")) {
//                        list of json objects
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            try {
                                // the first element tells which entry holds the status
                                switch (jsonArray.getInt(0)){
                                    case 0:
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        if (jsonObject.has("st")) {
                                            boolean st = jsonObject.getBoolean("st");
                                            if (st) {
                                                if (actionListener != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("msgid",entityId);
                                                    bundle.putBoolean("Type",true);
                                                    bundle.putString("labelids",labelId);
                                                    bundle.putInt("position",pos);
                                                    actionListener.onActionSuccess(MailActionListener.LABEL_MAIL,bundle);
                                                }
                                            }
                                        }
                                        break;

                                    case 1:
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                                        if (jsonObject1.has("st")) {
                                            boolean st = jsonObject1.getBoolean("st");
                                            if (st) {
                                                if (actionListener != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("msgid",entityId);
                                                    bundle.putBoolean("Type",true);
                                                    bundle.putString("labelids",labelId);
                                                    bundle.putInt("position",pos);
                                                    actionListener.onActionSuccess(MailActionListener.LABEL_MAIL,bundle);
                                                }
                                            }
                                        }
                                        break;
                                    // Case 2 reads element 1 but never notifies the listener.
                                    case 2:
                                        jsonArray.getJSONObject(1);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // For an object response, for example {"st":true}, success is reported only
                    // when "st" is present and true.
                    if (result.startsWith("{")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("st")) {
                                boolean st = jsonObject.getBoolean("st");
                                if (st) {
                                    if (actionListener != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("msgid",entityId);
                                        bundle.putBoolean("Type",true);
                                        bundle.putString("labelids",labelId);
                                        bundle.putInt("position",pos);
                                        actionListener.onActionSuccess(MailActionListener.LABEL_MAIL,bundle);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        addLabelMail.execute();
    }

    /**
     * Mirrors addLabel, but sets "Type" to false so the listener treats it as a removal, and
     * reports the same LABEL_MAIL action.
     */
    public void removeLabel(Context context, final String folderId, final String entityId, final String labelId, final int position, final MailActionListener actionListener) {
        AsyncForNetwork removeLabelMail = new AsyncForNetwork(UrlConstructor.removeLabelMailApi(context,folderId,entityId,labelId)) {
            @Override
            protected void onPostExecute(String result) {
                if (result != null && !result.isEmpty()) {
                    if (result.startsWith("[")) {
//                        list of json objects
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            try {
                                // the first element tells which entry holds the status
                                switch (jsonArray.getInt(0)){
                                    case 0:
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        CommonUtils.logger("Labels",result);
                                        if (jsonObject.has("st")) {
                                            // In case 0, success is reported whenever the "st" key
                                            // exists, whatever its value. Case 1 and the object
                                            // branch check the value.
                                            boolean st = true;
                                            if (st) {
                                                if (actionListener != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("msgid",entityId);
                                                    bundle.putBoolean("Type",false);
                                                    bundle.putString("labelids",labelId);
                                                    bundle.putInt("position",position);
                                                    actionListener.onActionSuccess(MailActionListener.LABEL_MAIL,bundle);
                                                }
                                            }
                                        }
                                        break;

                                    case 1:
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                                        if (jsonObject1.has("st")) {
                                            boolean st = jsonObject1.getBoolean("st");
                                            if (st) {
                                                if (actionListener != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("msgid",entityId);
                                                    bundle.putBoolean("Type",false);
                                                    bundle.putString("labelids",labelId);
                                                    bundle.putInt("position",position);
                                                    actionListener.onActionSuccess(MailActionListener.LABEL_MAIL,bundle);
                                                }
                                            }
                                        }
                                        break;
                                    case 2:
                                        jsonArray.getJSONObject(1);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The "[" and "{" checks are independent, but a response can start with only
                    // one of them, so at most one branch runs.
                    if (result.startsWith("{")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("st")) {
                                boolean st = jsonObject.getBoolean("st");
                                if (st) {
                                    if (actionListener != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("msgid",entityId);
                                        bundle.putBoolean("Type",false);
                                        bundle.putString("labelids",labelId);
                                        bundle.putInt("position",position);
                                        actionListener.onActionSuccess(MailActionListener.LABEL_MAIL,bundle);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        removeLabelMail.execute();
    }
}
