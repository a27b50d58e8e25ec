/*
 * Stores the app's session, push, notification, contact-paging and option values in Android
 * SharedPreferences through static getter and setter pairs spread over several named preference
 * files. It also derives data-centre details and rewritten URLs from the IAMOAuth2SDK's current
 * user. Identity strings are written through encrypt and read back through decrypt, which
 * Base64-encode and decode UTF-8 text; decrypt re-saves an unreadable stored value in encoded form
 * under the key it was read from. Many methods fall back to the application context when given
 * null, others ignore their argument, and a few dereference it directly. clearPreferences empties
 * the listed files.
 */
package com.zoho.inbox.insight.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.zanalytics.ZAnalytics;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes the app's shared preferences.
 */
public class PreferenceUtils {


    /**
     * Returns false whatever context is passed; the argument is never read.
     */
    public static boolean isPrefixNeeded(Context context){
        return false;
    }
    /**
     * Be carefull when renaming the file name / places to store them.
     */
    public static final String PREFS_FILE_NAME = "InboxInsightPref";
    /**
     * This constant and every PREFS_ constant below name separate preference files, not keys; the
     * keys inside are literals in each method, some spelled the same as their file name, so
     * renaming a constant moves data to a new, empty file.
     */
    public static final String FOLDER_PREFS_FILE_NAME = "FolderPreferences";
    public static final String PREFS_TOTAL_COUNT = "ContactTotalCount";
    public static final String PREFS_USER_OPTION ="UserOptions_OutboxConfiguration";
    public static final String PREFS_COONTACT_FETCH_TIME ="ContactTime";
    public static final String PREFS_LOOP_COUNT = "ContactLoopCount";
    public static final String PREFS_CONTACT_FETCHED = "IsContactFetched";
    public static final String PREFS_DEVICE_ID = "DeviceID";
    public static final String PREFS_SPINNER_POSITION = "UserMailIdSpinner";
    public static final String PREFS_SIGNATURE_CONTROL = "SignatureControl";
    public static final String PREFS_ALL_CONTACT_FETCHED = "IsAllContactFetched";
    public static final String PREFS_ALL_CONTACT_TOTAL_COUNT = "AllContactTotalCount";
    public static final String PREFS_ALL_CONTACT_LOOP_COUNT = "AllContactLoopCount";
    /**
     * Keys inside the PREFS_USER_OPTION file, which also holds OutboxInterval, notification_status
     * and the caller-chosen keys written by setListOfPostOrder.
     */
    private static final String ENABLE_STREAMS = "enableStreams";
    private static final String ACCOUNT_ID = "accountId";

