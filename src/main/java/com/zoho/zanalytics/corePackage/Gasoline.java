package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Gasoline -  A class which holds and provides the environment details of the application which usage data is going to be sent.
 * The following are some of the environment details which are provided:
 * <ul>
 * <li>Current Context</li>
 * <li>Current Activity</li>
 * <li>AppName</li>
 * <li>API Token</li>
 * <li>App Mode</li>
 * <li>App Version Name</li>
 * <li>App Release Version</li>
 * <li>Country Name</li>
 * <li>Android Version</li>
 * <li>Device Name</li>
 * </ul>
 */
class Gasoline {
    /**
     * Permission for logs
     */
    public static final int PERMISSION_FOR_LOGS = 1;
    /**
     * Context of the Current Activity
     */
    static Context jAppContext = null;
    /**
     * Activity of the Current Activity in the application which usage data is sent
     */
    static Activity jAppCurrentActivity = null;
    /**
     * Configured Application name from the application
     */
    static String appName = null;
    /**
     * Configured API token from the application
     */
    static String apiToken = null;
    /**
     * Configured AppMode from the Application
     */
    static int appMode = -1;
    /**
     * Authentication type: 1 for OAuth integration, 2 otherwise
     */
    static int authenticationType = -1;

    /**
     * Get application details.
     * <ul>
     * <li>Application Name</li>
     * <li>API Token</li>
     * <li>App Mode</li>
     * </ul>
     */
    static void getAppMetaData() throws EngineFailure {
        try {
            // Reads the manifest meta-data of the current package, so setCurrentContext must have
            // run first. A null context or an app with no meta-data bundle fails here and reaches
            // the generic catch below.
            ApplicationInfo appInfo = Gasoline.getCurrentContext().getPackageManager().getApplicationInfo(Gasoline.getCurrentContext().getPackageName(), PackageManager.GET_META_DATA);
            String ANALYTICS_APPNAME_TAG = "com.zoho.zanalytics.appname";
            String ANALYTICS_APITOKEN_TAG = "com.zoho.zanalytics.apitoken";
            String ANALYTICS_APPMODE_TAG = "com.zoho.zanalytics.appmode";
            String ANALYTICS_OAUTH_TAG = "com.zoho.zanalytics.integration.oauth";
            String oAuth = appInfo.metaData.getString(ANALYTICS_OAUTH_TAG);
            // Only the exact value "OAuthIntegration" selects type 1. An absent or differently
            // spelled value gives type 2. This is stored even if the other keys turn out to be
            // missing.
            if (oAuth != null && oAuth.equals("OAuthIntegration")) {
                authenticationType = 1;
            } else {
                authenticationType = 2;
            }
            String analyticsAppName = appInfo.metaData.getString(ANALYTICS_APPNAME_TAG);
            String analyticsApiToken = appInfo.metaData.getString(ANALYTICS_APITOKEN_TAG);
            String analyticsAppMode = appInfo.metaData.getString(ANALYTICS_APPMODE_TAG);
            // All three keys are required. If any is absent, none of name, token or mode is
            // stored.
            if (analyticsAppName != null && analyticsApiToken != null && analyticsAppMode != null) {
                // The mode is set first, so a non-numeric or out-of-range mode fails before name
                // and token are stored.
                Gasoline.setAppMode(Integer.parseInt(analyticsAppMode));
                Gasoline.setAppName(analyticsAppName);
                Gasoline.setApiToken(analyticsApiToken);
            } else {
                throw new EngineFailure("Need to set Meta Data for Application");
            }
        } catch (NumberFormatException ne) {
            throw new EngineFailure("Appmode should be given as specifed");
        } catch (Exception e) {
            // Any other failure is rethrown as EngineFailure carrying only the original message.
            throw new EngineFailure(e.getMessage());
        }
    }

    /**
     * Set current application context
     *
     * @param context - current context of the activity
     */
    static void setCurrentContext(Context context) {

        jAppContext = context;

    }

