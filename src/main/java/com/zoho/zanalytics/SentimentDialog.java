/*
 * Builds the shake-feedback dialog and stores it in ShakeForFeedbackEngine.alertDialog, but only
 * when Singleton.engine is set and the network is available. An empty file path gives the plain
 * sentiment dialog, and a non-empty one gives the screenshot-report dialog backed by
 * ReportDialogModel. Any exception, including one from a null path, is printed and swallowed.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;

import com.zoho.zanalytics.databinding.ReportDialogBinding;
import com.zoho.zanalytics.databinding.SentimentDialogBinding;

public class SentimentDialog {



	public static void show(String reportBugFilePath,SupportStatus supportStatus) {
		try {
			//  we must ensure that engine was started in order to invoke the dialog
			if (Singleton.engine != null) {

					if (Utils.isNetAvailable()) {
						// Any open dialog is closed before a new builder replaces it.
						if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
							ShakeForFeedbackEngine.alertDialog.dismiss();
						}
						
						ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback());
						ShakeForFeedbackEngine.supportStatus=supportStatus;
						ViewDataBinding viewDataBinding;

						// dialogColors must hold at least four entries, which are read by
						// position.
						int backgroundColor = ShakeForFeedbackEngine.dialogColors[0];
						int textInputColor = ShakeForFeedbackEngine.dialogColors[1];
						int submitColor = ShakeForFeedbackEngine.dialogColors[2];
						int mainTextColor = ShakeForFeedbackEngine.dialogColors[3];

						if (reportBugFilePath.isEmpty()) {
							Utils.reportBugFilePath = "";
							viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContextForFeedback()), R.layout.sentiment_dialog,null, false);
							((SentimentDialogBinding) viewDataBinding).setDialogVar(new SentimentDialogModel(mainTextColor, submitColor, textInputColor, backgroundColor));
						} else {

							// The path is stored in Utils for the report flow; the empty branch
							// resets it to an empty string.
							Utils.reportBugFilePath = reportBugFilePath;

							viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContextForFeedback()), R.layout.report_dialog,null, false);
							((ReportDialogBinding) viewDataBinding).setDialogVar(new ReportDialogModel(mainTextColor, textInputColor, backgroundColor));

							ZAnalyticsEvents.addEvent("JAnalyticsScreenShotData_INVOKED",null);
						}

						ShakeForFeedbackEngine.builder.setView(viewDataBinding.getRoot());
						ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();

						// Over SentimentActivity the dialog is created and stored but not shown,
						// so later dismiss calls still find it.
						if (Utils.getCurrentActivityForFeedback() instanceof SentimentActivity) {
						} else {
							ShakeForFeedbackEngine.alertDialog.show();
						}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
