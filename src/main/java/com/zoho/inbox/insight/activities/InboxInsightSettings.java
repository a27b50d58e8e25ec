/*
 * Settings screen that shows the signed-in user's profile and lets the user change the
 * notification sound, vibration, shake-for-feedback, mails per page and signature choice, or sign
 * out. onCreate binds the layout, reads each current value from PreferenceUtils and attaches
 * listeners that write changes straight back. Sign-out goes through a confirmation dialog: onDone
 * shows progress and starts push unregistration, and the result comes back to onActionSuccess,
 * which clears preferences, database and cookies before navigating away. A connectivity receiver
 * registered in onStart and unregistered in onStop updates isConnected, which gates openTerms. The
 * ringtone pick returns through onActivityResult under RINGTONE_PICKER.
 */
package com.zoho.inbox.insight.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.databinding.ActivityInsightSettingsBinding;
import com.zoho.inbox.insight.dialogs.DialogHelper;
import com.zoho.inbox.insight.dialogs.DialogInterface;
import com.zoho.inbox.insight.dialogs.ProgressDialogView;
import com.zoho.inbox.insight.dialogs.SignatureDialog;
import com.zoho.inbox.insight.mail_actions.MailActionListener;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.recievers.CheckInternetConnection;
import com.zoho.inbox.insight.services_and_network.GcmHelper;
import com.zoho.inbox.insight.streams.widget.NetworkUtil;
import com.zoho.inbox.insight.utilities.AnalyticUtils;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.NavigationUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;
import com.zoho.inbox.insight.utilities.WindowUtil;
import com.zoho.zanalytics.ShakeForFeedback;
import com.zoho.zanalytics.ShakeForFeedbackOnDisableListener;
import com.zoho.zanalytics.ZAnalytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementing MailActionListener and DialogInterface lets this activity act as the callback both
 * for the logout confirmation (onDone) and for GcmHelper's logout result (onActionSuccess).
 */
public class InboxInsightSettings extends AppCompatActivity implements MailActionListener, DialogInterface {

    /**
     * Progress dialog shared by the logout menu item, onDone and onActionSuccess; onDestroy hides
     * it and sets it to null, which is why onActionSuccess null-checks it before every hide.
     */
    ProgressDialogView dialog;
    /**
     * Starts false and changes only in onNetworkStatus, so openTerms shows the offline toast until
     * mConnReceiver has delivered at least one broadcast.
     */
    private boolean isConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before any uiBindings access below; the binding is kept in the field declared
        // further down the class.
        uiBindings = DataBindingUtil.setContentView(this, R.layout.activity_insight_settings);

        setSupportActionBar(uiBindings.settingsToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The span runs from 0 to the full title length, so every character of the title is drawn
        // white.
        Spannable title = new SpannableString("Settings");
        title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);


        // Wrapped so that a failure to set the navigation drawable only prints a trace and the
        // rest of onCreate still runs.
        try {
            uiBindings.settingsToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        dialog = new ProgressDialogView(this);
        uiBindings.userProfilePic.setTag(R.id.TAG_CHIP_IMAGE, "chipImage");
        // The thumbnail URL is looked up by the primary email; when it is null or empty the
        // profile-picture API URL is loaded instead, with the full name passed in both cases.
        String thumbUrl = DatabaseHandler.getInstance().getThumburlFromMail(PreferenceUtils.getPrimaryEmailId(this));

        if(thumbUrl!=null && !thumbUrl.isEmpty())
            uiBindings.userProfilePic.load(thumbUrl, PreferenceUtils.getFullName(this));
        else {
            uiBindings.userProfilePic.load(UrlConstructor.getUserProfilePicApi(this), PreferenceUtils.getFullName(this));
        }

        uiBindings.userName.setText(PreferenceUtils.getFullName(this));
        uiBindings.userMail.setText(PreferenceUtils.getPrimaryEmailId(this));

        // Label shows the title of the stored sound URI if one is saved, otherwise the device's
        // default notification ringtone; if that default is null the label keeps its layout text,
        // and a null title from getFileName is set as is.
        if (PreferenceUtils.getNotificationUri(getApplicationContext()) != null) {
            uiBindings.notificationSound.setText(getFileName(Uri.parse(PreferenceUtils.getNotificationUri(getApplicationContext()))));
        } else {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);

            if (uri != null) {
                String fileName = getFileName(uri);
                uiBindings.notificationSound.setText(fileName);
            }
        }