    /**
     * Get current application context
     */
    static Context getCurrentContext() {

        return jAppContext;

    }

    /**
     * Set current activity
     *
     * @param activity - current activity
     */

    static void setCurrentActivity(Activity activity) {

        jAppCurrentActivity = activity;

    }

    /**
     * Get current activity
     *
     * @return activity - current activity
     */
    static Activity getCurrentActivity() {

        return jAppCurrentActivity;
    }

    /**
     * Lazy load: null means not loaded yet, so a single call fills name, token and mode together.
     */
    static String getAppName() throws EngineFailure {
        if (appName == null) {
            getAppMetaData();
        }
        return appName;
    }

    static void setAppName(String appName) {
        Gasoline.appName = appName;
    }

    static void setApiToken(String apiToken) {
        Gasoline.apiToken = apiToken;
    }

    static String getApiToken() throws EngineFailure {
        if (apiToken == null) {
            getAppMetaData();
        }
        return apiToken;
    }

    /**
     * Set the App Mode of the Application
     *
     * @param appMode configured appmode of the application
     */
    static void setAppMode(int appMode) throws EngineFailure {

        // Only 0, 1 and 2 are accepted; -1 is reserved as the "not loaded" marker.
        if (appMode == 2 || appMode == 1 || appMode == 0) {
            Gasoline.appMode = appMode;
        } else {
            throw new EngineFailure("Appmode should be given as specifed");
        }

    }

    /**
     * Get the App Mode of the Application
     */
    static int getAppMode() throws EngineFailure {
        if (appMode == -1) {
            getAppMetaData();
        }
        return appMode;
    }

    /**
     * Get Current Version Name of the Application
     *
     * @return versionName installed app version name of the application
     */
    static String getAppVersionName() {
        try {
            PackageInfo pInfo = Gasoline.getCurrentContext().getPackageManager().getPackageInfo(Gasoline.getCurrentContext().getPackageName(), 0);

            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // Empty string when the package cannot be found.
        return "";
    }

    /**
     * Get Current Release version of the application
     *
     * @return releaseversion of the application
     */
    static String getAppReleaseVersion() {
        try {
            PackageInfo pInfo = Gasoline.getCurrentContext().getPackageManager().getPackageInfo(Gasoline.getCurrentContext().getPackageName(), 0);

            // The numeric versionCode becomes a decimal string, e.g. 42 gives "42". Any failure,
            // including a null context, gives an empty string.
            return "" + pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static String getCountryName() {
        String countryName = "";

        try {
            TelephonyManager tm = (TelephonyManager) Gasoline.getCurrentContext().getSystemService(Context.TELEPHONY_SERVICE);
            String iso = tm.getNetworkCountryIso();

            // The country code from the network becomes a display name in the default locale, e.g.
            // "fr" gives "France" under an English locale.
            Locale loc = new Locale("", iso);

            countryName = loc.getDisplayName();
        } catch (Exception e) {
            // No context, no telephony service or any other failure yields an empty string rather
            // than an exception.
            countryName = "";
        }

        return countryName;
    }


    /**
     * Get Current Android Version
     *
     * @return versionName installed android version
     */
    static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Get the Device Name
     *
     * @return devicename name of the device (manufacturer and model)
     */
    static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;

        // Avoids repeating the brand. Manufacturer "samsung" with model "SM-G960F" gives "samsung
        // SM-G960F". A model that already starts with the manufacturer is returned as is. The
        // comparison is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    static int getAuthenticationType() throws EngineFailure {
        if (authenticationType == -1) {
            getAppMetaData();
        }
        return authenticationType;
    }

    /**
     * authenticationType is not reset here, so after clear it keeps its old value without
     * rereading meta-data. Name, token and mode reload on their next get.
     */
    static void clear() {
        appName = null;
        apiToken = null;
        appMode = -1;
        jAppContext = null;
        jAppCurrentActivity = null;
    }
}
