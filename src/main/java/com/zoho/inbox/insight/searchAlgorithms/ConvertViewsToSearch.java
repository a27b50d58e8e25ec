/*
 * Holds a search as a map from filter keys to value lists plus a display name, built from chip
 * views and typed text, turned into JSON and saved to search history. convertViewsAndText fills
 * the map and the name. convertMapToJSON turns the map into the contact-object and date-array
 * layout that ConvertJsonToMap parses, and saveSearchHistory stores the name with that JSON. The
 * static check decides, from a map alone, whether a push-notification option applies. The instance
 * lists and the name persist across calls, so repeated conversion accumulates.
 */
package com.zoho.inbox.insight.searchAlgorithms;

import com.zoho.inbox.insight.customViewsAndViewGroups.ChipRootView;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.utilities.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvertViewsToSearch implements Serializable {
    /**
     * Maps each filter key to its values. Contact keys hold several addresses, while
     * convertMapToJSON reads every other key only through its first value.
     */
    public HashMap<String,List<String>> selectedItemsMap = new HashMap<>();
    public String searchName = "";
    /**
     * When true, saveSearchHistory stores nothing.
     */
    public boolean dontSaveHistory = false;
    public boolean shallIShowSave = true;

    /**
     * Address lists gathered by convertViewsAndText are put into the map as these same list
     * objects, so later additions through either reference show in both.
     */
    private List<String> fromMails = new ArrayList<>();
    private List<String> toMails = new ArrayList<>();
    private List<String> ccMail = new ArrayList<>();
    private List<String> toccMail = new ArrayList<>();
    /**
     * Written into the JSON as action when non-null, and passed to the history record.
     */
    public String action;

    /**
     * Returns false when status is read or true, or when any responded, threaded, content, date or
     * textfield key is present. It also returns false when the folder is drafts, templates, sent,
     * spam or outbox in any case, or contains Trash with that exact case. Otherwise folder, or
     * failing that withattachment, decides. For example, folder Inbox with withattachment maybe
     * gives true, because the folder branch returns first, while withattachment maybe alone gives
     * false.
     */
    public static boolean canIShowPushNotificationCheckBox(HashMap<String,List<String>> selectedItemMap) {

         if(selectedItemMap.containsKey("status")){
           List readStatuslist = selectedItemMap.get("status");
           if(readStatuslist !=null && !readStatuslist.isEmpty()) {
               String status = (String) readStatuslist.get(0);
               if (status.equalsIgnoreCase("read") || status.equalsIgnoreCase("true"))
                   return false;
           }
       }

        if(selectedItemMap.containsKey("responded") || selectedItemMap.containsKey("threaded") ||
                ((selectedItemMap.containsKey("content") || selectedItemMap.containsKey("today") || selectedItemMap.containsKey("thisweek") || selectedItemMap.containsKey("yesterday")
                        || selectedItemMap.containsKey("thismonth") || selectedItemMap.containsKey("to_date") || selectedItemMap.containsKey("from_date")
                        || selectedItemMap.containsKey("textfield"))))
            return false;

        else{
            if(selectedItemMap.containsKey("folder")){
                List folderList = selectedItemMap.get("folder");
                // An empty or null folder list falls through to the final true.
                if(folderList != null && !folderList.isEmpty()) {
                    String foldername = (String) folderList.get(0);
                    if(foldername.equalsIgnoreCase("drafts"))
                        return false;
                    else if(foldername.equalsIgnoreCase("templates"))
                        return false;
                    else if(foldername.equalsIgnoreCase("sent"))
                        return false;
                    else if(foldername.equalsIgnoreCase("spam"))
                        return false;
                   else if(foldername.contains("Trash"))
                        return false;
                    else if(foldername.equalsIgnoreCase("outbox"))
                        return false;
                    else
                        return true;
                }
            } else if(selectedItemMap.containsKey("withattachment")) {
                List attachmentlist = selectedItemMap.get("withattachment");
                // Any of the four recognised values, including false, yields true; only an
                // unrecognised value yields false.
                if(attachmentlist.contains("Attachment"))
                    return true;
                else if(attachmentlist.contains("attachment"))
                    return true;
                else if(attachmentlist.contains("true"))
                    return true;
                 else if(attachmentlist.contains("false"))
                    return true;
                 else
                    return false;
            }
           return true;
        }
    }


    /**
     * Contact keys become arrays inside a contact object, and period and date keys are lowercased
     * into one date array. Every other key is written with only its first value. An empty contact
     * object or an empty date array is left out.
     */
    public JSONObject convertMapToJSON() {
        if (selectedItemsMap == null) {
            return null;
        }
        JSONObject mainObject = new JSONObject();
        JSONObject contactObject = new JSONObject();
        JSONArray fromArray = new JSONArray();
        JSONArray toArray = new JSONArray();
        JSONArray ccArray = new JSONArray();
        JSONArray toCCArray = new JSONArray();
        JSONArray dateArray = new JSONArray();
        try {
            // HashMap iteration order is unspecified, so the order of elements in the date array
            // is not fixed. ConvertJsonToMap orders a two-date array by parsed date rather than by
            // position.
            for (Map.Entry<String, List<String>> value : selectedItemsMap.entrySet()) {
                if (value.getKey().equals("to")) {
                    for (String toList : value.getValue()) {
                        toArray.put(toList);
                    }
                    if(toArray.length() > 0)
                        contactObject.put(value.getKey(), toArray);
                } else if (value.getKey().equals("to or cc")) {
                    for (String toCCList : value.getValue()) {
                        toCCArray.put(toCCList);
                    }
                    if(toCCArray.length() > 0)
                        contactObject.put(value.getKey(), toCCArray);
                } else if (value.getKey().equals("cc")) {
                    for (String ccList : value.getValue()) {
                        ccArray.put(ccList);
                    }
                    if(ccArray.length() > 0)
                        contactObject.put(value.getKey(), ccArray);

                } else if (value.getKey().equals("from")) {
                    for (String fromList : value.getValue()) {
                        fromArray.put(fromList);
                    }
                        if(fromArray.length() > 0)
                        contactObject.put(value.getKey(), fromArray);


                }else if (value.getKey().equals("today") || value.getKey().equals("yesterday") || value.getKey().equals("thismonth") || value.getKey().equals("thisweek") ||
                        value.getKey().equals("from_date") || value.getKey().equals("to_date")) {
                    // Only the first value of each date key is used; for example, today with the
                    // value Today adds today.
                    dateArray.put(value.getValue().get(0).toLowerCase());
                } else {
                    // An empty value list makes get(0) throw, and the catch below then returns
                    // null for the whole object.
                    mainObject.put(value.getKey().toString(), value.getValue().get(0));
                }
            }

            if(dateArray.length() > 0)
                mainObject.put("date", dateArray);

            if(contactObject.length() > 0)
                mainObject.put("contact",contactObject);

            if(action != null) {
                mainObject.put("action", action);
            }
            CommonUtils.logger("MapToJson",mainObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mainObject;
    }
    /**
     * Each chip's type and value go either into an address list or, for any other type, into the
     * map, where the value replaces earlier ones of the same type. Every chip also adds a label to
     * searchName, joined by a comma and a space. For example, chips label Work and flagged false
     * with text report give searchName "Work, UnFlagged, report" and a textfield entry report.
     */
    public void convertViewsAndText(ArrayList<ChipRootView> views , String searchString) {
        for (ChipRootView view : views) {
            if (view.getDataForView().getType().equals("from")) {
                fromMails.add(view.getDataForView().getValue());
            } else if (view.getDataForView().getType().equals("to")) {
                toMails.add(view.getDataForView().getValue());
            } else if (view.getDataForView().getType().equals("cc")) {
                ccMail.add(view.getDataForView().getValue());
            } else if (view.getDataForView().getType().equals("to or cc")) {
                toccMail.add(view.getDataForView().getValue());
            } else {
                List<String> value = new ArrayList<>();
                value.add(view.getDataForView().getValue());
                selectedItemsMap.put(view.getDataForView().getType(),value);
            }

            // For the four toggle types, true and false choose fixed labels, and any value other
            // than true gives the negative label.
            if(view.getDataForView().getType().equalsIgnoreCase("withattachment")){
                if(view.getDataForView().getValue().equalsIgnoreCase("true")){
                    if(searchName.isEmpty())
                        searchName = "With Attachment";
                    else
                        searchName = searchName + ", " + "With Attachment";
                }else{
                    if(searchName.isEmpty())
                        searchName = "Without Attachment";
                    else
                        searchName = searchName + ", " + "Without Attachment";
                }
            } else if(view.getDataForView().getType().equalsIgnoreCase("threaded")) {
                if(view.getDataForView().getValue().equalsIgnoreCase("true")){
                    if(searchName.isEmpty())
                        searchName = "Threaded";
                    else
                        searchName = searchName + ", " + "Threaded";
                }else{
                    if(searchName.isEmpty())
                        searchName = "UnThreaded";
                    else
                        searchName = searchName + ", " + "UnThreaded";
                }
            } else if(view.getDataForView().getType().equalsIgnoreCase("flagged")) {
                if(view.getDataForView().getValue().equalsIgnoreCase("true")){
                    if(searchName.isEmpty())
                        searchName = "Flagged";
                    else
                        searchName = searchName + ", " + "Flagged";
                }else{
                    if(searchName.isEmpty())
                        searchName = "UnFlagged";
                    else
                        searchName = searchName + ", " + "UnFlagged";
                }
            } else if(view.getDataForView().getType().equalsIgnoreCase("responded")) {
                if(view.getDataForView().getValue().equalsIgnoreCase("true")){
                    if(searchName.isEmpty())
                        searchName = "Responded";
                    else
                        searchName = searchName + ", " + "Responded";
                }else{
                    if(searchName.isEmpty())
                        searchName = "UnResponded";
                    else
                        searchName = searchName + ", " + "UnResponded";
                }
            }else{
                // Other types add their type name when the value is true or false, and their value
                // otherwise, which is how address chips add their address to the name.
                if(view.getDataForView().getValue().equalsIgnoreCase("true") || view.getDataForView().getValue().equalsIgnoreCase("false")){
                    if(searchName.isEmpty())
                        searchName = view.getDataForView().getType();
                    else
                        searchName = searchName + ", " + view.getDataForView().getType();
                }else {
                    if(searchName.isEmpty())
                        searchName = view.getDataForView().getValue();
                    else
                        searchName = searchName + ", " + view.getDataForView().getValue();
                }
            }
        }
        // Lists are put only when non-empty. Because they are instance fields, they keep chips
        // from earlier calls.
        if(!fromMails.isEmpty())
            selectedItemsMap.put("from", fromMails);
        if(!toMails.isEmpty())
            selectedItemsMap.put("to", toMails);
        if(!ccMail.isEmpty())
            selectedItemsMap.put("cc", ccMail);
        if(!toccMail.isEmpty())
            selectedItemsMap.put("to or cc", toccMail);

        // Text is added only when it is non-blank after trimming, but it is stored and appended to
        // the name untrimmed.
        if(searchString != null && !searchString.trim().isEmpty()){
            List<String> value = new ArrayList<>();
            value.add(searchString);
            selectedItemsMap.put("textfield", value);
            if(searchName.isEmpty())
                searchName = searchString;
            else
                searchName = searchName + ", " + searchString;
        }
    }

    /**
     * A record is written only when the map is non-null and dontSaveHistory is false. The name is
     * passed for two fields, along with action, an empty string, the current time in milliseconds
     * and the JSON text of the map.
     */
    public void saveSearchHistory(DatabaseHandler databaseHandler){
        if(selectedItemsMap != null && !dontSaveHistory) {
            databaseHandler.addSearchHistory(searchName, searchName, action, "", System.currentTimeMillis(), convertMapToJSON().toString());
        }
    }
}
