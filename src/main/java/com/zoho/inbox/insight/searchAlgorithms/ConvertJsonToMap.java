/*
 * Turns a URL-encoded JSON search description back into a map from filter keys to value lists,
 * accepting several spellings of the same field. Contact addresses, subjects, contents,
 * attachments and text arrays are gathered into local lists and put into the map only after all
 * single-value keys, so they replace any single-string entry under the same key. For the same key,
 * later blocks overwrite earlier ones, which sets the precedence between aliases. Any parsing
 * failure is caught, and the map is returned holding whatever was put before the failure.
 */
package com.zoho.inbox.insight.searchAlgorithms;

import com.zoho.inbox.insight.utilities.CommonUtils;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvertJsonToMap {
    /**
     * Returns null only for null input. Any other input gives a map, which is empty when decoding
     * or parsing fails before the first put or when no recognised key is present.
     */
    public static HashMap<String, List<String>> genereateHashmapFromJSON(String urlEncodedJson) {

        HashMap<String, List<String>> selectedItemMap = new HashMap<>();
        List<String> fromMails = new ArrayList<>();
        List<String> toMails = new ArrayList<>();
        List<String> ccMail = new ArrayList<>();
        List<String> toCcMail = new ArrayList<>();
        List<String> textList = new ArrayList<>();
        List<String> subject = new ArrayList<>();
        List<String> content = new ArrayList<>();
        List<String> attachment = new ArrayList<>();

        if(urlEncodedJson == null)
            return null;
        try {
            // The input is percent-decoded as UTF-8 first, so a plus sign in the encoded text
            // becomes a space before JSON parsing. A malformed escape throws into the outer catch.
            String json = URLDecoder.decode(urlEncodedJson,"UTF-8");
            JSONObject json_data = new JSONObject(json);

            // optJSONObject yields null when contact is missing or is not an object, and every
            // contact block below checks for that null.
            JSONObject contactObj = json_data.optJSONObject("contact");
            if (contactObj != null)
                CommonUtils.logger("Contact", contactObj.toString());
            if (contactObj != null && contactObj.has("from")) {
                // from may be either an array of addresses or a single string; in both cases the
                // values end up as entries of fromMails.
                if (contactObj.get("from") instanceof JSONArray) {
                    JSONArray jsonArray = contactObj.getJSONArray("from");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        fromMails.add(jsonArray.getString(i));
                    }
                } else {
                    List<String> fromMail = new ArrayList<>();
                    fromMail.add(contactObj.getString("from"));
                    fromMails.add(contactObj.getString("from"));
                }
            }

            // to is read only when it is an array, because optJSONArray returns null for a string
            // value, so a single-string to is ignored.
            if (contactObj != null && contactObj.optJSONArray("to") != null) {
                JSONArray jsonArray = contactObj.getJSONArray("to");

                for (int i = 0; i < jsonArray.length(); i++) {
                    toMails.add(jsonArray.getString(i));
                }
            }
            // The spaced and the underscored spellings feed the same list, so addresses under both
            // keys are combined and later stored under "to or cc".
            if (contactObj != null && contactObj.optJSONArray("to or cc") != null) {
                JSONArray jsonArray = contactObj.getJSONArray("to or cc");

                for (int i = 0; i < jsonArray.length(); i++) {
                    toCcMail.add(jsonArray.getString(i));
                }
            }
            if (contactObj != null && contactObj.optJSONArray("to_or_cc") != null) {
                JSONArray jsonArray = contactObj.getJSONArray("to_or_cc");

                for (int i = 0; i < jsonArray.length(); i++) {
                    toCcMail.add(jsonArray.getString(i));
                }
            }

            // Unlike to, cc is checked with has and read with getJSONArray. A non-array cc
            // therefore throws and ends the whole parse in the outer catch, which drops every list
            // that is only put at the end.
            if (contactObj != null && contactObj.has("cc")) {
                JSONArray jsonArray = contactObj.getJSONArray("cc");

                for (int i = 0; i < jsonArray.length(); i++) {
                    ccMail.add(jsonArray.getString(i));
                }
            }
            boolean hasDate = false;
            JSONArray datesArray = new JSONArray();
            // Lowercase date wins over Date when both exist. The value must be an array; a plain
            // string throws and ends parsing.
            if (json_data.has("date")) {
                datesArray = json_data.getJSONArray("date");
                hasDate = true;

            } else if (json_data.has("Date")) {
                datesArray = json_data.getJSONArray("Date");
                hasDate = true;

            }

            if (hasDate) {
                // Only the first element selects a named period. The comparisons are
                // case-sensitive, and the spaced forms are stored under the unspaced key, so "this
                // week" becomes key and value thisweek. An empty array makes getString(0) throw
                // into the outer catch.
                String date = datesArray.getString(0);
                if (date.equals("thisweek")) {
                    List<String> today = new ArrayList<>();
                    today.add("thisweek");
                    selectedItemMap.put("thisweek", today);
                } else if(date.equals("this week")){
                    List<String> today = new ArrayList<>();
                    today.add("thisweek");
                    selectedItemMap.put("thisweek", today);
                }else if (date.equals("thismonth")) {
                    List<String> today = new ArrayList<>();
                    today.add("thismonth");
                    selectedItemMap.put("thismonth", today);
                } else if(date.equals("this month")){
                    List<String> today = new ArrayList<>();
                    today.add("thismonth");
                    selectedItemMap.put("thismonth", today);
                }else if (date.equals("today")) {
                    List<String> today = new ArrayList<>();
                    today.add("today");
                    selectedItemMap.put("today", today);
                } else if (date.equals("yesterday")) {
                    List<String> today = new ArrayList<>();
                    today.add("yesterday");
                    selectedItemMap.put("yesterday", today);
                } else {
                    if (datesArray.length() > 1) {
                        // Range: the earlier date becomes from_date
                        try {
                            // Both strings must match the day, abbreviated month, year pattern. If
                            // either fails to parse, the inner catch leaves out both from_date and
                            // to_date, but parsing of later keys continues. Elements beyond the
                            // second are ignored.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                            if (sdf.parse(datesArray.getString(0)).after(sdf.parse(datesArray.getString(1)))) {
                                List<String> from_date = new ArrayList<>();
                                from_date.add(datesArray.getString(1));
                                selectedItemMap.put("from_date", from_date);
                                List<String> to_date = new ArrayList<>();
                                to_date.add(datesArray.getString(0));
                                selectedItemMap.put("to_date", to_date);
                            } else {
                                List<String> from_date = new ArrayList<>();
                                from_date.add(datesArray.getString(0));
                                selectedItemMap.put("from_date", from_date);
                                List<String> to_date = new ArrayList<>();
                                to_date.add(datesArray.getString(1));
                                selectedItemMap.put("to_date", to_date);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A single literal date is stored as from_date only, with no to_date.
                        List<String> to_date = new ArrayList<>();
                        to_date.add(datesArray.getString(0));
                        selectedItemMap.put("from_date", to_date);
                    }
                }
            }


            // At top level, folder is read as a plain string, not an array.
            if (json_data.has("folder")) {
                List<String> folder = new ArrayList<>();
                folder.add(json_data.getString("folder"));
                selectedItemMap.put("folder", folder);
            }

            // Skip an empty text field or one holding only a zero-width space
            if (json_data.has("textfield") && !json_data.getString("textfield").isEmpty() && !json_data.getString("textfield").equals("\u200B") )
            {
                List<String> textField = new ArrayList<>();
                textField.add(json_data.getString("textfield"));
                selectedItemMap.put("textfield", textField);
            }

            if (json_data.has("folder")) {
                List<String> folder = new ArrayList<>();
                folder.add(json_data.getString("folder"));
                selectedItemMap.put("folder", folder);
            }

            // folderID is read after folder, so it replaces the folder entry when both are
            // present; labelID likewise replaces label.
            if (json_data.has("folderID")) {
                List<String> folder = new ArrayList<>();
                folder.add(json_data.getString("folderID"));
                selectedItemMap.put("folder", folder);
            }

            if (json_data.has("label")) {
                List<String> label = new ArrayList<>();
                label.add(json_data.getString("label"));
                selectedItemMap.put("label", label);
            }

            if (json_data.has("labelID")) {
                List<String> label = new ArrayList<>();
                label.add(json_data.getString("labelID"));
                selectedItemMap.put("label", label);
            }

            // Explicit top-level period and date keys come after the date-array handling, so they
            // replace what the array produced for the same key. For example, a to_date key next to
            // a two-date array replaces the computed to_date.
            if (json_data.has("today")) {
                List<String> today = new ArrayList<>();
                today.add(json_data.getString("today"));
                selectedItemMap.put("today", today);
            }
            if (json_data.has("thisweek")) {
                List<String> today = new ArrayList<>();
                today.add(json_data.getString("thisweek"));
                selectedItemMap.put("thisweek", today);
            }
            if (json_data.has("yesterday")) {
                List<String> yesterDay = new ArrayList<>();
                yesterDay.add(json_data.getString("yesterday"));
                selectedItemMap.put("yesterday", yesterDay);
            }
            if (json_data.has("thismonth")) {
                List<String> today = new ArrayList<>();
                today.add(json_data.getString("thismonth"));
                selectedItemMap.put("thismonth", today);
            }
            if (json_data.has("from_date")) {
                List<String> from_date = new ArrayList<>();
                from_date.add(json_data.getString("from_date"));
                selectedItemMap.put("from_date", from_date);
            }
            if (json_data.has("to_date")) {
                List<String> from_date = new ArrayList<>();
                from_date.add(json_data.getString("to_date"));
                selectedItemMap.put("to_date", from_date);
            }

            // The capitalised and lowercase spellings of subject, content and attachment are
            // appended to one list each, with lowercase entries first.
            if (json_data.optJSONArray("subject") != null) {
                JSONArray jsonArray = json_data.getJSONArray("subject");

                for (int i = 0; i < jsonArray.length(); i++) {
                    subject.add(jsonArray.getString(i));
                }
            }

            if (json_data.optJSONArray("Subject") != null) {
                JSONArray jsonArray = json_data.getJSONArray("Subject");

                for (int i = 0; i < jsonArray.length(); i++) {
                    subject.add(jsonArray.getString(i));
                }
            }

            if (json_data.optJSONArray("content") != null) {
                JSONArray jsonArray = json_data.getJSONArray("content");

                for (int i = 0; i < jsonArray.length(); i++) {
                    content.add(jsonArray.getString(i));
                }
            }

            if (json_data.optJSONArray("Content") != null) {
                JSONArray jsonArray = json_data.getJSONArray("Content");

                for (int i = 0; i < jsonArray.length(); i++) {
                    content.add(jsonArray.getString(i));
                }
            }

            if (json_data.optJSONArray("attachment") != null) {
                JSONArray jsonArray = json_data.getJSONArray("attachment");

                for (int i = 0; i < jsonArray.length(); i++) {
                    attachment.add(jsonArray.getString(i));
                }
            }

            if (json_data.optJSONArray("Attachment") != null) {
                JSONArray jsonArray = json_data.getJSONArray("Attachment");

                for (int i = 0; i < jsonArray.length(); i++) {
                    attachment.add(jsonArray.getString(i));
                }
            }

            // attachment is also stored here as a single string, but when the array blocks above
            // collected any entries, the list put at the end replaces it. Attachment keeps its own
            // capitalised key.
            if(json_data.has("attachment")) {
                List<String> attachmentList = new ArrayList<>();
                attachmentList.add(json_data.getString("attachment"));
                selectedItemMap.put("attachment",attachmentList);
            }

            if(json_data.has("Attachment")) {
                List<String> attachmentList = new ArrayList<>();
                attachmentList.add(json_data.getString("Attachment"));
                selectedItemMap.put("Attachment",attachmentList);
            }

            if(json_data.has("withattachment")) {
                List<String> attachmentList = new ArrayList<>();
                attachmentList.add(json_data.getString("withattachment"));
                selectedItemMap.put("withattachment",attachmentList);
            }

            // When textfield is an array, the list gathered here is put at the end, replacing any
            // earlier textfield entry.
            if (json_data.optJSONArray("textfield") != null) {
                JSONArray jsonArray = json_data.getJSONArray("textfield");

                for (int i = 0; i < jsonArray.length(); i++) {
                    textList.add(jsonArray.getString(i));
                }
            }

            // Read state takes the first present key out of unread, readStatus and status, in that
            // order, and stores it under status; a read key further down replaces it.
            if(json_data.has("unread") || json_data.has("readStatus") || json_data.has("status")) {
                List<String> readStatuslist = new ArrayList<>();
                if(json_data.has("unread"))
                readStatuslist.add(json_data.getString("unread"));
                else if(json_data.has("readStatus"))
                    readStatuslist.add(json_data.getString("readStatus"));
                else if(json_data.has("status"))
                    readStatuslist.add(json_data.getString("status"));
                selectedItemMap.put("status",readStatuslist);
            }

            if(json_data.has("threaded")) {
                List<String> readStatuslist = new ArrayList<>();
                readStatuslist.add(json_data.getString("threaded"));
                selectedItemMap.put("threaded",readStatuslist);
            }

            if(json_data.has("threaded")) {
                List<String> readStatuslist = new ArrayList<>();
                readStatuslist.add(json_data.getString("threaded"));
                selectedItemMap.put("threaded",readStatuslist);
            }

            if(json_data.has("responded")) {
                List<String> readStatuslist = new ArrayList<>();
                readStatuslist.add(json_data.getString("responded"));
                selectedItemMap.put("responded",readStatuslist);
            }
            if(json_data.has("responded")) {
                List<String> readStatuslist = new ArrayList<>();
                readStatuslist.add(json_data.getString("responded"));
                selectedItemMap.put("responded",readStatuslist);
            }

            // Unthreaded is stored under the threaded key, replacing any threaded value read
            // above.
            if(json_data.has("Unthreaded")) {
                List<String> readStatuslist = new ArrayList<>();
                readStatuslist.add(json_data.getString("Unthreaded"));
                selectedItemMap.put("threaded",readStatuslist);
            }

            if(json_data.has("read")) {
                List<String> readStatuslist = new ArrayList<>();
                readStatuslist.add(json_data.getString("read"));
                selectedItemMap.put("status",readStatuslist);
            }

            if(json_data.has("flagged")) {
                List<String> flagged = new ArrayList<>();
                flagged.add(json_data.getString("flagged"));
                selectedItemMap.put("flagged",flagged);
            }




            // Unflagged likewise replaces any flagged value.
            if(json_data.has("Unflagged")) {
                List<String> flagged = new ArrayList<>();
                flagged.add(json_data.getString("Unflagged"));
                selectedItemMap.put("flagged",flagged);
            }

            // The collected lists are put last, so these keys hold the merged lists whenever those
            // lists are non-empty, and an empty list never creates a key.
            if (!fromMails.isEmpty()) {
                selectedItemMap.put("from", fromMails);
            }
            if (!toMails.isEmpty()) {
                selectedItemMap.put("to", toMails);
            }
            if (!ccMail.isEmpty()) {
                selectedItemMap.put("cc", ccMail);
            }
            if (!toCcMail.isEmpty()) {
                selectedItemMap.put("to or cc", toCcMail);
            }
            if (!subject.isEmpty()) {
                selectedItemMap.put("subject", subject);
            }
            if (!content.isEmpty()) {
                selectedItemMap.put("content", content);
            }
            if (!attachment.isEmpty()) {
                selectedItemMap.put("attachment", attachment);
            }

            if (!textList.isEmpty()) {
                selectedItemMap.put("textfield", textList);
            }

        } catch (Exception e) {
            // Any JSON, decoding or runtime error ends parsing here, and the partly filled,
            // possibly empty, map is still returned rather than null.
            e.printStackTrace();
        }

        return selectedItemMap;
    }
}
