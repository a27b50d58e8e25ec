/*
 * Builds the entries for search drop-down lists, either from fixed strings or by reading rows from
 * local tables through the shared DBAdapter instance held in dbAdapter. Each database method opens
 * a cursor, maps every row by column position to a SearchDropDownPojo or SavedSearchPojo, and
 * closes the cursor in a finally block. The contact, folder and label methods return null when the
 * query yields no rows, while the saved and recent search methods return an empty list. Every
 * database method returns null when an exception is caught.
 */
package com.zoho.inbox.insight.utilities;

import android.database.Cursor;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.persistance.DBAdapter;
import com.zoho.inbox.insight.pojos.SavedSearchPojo;
import com.zoho.inbox.insight.pojos.SearchDropDownPojo;

import java.util.ArrayList;
import java.util.HashMap;

public class PopulateSearchListHelper {


    /**
     * Shared adapter instance used by every query method; getAllSavedSearch fetches the instance
     * again before it queries.
     */
    DBAdapter dbAdapter = DBAdapter.getInstance();
    /**
     * Plain label lists for the option groups; threadedOptions is created here and the rest in the
     * constructor, each holding two or four labels.
     */
    public ArrayList<String> threadedOptions = new ArrayList<>();
    public ArrayList<String> flaggedOptions;
    public ArrayList<String> respondedOptions;
    public ArrayList<String> attachOptions;
    public ArrayList<String> readStates;
    public ArrayList<String> dateOptions;
    public ArrayList<String> contactOptions;
    public ArrayList<String> textOptions;

    /**
     * Positions in these lists are fixed by the order of the add calls, e.g. dateOptions index 2
     * is "This Month" and index 3 is "This Week".
     */
    public PopulateSearchListHelper(){

        threadedOptions.add("Threaded");
        threadedOptions.add("UnThreaded");

        flaggedOptions = new ArrayList<>();
        flaggedOptions.add("Flagged");
        flaggedOptions.add("UnFlagged");

        respondedOptions = new ArrayList<>();
        respondedOptions.add("Responded");
        respondedOptions.add("UnResponded");

        attachOptions = new ArrayList<>();
        attachOptions.add("With");
        attachOptions.add("Without");

        readStates = new ArrayList<>();
        readStates.add("Read");
        readStates.add("Unread");


        dateOptions = new ArrayList<>();
        dateOptions.add("Today");
        dateOptions.add("Yesterday");
        dateOptions.add("This Month");
        dateOptions.add("This Week");


        contactOptions = new ArrayList<>();
        contactOptions.add("From");
        contactOptions.add("To");
        contactOptions.add("Cc");
        contactOptions.add("To or Cc");

        textOptions = new ArrayList<>();
        textOptions.add("Subject");
        textOptions.add("Content");
        textOptions.add("Attachment");
        textOptions.add("Contact");

    }


        /**
         * Returns ten fixed items in which type names the filter and value carries its setting:
         * the flag, thread and response pairs each share one type and differ only by the value
         * "true" or "false", while each date item has its own type and repeats its label as value.
         * The date items come in the order Today, Yesterday, This Week, This Month.
         */
        public ArrayList<SearchDropDownPojo> getOtherSearchItems(){
        ArrayList<SearchDropDownPojo> otherOptions = new ArrayList<>();
        SearchDropDownPojo flagged = new SearchDropDownPojo();
        flagged.setDropDownHead("Flagged");
        flagged.setDropDownTagLine("Flagged");
        flagged.setType("flagged");
        flagged.setValue("true");
        otherOptions.add(flagged);

        SearchDropDownPojo unFlagged = new SearchDropDownPojo();
        unFlagged.setDropDownHead("UnFlagged");
        unFlagged.setDropDownTagLine("UnFlagged");
        unFlagged.setType("flagged");
        unFlagged.setValue("false");
        otherOptions.add(unFlagged);


        SearchDropDownPojo date = new SearchDropDownPojo();
        date.setDropDownHead("Today");
        date.setDropDownTagLine("Today");
        date.setType("today");
        date.setValue("Today");
        otherOptions.add(date);

        SearchDropDownPojo yesterday = new SearchDropDownPojo();
        yesterday.setDropDownHead("Yesterday");
        yesterday.setDropDownTagLine("Yesterday");
        yesterday.setType("yesterday");
        yesterday.setValue("Yesterday");
        otherOptions.add(yesterday);

        SearchDropDownPojo thisweek = new SearchDropDownPojo();
        thisweek.setDropDownHead("This Week");
        thisweek.setDropDownTagLine("This Week");
        thisweek.setType("thisweek");
        thisweek.setValue("This Week");
        otherOptions.add(thisweek);

        SearchDropDownPojo thismonth = new SearchDropDownPojo();
        thismonth.setDropDownHead("This Month");
        thismonth.setDropDownTagLine("This Month");
        thismonth.setType("thismonth");
        thismonth.setValue("This Month");
        otherOptions.add(thismonth);

        SearchDropDownPojo threaded = new SearchDropDownPojo();
        threaded.setDropDownHead("Threaded");
        threaded.setDropDownTagLine("Threaded");
        threaded.setType("threaded");
        threaded.setValue("true");
        otherOptions.add(threaded);

        SearchDropDownPojo unthreaded = new SearchDropDownPojo();
        unthreaded.setDropDownHead("UnThreaded");
        unthreaded.setDropDownTagLine("UnThreaded");
        unthreaded.setType("threaded");
        unthreaded.setValue("false");
        otherOptions.add(unthreaded);

        SearchDropDownPojo responded = new SearchDropDownPojo();
        responded.setDropDownHead("Responded");
        responded.setDropDownTagLine("Responded");
        responded.setType("responded");
        responded.setValue("true");
        otherOptions.add(responded);

        SearchDropDownPojo unrespond = new SearchDropDownPojo();
        unrespond.setDropDownHead("UnRespond");
        unrespond.setDropDownTagLine("UnRespond");
        unrespond.setType("responded");
        unrespond.setValue("false");
        otherOptions.add(unrespond);

        return otherOptions;

    }

