/*
 * Robolectric tests that start the analytics SDK on the test application, open its shake dialog
 * over a plain activity, and take each of its two choices by clicking the dialog's views. Each
 * test follows the intent that the click starts into a real SentimentActivity through openNext,
 * then checks the outcome: the typed feedback text in the network stack's outbox, or a single
 * attachment in the bug report.
 */
package com.zoho.zanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zoho.inbox.insight.utilities.AnalyticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The shake dialog (SentimentDialog) leads to the feedback form or to a bug report with a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class ShakeFeedbackTest {
    private Activity front;

    @Before
    public void startSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticUtils.initializeZAnalytics(app);
        ShakeForFeedbackEngine.alertDialog = null; // the SDK's dialog outlives a test's activities
        front = Robolectric.buildActivity(Activity.class).setup().get();
        SentimentDialog.show("", null);
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's bindings run on the next frame
    }

    /**
     * Takes the next intent recorded as started, checks that it targets SentimentActivity, and
     * builds the activity from that same intent so that it sees the extras the dialog put there.
     */
    private SentimentActivity openNext() {
        Intent next = shadowOf(front).getNextStartedActivity();
        assertEquals(SentimentActivity.class.getName(), next.getComponent().getClassName());
        SentimentActivity activity = Robolectric.buildActivity(SentimentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void feedbackFromShakeDialogIsSent() {
        ShakeForFeedbackEngine.alertDialog.findViewById(R.id.janalytics_feedback).performClick();
        SentimentActivity form = openNext();
        ((EditText) form.findViewById(R.id.feedback_content)).setText("Search is slow");
        form.findViewById(R.id.iv_send).performClick();

        assertTrue(form.isFinishing());
        // Index 0 works only if the feedback is the first message queued since startSdk. The check
        // looks for the text alone, not for the layout of the message around it.
        assertTrue(Singleton.engine.networkStack.outbox.get(0).contains("Search is slow"));
    }

    @Test
    public void bugReportAttachesTheScreenshot() {
        ShakeForFeedbackEngine.alertDialog.findViewById(R.id.janalytics_bug_report).performClick();
        // The event is checked before openNext, because choosing the bug report records it as soon
        // as the dialog is clicked, before the report screen is built.
        assertTrue(ZAnalyticsEvents.getEvents().contains("j_default:JAnalyticsScreenShotData_YES"));
        SentimentActivity report = openNext();
        report.findViewById(R.id.iv_navigate_next).performClick();

        // Going to the next step without adding anything must leave exactly one attachment, the
        // screenshot taken for the report, under the title Scribble.
        assertEquals(1, report.attachmentList.size());
        assertEquals("Scribble", report.attachmentList.get(0).title);
    }
}
