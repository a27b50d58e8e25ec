// Stand-in for Firebase's FirebaseInstanceId (firebase-iid 17.x): the app install's push token. The
// token is made once per install, from random bytes, and kept in the stand-in's SharedPreferences.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_iid_stand_in";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context app;
    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        app = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The instance for the running application (Firebase finds it without being given a Context). */
    public static synchronized FirebaseInstanceId getInstance() {
        // One per application: a new application (a new process, or a new test) has its own token.
        Application application = currentApplication();
        if (instance == null || instance.app != application) {
            instance = new FirebaseInstanceId(application);
        }
        return instance;
    }

    /** This install's token: made on first use, then the same one every time. */
    public synchronized String getToken() {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
