// Stand-in for the Zoho sign-in SDK's IAMOAuth2SDK (com.zoho.accounts.zohoaccounts). No OAuth: its
// account chooser offers the one test account of stand-in.properties, signing it in hands out that
// account's token, and the signed-in state is kept in the stand-in's own SharedPreferences.
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class IAMOAuth2SDK {

    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    private static final String SETTINGS = "stand-in.properties";
    private static final String PREFS = "iam_stand_in";
    private static final String KEY_ZUID = "signed_in_zuid";

    private static IAMOAuth2SDK instance;

    private final Context app;
    private final SharedPreferences prefs;
    private final Properties settings = new Properties();

    private IAMOAuth2SDK(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try (InputStream in = IAMOAuth2SDK.class.getClassLoader().getResourceAsStream(SETTINGS)) {
            if (in == null) {
                throw new IllegalStateException(SETTINGS + " is not on the class path");
            }
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SETTINGS, e);
        }
    }

    public static synchronized IAMOAuth2SDK getInstance(Context context) {
        // One per application: a new application (a new process, or a new test) reads its own state.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new IAMOAuth2SDK(context);
        }
        return instance;
    }

    public boolean isUserSignedIn() {
        return settings.getProperty("account.zuid").equals(prefs.getString(KEY_ZUID, null));
    }

    /** The signed-in account's token, or null when nobody is signed in. */
    public IAMToken getToken() {
        return isUserSignedIn() ? new IAMToken(settings.getProperty("account.token")) : null;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public UserData getCurrentUser() {
        if (!isUserSignedIn()) {
            return null;
        }
        return new UserData(new DCLData(settings.getProperty("dcl.base.domain"),
                settings.getProperty("dcl.location")));
    }

    /**
     * Shows the accounts that can sign in (the configured one) with a Cancel button. Choosing the
     * account signs it in and reports its token; Cancel, back or a touch outside reports
     * {@link IAMErrorCodes#user_cancelled}.
     */
    public void presentAccountChooser(Activity activity, final IAMTokenCallback callback) {
        String account = settings.getProperty("account.name") + "\n" + settings.getProperty("account.email");
        new AlertDialog.Builder(activity)
                .setTitle("Choose an account")
                .setItems(new CharSequence[]{account}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed, not cancelled: the cancel listener stays for backing out.
                        dialog.dismiss();
                        callback.onTokenFetchInitiated();
                        prefs.edit().putString(KEY_ZUID, settings.getProperty("account.zuid")).commit();
                        callback.onTokenFetchComplete(getToken());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onTokenFetchFailed(IAMErrorCodes.user_cancelled);
                    }
                })
                .show();
    }

    /** Signs the current user out; fails when nobody is signed in or the state can't be saved. */
    public void logoutAndRemoveCurrentUser(OnLogoutListener listener) {
        if (isUserSignedIn() && prefs.edit().remove(KEY_ZUID).commit()) {
            listener.onLogoutSuccess();
        } else {
            listener.onLogoutFailed();
        }
    }

    /**
     * Routes a URL to the user's data centre: the host {@code <service>.<any domain>} becomes
     * {@code <service>.<dcl.base.domain>}; scheme, path and query are kept. A URL without a scheme
     * or whose host has no domain is returned as it is.
     */
    public String transformURL(String url) {
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int hostStart = schemeEnd + 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd);
        int dot = host.indexOf('.');
        if (dot <= 0) {
            return url;
        }
        return url.substring(0, hostStart) + host.substring(0, dot + 1)
                + settings.getProperty("dcl.base.domain") + url.substring(hostEnd);
    }

    /**
     * The OAuth redirect page: sign-in completes in the chooser, so the redirect has nothing left to
     * hand over and the page closes, returning to the app.
     */
    public void handleRedirection(Activity activity) {
        activity.finish();
    }
}
