/*
 * Builds a mail search request URL from a map of filter names to value lists. It first picks the
 * advanced search API or the basic mail list API, depending on which filter keys are present, and
 * takes the URL header from UrlConstructor. It then appends search-term clauses to mailURL and
 * filter parameters to url, and returns header, then url, then mailURL. Text values go through
 * multipleTypedText and encoder before use. The builder fields and the static apiType are shared
 * state that this method sets and reads but never resets.
 */
package com.zoho.inbox.insight.searchAlgorithms;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds the pieces of the URL as instance fields, so each call appends to whatever an earlier call
 * on the same instance left behind.
 */
public class GenerateRequiredURL {
    /**
     * Joining tokens for search clauses; time_zone makes every date format and parse in this class
     * use GMT.
     */
    private String time_zone="GMT+0000",encodedEqualTo="%20%3D%20",encodeAND="%20%3A%3A%20",encodeOR="or",encodedSpace="%20";
    private String searchStr="&searchstr=",url="",urlHeader="",mailURL="";
    /**
     * flag is true for the advanced API and false for the basic one and picks the parameter names;
     * isSearchStringAdded decides whether the next clause opens with searchStr or is joined with
     * encodeAND.
     */
    private boolean flag=true,isSearchStringAdded=false,isAttachemntFlag;
    /**
     * Static, so it is shared by every instance; it is set while choosing the API and read again
     * in the withattachment branch.
     */
    public static String apiType;
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private int day_in_millsec=86400000;
    /**
     * Set on each call to yesterday's GMT midnight, and used for the basic yesterday range.
     */
    private Date yesterdayDate;

    /**
     * Backslash-escapes a fixed set of characters, then percent-encodes the result as UTF-8; with
     * null input the first replace throws, the exception is swallowed, and null is returned.
     */
    public String encoder(String stringToEncode)
    {
        try{
            // The ampersand is escaped first, and the backslash itself is never escaped, so the
            // backslashes added here are not escaped again.
            stringToEncode = stringToEncode.replace("&","\\&");
            stringToEncode = stringToEncode.replace("\"","\\\"");
            stringToEncode = stringToEncode.replace("'","\\'");
            stringToEncode = stringToEncode.replace("<","\\<");
            stringToEncode = stringToEncode.replace(">","\\>");
            stringToEncode = stringToEncode.replace(";","\\;");
            stringToEncode = stringToEncode.replace(":","\\:");

            // If the encode fails, the backslash-escaped but unencoded string is returned.
            stringToEncode = URLEncoder.encode(stringToEncode, "UTF-8");

        }catch(Exception e){
        }
        return  stringToEncode;
    }