    /**
     * Turns every inbox_contactdetail row into a "contact" item whose head is the first name,
     * whose tag line and value are the email, and whose image is the thumbnail URL; usageCount and
     * DESC are handed to the adapter's select.
     */
    public ArrayList<SearchDropDownPojo> getPrimaryContacts(){

        Cursor newCursor = null;

        try {
            // Cursor columns follow this projection (0 email, 1 firstName, 2 thumnailUrl), and the
            // getString indexes below depend on that order.
            newCursor = dbAdapter.select("inbox_contactdetail", new String[]{"email", "firstName", "thumnailUrl"},
                    "", "usageCount", "DESC");
            ArrayList<SearchDropDownPojo> list = null;
            // An empty result gives null rather than an empty list, so callers must check for
            // null; the finally block still closes the cursor on this return.
            if (newCursor.getCount() <= 0)
                return null;
            list = new ArrayList<>();
            while (newCursor.moveToNext()){
                SearchDropDownPojo searchDropDownPojo = new SearchDropDownPojo();
                searchDropDownPojo.setDropDownHead(newCursor.getString(1));
                searchDropDownPojo.setDropDownTagLine(newCursor.getString(0));
                searchDropDownPojo.setImageToLoad(newCursor.getString(2));
                searchDropDownPojo.setType("contact");
                searchDropDownPojo.setValue(newCursor.getString(0));
                list.add(searchDropDownPojo);
            }
            return list;

        } catch (Exception e) {
            // Any failure lands here, including a null cursor from select, which throws at
            // getCount; the method then returns null.
            e.printStackTrace();
            e.printStackTrace();
            if (newCursor != null)
                newCursor.close();
        } finally {
            // Runs on every exit, including the early and normal returns, so the cursor is
            // released whichever path was taken.
            if (newCursor != null)
                newCursor.close();
        }
        return null;
    }


    /**
     * Same flow as getPrimaryContacts over secondary_email with secondary_usageCount; column 0 is
     * the address used as tag line and value, column 1 the first name, and no image is set.
     */
    public ArrayList<SearchDropDownPojo> getSecondaryContacts(){

        Cursor newCursor = null;

        try {
            newCursor = dbAdapter.select("secondary_email", new String[]{"secondary_email_id", "secondary_first_name"},
                    "", "secondary_usageCount", "DESC");
            ArrayList<SearchDropDownPojo> list = null;
            if (newCursor.getCount() <= 0)
                return null;
            list = new ArrayList<>();
            while (newCursor.moveToNext()){
                SearchDropDownPojo searchDropDownPojo = new SearchDropDownPojo();
                searchDropDownPojo.setDropDownHead(newCursor.getString(1));
                searchDropDownPojo.setDropDownTagLine(newCursor.getString(0));
                searchDropDownPojo.setImageToLoad(null);
                searchDropDownPojo.setType("contact");
                searchDropDownPojo.setValue(newCursor.getString(0));
                list.add(searchDropDownPojo);
            }
            return list;

        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            if (newCursor != null)
                newCursor.close();
        } finally {
            if (newCursor != null)
                newCursor.close();
        }
        return null;
    }

    /**
     * Maps each folder_name row to a "folder" item whose head and value are the name and whose tag
     * line is the localized folder string from the application context; null when no folders
     * exist.
     */
    public ArrayList<SearchDropDownPojo> getFolders(){
        Cursor newCursor = null;

        try {
            newCursor = dbAdapter.select("table_folder", new String[]{"folder_name"});
            ArrayList<SearchDropDownPojo> list = null;
            if (newCursor.getCount() <= 0)
                return null;
            list = new ArrayList<>();
            while (newCursor.moveToNext()){
                SearchDropDownPojo searchDropDownPojo = new SearchDropDownPojo();
                searchDropDownPojo.setDropDownHead(newCursor.getString(0));
                searchDropDownPojo.setDropDownTagLine(InboxInsightApplication.getContext().getString(R.string.folder));
                searchDropDownPojo.setImageToLoad(null);
                searchDropDownPojo.setType("folder");
                searchDropDownPojo.setValue(newCursor.getString(0));
                list.add(searchDropDownPojo);
            }

            // The cursor is closed before returning, and the finally block then calls close again.
            if(newCursor != null && !newCursor.isClosed()){
                newCursor.close();
            }

            return list;

        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            if (newCursor != null)
                newCursor.close();
        } finally {
            if (newCursor != null)
                newCursor.close();
        }
        return null;
    }

