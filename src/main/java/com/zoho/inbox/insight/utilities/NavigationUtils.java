/*
 * Static helpers that build explicit Intents for the app's screens and either start them from the
 * caller or return them, as a plain Intent or a PendingIntent, for widget and notification use.
 * The login-switch helpers call LoginLoaderKt.onSwitchLoginActivity and open onboarding only from
 * its onSuccess callback; onError is empty, so a failed switch leaves the user on the current
 * screen. The clear-stack helpers add CLEAR_TOP, NEW_TASK and CLEAR_TASK so the target becomes the
 * only activity in a fresh task, and NEW_TASK is what lets them start from a non-Activity Context.
 * Screens opened for a result report back under request codes from NavigationConstants or the
 * literal codes 0 and 1, which the caller's onActivityResult has to match.
 */
package com.zoho.inbox.insight.utilities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.inbox.insight.IOAuthCallback;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.LoginLoaderKt;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.InboxInsightAboutUs;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.InboxInsightComposeAttachments;
import com.zoho.inbox.insight.activities.InboxInsightLoginActivity;
import com.zoho.inbox.insight.activities.InboxInsightOnBoarding;
import com.zoho.inbox.insight.activities.InboxInsightSettings;
import com.zoho.inbox.insight.activities.InboxInsightSplash;
import com.zoho.inbox.insight.activities.LoginNoInternetActivity;
import com.zoho.inbox.insight.activities.MailNotificationActivity;
import com.zoho.inbox.insight.activities.SearchBoxActivity;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.constants.NavigationConstants;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.searchAlgorithms.ConvertViewsToSearch;

import java.util.ArrayList;

public class NavigationUtils {
    /**
     * Plain start on top of the caller, so the caller stays in the back stack and Back returns to
     * it.
     */
    public static void goToAboutUsScreen(Activity activity) {
        Intent aboutUs = new Intent(activity, InboxInsightAboutUs.class);
        activity.startActivity(aboutUs);
    }

    /**
     * Restarts at the splash screen in a fresh task, with the isHelp extra set to true through the
     * Boolean overload below.
     */
    public static void goToHelpScreen(Activity activity, boolean fromMain, int launchById) {
        NavigationUtils.goToSplashActivityClearStack(activity, true);
    }

    /**
     * Runs the account switch first; only on success is onboarding opened and the caller finished,
     * so Back from onboarding does not come back here. The callback keeps a reference to activity
     * until it runs.
     */
    public static void goToLoginActivity(final Activity activity) {
        LoginLoaderKt.onSwitchLoginActivity(activity, new IOAuthCallback() {
            @Override
            public void onSuccess(IAMToken iamToken) {
                Intent loginActivity = new Intent(activity, InboxInsightOnBoarding.class);
                activity.startActivity(loginActivity);
                activity.finish();
            }

            @Override
            public void onError(IAMErrorCodes iamErrorCodes) {

            }
        });
    }

    /**
     * Same switch as goToLoginActivity, but on success onboarding replaces the whole task through
     * the clear flags instead of the caller being finished explicitly.
     */
    public static void goToLoginActivityClearStack(final Activity activity) {
        LoginLoaderKt.onSwitchLoginActivity(activity, new IOAuthCallback() {
            @Override
            public void onSuccess(IAMToken iamToken) {
                Intent onboard = new Intent(activity, InboxInsightOnBoarding.class);
                onboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(onboard);
            }

            @Override
            public void onError(IAMErrorCodes iamErrorCodes) {

            }
        });
    }

    /**
     * Variant for callers that hold only a Context, for which NEW_TASK is required to start an
     * activity. On success onboarding receives the boolean extra invalidAccount set to true.
     */
    public static void goToLoginClearStackInvalidUser(final Context context) {
        LoginLoaderKt.onSwitchLoginActivity(context, new IOAuthCallback() {
            @Override
            public void onSuccess(IAMToken iamToken) {
                Intent loginActivity = new Intent(context, InboxInsightOnBoarding.class);
                loginActivity.putExtra("invalidAccount", true);
                loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(loginActivity);
            }

            @Override
            public void onError(IAMErrorCodes iamErrorCodes) {

            }
        });
    }