    /**
     * Works in three stages: choose the API and set urlHeader, append text clauses to mailURL,
     * then walk every map entry to add filter parameters to url. Any exception in stages two or
     * three ends that stage early but keeps what was already appended.
     */
    @SuppressLint("SimpleDateFormat")
    public String generateRequiredURLFromHashmap(Context context, HashMap<String, List<String>> filterMap, DatabaseHandler db) {
        // Formats days as dd-MMM-yyyy in GMT; the same formatter gives the advanced date
        // parameters.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone(time_zone));
        long currentTime = new Date().getTime();
        // Formatting and then re-parsing the dates truncates them to GMT midnight. If parsing
        // fails, todayDate keeps the current instant.
        String yesterday = sdf.format(currentTime - day_in_millsec),today = sdf.format(currentTime);
        Date todayDate = new Date();
        try {
            todayDate = sdf.parse(today);
            yesterdayDate = sdf.parse(yesterday);
        } catch (ParseException e) {}
        try{
            // An attachment value other than "attachment", "true" or "false" is treated as a name
            // to search for and sets isAttachemntFlag; the first such value ends the scan.
            if(filterMap.containsKey("attachment")){
                List<String> values = filterMap.get("attachment");
                for (String str : values){
                    if(str.equals("attachment")||str.equals("true")||(str.equals("false")))
                        continue;
                    else {
                        isAttachemntFlag=true;
                        break;
                    }
                }
            }
            // Any text-bearing key, or an attachment name, forces the advanced API; otherwise flag
            // is cleared and the basic list API is used.
            if(filterMap.containsKey("from")||(filterMap.containsKey("to"))||filterMap.containsKey("cc")
                    ||filterMap.containsKey("to or cc")||filterMap.containsKey("textfield")||filterMap.containsKey("subject")||filterMap.containsKey("content")||isAttachemntFlag )
            {// Advanced search
                urlHeader=UrlConstructor.getBasicSearchApi(context, true);
                apiType="advancedSearch";
            }
            else
            {// basic search
                urlHeader=UrlConstructor.getBasicSearchApi(context, false);
                flag=false;
                apiType="getMailList";
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            // Only the first from value is used; a value starting with "contact" is split on
            // colons and the second part is used, so "contact:abc" yields "abc".
            if(filterMap.containsKey("from"))
            {
                List<String> values = filterMap.get("from");
                if(!isSearchStringAdded)
                {
                    if(values.get(0).startsWith("contact")){
                        String[] str = values.get(0).split(":");
                        mailURL = mailURL + searchStr + "sender" + encodedEqualTo + encoder(str[1]);
                    }else
                        mailURL = mailURL + searchStr + "sender" + encodedEqualTo + encoder(values.get(0));

                    isSearchStringAdded=true;
                }
                else
                {
                    if(values.get(0).startsWith("contact")){
                        String[] str = values.get(0).split(":");
                        mailURL = mailURL + "&sender" + encodeAND + encoder(str[1]);
                    }else
                        mailURL = mailURL +"&sender" +encodeAND+encoder(values.get(0));
                }
                // Each clause block sets flag again, but these keys were already enough to select
                // advanced mode above.
                flag=true;
            }
            if(filterMap.containsKey("to"))
            {
                List<String> values=filterMap.get("to");
                // Each recipient adds its own clause, so several to values are all required
                // together, joined by encodeAND.
                for (String value : values)
                {
                    if(!isSearchStringAdded)
                    {
                        mailURL = mailURL + searchStr + "to" + encodedEqualTo + encoder(value);
                        isSearchStringAdded=true;
                    }
                    else
                    {
                        mailURL = mailURL + encodeAND + "to" + encodedEqualTo + encoder(value);
                    }
                }
                flag=true;
            }
            if(filterMap.containsKey("cc"))
            {
                List<String> values=filterMap.get("cc");
                for (String value : values)
                {
                    if(!isSearchStringAdded)
                    {
                        mailURL = mailURL +searchStr + "cc" + encodedEqualTo + encoder(value);
                        isSearchStringAdded=true;
                    }
                    else
                    {
                        mailURL = mailURL + encodeAND + "cc" + encodedEqualTo + encoder(value);
                    }
                }
                flag=true;
            }
            if(filterMap.containsKey("to or cc"))
            {
                List<String> values=filterMap.get("to or cc");
                for (String value : values)
                {
                    // The address is encoded once and reused for both the to and the cc comparison
                    // inside the parentheses.
                    String encodedEmail = encoder(value);
                    if(!isSearchStringAdded)
                    {
                        mailURL = mailURL +searchStr+"(to"+ encodedEqualTo +encodedEmail+encodeOR+"cc"+encodedEqualTo+encodedEmail+")";
                        isSearchStringAdded=true;
                    }
                    else
                    {
                        mailURL = mailURL + encodeAND+"(to"+encodedEqualTo+encodedEmail+encodeOR+"cc"+encodedEqualTo+encodedEmail+")";
                    }
                }
                flag = true;
            }
            if(filterMap.containsKey("textfield"))
            {
                List<String> values=filterMap.get("textfield");
                // Only the first textfield value is used, and it is matched against the whole
                // mail.
                if(!isSearchStringAdded)
                {
                    mailURL = mailURL + searchStr +"Entire" + encodedEqualTo +encoder((multipleTypedText(values.get(0))));
                    isSearchStringAdded=true;
                    flag = true;
                }
                else
                {
                    mailURL = mailURL +encodeAND+ "Entire"+ encodedEqualTo +encoder(multipleTypedText(values.get(0)));
                    flag = true;
                }
            }
            if(filterMap.containsKey("subject"))
            {
                List<String> values=filterMap.get("subject");
                // A single subject value gives one clause; several values are chained with
                // encodeOR inside one clause.
                if(values.size()==1)
                {
                    if(!isSearchStringAdded)
                    {
                        mailURL = mailURL +searchStr + "subject" + encodedEqualTo +encoder(multipleTypedText(values.get(0)));
                        isSearchStringAdded=true;
                    }
                    else
                    {
                        mailURL = mailURL + encodeAND +"subject" + encodedEqualTo +encoder(multipleTypedText(values.get(0)));
                    }
                }
                else
                {
                    // For values a, b, c the loop builds enc(a)+or, then subject=enc(b)+or, then
                    // subject=enc(c); the prefix added below turns this into subject=a or
                    // subject=b or subject=c.
                    String temp = null;
                    int i=1,len = values.size();
                    for (String value : values)
                    {
                        if(i==1)
                            temp= encoder(multipleTypedText(value))+encodeOR;
                        else if(i==len)
                            temp = temp + "subject" + encodedEqualTo+encoder(multipleTypedText(value));
                        else
                            temp = temp + "subject" + encodedEqualTo+ encoder(multipleTypedText(value)) +encodeOR;
                        i++;
                    }
                    // The chained alternatives become a single term of the search string, opened
                    // or joined like any other clause.
                    if(!isSearchStringAdded)
                    {
                        mailURL = mailURL + searchStr +"subject" + encodedEqualTo + temp;
                        isSearchStringAdded=true;
                    }
                    else
                        mailURL = mailURL + encodeAND +"subject" + encodedEqualTo + temp;
                }
            }
            if(filterMap.containsKey("content"))
            {
                List<String> values=filterMap.get("content");
                if(values.size()==1)
                {
                    if(!isSearchStringAdded)
                    {
                        mailURL = mailURL +searchStr+"content" + encodedEqualTo + encoder(multipleTypedText(values.get(0)));
                        isSearchStringAdded=true;
                    }
                    else
                    {
                        mailURL = mailURL +encodeAND+"content" + encodedEqualTo + encoder(multipleTypedText(values.get(0)));
                    }
                }
                else
                {
                    // Builds the same chain as for subject, but with the content field.
                    String temp=null,m;
                    int i=1,l = values.size();
                    for (String value : values)
                    {
                        // Every value is trimmed and goes through multipleTypedText and encoder.
                        m = value.trim();
                        if(i==1)
                            temp = encoder(multipleTypedText(m))+encodeOR;
                        else if(i==l)
                            temp = temp + "content"+ encodedEqualTo + encoder(multipleTypedText(m));
                        else
                            temp = temp + "content"+ encodedEqualTo + encoder(multipleTypedText(m)) +encodeOR;
                        i++;
                    }
                    if(!isSearchStringAdded)
                    {
                        mailURL = mailURL +searchStr + "content"+ encodedEqualTo + temp;
                        isSearchStringAdded=true;
                    }
                    else
                        mailURL = mailURL + encodeAND + "content" + encodedEqualTo + temp;
                }
            }
            if(filterMap.containsKey("attachment"))
            {
                // Runs only when the earlier scan found an attachment name; plain true or false
                // values are left to the withattachment filter.
                if(isAttachemntFlag){
                    List<String> values=filterMap.get("attachment");
                    // A single name is searched both as an attachment name and as attachment
                    // content, with the parenthesis placed inside the encoded text.
                    if(values.size()==1)
                    {
                        if(!isSearchStringAdded)
                        {
                            mailURL = mailURL + searchStr + "attachment" + encodedSpace + "name" + encodedEqualTo + "(" + encoder((multipleTypedText(values.get(0).trim())+")"));
                            mailURL = mailURL + encodeOR + "attachment" + encodedSpace + "content" + encodedEqualTo + "(" + encoder((multipleTypedText(values.get(0).trim())+")"));
                            isSearchStringAdded=true;
                        }
                        else {
                            // When other clauses came first, a single attachment name is added as
                            // one attachment comparison instead of the name-or-content pair.
                            mailURL = mailURL +encodeAND+"attachment"+encodedEqualTo+encoder((multipleTypedText(values.get(0).trim())));
                        }
                    }
                    else
                    {
                        // Each value adds both an attachment-name and an attachment-content
                        // comparison, all joined by encodeOR into one clause.
                        String temp=null;
                        int i=1,l = values.size();
                        for (String value : values){
                            if(i==1) {
                                temp = "attachment" + encodedSpace + "name" + encodedEqualTo + encoder(multipleTypedText(value));
                                temp = temp + encodeOR + "attachment" + encodedSpace + "content" + encodedEqualTo + encoder(multipleTypedText(value));
                            }
                            else if(i== l){
                                temp = temp + encodeOR + "attachment"+encodedSpace+"name"+ encodedEqualTo + encoder(multipleTypedText(value));
                                temp = temp + encodeOR + "attachment"+encodedSpace+"content"+ encodedEqualTo + encoder(multipleTypedText(value));
                            }
                            else{
                                temp = temp + encodeOR + "attachment" + encodedSpace +"name"+ encodedEqualTo + encoder(multipleTypedText(value));
                                temp = temp + encodeOR + "attachment" + encodedSpace +"content"+ encodedEqualTo + encoder(multipleTypedText(value));
                            }
                            i++;
                        }
                        if(!isSearchStringAdded)
                        {
                            mailURL = mailURL +searchStr+temp;
                            isSearchStringAdded=true;
                        }
                        else
                            mailURL = mailURL +encodeAND+temp;
                    }
                }
            }

            // HashMap iteration order is unspecified, so the order of the appended parameters can
            // differ from call to call.
            for(Map.Entry<String, List<String>> m :filterMap.entrySet())
            {
                String key=m.getKey().toString();
                // Only the first value of each entry is read, and an empty list throws, which
                // stops the rest of the loop.
                String value=m.getValue().get(0);
                // The value "unread" means unread; any other status value selects read mails.
                if(key.equalsIgnoreCase("status")) {
                    if(value.equalsIgnoreCase("unread")) {
                        if(flag) {
                            url = url + "&readStatus=false";
                        }
                        else {
                            url = url + "&mailStatus=0";
                        }
                    }
                    else {
                        if(flag){
                            url = url + "&readStatus=true";
                        }
                        else {
                            url = url + "&mailStatus=1";
                        }
                    }
                }
                else if(key.equalsIgnoreCase("flagged")) {
                    // "true" or "Flagged", in any case, selects flagged mails; any other value
                    // selects unflagged ones.
                    if(value.equalsIgnoreCase("true")||value.equalsIgnoreCase("Flagged")) {
                        if(flag)
                            url = url + "&flagged=true";
                        else {
                            url = url + "&getFlaggedMails=true";
                        }
                    }
                    else {
                        if(flag)
                            url = url + "&flagged=false";
                        else {
                            url = url + "&getFlaggedMails=false";
                        }
                    }
                }
                else if(key.equalsIgnoreCase("withattachment")) {//with attachment
                    // Skipped when an attachment name is being searched, because that clause
                    // already limits results to mails with attachments.
                    if(!isAttachemntFlag) {
                        if(value.equalsIgnoreCase("withattachment")||value.equalsIgnoreCase("true")) {
                            if(!isAttachemntFlag&&apiType.equalsIgnoreCase("advancedSearch")){
                                url = url + "&advAttach=true";
                            }else{
                                url = url + "&getAttachedMailsOnly=true";

                            }

                        }
                        else {
                            if(apiType.equalsIgnoreCase("advancedSearch"))
                                url = url + "&advAttach=false";
                            else {
                                url = url + "&getAttachedMailsOnly=false";
                            }
                        }
                    }
                }
                else if(key.equalsIgnoreCase("threaded")) {
                    if(flag) {
                        url = url + "&threaded=true";
                    }
                    else {
                        // In basic mode the raw value is passed through as getThreadedMails and
                        // conversation view is switched on.
                        url = url + "&getThreadedMails=" +value +"&conversation=true";
                    }
                }
                else if(key.equalsIgnoreCase("unthreaded")) {//un-threaded
                    if(flag) {
                        url = url + "&threaded=false";
                    }
                    else {
                        url = url +"&getThreadedMails=false"+ "&conversation=false";
                    }
                }
                else if(key.equalsIgnoreCase("folder")) {
                    // Both modes send the folder ID looked up in the database from the folder
                    // value.
                    if(flag) {
                        url = url + "&folderid=" +db.getFolderID(value);
                    }
                    else
                        url = url + "&folderid=" +db.getFolderID(value);
                }
                else if(key.equalsIgnoreCase("label")||key.equalsIgnoreCase("labels")) {
                    // The label value is mapped to an ID through the database; advanced mode uses
                    // advLabel and basic mode uses labelid.
                    String labelID=db.getLabelID(value);
                    if(flag)
                        url = url + "&advLabel="+labelID;
                    else
                        url = url + "&labelid=" + ""+labelID;
                }
                else if(key.equalsIgnoreCase("contact")) {//contact
                    // The sender term joins the other search terms in mailURL.
                    if(!isSearchStringAdded)
                    {
                        mailURL = mailURL + searchStr + "sender" + encodedEqualTo + encoder(multipleTypedText(value));
                        isSearchStringAdded=true;
                    }
                    else
                        mailURL = mailURL + encodeAND + "sender" + encodedEqualTo + encoder(multipleTypedText(value));
                }
                else if(key.equalsIgnoreCase("today")) {//today
                    // Advanced mode sends only a start day as dd-MMM-yyyy; basic mode sends
                    // today's GMT midnight in milliseconds.
                    if(flag) {
                        String formattedDate = sdf.format(new Date());
                        url = url + "&advFromdate="+formattedDate;
                    }
                    else {
                        url = url +"&startdateInGMT="+todayDate.getTime();
                    }
                }
                else if(key.equalsIgnoreCase("yesterday")) {//yesterday
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -1);
                    if(flag) {
                        String formattedDate = sdf.format(cal.getTime());
                        url = url + "&advFromdate="+formattedDate+"&advEnddate="+formattedDate;
                    }
                    else {
                        // The basic range runs from yesterday's GMT midnight to exactly one day
                        // later, the same instant as today's midnight.
                        url = url +"&startdateInGMT="+yesterdayDate.getTime()+"&enddateInGMT="+(yesterdayDate.getTime()+day_in_millsec);
                    }
                }
                else if(key.equalsIgnoreCase("thisweek")) {//this week
                    Calendar cal = Calendar.getInstance();
                    // Seven days back from now in the device's calendar; advanced mode sends that
                    // day, and basic mode sends the instant itself as the start.
                    cal.add(Calendar.DATE, -7);
                    if(flag) {
                        String afterAWeek = sdf.format(cal.getTime());
                        url = url + "&advFromdate="+afterAWeek;
                    }
                    else {
                        long startDate=cal.getTime().getTime();
                        // Integer division truncates to the current GMT midnight: for 90,000,000
                        // ms it gives 1 × 86,400,000 = 86,400,000, and adding a day makes the end
                        // the next midnight.
                        long startOfTheDay = (System.currentTimeMillis()/day_in_millsec) * day_in_millsec;
                        Date endDate=new Date(startOfTheDay + day_in_millsec);
                        url =url+ "&startdateInGMT="+startDate+"&enddateInGMT="+endDate.getTime();
                    }
                }
                else if(key.equalsIgnoreCase("thismonth")) {//this month
                    Calendar cal = Calendar.getInstance();
                    // Works like thisweek, but counts back a fixed 30 days rather than a calendar
                    // month.
                    cal.add(Calendar.DATE, -30);
                    if(flag) {
                        String afterAMonth = sdf.format(cal.getTime());
                        url = url + "&advFromdate="+afterAMonth;
                    }
                    else {
                        long startDate=cal.getTime().getTime();
                        long startOfTheDay = (System.currentTimeMillis()/day_in_millsec) * day_in_millsec;
                        Date endDate=new Date(startOfTheDay + day_in_millsec);
                        url =url+ "&startdateInGMT="+startDate+"&enddateInGMT="+endDate.getTime();
                    }
                }
                else if(key.equalsIgnoreCase("from_date")) {//from date
                    if(flag) {//advanced
                        // The advanced API takes the given date with spaces turned into hyphens,
                        // so a day-month-year value separated by spaces becomes separated by
                        // hyphens.
                        String startDate=value.replaceAll(" ", "-");
                        url = url +"&advFromdate="+startDate ;
                    }
                    else {//basic
                        Calendar cal = Calendar.getInstance();
                        // The basic API needs milliseconds, so the value must match dd MMM yy; a
                        // mismatch throws a ParseException, which stops the loop.
                        SimpleDateFormat dateformat = new SimpleDateFormat ("dd MMM yy");
                        dateformat.setTimeZone(TimeZone.getTimeZone(time_zone));
                        Date date = dateformat.parse(value);
                        long startDate=date.getTime();
                        url=url+"&startdateInGMT="+startDate;
                    }

                }
                else if(key.equalsIgnoreCase("to_date")) {//to date
                    // The advanced end date is the given value with spaces turned into hyphens;
                    // the basic branch below parses it with dd MMM yy in GMT.
                    if(flag) {
                        String endDate=value.replaceAll(" ", "-");
                        url = url +"&advEnddate="+endDate;
                    }
                    else {//basic gmt required
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat dateformat = new SimpleDateFormat ("dd MMM yy");
                        dateformat.setTimeZone(TimeZone.getTimeZone(time_zone));
                        // The end is the following GMT midnight, so the chosen day is included.
                        Date toDate = dateformat.parse(value);
                        long startOfTheDay = toDate.getTime();
                        long endDate= startOfTheDay+day_in_millsec;
                        url=url+"&enddateInGMT="+endDate;

                    }
                }
                else if(key.equalsIgnoreCase("responded")) {//replied mails
                    // The raw value is passed through for the responded filter in both modes.
                    url = url +"&responded="+value;
                }
                else if(key.equalsIgnoreCase("unresponded")) {//get un replied emails
                    if(flag)
                        url = url +"&responded=false";
                    else
                        url = url +"&getRepliedMails="+"false";

                }
            }
        }catch(Exception e){
            // Failures are printed and not rethrown, so a partial URL is still returned.
            e.printStackTrace();
        }
        // Filter parameters come before the search clauses in the returned string.
        if(flag){
            return urlHeader+url+mailURL;
        }else
            return urlHeader+url+mailURL;

    }

    /**
     * Leaves single words unchanged; with null input, contains throws.
     */
    private String multipleTypedText(String value)
    {
        if(!value.contains(" "))
            return value;
        else
        {
            // "a b" becomes "a", encodedSpace, "b", wrapped as "(", encodedSpace, the text,
            // encodedSpace, ")"; callers then pass the result through encoder, which
            // percent-encodes it again.
            value = value.replaceAll(" ", encodedSpace);
            value = "("+encodedSpace+value+encodedSpace+")";
            return value;
        }

    }
}