    /**
     * Same mapping as getFolders for table_label rows, tagged with the localized label string and
     * type "label".
     */
    public ArrayList<SearchDropDownPojo> getLabels(){
        Cursor newCursor = null;
        try {
            newCursor = dbAdapter.select("table_label", new String[]{"label_name"});
            ArrayList<SearchDropDownPojo> list = null;
            if (newCursor.getCount() <= 0)
                return null;
            list = new ArrayList<>();
            while (newCursor.moveToNext()){
                SearchDropDownPojo searchDropDownPojo = new SearchDropDownPojo();
                searchDropDownPojo.setDropDownHead(newCursor.getString(0));
                searchDropDownPojo.setDropDownTagLine(InboxInsightApplication.getContext().getString(R.string.label));
                searchDropDownPojo.setImageToLoad(null);
                searchDropDownPojo.setType("label");
                searchDropDownPojo.setValue(newCursor.getString(0));
                list.add(searchDropDownPojo);
            }
            return list;

        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            if (newCursor != null)
                newCursor.close();
        } finally {
            if (newCursor != null)
                newCursor.close();
        }
        return null;
    }

    /**
     * Getting All saved search
     *
     * @return Return the List of All saved search
     */
    public ArrayList<SavedSearchPojo> getAllSavedSearch() {
        Cursor cursor = null;

        try {
            dbAdapter = DBAdapter.getInstance();
            // Positions 0 to 7 feed the SavedSearchPojo constructor in order, with
            // save_search_param read at both 2 and 4; position 8, the user zuid, becomes the query
            // id.
            cursor = dbAdapter.select("savedsearch", new String[]{"save_search_id",
                    "save_search_header", "save_search_param",
                    "save_search_action", "save_search_param",
                    "save_search_date", "save_search_json",
                    "save_search_status", "save_search_user_zuid"});
            // Sized to the row count; with no rows the loop is skipped and an empty list, not
            // null, is returned.
            ArrayList<SavedSearchPojo> list = new ArrayList<SavedSearchPojo>(cursor.getCount());
            if (cursor.getCount() > 0)
                while (cursor.moveToNext()) {
                    boolean status;
                    // The status column is read as text; only "true" or "1" count as active, so
                    // "false", "0" or any other text gives false.
                    if (cursor.getString(7).equals("true") || cursor.getString(7).equals("1"))
                        status = true;
                    else
                        status = false;
                    SavedSearchPojo saved_search = new SavedSearchPojo(
                            cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getString(6), status);
                    CommonUtils.logger ("TEST_SAVE_ID", String.valueOf(cursor.getLong(8)));
                    saved_search.setQueryId(cursor.getLong(8));
                    list.add(saved_search);
                }
            return list;
        } catch (Exception e) {
            // On any exception the list built so far is dropped and null is returned after the
            // cursor is closed.
            e.printStackTrace();
            e.printStackTrace();
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Getting recent searches, one per distinct non-empty header
     *
     * @return Return the List of recent searches
     */
    public ArrayList<SavedSearchPojo> getAllRecentSearch() {
        Cursor cursor = null;

        try {
            // Groups search_history by header, sorts by recent_search_date newest first and keeps
            // at most 15 rows; because of SELECT *, the positional reads below depend on the
            // table's column order, and the added count column is not read.
            cursor = dbAdapter.select("SELECT *, count(recent_search_header) FROM search_history GROUP BY recent_search_header ORDER BY recent_search_date DESC limit 15");

            ArrayList<SavedSearchPojo> list = new ArrayList<>();
            if (cursor.getCount() > 0) {
                // Tracks headers already added so each header appears once, and rows with an empty
                // header are skipped, e.g. headers "inbox", "", "inbox" yield one item.
                HashMap<String, SavedSearchPojo> map = new HashMap<>();
                while (cursor.moveToNext()) {
                    // Recent entries are always built with status false.
                    SavedSearchPojo saved_search = new SavedSearchPojo(
                            cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getString(6), false);
                    if(!map.containsKey(saved_search.getSaveSearchHeader().toString()) && saved_search.getSaveSearchHeader().length() > 0) {
                        list.add(saved_search);
                        map.put(saved_search.getSaveSearchHeader().toString(),  saved_search);
                    }
                }
            }
            // Returns an empty list when no rows match, or null if an exception was caught.
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