    /**
     * Overload picked by the static argument type: a Context goes straight to
     * InboxInsightLoginActivity without any account switch, while an argument typed as Activity
     * picks the overload above, which switches first and opens onboarding instead.
     */
    public static void goToLoginActivityClearStack(Context context) {
        Intent loginActivity = new Intent(context, InboxInsightLoginActivity.class);
        loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginActivity);
    }

    public static void goToOnBoardingActivityClearStack(Context context) {
        Intent loginActivity = new Intent(context, InboxInsightOnBoarding.class);
        loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginActivity);
    }

    /**
     * Builds the same intent and flags as goToOnBoardingActivityClearStack, for a caller typed as
     * Activity.
     */
    public static void goToOnBoardingClearStackActivity(Activity activity) {
        Intent onboarding = new Intent(activity, InboxInsightOnBoarding.class);
        onboarding.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(onboarding);
    }

    public static void goToSplashActivityClearStack(Context context) {
        Intent loginActivity = new Intent(context, InboxInsightSplash.class);
        loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginActivity);
    }

    /**
     * A Boolean argument makes putExtra pick its Serializable overload; a null fromHelp is stored
     * as a null extra, which getBooleanExtra reads back as its default.
     */
    public static void goToSplashActivityClearStack(Context context, Boolean fromHelp) {
        Intent loginActivity = new Intent(context, InboxInsightSplash.class);
        loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginActivity.putExtra("isHelp", fromHelp);
        context.startActivity(loginActivity);
    }

    /**
     * The caller is finished so Back does not return to it; overridePendingTransition has to
     * follow startActivity or finish to take effect, and here it replaces the default animation
     * with the leftin/leftout pair.
     */
    public static void goToLoginNoInternetActivity(Activity activity) {
        Intent loginActivity = new Intent(activity, LoginNoInternetActivity.class);
        activity.startActivity(loginActivity);
        activity.finish();
        activity.overridePendingTransition(R.anim.leftin, R.anim.leftout);

    }

    /**
     * Search replaces the caller: it is finished, so Back from search does not return to it.
     */
    public static void goToSearchBoxActivity(Activity activity) {
        Intent searchActivity = new Intent(activity, SearchBoxActivity.class);
        activity.startActivity(searchActivity);
        activity.finish();
    }

    public static void goToSettingsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InboxInsightSettings.class));
    }

    /**
     * putExtra accepting ConvertViewsToSearch means the type is Parcelable or Serializable; the
     * list screen's result comes back under TO_MAIL_LIST_DETAIL_ACTIVITY.
     */
    public static void goToMailListAndDetailsActivity(Activity activity, ConvertViewsToSearch convertViewsToSearch) {
        Intent list_details = new Intent(activity, ZMailListAndDetailsActivity.class);
        list_details.putExtra("selectedItems", convertViewsToSearch);

        activity.startActivityForResult(list_details, NavigationConstants.TO_MAIL_LIST_DETAIL_ACTIVITY);
    }
    /**
     * Builds the same intent as goToMailListAndDetailsActivity but returns it unstarted and
     * without flags, so the widget caller must wrap or start it.
     */
    public static Intent goToMailListAndDetailsFromWidget(Context context, ConvertViewsToSearch convertViewsToSearch) {
        Intent list_details = new Intent(context, ZMailListAndDetailsActivity.class);
        list_details.putExtra("selectedItems", convertViewsToSearch);

        return list_details;
    }

    /**
     * The list goes in through putExtra(String, Serializable), so every element must itself be
     * serializable when the extras are marshalled, or the start fails.
     */
    public static void goToMailListAndDetailsActivitySaved(Activity activity, ArrayList<Object> savedArray) {
        Intent list_details = new Intent(activity, ZMailListAndDetailsActivity.class);
        list_details.putExtra("isSavedList", true);
        list_details.putExtra("savedList", savedArray);

        activity.startActivityForResult(list_details, NavigationConstants.TO_MAIL_LIST_DETAIL_ACTIVITY);
    }
    public static PendingIntent goToMailListAndDetailsActivitySaved(Context context, ArrayList<Object> savedArray) {
        Intent list_details = new Intent(context, ZMailListAndDetailsActivity.class);
        list_details.putExtra("isSavedList", true);
        list_details.putExtra("savedList", savedArray);

       // PendingIntents match on component and request code, not on extras, so code 503 keeps this
       // one apart from the code 0 notification intent below; FLAG_CANCEL_CURRENT cancels any
       // earlier 503 intent so the newest savedList is the one delivered.
       return PendingIntent.getActivity(context, 503, list_details, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static PendingIntent goToMailListAndDetailsActivityFromNotif(Context context, ArrayList<Object> notifMail) {
        Intent list_details = new Intent(context, ZMailListAndDetailsActivity.class);
        list_details.putExtra("fromNotification", true);
        list_details.putExtra("notifMail", notifMail);

        // Request code 0 with FLAG_CANCEL_CURRENT means each call cancels the previous
        // notification PendingIntent for this screen, so tapping an older notification no longer
        // opens it.
        return PendingIntent.getActivity(context, 0, list_details, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Opens an empty compose screen with no extras.
     */
    public static void gotToComposeActivity(Activity activity) {
        MLog.v("MCheck", "1");
        Intent composeActivity = new Intent(activity, InboxInsightCompose.class);
        activity.startActivity(composeActivity);
    }

    /**
     * bundle must be non-null. Only a fixed set of keys is copied from it into a new Bundle, so
     * any other key it holds is not passed to compose; a missing boolean arrives as false and a
     * missing string as null.
     */
    public static void goToComposeActivityWithData(Activity activity, Bundle bundle, MailPojo mail) {
        Intent composeActivity = new Intent(activity, InboxInsightCompose.class);
        boolean viewMail = bundle.getBoolean("isToReadMail");
        boolean isReplyMail = bundle.getBoolean("isToReply");
        boolean isReplyAllMail = bundle.getBoolean("isToReplyAll");
        boolean isFwdMail = bundle.getBoolean("isToFwd");
        String accountName = bundle.getString("name", null);
        boolean draftedMail = bundle.getBoolean("draftedMail");
        boolean isTemplate = bundle.getBoolean("isTemp");
        boolean isToEdit = bundle.getBoolean("isToEdit");
        boolean isMultiMailFwd = bundle.getBoolean("isMultiMailFwd");
        ArrayList<String> fwdMails = bundle.getStringArrayList("forwardMails");
        String selectedToAdd = bundle.getString("TO_EMAIL");
        String selectedBCCToAdd = bundle.getString("BCC_EMAIL");
        String selectedFromEmailAdd = bundle.getString("FROM_EMAIL");
        String selectedCCToAdd = bundle.getString("CC_EMAIL");
        String selectedSubject = bundle.getString("SUBJECT");
        String selectedSummary = bundle.getString("SUMMARY_MAIL");
        String selectedContent = bundle.getString("MAIL_CONTENT");
        String selectedMsgID = bundle.getString("MESSAGE_ID");

        Bundle extras = new Bundle();
        extras.putString("TO_EMAIL", selectedToAdd);
        extras.putString("BCC_EMAIL", selectedBCCToAdd);
        extras.putString("FROM_EMAIL", selectedFromEmailAdd);
        extras.putString("CC_EMAIL", selectedCCToAdd);
        extras.putString("SUBJECT", selectedSubject);
        extras.putString("SUMMARY_MAIL", selectedSummary);
        extras.putString("MESSAGE_ID", selectedMsgID);
        extras.putBoolean("isToReadMail", viewMail);
        extras.putBoolean("isToReply", isReplyMail);
        extras.putBoolean("isToReplyAll", isReplyAllMail);
        extras.putBoolean("isToFwd", isFwdMail);
        extras.putString("name", accountName);
        extras.putBoolean("draftedMail", draftedMail);
        extras.putBoolean("isTemp", isTemplate);
        extras.putBoolean("isToEdit", isToEdit);
        extras.putBoolean("isMultiMailFwd", isMultiMailFwd);
        extras.putStringArrayList("forwardMails", fwdMails);
        composeActivity.putExtras(extras);

        InboxInsightApplication.getInstance().freeMemory();
        activity.startActivity(composeActivity);
    }

    /**
     * Measures a Bundle by writing it into a pooled Parcel and counting the marshalled bytes;
     * writeValue puts a 4-byte type tag ahead of the bundle, so the count slightly exceeds the
     * bundle alone. The Parcel is recycled before returning.
     */
    static int getBundleSizeInBytes(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(bundle);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes.length;
    }

    /**
     * The caller's bundle is nested as one extra under attachData rather than merged into the
     * intent; the result returns under FROM_COMPOSE_ATTACHMENTS.
     */
    public static void goToAttachComposeActivity(Activity activity, Bundle bundle) {
        Intent attach_activity = new Intent(activity, InboxInsightComposeAttachments.class);
        attach_activity.putExtra("attachData", bundle);
        activity.startActivityForResult(attach_activity, NavigationConstants.FROM_COMPOSE_ATTACHMENTS);
    }

    public static void startGalleryIntent(Activity activity) {
        Intent gallery = new Intent();
        gallery.setType("image/*");
        // EXTRA_ALLOW_MULTIPLE exists only from API 18, so older devices get a single-pick
        // chooser.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
            gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        gallery.setAction(Intent.ACTION_GET_CONTENT);
        // Asks pickers to offer only content already on the device. Request code 0 is the same one
        // startFileIntent uses.
        gallery.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        activity.startActivityForResult(Intent.createChooser(gallery, "Select Picture"), 0);
    }

    /**
     * Accepts any MIME type; without EXTRA_ALLOW_MULTIPLE the picker returns a single item.
     */
    public static void startFileIntent(Activity activity) {
        Intent file = new Intent();
        file.setType("*/*");
        file.setAction(Intent.ACTION_GET_CONTENT);
        file.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        activity.startActivityForResult(Intent.createChooser(file, "Select File"), 0);
    }

    public static void startCameraIntent(Activity activity, Uri imageUri) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to imageUri rather than returning it in the result data,
        // and the read grant lets the receiver open that URI.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With no app able to take the capture intent nothing starts and the caller gets no result
        // at all. Request code 1 is shared with goToNotificationActivity.
        if (camera.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(Intent.createChooser(camera, activity.getString(R.string.complete_action)), 1);
        }
    }

    public static void goToNotificationActivity(Activity activity) {
        Intent notification_activity = new Intent(activity, MailNotificationActivity.class);
        activity.startActivityForResult(notification_activity, 1);
    }
}