    /**
     * save preferences
     * @param activity
     * @param token
     * @param ticket
     * @param zuid
     * @param fullName
     * @param primaryEmailId
     */
    public static void savePreferences(Activity activity, String token, String ticket, String zuid, String fullName, String primaryEmailId) {
        // The activity argument is unused; values go to the application context's PREFS_FILE_NAME
        // file. token must be non-null: only UnsupportedEncodingException is caught, so a null
        // token throws NullPointerException before anything is written. The ticket is stored as
        // given, the token Base64-encoded inline, and zuid, name and email through encrypt, whose
        // null result removes that key.
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        String encodedToken = null;
        try {
            // UTF-8 is a standard charset on Java, so this catch is not expected to run; if it
            // did, encodedToken stays null and putString with null removes authtoken.
            encodedToken = Base64.encodeToString(token.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
        }
        prefsEditor.putString("ticket",ticket);
        prefsEditor.putString("authtoken",encodedToken);
        prefsEditor.putString("zuid",encrypt(zuid));
        prefsEditor.putString("fullname",encrypt(fullName));
        prefsEditor.putString("primaryEmailId",encrypt(primaryEmailId));
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this call already sees the new values.
        prefsEditor.apply();
    }

    /**
     * save ZUID, full name
     * @param activity
     * @param zuid
     * @param fullName
     */
    public static void saveZuidAndName(Context activity, String zuid, String fullName) {
        // A null activity falls back to the application context; the platform returns one shared
        // instance per file name, so either context reaches the same data. getZuid and getFullName
        // decode these values with decrypt.
        Context context;
        if(null==activity){
            context = InboxInsightApplication.getContext();
        } else {
            context = activity;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("zuid",encrypt(zuid));
        prefsEditor.putString("fullname",encrypt(fullName));
        prefsEditor.apply();
    }

    /**
     * Stores the flag read by isPushRegistered, which reports false until this has stored true.
     */
    public static void setPushRegisterStatus(Context ctx, boolean status){
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("isPushRegistered",status);
        prefsEditor.apply();
    }

    public static boolean isPushRegistered(Context ctx){
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        boolean isPushRegistered = prefs.getBoolean("isPushRegistered",false);
        return isPushRegistered;
    }

    /**
     * Stores the push instance id under PushNotificationID; getPushInsid returns null until this
     * has run or after PREFS_FILE_NAME is cleared.
     */
    public static void savePushInsid(Context ctx, String insid){
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PushNotificationID",insid);
        editor.apply();
    }

    public static String getPushInsid(Context ctx){
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        return activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getString("PushNotificationID", null);
    }

    /**
     * A null token writes nothing, so the previously stored token stays in place; apply then runs
     * on an empty editor and changes nothing.
     */
    public static void saveFCMToken(Context ctx, String token){
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        if (null != token) {
            prefsEditor.putString("FCM_TOKEN",token);
        }
        prefsEditor.apply();
    }

    /**
     * Returns null when no non-null token was ever saved or the file has been cleared.
     */
    public static String getFCMToken(Context ctx){
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        String fcmToken = null;
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        fcmToken = prefs.getString("FCM_TOKEN",null);
        return fcmToken;
    }

    /**
     * Writes the isEUHandled key, but the isEUHandled method below does not read it; that method
     * derives its answer from the SDK.
     */
    public static void setIsEUHandled(Context ctx, boolean handled) {
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor fcmPref = prefs.edit();
        fcmPref.putBoolean("isEUHandled", handled);
        fcmPref.apply();
    }

    /**
     * Lower-cases the base domain of the SDK's current user and tests it for .eu, so a domain such
     * as accounts.example.EU gives true. Any exception in the call chain, such as a null along the
     * way, is swallowed and gives false.
     */
    public static boolean isEUHandled(Context ctx) {
        boolean handled = false;
        try {
            String bd = IAMOAuth2SDK.getInstance(ctx).getCurrentUser().getDCLData().getBaseDomain();
            if (null != bd && bd.toLowerCase().contains(".eu")) {
                handled = true;
            }
        } catch (Exception e) {
        }
        return handled;
    }

    /**
     * The ctx parameter is overwritten with the application context, so the argument has no
     * effect. The dcl_pfx key written here is not read by getDclLocation, which asks the SDK.
     */
    public static void saveDclLocation(Context ctx, String dclLocation) {
        ctx = InboxInsightApplication.getContext();
        SharedPreferences preferences = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("dcl_pfx", dclLocation);
        editor.apply();
    }

    /**
     * Returns the location from the current user's DCL data, or the empty starting value if any
     * call in the chain throws.
     */
    public static String getDclLocation(Context ctx){
        String dclLocation = "";
        try {
            dclLocation = IAMOAuth2SDK.getInstance(ctx).getCurrentUser().getDCLData().getLocation();
        } catch (Exception e){

        }
        return dclLocation;
    }

    /**
     * Stores is_pfx_needed in PREFS_FILE_NAME; isPrefixNeeded in this class does not read this
     * key.
     */
    public static void setIsPfx(Context ctx, boolean isPfx){
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor fcmPref = prefs.edit();
        fcmPref.putBoolean("is_pfx_needed", isPfx);
        fcmPref.apply();
    }

    public static void setDclBd(Context ctx, String bd) {
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor fcmPref = prefs.edit();
        fcmPref.putString("dcl_body", bd);
        fcmPref.apply();
    }

    /**
     * When dcl_body was never set, the default is built by removing every dot from the literal and
     * appending .com, giving a bare domain name with a .com suffix.
     */
    public static String getDclBd(Context ctx) {
        Context activity;
        if (null == ctx) {
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getString("dcl_body", new String(".zoho.".replace(".",""))+".com");
    }

    public static void setNotificationUri(Context ctx, String uri) {
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor fcmPref = prefs.edit();
        fcmPref.putString("notification_tone", uri);
        fcmPref.apply();
    }

    /**
     * Returns null until setNotificationUri has stored a value, or after PREFS_FILE_NAME is
     * cleared.
     */
    public static String getNotificationUri(Context ctx) {
        Context activity;
        if (null == ctx) {
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getString("notification_tone", null);
    }

    /**
     * Defaults to false, so vibration reads as off until setVibrateSettings stores true.
     */
    public static boolean shallIVibrate(Context ctx){
        Context activity;
        if(null == ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("notification_vibrate", false);
    }

    public static void setVibrateSettings(Context ctx, boolean shallIVibrate) {
        Context activity;
        if (null == ctx) {
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor fcmPref = prefs.edit();
        fcmPref.putBoolean("notification_vibrate", shallIVibrate);
        fcmPref.apply();
    }

    public static void setPermissionAsked(Context ctx, boolean asked) {
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor fcmPref = prefs.edit();
        fcmPref.putBoolean("permission_asked_flag", asked);
        fcmPref.apply();
    }

    /**
     * Defaults to false, so a fresh install or a cleared PREFS_FILE_NAME reports that the
     * permission was not yet asked.
     */
    public static boolean isPermissionAsked(Context ctx) {
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("permission_asked_flag", false);
    }

    /**
     * returns token from SDK
     * @param context
     * @return
     */
    public static String getAuthToken(Context context) {
        Context appContext = InboxInsightApplication.getContext();
        // The argument is ignored, and the token always comes from the SDK instance for the
        // application context. The SDK has no token while nobody is signed in: null then.
        IAMToken token = IAMOAuth2SDK.getInstance(appContext).getToken();
        return token == null ? null : token.getToken();
    }

    /**
     * Encodes the email through encrypt, the same as savePreferences, so getPrimaryEmailId can
     * decode it; a null email makes encrypt return null, which removes the key.
     */
    public static void savePrimaryEmailId(Context ctx,String email){
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("primaryEmailId",encrypt(email));
        prefsEditor.apply();
    }

    /**
     * Stores the position as an int; getSignaturePref returns 0 when nothing is stored.
     */
    public static void saveSignaturePref(Context ctx, int pos){
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("sign_pref", pos);
        prefsEditor.apply();
    }

    public static int getSignaturePref(Context ctx) {
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("sign_pref", 0);
    }


    /**
     * Stored as given without encrypt; getDesktopSignature returns null when unset.
     */
    public static void saveDesktopSignature(Context ctx, String sign){
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("desktop_signature", sign);
        prefsEditor.apply();
    }

    public static String getDesktopSignature(Context ctx) {
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getString("desktop_signature", null);
    }

    /**
     * The value is kept as text and parsed by getMailsPerPage, so it must be a decimal integer
     * string, or every later read throws NumberFormatException. The activity argument is unused.
     */
    public static void saveMailsPerPage(Activity activity, String mailsPerPage){
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("mailsperpage",mailsPerPage);
        prefsEditor.apply();
    }

    /**
     * Ignores ctx. When unset, the default string 25 parses to 25; a stored "50" gives 50.
     */
    public static int getMailsPerPage(Context ctx) {
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        int mailsPage = Integer.parseInt(prefs.getString("mailsperpage","25"));
        return mailsPage;
    }

    /**
     * save contacts loop count used for paging
     *
     * @param activity
     * @param loopCount
     */
    public static void saveContactLoopCount(Context activity, int loopCount){
        // Writes to the PREFS_LOOP_COUNT file under a key spelled like the file name; the argument
        // is ignored in favour of the application context.
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_LOOP_COUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("ContactLoopCount",loopCount);
        prefsEditor.apply();
    }

    /**
     * get contacts loop count used for paging
     *
     * @param activity
     */
    public static int getContactLoopCount(Context activity){
        // Returns 0 when no loop count has been saved or after clearPreferences.
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_LOOP_COUNT, Context.MODE_PRIVATE);
        return prefs.getInt("ContactLoopCount",0);
    }

    /**
     * mark contacts as fetched
     *
     * @param activity
     */
    public static void setContactsFlag(Activity activity){
        // Only ever writes true; the flag reads false again only after clearPreferences empties
        // the PREFS_CONTACT_FETCHED file.
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_CONTACT_FETCHED, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("contactsfetched",true);
        prefsEditor.apply();
    }

    /**
     * returns whether contacts are fetched
     *
     * @param activity
     */
    public static boolean getContactsFlag(Activity activity){
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_CONTACT_FETCHED, Context.MODE_PRIVATE);
        return prefs.getBoolean("contactsfetched",false);
    }

    /**
     * save total contacts count used for paging
     *
     * @param activity
     * @param totalCount
     */
    public static void saveTotalContactCount(Activity activity, int totalCount){
        // Pairs with getTotalContactCount, which returns 0 when nothing is stored.
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_TOTAL_COUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("TotalContactCount",totalCount);
        prefsEditor.apply();
    }


    /**
     * get total contacts used for paging
     *
     * @param activity
     */
    public static int getTotalContactCount(Activity activity){
        Context context = InboxInsightApplication.getContext();
        return context.getSharedPreferences(PREFS_TOTAL_COUNT, Context.MODE_PRIVATE).getInt("TotalContactCount",0);
    }

    /**
     * save the time contacts were last fetched
     *
     */
    public static void saveContactLastFetchTime(Context ctx, long time){
        // Stores the time as a long under the key time in the PREFS_COONTACT_FETCH_TIME file; a
        // null ctx falls back to the application context.
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_COONTACT_FETCH_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong("time",time);
        prefsEditor.apply();
    }

    /**
     * get the time contacts were last fetched
     *
     */
    public static long getContactLastFetchTime(Context ctx){
        // Defaults to 1, not 0, when no fetch time has been stored.
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_COONTACT_FETCH_TIME, Context.MODE_PRIVATE);
        return prefs.getLong("time",1);
    }


    /**
     * save contacts loop count used for paging
     *
     * @param ctx
     * @param loopCount
     */
    public static void saveMyOrgContactLoopCount(Context ctx, int loopCount){
        // Unlike saveContactLoopCount, this writes the PREFS_ALL_CONTACT_LOOP_COUNT file, which
        // getMyOrgContactLoopCount reads back.
        Context activity;
        if(null==ctx){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = ctx;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_ALL_CONTACT_LOOP_COUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("AllContactLoopCount",loopCount);
        prefsEditor.apply();
    }

    /**
     * get contacts loop count used for paging
     *
     */
    public static int getMyOrgContactLoopCount(Context ctx){
        // Ignores ctx; returns 0 when unset.
        Context appContext = InboxInsightApplication.getContext();
        return appContext.getSharedPreferences(PREFS_ALL_CONTACT_LOOP_COUNT, Context.MODE_PRIVATE).getInt("AllContactLoopCount",0);
    }


    /**
     * mark all contacts as fetched
     *
     */
    public static void setAllContactsFlag(Activity activity){
        // Uses the activity directly with no fallback, so a null activity throws
        // NullPointerException.
        Context context = activity;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_ALL_CONTACT_FETCHED, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("AllContactsfetched",true);
        prefsEditor.apply();
    }

    /**
     *
     * @param activity
     * @param totalCount
     */
    public static void saveAllContactTotalCount(Activity activity, int totalCount){
        // Stores the count in its own PREFS_ALL_CONTACT_TOTAL_COUNT file; getAllContactTotalCount
        // returns 0 when unset.
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_ALL_CONTACT_TOTAL_COUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("AllContactTotalCount",totalCount);
        prefsEditor.apply();
    }


    /**
     * get total count of all contacts
     *
     */
    public static int getAllContactTotalCount(Activity activity){
        Context context = InboxInsightApplication.getContext();
        return context.getSharedPreferences(PREFS_ALL_CONTACT_TOTAL_COUNT, Context.MODE_PRIVATE).getInt("AllContactTotalCount",0);
    }

    public static String getPrimaryEmailId(Context context){
        // Ignores context. The stored value is decoded through decrypt with the same key, so
        // decrypt can re-save an unreadable value under it; returns null when the key is absent.
        Context appContext = InboxInsightApplication.getContext();
        return decrypt("primaryEmailId",appContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getString("primaryEmailId", null));
    }

    /**
     * get user details api
     *
     * @param context
     */
    private static void getUserDetails(Context context) {
        // Fetches the user details and expects the parsed list to hold the zuid at index 0 and the
        // full name at index 1, then stores both. Any failure, including a list with fewer than
        // two entries, prints the trace and returns before analytics is touched.
        try {
            String urlParams = UrlConstructor.getUserDetailsApi(context);
            String result = NetworkHelperUtils.doNetworkCall(urlParams);
            ArrayList<String> userDetails = JsonParser.parseUserDetailsJson(result);
            String zuid = userDetails.get(0);
            String fullName = userDetails.get(1);
            saveZuidAndName(context, zuid, fullName);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Registers the user with ZAnalytics using the decoded primary email. The cast needs
        // context to be an Activity; any other context throws ClassCastException, which the catch
        // swallows, so the values saved above still stand.
        try {
            ZAnalytics.getUserInstance().setEmailId(PreferenceUtils.getPrimaryEmailId(context)).setUser((Activity) context, 0, new ZAnalytics.UserConsentInterface() {
                @Override
                public void shareAnonymously() {

                }

                @Override
                public void includePersonalData() {

                }

                @Override
                public void dontSend() {

                }

            });
        }catch (Exception e){
        }

    }


    /**
     * Gives the same result as getPrimaryEmailId; the argument is ignored.
     */
    public static String getPrimaryEmailIdUsingContext(Context context){
        return decrypt("primaryEmailId",InboxInsightApplication.getContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getString("primaryEmailId",null));
    }
    /**
     * Unlike the other identity getters, an absent fullname starts from an empty string rather
     * than null before decrypt runs.
     */
    public static String getFullName(Context context){
        return decrypt("fullname",InboxInsightApplication.getContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getString("fullname",new String()));
    }
    /**
     * savePreferences stores the ticket without encoding, so it is returned exactly as stored, or
     * null when absent.
     */
    public static String getTicket(Activity activity){
        return InboxInsightApplication.getContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getString("ticket",null);
    }

    /**
     * Decodes the zuid written by saveZuidAndName or savePreferences; null when absent.
     */
    public static String getZuid(Context ctx){
        return decrypt("zuid",InboxInsightApplication.getContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getString("zuid",null));
    }

    /**
     * Both ids go to the FOLDER_PREFS_FILE_NAME file read by getDraftID and getTemplateID; the
     * activity argument is unused.
     */
    public static void saveOnlyDeleteFolderID(Activity activity,String draftID,String templateID){
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(FOLDER_PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("DraftID",draftID);
        prefsEditor.putString("TemplateID",templateID);
        prefsEditor.apply();
    }

    public static String getDraftID(Context ctx){
        Context appContext = InboxInsightApplication.getContext();
        SharedPreferences prefs = appContext.getSharedPreferences(FOLDER_PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getString("DraftID",null);
    }

    public static String getTemplateID(Context ctx){
        Context appContext = InboxInsightApplication.getContext();
        SharedPreferences prefs = appContext.getSharedPreferences(FOLDER_PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getString("TemplateID",null);
    }

    /**
     * The device id lives in its own PREFS_DEVICE_ID file under the key DeviceId.
     */
    public static void saveDeviceID(Activity activity,String deviceId){
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DEVICE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("DeviceId",deviceId);
        prefsEditor.apply();
    }

    public static void setUserMailIdSpinnerPoition(Context activity,int position){
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SPINNER_POSITION, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("SpinnerPoition",position);
        prefsEditor.apply();
    }

    /**
     * Returns -1 when no position is stored, which keeps an unset value apart from position 0.
     */
    public static int getUserMailIdSpinnerPoition(Context activity){
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SPINNER_POSITION, Context.MODE_PRIVATE);
        return prefs.getInt("SpinnerPoition",-1);
    }

    /**
     * Stores the selected position under OutboxInterval in PREFS_USER_OPTION; getUserOptions
     * returns -1 when unset.
     */
    public static void setUserOptions (Context ctx,int selectedPosition){
        Context appContext = InboxInsightApplication.getContext();
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_USER_OPTION, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("OutboxInterval",selectedPosition);
        prefsEditor.apply();
    }

    public static int getUserOptions (Context ctx){
        Context appContext = InboxInsightApplication.getContext();
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_USER_OPTION, Context.MODE_PRIVATE);
        return prefs.getInt("OutboxInterval",-1);
    }

    @SuppressLint("ApplySharedPref")
    public static void clearPreferences (Context context){
        // A null context falls back to the application context. Clearing PREFS_USER_OPTION also
        // removes accountId, enableStreams, notification_status and any keys written by
        // setListOfPostOrder.
        Context activity;
        if(null==context){
            activity = InboxInsightApplication.getContext();
        } else {
            activity = context;
        }
        // This first commit clears PREFS_FILE_NAME synchronously; a failure is swallowed so the
        // remaining files are still cleared.
        try {
            activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        } catch (Exception e) {

        }
        // Each file below is cleared with apply, which empties the in-memory copy at once and
        // finishes the disk write later.
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences contactsTime = activity.getSharedPreferences(PREFS_COONTACT_FETCH_TIME,Context.MODE_PRIVATE);
        SharedPreferences contactsCount = activity.getSharedPreferences(PREFS_TOTAL_COUNT,Context.MODE_PRIVATE);
        SharedPreferences  loopCount = activity.getSharedPreferences(PREFS_LOOP_COUNT, Context.MODE_PRIVATE);
        SharedPreferences myOrgConFlag =  activity.getSharedPreferences(PREFS_CONTACT_FETCHED, Context.MODE_PRIVATE);
        SharedPreferences myOrgAllConFlag =  activity.getSharedPreferences(PREFS_CONTACT_FETCHED, Context.MODE_PRIVATE);
        SharedPreferences allConFlag  = activity.getSharedPreferences(PREFS_ALL_CONTACT_FETCHED, Context.MODE_PRIVATE);
        SharedPreferences allConTotal  = activity.getSharedPreferences(PREFS_ALL_CONTACT_TOTAL_COUNT, Context.MODE_PRIVATE);
        SharedPreferences allConLoop  = activity.getSharedPreferences(PREFS_ALL_CONTACT_LOOP_COUNT, Context.MODE_PRIVATE);
        SharedPreferences deviceId = activity.getSharedPreferences(PREFS_DEVICE_ID, Context.MODE_PRIVATE);
        SharedPreferences outbox = activity.getSharedPreferences(PREFS_USER_OPTION, Context.MODE_PRIVATE);
        SharedPreferences signCntrl = activity.getSharedPreferences(PREFS_SIGNATURE_CONTROL, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.apply();
        SharedPreferences.Editor timeEdit = contactsTime.edit();
        timeEdit.clear();
        timeEdit.apply();
        SharedPreferences.Editor countEdit = contactsCount.edit();
        countEdit.clear();
        countEdit.apply();

        SharedPreferences.Editor loopEdit = loopCount.edit();
        loopEdit.clear();
        loopEdit.apply();

        SharedPreferences.Editor flagEdit = myOrgConFlag.edit();
        flagEdit.clear();
        flagEdit.apply();

        SharedPreferences.Editor allFlagEdit = myOrgAllConFlag.edit();
        allFlagEdit.clear();
        allFlagEdit.apply();

        SharedPreferences.Editor eFlagEdit = allConFlag.edit();
        eFlagEdit.clear();
        eFlagEdit.apply();

        SharedPreferences.Editor eTotalEdit = allConTotal.edit();
        eTotalEdit.clear();
        eTotalEdit.apply();

        SharedPreferences.Editor eLoopEdit = allConLoop.edit();
        eLoopEdit.clear();
        eLoopEdit.apply();

        SharedPreferences.Editor editor = deviceId.edit();
        editor.clear();
        editor.apply();

        SharedPreferences.Editor editOutbox = outbox.edit();
        editOutbox.clear();
        editOutbox.apply();

        SharedPreferences.Editor editSignCntrl = signCntrl.edit();
        editSignCntrl.clear();
        editSignCntrl.apply();

        // The final pass uses commit, so when the method returns the listed files are empty on
        // disk; it also covers FOLDER_PREFS_FILE_NAME and PREFS_SPINNER_POSITION, which the apply
        // pass above does not.
        try {
            activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(FOLDER_PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(PREFS_COONTACT_FETCH_TIME, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(PREFS_TOTAL_COUNT, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(PREFS_CONTACT_FETCHED, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(PREFS_LOOP_COUNT, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(PREFS_ALL_CONTACT_FETCHED, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(PREFS_ALL_CONTACT_TOTAL_COUNT, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(PREFS_ALL_CONTACT_LOOP_COUNT, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(PREFS_DEVICE_ID, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(PREFS_SPINNER_POSITION, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(PREFS_USER_OPTION, Context.MODE_PRIVATE).edit().clear().commit();
            activity.getSharedPreferences(PREFS_SIGNATURE_CONTROL, Context.MODE_PRIVATE).edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCNsetup(Context ctx) {

    }

    /**
     * Reads accountId from the PREFS_USER_OPTION file, not PREFS_FILE_NAME; returns an empty
     * string when unset.
     */
    public static String getAccountId (Context ctx) {
        Context context;
        if (null == ctx) {
            context = InboxInsightApplication.getContext();
        } else {
            context = ctx;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_USER_OPTION, Context.MODE_PRIVATE);
        return prefs.getString(ACCOUNT_ID, new String());
    }

    /**
     * Written with apply through the application context, so getAccountId sees it at once.
     */
    public static void setAccountId(String accountId){
        Context context = InboxInsightApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_USER_OPTION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ACCOUNT_ID, accountId);
        editor.apply();
    }

    /**
     * Returns the string that setListOfPostOrder stored under the same caller-chosen key, or null
     * when absent.
     */
    public static String getListOfPostOrder(String key){
        Context context = InboxInsightApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_USER_OPTION,Context.MODE_PRIVATE);
        SharedPreferences.Editor inputValues = preferences.edit();
        String returnValue =preferences.getString(key,null);
        inputValues.commit();
        return returnValue;
    }

    /**
     * The key comes first and the value second. The key is chosen by the caller, so it must not
     * collide with the fixed keys in PREFS_USER_OPTION.
     */
    public static void setListOfPostOrder(@NotNull String key, @NotNull String orderedIds){
        Context context = InboxInsightApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_USER_OPTION,Context.MODE_PRIVATE);
        SharedPreferences.Editor inputValues = preferences.edit();
        inputValues.putString(key,orderedIds);
        inputValues.commit();
    }

    /**
     * Dereferences ctx directly, so a null context throws NullPointerException, unlike the methods
     * that fall back.
     */
    public static void setZAnalytics(Context ctx, boolean flag) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("ZANALYTICS", flag);
        edit.apply();
    }

    /**
     * Defaults to false when the flag was never set; a null ctx throws.
     */
    public static boolean getZAnalytics(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("ZANALYTICS", false);
    }

    /**
     * Uses commit, so the value is on disk before return. isEnable is unboxed for putBoolean, so a
     * null Boolean throws NullPointerException.
     */
    public static void setEnableStreams(Boolean isEnable) {
        Context context = InboxInsightApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_USER_OPTION, Context.MODE_PRIVATE);
        SharedPreferences.Editor inputValues = preferences.edit();
        inputValues.putBoolean(ENABLE_STREAMS, isEnable);
        inputValues.commit();
    }

    /**
     * Returns false when unset; the boxed result is never null.
     */
    public static Boolean getEnableStreams(Context ctx) {
        Context context;
        if (null == ctx) {
            context = InboxInsightApplication.getContext();
        } else {
            context = ctx;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_USER_OPTION, Context.MODE_PRIVATE);
        return preferences.getBoolean(ENABLE_STREAMS, false);
    }

    /**
     * Uses commit like setEnableStreams; a null status throws NullPointerException when unboxed.
     */
    public static void setNotificationUpdateStatus(Boolean status){
        Context context = InboxInsightApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_USER_OPTION, Context.MODE_PRIVATE);
        SharedPreferences.Editor inputValues = preferences.edit();
        inputValues.putBoolean("notification_status",status);
        inputValues.commit();
    }

    /**
     * Returns false when notification_status was never stored.
     */
    public static Boolean getNotificationUpdateStatus(Context ctx){
        Context context;
        if (null == ctx) {
            context = InboxInsightApplication.getContext();
        } else {
            context = ctx;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_USER_OPTION, Context.MODE_PRIVATE);
        SharedPreferences.Editor inputValues = preferences.edit();
        Boolean status = preferences.getBoolean("notification_status", false);
        inputValues.commit();
        return status;
    }

    /**
     * Base64-encodes the UTF-8 bytes of data with DEFAULT flags, which wrap long output and end it
     * with a newline, so ab gives YWI= followed by a newline. A null data throws
     * NullPointerException inside the try, which is caught, and null is returned.
     */
    public static String encrypt(String data) {
        String encodedData=null;
        try {
            encodedData = Base64.encodeToString(data.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return encodedData;
    }

    /**
     * Decodes data as Base64 and reads the bytes as UTF-8; null data returns null without touching
     * preferences.
     */
    public static String decrypt(String key, String data){
        String eData = null;
        byte[] edata = null;
        try {
            if (null!=data) {
                edata = Base64.decode(data, Base64.DEFAULT);
                eData = new String(edata, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e){
            // Data that is not valid Base64 is treated as unencoded: it is re-saved under key in
            // PREFS_FILE_NAME in encoded form, then encoded and decoded again, which returns the
            // same text. key must therefore name an entry of PREFS_FILE_NAME.
            try {
                SharedPreferences.Editor prefsEditor = InboxInsightApplication.getContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
                prefsEditor.putString(key, encrypt(data));
                prefsEditor.apply();
                if (null!=data) {
                    edata = Base64.decode(encrypt(data), Base64.DEFAULT);
                    eData = new String(edata, "UTF-8");
                }
            }catch(Exception ex){

            }
        }
        return eData;
    }

    public static String transformURL(final Context context, String url) {
        try {
            // Null or empty input returns an empty string without asking the SDK.
            if(url==null || url.isEmpty()){
                return "";
            }
            String[] urlParts = url.split("\\.zoho\\.com/", 2);
            // Without CN setup, the host part with the marker restored goes through the SDK's
            // transformURL and the path is reattached; with CN setup, the marker is rebuilt with a
            // .com.cn/ suffix; with no marker the whole URL goes to the SDK.
            if (!isCNsetup(context) && urlParts.length == 2){
                String baseUrl = urlParts[0].concat(".zoho.com/");
                url = IAMOAuth2SDK.getInstance(InboxInsightApplication.getContext()).transformURL(baseUrl).concat(urlParts[1]);
            }
            else if(isCNsetup(context) && urlParts.length == 2)
            {
                url = urlParts[0].concat(".zoho.com.cn/").concat(urlParts[1]);
            }
            else{
                url = IAMOAuth2SDK.getInstance(InboxInsightApplication.getContext()).transformURL(url);
            }

        } catch (Exception e) {
            // url is reassigned only after its whole right-hand side succeeds, so on any exception
            // the input URL is returned unchanged.
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Reads cn_setup from PREFS_FILE_NAME with a false default; context is used directly, so a
     * null context throws, which transformURL catches.
     */
    public static boolean isCNsetup(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("cn_setup", false);
    }

    public void getDCl(String url) {
        String lcn = IAMOAuth2SDK.getInstance(InboxInsightApplication.getContext()).getCurrentUser().getLocation();
        if(lcn.equals("cn")){
            if (url.contains("mail.zoho.com/")) {
                url.replace("mail.zoho.com/", "mail.zoho.com.cn/");
            } else if (url.contains("jproxy.zoho.com/")) {
                url.replace("jproxy.zoho.com/", "jproxy.zoho.com.cn/");
            }
        }else{
            transformURL(InboxInsightApplication.getContext(), url);
        }
    }
}
