// Stands in for the analytics SDK (com.zoho.zanalytics): the user the statistics belong to and
// their consent, kept in the SDK's preferences.
package com.zoho.zanalytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ZAnalytics {
    private static final User USER = new User();

    /** True once started, unless the user chose not to send anything. */
    public static boolean isEnabled() {
        return Singleton.engine != null
                && !"dontsend".equals(PrefWrapper.getStringPreferences(Singleton.engine.getContext(), "consent", PrefWrapper.SDK_PREFS));
    }

    public static User getUserInstance() {
        return USER;
    }

    public interface UserConsentInterface {
        void shareAnonymously();

        void includePersonalData();

        void dontSend();
    }

    public static class User {
        private String emailId;

        public User setEmailId(String emailId) {
            this.emailId = emailId;
            return this;
        }

        /**
         * Makes the e-mail set before the current user. The consent is asked once, in a dialog on
         * the given activity (0 for the default dialog theme); a choice already made is reported
         * again without asking.
         */
        public void setUser(Activity activity, int theme, final UserConsentInterface consent) {
            final Context context = Singleton.engine.getContext();
            PrefWrapper.setStringPrefrences(context, "user_email", emailId, PrefWrapper.SDK_PREFS);
            Utils.userDetails.put("Email", emailId);
            String chosen = PrefWrapper.getStringPreferences(context, "consent", PrefWrapper.SDK_PREFS);
            if (!chosen.isEmpty()) {
                report(chosen, consent);
                return;
            }
            final String[] choices = {"anonymous", "personal", "dontsend"};
            DialogInterface.OnClickListener onChoice = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String choice = choices[which == DialogInterface.BUTTON_POSITIVE ? 1 : which == DialogInterface.BUTTON_NEUTRAL ? 0 : 2];
                    PrefWrapper.setStringPrefrences(context, "consent", choice, PrefWrapper.SDK_PREFS);
                    report(choice, consent);
                }
            };
            new AlertDialog.Builder(activity, theme)
                    .setTitle(R.string.zanalytics_consent_title)
                    .setMessage(R.string.zanalytics_consent_message)
                    .setPositiveButton(R.string.zanalytics_consent_personal, onChoice)
                    .setNeutralButton(R.string.zanalytics_consent_anonymous, onChoice)
                    .setNegativeButton(R.string.zanalytics_consent_dont_send, onChoice)
                    .setCancelable(false)
                    .show();
        }

        private static void report(String choice, UserConsentInterface consent) {
            if ("personal".equals(choice)) {
                consent.includePersonalData();
            } else if ("anonymous".equals(choice)) {
                consent.shareAnonymously();
            } else {
                consent.dontSend();
            }
        }

        /** Forgets the user and the consent (log-out). */
        public void removeUser() {
            Context context = Singleton.engine.getContext();
            PrefWrapper.setStringPrefrences(context, "user_email", "", PrefWrapper.SDK_PREFS);
            PrefWrapper.setStringPrefrences(context, "consent", "", PrefWrapper.SDK_PREFS);
            Utils.userDetails.clear();
            emailId = null;
        }
    }
}
