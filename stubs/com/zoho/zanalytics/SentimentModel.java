// Stands in for the analytics SDK (com.zoho.zanalytics): bound to the feedback screen's toolbar
// (sentiment_layout): attach an image, go on from the screenshot editor, send the feedback.
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class SentimentModel {
    /** Set by the first tap on send, so a second tap sends nothing; reset by each new screen. */
    static boolean sendClicked;

    public SentimentModel() {
    }

    /** Goes through SentimentActivity's own image-picker request (101). */
    public void attach(View view) {
        SentimentActivity activity = activity(view);
        activity.attachmentClicked = true;
        activity.onActivityResult(101, Activity.RESULT_OK, null);
    }

    /** Keeps the edited screenshot as an attachment and returns to the feedback form. */
    public void next(View view) {
        activity(view).saveState();
    }

    /** Sends the form, with e-mail, diagnostic info and logs as chosen, and closes the screen. */
    public void send(View view) {
        SentimentActivity activity = activity(view);
        String text = activity.feedback.feedbackContent.getText().toString().trim();
        if (sendClicked || text.isEmpty()) {
            return;
        }
        sendClicked = true;
        activity.initLoader();
        try {
            JSONObject body = new JSONObject();
            body.put("feedback", text);
            body.put("source", activity.source);
            if (activity.includeEmailID && activity.feedback.emailAddress != null) {
                body.put("email", activity.feedback.emailAddress);
            }
            if (activity.includeDyns) {
                body.put("dyninfo", new JSONArray(activity.diagnosticList));
            }
            if (activity.includeLogs) {
                body.put("logs", activity.logs);
            }
            JSONArray attachments = new JSONArray();
            for (Attachment attachment : activity.attachmentList) {
                attachments.put(attachment.title);
            }
            body.put("attachments", attachments);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("uuid", Utils.getDeviceUdId());
            Singleton.engine.networkStack.performRequestWithHeader(ApiBuilder.sendFeedback(), "POST", new JSONRequest(body.toString()), headers, Singleton.engine.overridedUserAgent);
            ZAnalyticsEvents.addEvent("JAnalyticsFeedback_SENT", null);
            Toast.makeText(activity, R.string.zanalytics_feedback_sent, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Utils.printLog("feedback: " + e);
        }
        activity.finish();
    }

    private static SentimentActivity activity(View view) {
        Context context = view.getContext();
        while (!(context instanceof SentimentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (SentimentActivity) context;
    }
}