        // The initial state is set before the listener at the vibrate switch is attached, so this
        // setChecked does not write back to preferences.
        if (PreferenceUtils.shallIVibrate(getApplicationContext())) {
            uiBindings.vibrateSwitch.setChecked(true);
        } else {
            uiBindings.vibrateSwitch.setChecked(false);
        }


        // Sign-out returns early when offline; otherwise it opens a confirmation alert that is
        // given this activity, whose onDone starts the actual logout.
        uiBindings.logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticUtils.sendEvent("Settings", "Sign Out");
                if (!CommonUtils.testNetAndShowSnack(InboxInsightSettings.this)) {
                    return;
                }

                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.isToSignal = true;
                dialogHelper.alertDialog(InboxInsightSettings.this, getString(R.string.logout_msg), null);
            }
        });

        uiBindings.about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.goToAboutUsScreen(InboxInsightSettings.this);
            }
        });


        // Set before the checked-change listener is attached, so mirroring the library state here
        // does not toggle shake-for-feedback on or off.
        uiBindings.shakeSwitch.setChecked(ShakeForFeedback.isShakeForFeedbackOn());

        uiBindings.shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    ShakeForFeedback.switchOn();
                else
                    ShakeForFeedback.switchOff();
            }
        });

        // When the library disables itself the switch is unchecked; if it was on, that also fires
        // the listener above and calls switchOff again.
        ShakeForFeedback.setOnDisableListener(new ShakeForFeedbackOnDisableListener() {
            @Override
            public void onDisable() {
                uiBindings.shakeSwitch.setChecked(false);
            }
        });

        uiBindings.vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferenceUtils.setVibrateSettings(getApplicationContext(), b);
            }
        });



        // Final because the selection listener reads it by position; its order must match the
        // value-to-position mapping below (25→0, 50→1, 100→2, 200→3).
        final String mppList[] = new String[]{"25", "50", "100", "200"};
        // getView inflates a fresh custom row for the collapsed spinner on every call and ignores
        // convertView; dropdown rows fall back to the default layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mppList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(InboxInsightSettings.this);
                View view = inflater.inflate(R.layout.include_spinner_view, null, false);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(getItem(position));
                return view;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        uiBindings.mailPerPageSpinner.setAdapter(adapter);

        // Any stored value other than the four listed leaves the spinner selection unchanged.
        int mpp = PreferenceUtils.getMailsPerPage(getApplicationContext());
        if (mpp == 25) {
            uiBindings.mailPerPageSpinner.setSelection(0);
        } else if (mpp == 50) {
            uiBindings.mailPerPageSpinner.setSelection(1);
        } else if (mpp == 100) {
            uiBindings.mailPerPageSpinner.setSelection(2);
        } else if (mpp == 200) {
            uiBindings.mailPerPageSpinner.setSelection(3);
        }

        uiBindings.mailPerPageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                AnalyticUtils.sendEvent("Settings", "Mail Per Page");
                // The position indexes mppList, so picking position 2 saves the string "100".
                PreferenceUtils.saveMailsPerPage(InboxInsightSettings.this, mppList[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                AnalyticUtils.sendEvent("Settings", "Mail Per Page");
            }
        });


        uiBindings.feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShakeForFeedback.openFeedback();
            }
        });

        // Values other than 0, 1 or 2 match no case and leave the signature views as the layout
        // defines them.
        setUpSignViews(PreferenceUtils.getSignaturePref(this));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers the receiver held statically by CheckInternetConnection; onPause undoes it and
        // swallows any exception, such as unregistering a receiver that was never registered.
        registerReceiver(CheckInternetConnection.mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (CheckInternetConnection.mConnReceiver != null)
                unregisterReceiver(CheckInternetConnection.mConnReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so every item, matched or not, is reported as handled; the logout
        // item only shows the progress dialog when online.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.logout:
                if (CommonUtils.testNetAndShowSnack(this)) {
                    dialog.showProgress("Loading");
                }
        }
        return true;
    }

    ActivityInsightSettingsBinding uiBindings;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked ringtone is stored only when its title resolves to a non-empty string, and then
        // the method returns early. Every other path (picker cancelled with null data, null URI,
        // empty title, or an exception) falls through to show the default notification ringtone's
        // title without touching the stored preference; after an exception the default is looked
        // up twice.
        if (requestCode == RINGTONE_PICKER) {

            if (data != null) {
                Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                if (ringtone != null) {

                    try {
                        String fileName = getFileName(ringtone);
                        if (fileName != null && !fileName.isEmpty()) {
                            PreferenceUtils.setNotificationUri(getApplicationContext(), ringtone.toString());
                            uiBindings.notificationSound.setText(fileName);
                            return;
                        }
                    } catch (Exception ex) {
                        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);

                        if (uri != null) {
                            String fileName = getFileName(uri);
                            uiBindings.notificationSound.setText(fileName);
                        }
                    }

                }
            }

            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);

            if (uri != null) {
                String fileName = getFileName(uri);
                uiBindings.notificationSound.setText(fileName);
            }
        }
    }

    /**
     * Request code passed to startActivityForResult in openNotificationSounds and matched in
     * onActivityResult.
     */
    public static final int RINGTONE_PICKER = 100;

    /**
     * Opens the system picker with the default and silent entries hidden, preselecting the stored
     * URI if present, otherwise the system default notification URI. These public methods take a
     * View, the signature an android:onClick handler needs.
     */
    public void openNotificationSounds(View view) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

        if (PreferenceUtils.getNotificationUri(getApplicationContext()) != null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(PreferenceUtils.getNotificationUri(getApplicationContext())));
        } else {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
        }

        startActivityForResult(intent, RINGTONE_PICKER);
    }

    public void openFeedback(View view) {
        ShakeForFeedback.openFeedback();
    }

    /**
     * Unlike openTerms, the privacy screen opens without checking isConnected.
     */
    public void openPrivacyPolicy(View view) {
        Intent intent = new Intent(InboxInsightSettings.this, PrivacyPolicyZAnalyticsActivity.class);
        intent.putExtra("option", "privacy");
        startActivity(intent);
    }

    public void openTerms(View view) {
        if (isConnected) {
            Intent intent = new Intent(InboxInsightSettings.this, PrivacyPolicyActivity.class);
            intent.putExtra("option", "terms");
            startActivity(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_down), Toast.LENGTH_SHORT).show();
        }

    }

    public void openSignatureChoice(View view) {
        AnalyticUtils.sendEvent("Settings", "Settings Dialog Shown");
        SignatureDialog signatureDialog = new SignatureDialog();
        signatureDialog.showSignatureDialog(this);
    }

    /**
     * pref 0 shows the static signature string, 1 shows the desktop signature HTML through
     * loadData, and 2 hides the signature label, separator and both content views.
     */
    public void setUpSignViews(int pref) {
        switch (pref) {
            case 0:
                uiBindings.signChoiceText.setText("Default Signature");
                uiBindings.signSeparator.setVisibility(View.VISIBLE);
                uiBindings.signature.setVisibility(View.VISIBLE);
                uiBindings.signatureContent.setVisibility(View.VISIBLE);
                uiBindings.desktopSignatureContent.setVisibility(View.GONE);
                uiBindings.signatureContent.setText(getResources().getString(R.string.signature));
                break;
            case 1:
                uiBindings.signChoiceText.setText("Desktop Signature");
                uiBindings.signSeparator.setVisibility(View.VISIBLE);
                uiBindings.signature.setVisibility(View.VISIBLE);
                uiBindings.signatureContent.setVisibility(View.GONE);
                uiBindings.desktopSignatureContent.setVisibility(View.VISIBLE);

                String desktopSignature = PreferenceUtils.getDesktopSignature(this);

                String urlContent = "";
                if (desktopSignature != null) {

                    // The outer pattern finds each img tag with a quoted src; for each match the
                    // inner pattern takes the first double-quoted value inside that tag, so for
                    // <img src="a.png" width="20"> it collects a.png, and a tag whose values are
                    // only single-quoted adds nothing.
                    Pattern pattern = Pattern.compile("(<img\\s[\\s\\S]*?src\\s*?=\\s*?['\"](.*?)['\"][\\s\\S]*?>)+?");
                    Matcher matcher = pattern.matcher(desktopSignature);

                    while (matcher.find()) {

                        Pattern p = Pattern.compile("\"([^\"]*)\"");
                        Matcher m = p.matcher(matcher.group());
                        if(m.find()) {
                            urlContent += (m.group(1)+",");
                        }

                    }

                    // urlContent is never null here, only possibly empty. The trailing comma is
                    // cut, turning "a.png,b.png," into "a.png,b.png", and the image-link rewrite
                    // runs only when at least one quoted value was collected.
                    if(urlContent!=null&&!urlContent.isEmpty()) {
                        int indexOfLastComma = urlContent.lastIndexOf(",");
                        if(indexOfLastComma!=-1) {
                            urlContent = urlContent.substring(0, indexOfLastComma);
                        }

                        // Point relative image signature links at the API endpoint
                        desktopSignature = desktopSignature.replace("/mail/ImageSignature?","https://zmail.zoho.com/mail/ImageSignatureForAPI?");

                    }

                } else {
                    // A missing desktop signature becomes an empty string so loadData always
                    // receives a non-null document.
                    desktopSignature = "";
                }



                uiBindings.desktopSignatureContent.loadData(desktopSignature, "text/html", "utf-8");
                break;
            case 2:
                uiBindings.signChoiceText.setText("No Signature");
                uiBindings.signSeparator.setVisibility(View.GONE);
                uiBindings.signature.setVisibility(View.GONE);
                uiBindings.signatureContent.setVisibility(View.GONE);
                uiBindings.desktopSignatureContent.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Returns the ringtone title for the URI, or null when RingtoneManager cannot build a Ringtone
     * for it.
     */
    public String getFileName(Uri fileUri) {
        Ringtone r = RingtoneManager.getRingtone(this, fileUri);
        if (r == null) {
            return null;
        }
        return r.getTitle(this);
    }

    /**
     * Cancels all notifications before checking anything, and then acts only when the bundle holds
     * logoutStatus; the action name is not checked. true runs local cleanup and goes to the splash
     * screen; false does the same cleanup only when online and goes to onboarding, and when
     * offline nothing further happens, though the progress dialog has already been hidden.
     */
    @Override
    public void onActionSuccess(String action, Bundle actionData) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (dialog != null && dialog.isDailogShowing())
            dialog.hideDailog();
        if (actionData.containsKey("logoutStatus")) {
            if (actionData.getBoolean("logoutStatus")) {
                if (dialog != null && dialog.isDailogShowing())
                    dialog.hideDailog();

                try {
                    // Kept in a try so that a failure to remove the analytics user does not stop
                    // the preference, database and cookie cleanup that follows.
                    ZAnalytics.getUserInstance().removeUser();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                PreferenceUtils.clearPreferences(this);
                DatabaseHandler.getInstance().executeDeleteAllDatabase();
                CommonUtils.removeAllCookies();
                NavigationUtils.goToSplashActivityClearStack(this);

            } else {
                if (NetworkUtil.isOnline(getApplicationContext())) {
                    if (dialog != null && dialog.isDailogShowing())
                        dialog.hideDailog();

                    try {
                        ZAnalytics.getUserInstance().removeUser();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    PreferenceUtils.clearPreferences(this);
                    DatabaseHandler.getInstance().executeDeleteAllDatabase();
                    CommonUtils.removeAllCookies();
                    NavigationUtils.goToOnBoardingActivityClearStack(this);
                }

            }
        }
    }


    @Override
    public void onDone() {
        // Progress is shown before the push-unregister call so that it is on screen until
        // onActionSuccess hides it.
        dialog.showProgress(getString(R.string.logout));
        GcmHelper.unRegisterPushAndLogout(this, this);

    }

    /**
     * Instance receiver paired with onStart/onStop, separate from the static one registered in
     * onResume.
     */
    BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Holds netInfo.isConnected(), so true means the network is connected, and that value
            // is what isConnected receives.
            boolean isNetDown = netInfo.isConnected();

            onNetworkStatus(isNetDown);

        }
    };

    private void onNetworkStatus(boolean isNetDown) {
        isConnected = isNetDown;
    }


    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mConnReceiver != null)
                unregisterReceiver(mConnReceiver);
        } catch (Exception ignored) {
        }

    }

    /**
     * Only IllegalArgumentException is caught here, whereas onStop ignores any exception from
     * unregistering.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (IllegalArgumentException ignored) {

        }


    }

    /**
     * Keyboard-hiding failures are ignored, then the dialog is hidden and nulled so later
     * callbacks find it null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            WindowUtil.hideKeyboard(this);
        } catch (Exception ignored) {
        }

        dialog.hideDailog();
        dialog = null;
    }

    /**
     * Turns the library feature off and unchecks the switch; any exception from either call is
     * only printed.
     */
    public void setFeedbackDisable() {
        try {
            ShakeForFeedback.switchOff();
            uiBindings.shakeSwitch.setChecked(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
