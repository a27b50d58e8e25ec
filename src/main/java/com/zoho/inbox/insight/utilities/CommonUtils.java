/*
 * Static helpers used across the app: logging, toast and snackbar feedback, connectivity and
 * storage-permission checks, cookie and keyboard handling, clean-up of HTML-escaped names and
 * addresses, stream copying, comma-list conversion, mapping file extensions to icons, and building
 * a user-agent string from package and build data. Apart from the isStreams flag, the class holds
 * no state of its own, so its methods can be called in any order. The email helpers chain
 * together: getEmailIdFromFullName first unescapes entities and keeps the last space-separated
 * token through emailFromHtmlEntities, then pulls out the text between angle brackets.
 * getHeaderUserAgent builds its result from getAppVersionName, getAndroidVersion and
 * getDeviceName.
 */
package com.zoho.inbox.insight.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.view.NestedScrollingChild;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.zoho.inbox.insight.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Process-wide flag shared by every caller through the class; it starts as true and any code
     * can change it.
     */
    public static boolean isStreams = true;

    /**
     * Null text is dropped rather than forwarded, so callers can log values that may be absent
     * without a guard of their own; empty strings are still passed to MLog.d.
     */
    public static void logger(String tag, String text) {
        if (null != text) {
            MLog.d(tag, text);
        }
    }

    /**
     * Unlike logger, this passes the text to MLog.e without a null check.
     */
    public static void errorLogger(String tag, String text) {
        MLog.e(tag, text);
    }

    public static void makeShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads a font from the app's assets and writes it by reflection into the static Typeface
     * field named by defaultFontNameToOverride (for example MONOSPACE), so later reads of that
     * default typeface return the custom one. Any failure, such as a missing asset or an unknown
     * field name, is printed and swallowed inside the method, so callers get no exception for
     * these cases despite the throws clause.
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) throws Exception {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // A null target works because the field is static; the setAccessible call above is
            // what allows a non-public field to be written.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Below Android M there are no runtime permissions, so the result is forced to 0, which equals
     * PERMISSION_GRANTED, and the method returns true. From M onward it reflects the live grant
     * state of WRITE_EXTERNAL_STORAGE.
     */
    public static boolean checkStoragePermission(Activity activity) {
        int writePermission = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0 : activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
    
    /**
     * The snackbar is anchored to the activity's content root (android.R.id.content), so the
     * activity must already have its content view set.
     */
    public static void showNoInternetSnack(Activity activity) {
        Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.internet_down), Snackbar.LENGTH_SHORT).show();
    }
    
    /**
     * Returns the same result as isNetAvailable, and when offline also shows the no-internet
     * snackbar, so callers can simply stop on false.
     */
    public static boolean testNetAndShowSnack(Activity activity) {
        if (isNetAvailable(activity)) {
            return true;
        }
        showNoInternetSnack(activity);
        return false;
    }


    /**
     * Scans every network reported by ConnectivityManager and returns true if at least one whose
     * type name is WIFI or MOBILE (case-insensitive) is connected. Connected networks of any other
     * type do not count. Example: Wi-Fi disconnected and mobile connected gives wifi=false,
     * gprs=true, so the result is true.
     */
    public static boolean isNetAvailable(Activity activity) {
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connManager.getAllNetworkInfo();
        boolean wifi = false, gprs = false, netAvail;

        for (NetworkInfo anInfo : info) {
            if (anInfo.getTypeName().equalsIgnoreCase("WIFI") && anInfo.isConnected()) {
                wifi = true;
            }
            if (anInfo.getTypeName().equalsIgnoreCase("MOBILE") && anInfo.isConnected()) {
                gprs = true;
            }
        }
        netAvail = (wifi || gprs);

        return netAvail;
    }

    public static void removeAllCookies() {
        CookieManager cookieMgr = CookieManager.getInstance();

        // Get rid of all the existing cookies.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieMgr.removeAllCookies(null);
            cookieMgr.removeSessionCookies(null);
        } else {
            cookieMgr.removeSessionCookie();
            cookieMgr.removeExpiredCookie();
            cookieMgr.removeAllCookie();
        }

    }
    /**
     * When no view has focus, getCurrentFocus() returns null and the resulting exception is caught
     * and printed, so the call then has no effect.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on third-party cookies for the given WebView on Lollipop and later; on older releases
     * nothing changes.
     */
    public static void setAcceptCookie(WebView webView) {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

// method introduced in Android5+

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

    }
    /**
     * Turns HTML-encoded quotes into real quotes and keeps percent signs literal. Every % is first
     * escaped to %25, so URLDecoder restores it unchanged, and &quot; becomes %22, which decodes
     * to a double quote. Example: a%20b&quot; becomes a%2520b%22 and decodes to a%20b". URLDecoder
     * also turns + into a space. Null input returns null, and a failed decode also yields null.
     */
    public static String doURLDecoding(String value) {

        if (null == value)
            return null;

        String resultUrl = null;

        try {
            resultUrl = java.net.URLDecoder.decode(value.replace("%","%25").replace("&quot;","%22"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return resultUrl;

    }
    /**
     * Trims the text, then deletes every apostrophe, both literal and as the &#39; entity. Null or
     * empty input yields "" rather than null. Example: " O'Neil " becomes ONeil.
     */
    public static String removeSingleQuote(String value) {
        if (value == null || value.isEmpty())
            return "";
            try {
                value=value.trim();
                value=value.replaceAll("'","");
                value=value.replaceAll("&#39;","");
            }catch (Exception e){
                e.printStackTrace();
            }

            return value;
}

    /**
     * Matches the whole string against the platform EMAIL_ADDRESS pattern; a null target throws,
     * because a matcher cannot be built on null.
     */
    public static boolean isValidEmail(String target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    public static String emailFromHtmlEntities(String email) {
        try {
            email=email.trim();
            email=email.replaceAll("&lt;","<");
            email=email.replaceAll("&gt;",">");
            email=email.replaceAll("&quot;","\"");
            email=email.replaceAll("&apos;","\"");
            email=email.replaceAll("\"","");
            email=email.replaceAll("&#34;","");
            email=email.substring(email.lastIndexOf(" ") + 1);
        } catch (Exception e) {
        }
        return email;
    }

    public static String getEmailIdFromFullName(String email) {
        String emailString = emailFromHtmlEntities(email);
        if (emailString!= null) {
            Pattern p = Pattern.compile("<(.+?)>");
            Matcher m = p.matcher(emailString);
            // After a successful find, group(1) is never null because (.+?) had to match, so the
            // first match always returns and the loop body runs at most once.
            while (m.find()) {
                String matchedValue = m.group(1);
                if(matchedValue!=null) {
                    return matchedValue;
                }
            }
        }
        return emailString;
    }
    /**
     * Reads the stream line by line in the platform default charset and appends \n after every
     * line, including the last. Line endings therefore become \n, non-empty input always gains a
     * trailing newline, and empty input gives "". Closing the reader also closes the caller's
     * stream; a read failure propagates before that close.
     */
    public static String convertStreamToString(InputStream is)  throws Exception{

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }



    /**
     * Copies bytes in 1024-byte chunks until read returns -1 and leaves both streams open for the
     * caller to close. Any I/O error is rethrown wrapped in a RuntimeException, and by then part
     * of the data may already be written.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * Joins the elements with commas and then drops the comma added after the last one. Example:
     * [a, b] builds a,b, and returns a,b. A null or empty list returns null, not "", and a null
     * element is appended as the text null.
     */
    public static String convertListToString(List<String> mList){
        String mStr=null;
        if(mList!=null && !mList.isEmpty()){
           Iterator iterator= mList.iterator();
           mStr="";
           while(iterator.hasNext()){
               String emailString=(String)iterator.next();
               mStr=mStr+emailString+",";
           }
           mStr=mStr.substring(0,mStr.length()-1);
        }
        return mStr;
    }

    /**
     * Splits on commas. Null gives an empty, modifiable list, and a string without commas gives a
     * one-element list. When a split happens the list comes from Arrays.asList, which is
     * fixed-size, so add or remove on it throws. split also drops trailing empty pieces, so a,b,
     * gives two elements. Nothing is trimmed, so in a, b the second element keeps its leading
     * space.
     */
    public static List<String> convertStringToList(String response){
        List<String> addressList=new ArrayList<String>();
        if(response!=null){
            if(response.contains(",")){
                String[] emailArray=response.split(",");
                addressList=Arrays.asList(emailArray);
            }else{
                addressList.add(response);
            }
        }
        return addressList;
    }

    /**
     * Maps a file name or a bare extension to a drawable. If the string contains a dot,
     * FileUtils.getFileExtension extracts the extension; otherwise the whole string is treated as
     * the extension, so pdf and report.pdf both give ic_pdf. path must be non-null, because
     * contains is called before the null check, and that check only covers a null extension
     * result. Audio and video extensions share ic_audio, and unknown types fall through to
     * ic_other.
     */
    public static int getFileTypeIcon(String path) {

        if (path.contains(".")) {
            path = FileUtils.getFileExtension(path);
        }

        if (path == null) {
            return R.drawable.ic_other;
        }

        path = path.toLowerCase();

        if (path.equalsIgnoreCase("ppt") || path.equalsIgnoreCase("pptx")
                || path.equalsIgnoreCase("xls") || path.equalsIgnoreCase("xlsx")) {
            return R.drawable.ic_other;
        } else if (path.equalsIgnoreCase("jpg") || path.equalsIgnoreCase("jpeg") || path.equalsIgnoreCase("gif")
                || path.equalsIgnoreCase("png") || path.equalsIgnoreCase("tif") || path.equalsIgnoreCase("psd")
                || path.equalsIgnoreCase("svg")) {
            return R.drawable.ic_gallery;
        } else if (path.equalsIgnoreCase("docx") || path.equalsIgnoreCase("doc") || path.equalsIgnoreCase("rtf")
                || path.equalsIgnoreCase("odt")) {
            return R.drawable.ic_doc;

        } else if (path.equalsIgnoreCase("html") || path.equalsIgnoreCase("htm")) {
            return R.drawable.ic_other;
        } else if (path.equalsIgnoreCase("pdf")) {
            return R.drawable.ic_pdf;

        } else if (path.equalsIgnoreCase("zip")) {
            return R.drawable.ic_zip;
        } else if (path.equalsIgnoreCase("txt")) {
            return R.drawable.ic_doc;
        } else if (path.equalsIgnoreCase("xml")) {
            return R.drawable.ic_other;
        }else if (path.equalsIgnoreCase("mp3") ||
                path.equalsIgnoreCase("wav") ||
                path.equalsIgnoreCase("m4p") ||
                path.equalsIgnoreCase("wma") ||
                path.equalsIgnoreCase("amr") ||
                path.equalsIgnoreCase("ogg") ||
                path.equalsIgnoreCase("avi") ||
                path.equalsIgnoreCase("mp4") ||
                path.equalsIgnoreCase("mkv") ||
                path.equalsIgnoreCase("3gp") ||
                path.equalsIgnoreCase("mpeg") ||
                path.equalsIgnoreCase("mov") ||
                path.equalsIgnoreCase("wmv") ||
                path.equalsIgnoreCase("mpg")
                ) {

            return R.drawable.ic_audio;

        } else {
            return R.drawable.ic_other;
        }
    }

    /**
     * Same mapping as getFileTypeIcon but with the green drawable variants; image types still
     * return the plain ic_gallery.
     */
    public static int getFileTypeIconGreen(String path) {

        if (path.contains(".")) {
            path = FileUtils.getFileExtension(path);
        }

        if (path == null) {
            return R.drawable.ic_other_green;
        }

        path = path.toLowerCase();

        if (path.equalsIgnoreCase("ppt") || path.equalsIgnoreCase("pptx")
                || path.equalsIgnoreCase("xls") || path.equalsIgnoreCase("xlsx")) {
            return R.drawable.ic_other_green;
        } else if (path.equalsIgnoreCase("jpg") || path.equalsIgnoreCase("jpeg") || path.equalsIgnoreCase("gif")
                || path.equalsIgnoreCase("png") || path.equalsIgnoreCase("tif") || path.equalsIgnoreCase("psd")
                || path.equalsIgnoreCase("svg")) {
            return R.drawable.ic_gallery;
        } else if (path.equalsIgnoreCase("docx") || path.equalsIgnoreCase("doc") || path.equalsIgnoreCase("rtf")
                || path.equalsIgnoreCase("odt")) {
            return R.drawable.ic_doc_green;

        } else if (path.equalsIgnoreCase("html") || path.equalsIgnoreCase("htm")) {
            return R.drawable.ic_other_green;
        } else if (path.equalsIgnoreCase("pdf")) {
            return R.drawable.ic_pdf_green;

        } else if (path.equalsIgnoreCase("zip")) {
            return R.drawable.ic_zip_green;
        } else if (path.equalsIgnoreCase("txt")) {
            return R.drawable.ic_doc_green;
        } else if (path.equalsIgnoreCase("xml")) {
            return R.drawable.ic_other_green;
        }else if (path.equalsIgnoreCase("mp3") ||
                path.equalsIgnoreCase("wav") ||
                path.equalsIgnoreCase("m4p") ||
                path.equalsIgnoreCase("wma") ||
                path.equalsIgnoreCase("amr") ||
                path.equalsIgnoreCase("ogg") ||
                path.equalsIgnoreCase("avi") ||
                path.equalsIgnoreCase("mp4") ||
                path.equalsIgnoreCase("mkv") ||
                path.equalsIgnoreCase("3gp") ||
                path.equalsIgnoreCase("mpeg") ||
                path.equalsIgnoreCase("mov") ||
                path.equalsIgnoreCase("wmv") ||
                path.equalsIgnoreCase("mpg")
                ) {

            return R.drawable.ic_audio_green;

        } else {
            return R.drawable.ic_other_green;
        }
    }

    /**
     * Joins manufacturer and model with an underscore, without the duplicate-brand check that
     * getDeviceName makes.
     */
    public static String getDeviceDetails() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    public static boolean isValidEmailAddress(String email) {
        String regex = ".+@.+\\.[a-zA-Z]+";
        return java.util.regex.Pattern.compile(regex).matcher(email).matches();
    }

    /**
     * Multiplies by the display density and rounds to the nearest pixel. Example: 15 dp at density
     * 1.5 is 22.5, which Math.round makes 23; 16 dp at density 2.0 gives 32.
     */
    public static int dpToPx(int dp, Context context) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return Math.round(px);
    }

    /**
     * Trims the text and removes the middle-dot entity in both its named (&middot;) and numeric
     * (&#183;) form, plus any pair of Unicode replacement characters. Matches are removed anywhere
     * in the string, not only at the end. On null input trim throws, the exception is caught and
     * printed, and null is returned.
     */
    public static String removeLastSpecialChar(String value) {
            try {
                value=value.trim();
                value=value.replaceAll("&middot;","");
                value=value.replaceAll("&#183;","");
                value=value.replaceAll("\ufffd\ufffd","");
            }catch (Exception e){
                e.printStackTrace();
            }
            return value;
    }

    /**
     * Builds name/version (Android release; device). Example: with version 2.1, release 9 and
     * device name Maker X1, the fixed app token is followed by /2.1 (Android 9; Maker X1). The
     * version part becomes NA when the package lookup fails.
     */
    public static String getHeaderUserAgent(Context context){
        String userAgent;
        String xboxAppString="InboxInsight";
        String version=getAppVersionName(context);
        String os="Android ";
        String osVersion=getAndroidVersion();

        userAgent=xboxAppString+"/"+version+" ("+os+osVersion+"; "+getDeviceName()+")";
        return userAgent;
    }

    /**
     * Reads versionName for the app's own package; NA is returned only when the package manager
     * cannot find that package.
     */
    public static String getAppVersionName(Context context) {

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "NA";
        }
    }

    public static String getAndroidVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Avoids repeating the brand when the model string already starts with it; the check is
     * case-sensitive. Example: manufacturer Maker with model Maker One gives Maker One, and with
     * model One it also gives Maker One.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
    /**
     * Upper-cases only the first character and leaves the rest as it is; null and "" are returned
     * unchanged. Example: hello World becomes Hello World.
     */
    public static String capitalizeFirstLetter(String original) {
        if (original == null || original.length() == 0) {
            return original;
        }
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }
    /**
     * Depth-first search that returns the view itself if it implements NestedScrollingChild,
     * otherwise the first such descendant in child order. It returns null when none is found or
     * when the view is neither kind. Unlike the rest of the class, it is an instance method.
     */
    private View findScrollingChild(View view) {
        if (view instanceof NestedScrollingChild) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0, count = ((ViewGroup) view).getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(((ViewGroup) view).getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }
}
