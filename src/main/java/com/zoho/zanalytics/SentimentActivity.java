/*
 * Runs the in-app feedback flow inside one activity, where a single container, sentiment_frame,
 * swaps between the feedback form, the bug-report fragment and a details fragment for diagnostics
 * or logs. The intent's type picks the first fragment, and the switchTo methods move between
 * fragments while feedbackContent carries the typed text across swaps. Toolbar icons are shown or
 * hidden per screen through toggleToolbarIconVisibility, and back navigation returns to the form
 * before leaving. State is shared through static fields on Utils and ShakeForFeedbackEngine and
 * through PrefWrapper preferences, including the screenshot bitmap and the dialog that saveState
 * closes.
 */
package com.zoho.zanalytics;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;
import com.zoho.zanalytics.databinding.SentimentLayoutBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SentimentActivity extends AppCompatActivity {


    /**
     * Bundle and intent keys: MASK and FILE_NAME go into ReportBug's arguments, CONTENT into
     * Feedback's, IS_TRACE into OtherDetailsFragment's, and SOURCE and TYPE are read from the
     * launching intent.
     */
    static final String MASK = "mask";
    int promptCount = 0;
    List<Attachment> attachmentList;
    ViewDataBinding binding;
    Feedback feedback;
    ReportBug reportBug;
    FrameLayout sentimentFrame;
    Toolbar toolbar;
    /**
     * Read when the activity instance is constructed, so Utils.setDynInfo and Utils.setLogs must
     * run before launch, as ReportDialogModel does.
     */
    List<String> diagnosticList = Utils.getDynInfo();
    String logs = Utils.getLogs();
    static final String SOURCE = "source";
    static final String TYPE = "type";
    static final String CONTENT = "content";
    static final String FILE_NAME = "file_name";
    static final String IS_TRACE = "is_trace";
    String feedbackContent = "";
    /**
     * dontExit decides whether back from the bug-report screen returns to the form (true) or
     * leaves the activity (false). It starts true, and onCreate clears it only for type 0.
     */
    Boolean dontExit = true, includeEmailID = true, includeLogs = true, includeDyns = true;
    int source = 0;
    int type = 0;
    Boolean attachmentClicked = false;
    OtherDetailsFragment otherDetailsFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before layout inflation so that the views
        // are built with it; -1 means no custom theme.
        if (ShakeForFeedbackEngine.feedbackTheme != -1) {
            setTheme(ShakeForFeedbackEngine.feedbackTheme);
        }
        // Resets the static flag shared with SentimentModel each time the activity is created.
        SentimentModel.sendClicked = false;
        super.onCreate(savedInstanceState);
        attachmentList = new ArrayList<>();

        binding = DataBindingUtil.setContentView(this, R.layout.sentiment_layout);
        setContentView(binding.getRoot());
        sentimentFrame = ((SentimentLayoutBinding) binding).sentimentFrame;
        toolbar = ((SentimentLayoutBinding) binding).sentimentToolbar;
        setSupportActionBar(toolbar);
        ((SentimentLayoutBinding) binding).setDefaultImpl(new SentimentModel());

        // With a custom theme, colorPrimary tints the toolbar background and toolsColor tints the
        // title and the three action icons.
        if (ShakeForFeedbackEngine.feedbackTheme != -1) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            toolbar.setBackgroundColor(typedValue.data);

            TypedValue typedValuetoolsColor = new TypedValue();
            getTheme().resolveAttribute(R.attr.toolsColor, typedValuetoolsColor, true);
            ((SentimentLayoutBinding) binding).mainToolbarTitle.setTextColor(typedValuetoolsColor.data);

            ((SentimentLayoutBinding) binding).ivAttach.setColorFilter(typedValuetoolsColor.data);
            ((SentimentLayoutBinding) binding).ivNavigateNext.setColorFilter(typedValuetoolsColor.data);
            ((SentimentLayoutBinding) binding).ivSend.setColorFilter(typedValuetoolsColor.data);

        }

        source = getIntent().getIntExtra(SOURCE, 0);
        // Type defaults to 1, the feedback form, when the extra is missing. Values other than 0
        // and 1 leave the frame empty.
        type = getIntent().getIntExtra(TYPE, 1);


        // Type 0 opens straight on the bug-report fragment with only the next icon. Clearing
        // dontExit makes back close the activity instead of going to a form that was never shown.
        if (type == 0) {
            toggleToolbarIconVisibility(1);
            dontExit = false;
            ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
            reportBug = ReportBug.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, reportBug).commitAllowingStateLoss();

        } else if (type == 1) {
            toggleToolbarIconVisibility(0);
            ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_feedback));
            feedback = Feedback.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, feedback).commitAllowingStateLoss();
        }
        // initialize toolbar navigation button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon exists only after home-as-up is enabled above, so this tint must
        // follow those calls.
        if (ShakeForFeedbackEngine.feedbackTheme != -1) {
            TypedValue typedValueToolbar = new TypedValue();
            getTheme().resolveAttribute(R.attr.toolsColor, typedValueToolbar, true);
            toolbar.getNavigationIcon().setColorFilter(typedValueToolbar.data, PorterDuff.Mode.SRC_ATOP);
        }
        // for setting language
        if (ShakeForFeedbackEngine.languageCode != null) {
            // Sets the process default locale and updates the base context's resources, so strings
            // loaded afterwards follow ShakeForFeedbackEngine.languageCode.
            Locale myLocale = new Locale(ShakeForFeedbackEngine.languageCode);
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }


    }

    /**
     * Called from the form. It reads feedback's text field, so feedback must already exist. The
     * text is kept in feedbackContent so that switchToFeedback can hand it back through CONTENT.
     */
    public void switchToReportBug(String filePath) {
        toggleToolbarIconVisibility(1);
        ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
        hideSoftKeyboard(getWindow().getDecorView().getRootView());
        feedbackContent = feedback.feedbackContent.getText().toString();
        Bundle args = new Bundle();
        args.putString(FILE_NAME, filePath);
        // Here the fragment gets the file path and MASK false, while the type 0 path in onCreate
        // passes an empty bundle.
        args.putBoolean(MASK, false);
        reportBug = ReportBug.newInstance(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, reportBug).commitAllowingStateLoss();
    }

    /**
     * Sets dontExit back to true and rebuilds the form from the saved feedbackContent. The toolbar
     * icons are not changed here.
     */
    public void switchToFeedback() {
        dontExit = true;
        showSoftKeyboard(getWindow().getDecorView().getRootView());
        Bundle args = new Bundle();
        args.putString(CONTENT, feedbackContent);
        feedback = Feedback.newInstance(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, feedback).commitAllowingStateLoss();
    }

    /**
     * Hides all toolbar icons (flag -1) and saves the form text before showing diagnostics, so
     * feedback must exist here too.
     */
    public void switchToDiagnostic() {
        toggleToolbarIconVisibility(-1);
        ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_diagnosticinfo));
        hideSoftKeyboard(getWindow().getDecorView().getRootView());
        feedbackContent = feedback.feedbackContent.getText().toString();
        otherDetailsFragment = OtherDetailsFragment.newInstance(new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, otherDetailsFragment).commitAllowingStateLoss();
    }

    /**
     * Same as switchToDiagnostic except that IS_TRACE is true and the title reads system logs.
     */
    public void switchToSystrace() {
        toggleToolbarIconVisibility(-1);
        ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_systemlogs));
        hideSoftKeyboard(getWindow().getDecorView().getRootView());
        feedbackContent = feedback.feedbackContent.getText().toString();
        Bundle args = new Bundle();
        args.putBoolean(IS_TRACE, true);
        otherDetailsFragment = OtherDetailsFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, otherDetailsFragment).commitAllowingStateLoss();
    }

    /**
     * These delegates, like the getters further down, require reportBug to be set, which happens
     * only in onCreate for type 0 or in switchToReportBug.
     */
    public void onScribbleSelected() {
        reportBug.onScribbleSelected();
    }

    public void onArrowSelected() {
        reportBug.onArrowSelected();
    }

    public void onBlurSelected() {
        reportBug.onBlurSelected();
    }

    /**
     * reportBug.saveState runs first, and the bitmap stored under "bitmap"/"sff" is then read
     * back. An attachment whose title equals the fragment's file name is rewritten in place, and
     * an empty file name adds a new "Scribble" attachment. Each match and the new-attachment case
     * return to the form, so duplicate titles trigger several switches.
     */
    public void saveState() {
        reportBug.saveState();
        // for attachment bugs
        for (Attachment attachment : attachmentList) {
            if (attachment.title.equals(reportBug.getFileNameIfExists())) {
                // The file is rewritten under the attachment's title, and url is rebuilt from the
                // new path so that it matches filePath.
                attachment.filePath = Utils.saveImageToAppFolder(Utils.getContextForFeedback(), attachment.title, PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
                attachment.url = Uri.fromFile(new File(attachment.filePath)).toString();
                attachment.setImage(PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
                switchToFeedback();

            }
        }
        // for normal bugs
        if (reportBug.getFileNameIfExists().equals("")) {

            Attachment attachment = new Attachment();
            attachment.setTitle("Scribble");
            attachment.filePath = Utils.saveImageToAppFolder(Utils.getContextForFeedback(), attachment.title, PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
            attachment.url = Uri.fromFile(new File(attachment.filePath)).toString();
            // Only a new attachment gets a file size; updated attachments keep their earlier
            // value.
            attachment.setFileSize(Utils.getFileSize(this, Uri.parse(attachment.url)));
            attachment.setImage(PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
            attachmentList.add(attachment);
            switchToFeedback();
        }
        // Relies on ShakeForFeedbackEngine.alertDialog existing, which SentimentDialog.show
        // ensures even when it does not display the dialog over this activity.
        ShakeForFeedbackEngine.alertDialog.dismiss();
    }

    /**
     * Alternates between two states: a visible progress bar is hidden; otherwise the next icon is
     * hidden and the progress bar is shown. Hiding the bar does not bring the next icon back.
     */
    public void initLoader() {
        if (((SentimentLayoutBinding) binding).progressBar.getVisibility() == View.VISIBLE) {
            ((SentimentLayoutBinding) binding).progressBar.setVisibility(View.GONE);
        } else {
            ((SentimentLayoutBinding) binding).ivNavigateNext.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void resetBitmaps() {
        reportBug.resetBitmaps();
    }

    public void removeMaskBlur() {
        reportBug.removeMaskBlur();

    }

    public void addMaskBlur() {
        reportBug.addMaskBlur();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 opens an image picker, allowing multiple selection on API 18 and later, and
        // routes its result to request 1. resultCode is not checked here.
        if (requestCode == 101) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        }
        // Picked images go to feedback.addAttachment, capped at five attachments. A single pick
        // arrives through getData and several arrive as ClipData. The size is re-checked before
        // each item, so items stop being passed on once attachmentList holds five. Null data is
        // ignored.
        if (requestCode == 1) {
            if (data != null) {
                if (attachmentList.size() < 5) {
                    if (data.getClipData() == null) {
                        feedback.addAttachment(data.getData());
                    } else {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            if (attachmentList.size() < 5)
                                feedback.addAttachment(data.getClipData().getItemAt(i).getUri());
                            else break;
                        }
                    }
                } else {
                    // At the cap nothing is added, and a toast reports the limit.
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.zanalytics_attachment_limit_exceeded), Toast.LENGTH_SHORT);
                    toast.show();
                }
                showSoftKeyboard(getWindow().getDecorView().getRootView());
            }
        }
        // Request 23 returns from an account chooser. OK fills the email field with the chosen
        // account name, cancel unchecks email inclusion and shows the anonymous label, and other
        // result codes change nothing.
        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                Utils.printLog(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                feedback.emailAddress = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                feedback.binding.emailId.setText(feedback.emailAddress);
                includeEmailID = true;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                feedback.binding.includeEmail.setChecked(false);
                feedback.binding.emailId.setText(getResources().getString(R.string.zanalytics_feedback_label_title_anonymous));
                includeEmailID = false;
            }
        }
    }

    ReportBugLayoutBinding getReportBugBinding() {
        return reportBug.viewDataBinding;
    }

    int getSelectedColor() {
        return reportBug.palettleColorSelected;
    }

    int getUnselectedColor() {
        return reportBug.palettleColorUnselected;
    }

    float getFactor() {
        return reportBug.factor;
    }

    ViewDataBinding getFeedbackBinding() {
        return feedback.binding;
    }

    /**
     * Does nothing when view is null. showSoftKeyboard below has no such guard, and it requests
     * focus first so the input method has a target.
     */
    private void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) Utils.getContextForFeedback().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) Utils.getContextForFeedback().getSystemService(INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }


    @Override
    public void onBackPressed() {
        // Back from a details screen always returns to the form, and from the bug-report screen it
        // returns only while dontExit is true. Otherwise dontExit is reset and the activity
        // handles back normally, so a type 0 launch leaves directly.
        Fragment sentimentActivityFragment = getSupportFragmentManager().findFragmentById(R.id.sentiment_frame);
        if (sentimentActivityFragment instanceof OtherDetailsFragment) {
            switchToFeedback();
            return;
        } else if (sentimentActivityFragment instanceof ReportBug && dontExit) {
            switchToFeedback();
            return;
        }
        dontExit = true;
        super.onBackPressed();
    }

    /**
     * Flag 0 shows attach and send (the form), 1 shows only next (bug report), and any other
     * value, such as -1, hides all three.
     */
    void toggleToolbarIconVisibility(int flag) {

        if (flag == 0) {
            ((SentimentLayoutBinding) binding).ivAttach.setVisibility(View.VISIBLE);
            ((SentimentLayoutBinding) binding).ivSend.setVisibility(View.VISIBLE);
            ((SentimentLayoutBinding) binding).ivNavigateNext.setVisibility(View.GONE);
        } else if (flag == 1) {
            ((SentimentLayoutBinding) binding).ivAttach.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).ivSend.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).ivNavigateNext.setVisibility(View.VISIBLE);
        } else {
            ((SentimentLayoutBinding) binding).ivAttach.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).ivSend.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).ivNavigateNext.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same route as the back key, so it also returns to the form first.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change delivered here closes the activity rather than redrawing the
        // current screen.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // During the bug-report flow, a denied permission for request 101 closes the activity, and
        // finish is called once per denied permission.
        if (requestCode == 101) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED && reportBug != null) {
                    finish();
                }
            }
        }

    }

}
