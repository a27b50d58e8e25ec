// Stands in for the analytics SDK (com.zoho.zanalytics): its SharedPreferences helpers.
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

class PrefWrapper {
    static final String SDK_PREFS = "JProxyHandsetId";
    private static final String BITMAP_PREFS = "sff";

    private static SharedPreferences prefs(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /** An unset key reads as "". */
    static String getStringPreferences(Context context, String key, String prefName) {
        return prefs(context, prefName).getString(key, "");
    }

    static void setStringPrefrences(Context context, String key, String value, String prefName) {
        prefs(context, prefName).edit().putString(key, value).apply();
    }

    static void setBooleanPreferences(Context context, String key, boolean value, String prefName) {
        prefs(context, prefName).edit().putBoolean(key, value).apply();
    }

    static boolean getBooleanPreferences(Context context, String key, String prefName) {
        return prefs(context, prefName).getBoolean(key, false);
    }

    static int getIntData(String key) {
        return prefs(Singleton.engine.getContext(), SDK_PREFS).getInt(key, 0);
    }

    static void setData(int value, String key) {
        prefs(Singleton.engine.getContext(), SDK_PREFS).edit().putInt(key, value).apply();
    }

    /** The bitmap is kept as a Base64 PNG; null when none is stored. */
    static Bitmap getBitmapFromPreference(Context context, String key, String prefName) {
        String encoded = prefs(context, prefName).getString(key, null);
        if (encoded == null) {
            return null;
        }
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static void setBitmapToPreference(Bitmap bitmap, Activity activity, String key, String prefName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        prefs(activity, prefName).edit().putString(key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).commit();
    }

    static void clearBitmapPreference(Activity activity) {
        prefs(activity, BITMAP_PREFS).edit().clear().commit();
    }
}
