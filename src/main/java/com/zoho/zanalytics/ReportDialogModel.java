/*
 * Backs the screenshot-report dialog. It holds three color resource ids, which the getters resolve
 * through the feedback context, and it handles the dialog's buttons. The report path gathers user
 * details, device details and log lines into Utils, stores a fresh screenshot of the current
 * activity in preferences under "bitmap"/"sff", and opens SentimentActivity with type 0, which
 * that activity treats as the bug-report screen. The share path sends the file at
 * Utils.screenShotPath to a chooser, and the decline path turns off the bug observer. Every path
 * works on the shared ShakeForFeedbackEngine.alertDialog.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ReportDialogModel {

    /**
     * These hold resource ids rather than resolved colors. SentimentDialog replaces them with
     * three entries of ShakeForFeedbackEngine.dialogColors through the package-private
     * constructor.
     */
    int backgroundColor = R.color.janalytics_wite;
    int textColor = R.color.janalytics_black;
    int colorAccent = R.color.janalytics_black;

    public ReportDialogModel() {
    }

    ReportDialogModel(int backgroundColor, int textColor,  int colorAccent) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.colorAccent = colorAccent;
    }

    /**
     * Resolves the background id as a drawable, so the id must name a resource that getDrawable
     * accepts, such as a color resource.
     */
    public Drawable getBackgroundRes() {
        return Utils.getContextForFeedback().getResources().getDrawable(backgroundColor);
    }

    public int getTextColor() {
        return Utils.getContextForFeedback().getResources().getColor(textColor);
    }


    public int getButtonColor() {

        return Utils.getContextForFeedback().getResources().getColor(colorAccent);
    }


    /**
     * Dismisses the dialog first, then builds the report inputs. Any exception in the try block is
     * printed and swallowed, and in that case the activity is simply not opened.
     */
    public void callReportActivity(View view) {
        if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
            ShakeForFeedbackEngine.alertDialog.dismiss();
        }
        ZAnalyticsEvents.addEvent("JAnalyticsScreenShotData_YES",null);
        try {
            // Each header is added only when its map has entries, and each entry becomes one
            // string "\nkey\nvalue". For userDetails {name=A} and an empty deviceDetails, the list
            // is ["HEADER:User Details\n", "\nname\nA"].
            ArrayList<String> deviceInfo = new ArrayList<>();
            if (Utils.userDetails.size() > 0) {
                deviceInfo.add("HEADER:User Details\n");
            }

            for (Map.Entry<String, String> entry : Utils.userDetails.entrySet()) {

                deviceInfo.add("\n" + entry.getKey() + "\n" + entry.getValue());
            }
            if (Utils.deviceDetails.size() > 0) {
                deviceInfo.add("HEADER:\nDevice Details\n");
            }


            for (Map.Entry<String, String> entry : Utils.deviceDetails.entrySet()) {

                deviceInfo.add("\n" + entry.getKey() + "\n" + entry.getValue());
            }

            Utils.setDynInfo(deviceInfo);

            // Every log line is followed by a newline, so lines "x" and "y" give "x\ny\n", and an
            // empty log list gives an empty string.
            StringBuilder logInfoString = new StringBuilder();
            for (int i = 0; i < Utils.logInfo.size(); i++) {
                logInfoString.append(Utils.logInfo.get(i));
                logInfoString.append("\n");
            }

            Utils.setLogs(logInfoString.toString());

            Bitmap bitmap = ZAnalyticsScreenCapture.takeBitmapUnchecked(Utils.getCurrentActivityForFeedback());
            // Clearing before storing means SentimentActivity reads only this capture under the
            // "bitmap"/"sff" keys.
            PrefWrapper.clearBitmapPreference(Utils.getCurrentActivityForFeedback());
            PrefWrapper.setBitmapToPreference(bitmap, Utils.getCurrentActivityForFeedback(), "bitmap", "sff");

            Intent i = new Intent(Utils.getCurrentActivityForFeedback(), SentimentActivity.class);
            // Type 0 makes SentimentActivity open straight into the bug-report fragment, and back
            // then exits the activity.
            i.putExtra("source", 0);
            i.putExtra("type", 0);
            Utils.getCurrentActivityForFeedback().startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as callReportActivity, but it also stores the callback in
     * ShakeForFeedbackEngine.supportStatus, only when Singleton.shakeForFeedbackEngine exists, so
     * openShare can notify it later.
     */
    public void callReportActivityWithCallback(SupportStatus supportStatus) {
        if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
            ShakeForFeedbackEngine.alertDialog.dismiss();
        }
        if (Singleton.shakeForFeedbackEngine != null) {
            ShakeForFeedbackEngine.supportStatus = supportStatus;
        }
        ZAnalyticsEvents.addEvent("JAnalyticsScreenShotData_YES",null);
        try {
            ArrayList<String> deviceInfo = new ArrayList<String>();
            if (Utils.userDetails.size() > 0) {
                deviceInfo.add("HEADER:User Details\n");
            }

            for (Map.Entry<String, String> entry : Utils.userDetails.entrySet()) {

                deviceInfo.add("\n" + entry.getKey() + "\n" + entry.getValue());
            }
            if (Utils.deviceDetails.size() > 0) {
                deviceInfo.add("HEADER:\nDevice Details\n");
            }

            for (Map.Entry<String, String> entry : Utils.deviceDetails.entrySet()) {

                deviceInfo.add("\n" + entry.getKey() + "\n" + entry.getValue());

            }

            Utils.setDynInfo(deviceInfo);

            StringBuilder logInfoString = new StringBuilder();

            for (int i = 0; i < Utils.logInfo.size(); i++) {
                logInfoString.append(Utils.logInfo.get(i));
                logInfoString.append("\n");
            }

            Utils.setLogs(logInfoString.toString());

            Bitmap bitmap = ZAnalyticsScreenCapture.takeBitmapUnchecked(Utils.getCurrentActivityForFeedback());
            PrefWrapper.clearBitmapPreference(Utils.getCurrentActivityForFeedback());
            PrefWrapper.setBitmapToPreference(bitmap, Utils.getCurrentActivityForFeedback(), "bitmap", "sff");

            Intent i = new Intent(Utils.getCurrentActivityForFeedback(), SentimentActivity.class);
            i.putExtra("source", 0);
            i.putExtra("type", 0);

            Utils.getCurrentActivityForFeedback().startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void openShare(View view) {
        ZAnalyticsEvents.addEvent("JAnalyticsScreenShotData_YES",null);
        // The callback is told before the external app opens. When no supportStatus is stored,
        // nothing is notified.
        if (ShakeForFeedbackEngine.supportStatus != null) {
            ShakeForFeedbackEngine.supportStatus.onExternalAppOpen();
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        // The stream extra is a Uri parsed from the plain file path string.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(new File(Utils.screenShotPath).toString()));

        Utils.getCurrentActivityForFeedback().startActivity(Intent.createChooser(sharingIntent, "Share Image"));
    }

    /**
     * Requires ShakeForFeedbackEngine.alertDialog to be set, because unlike the report methods it
     * dismisses without a null check.
     */
    public void disableDialog(View view) {
        ZAnalyticsEvents.addEvent("JAnalyticsScreenShotData_NO",null);
        Utils.disableBugObserver();
        ShakeForFeedbackEngine.alertDialog.dismiss();
    }
}
