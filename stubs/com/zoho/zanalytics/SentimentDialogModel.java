// Stands in for the analytics SDK (com.zoho.zanalytics): bound to the shake dialog (sentiment_dialog).
// The colours are resource ids, resolved through the feedback context like ReportDialogModel's.
package com.zoho.zanalytics;

import android.graphics.drawable.Drawable;
import android.view.View;

public class SentimentDialogModel {
    private final int textColor;
    private final int buttonColor;
    private final int separatorColor;
    private final int backgroundColor;

    SentimentDialogModel(int textColor, int buttonColor, int separatorColor, int backgroundColor) {
        this.textColor = textColor;
        this.buttonColor = buttonColor;
        this.separatorColor = separatorColor;
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return Utils.getContextForFeedback().getResources().getColor(textColor);
    }

    public int getButtonColor() {
        return Utils.getContextForFeedback().getResources().getColor(buttonColor);
    }

    public int getSeparatorColor() {
        return Utils.getContextForFeedback().getResources().getColor(separatorColor);
    }

    public Drawable getBackgroundRes() {
        return Utils.getContextForFeedback().getResources().getDrawable(backgroundColor);
    }

    public void callFeedbackActivity(View view) {
        dismiss(view);
        ShakeForFeedback.startFeedback(0, 1);
    }

    /** The bug report takes a screenshot of the screen under the dialog. */
    public void callReportActivity(View view) {
        new ReportDialogModel().callReportActivity(view);
    }

    public void disable(View view) {
        dismiss(view);
        ShakeForFeedback.disable();
    }

    public void dismiss(View view) {
        if (ShakeForFeedbackEngine.alertDialog != null) {
            ShakeForFeedbackEngine.alertDialog.dismiss();
        }
    }
}
