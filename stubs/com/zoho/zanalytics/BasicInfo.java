// Stands in for the analytics SDK (com.zoho.zanalytics): device, session and user details sent with stats.
package com.zoho.zanalytics;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

class BasicInfo {
    static JSONObject getDInfoJson() throws JSONException {
        Context context = Singleton.engine.getContext();
        JSONObject info = new JSONObject();
        info.put("os", "Android");
        info.put("osversion", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("make", Build.MANUFACTURER);
        info.put("appid", context.getPackageName());
        info.put("udid", Utils.getDeviceUdId());
        return info;
    }

    static long getSessionStartTime() {
        return Singleton.engine.sessionStartTime;
    }

    /** The user set through ZAnalytics, or null when there is none. */
    static UInfo getUInfo() {
        Context context = Singleton.engine.getContext();
        String email = PrefWrapper.getStringPreferences(context, "user_email", PrefWrapper.SDK_PREFS);
        if (email.isEmpty()) {
            return null;
        }
        boolean anonymous = !"personal".equals(PrefWrapper.getStringPreferences(context, "consent", PrefWrapper.SDK_PREFS));
        return new UInfo(email, anonymous);
    }

    static class UInfo {
        private final String emailId;
        private final boolean anonymous;

        UInfo(String emailId, boolean anonymous) {
            this.emailId = emailId;
            this.anonymous = anonymous;
        }

        String getAnonymous() {
            return String.valueOf(anonymous);
        }

        String getEmailId() {
            return emailId;
        }
    }
}
