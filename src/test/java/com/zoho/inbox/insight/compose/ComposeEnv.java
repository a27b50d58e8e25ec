package com.zoho.inbox.insight.compose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.TestEnv;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.services_and_network.SendOrDraftMailService;
import com.zoho.inbox.insight.utilities.JsonParser;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

/** What the compose tests share: the body page's part, the send service, and the server's mails. */
public final class ComposeEnv {

    private ComposeEnv() {
    }

    static String tag() {
        return "c" + System.nanoTime();
    }

    static InboxInsightCompose open(Intent intent) {
        InboxInsightCompose compose = (InboxInsightCompose) TestEnv.launch(intent.setClass(InboxInsightApplication.getContext(), InboxInsightCompose.class));
        online(compose);
        return compose;
    }

    /**
     * A phone's networks carry type names ("WIFI", "MOBILE"), which CommonUtils.isNetAvailable
     * reads; Robolectric's have none.
     */
    static void online(Activity activity) {
        TestEnv.nameNetworks(activity);
    }

    /** Types an address and a comma into the To row, which makes it a chip. */
    static void typeTo(Activity compose, String address) {
        android.widget.TextView to = compose.findViewById(R.id.to_address_complete);
        to.append(address);
        to.append(",");
    }

    public static WebView body(Activity compose) {
        return compose.findViewById(R.id.message_body);
    }

    /**
     * The body page's script: Robolectric's WebView runs none, so after compose asked the page
     * for {@code call} (e.g. "getContent(true)"), this answers as the page does, through the
     * bound JSObjectInterface method.
     */
    static void page(Activity compose, String call, String method, String html) throws Exception {
        assertEquals("javascript:" + call, shadowOf(body(compose)).getLastLoadedUrl());
        Object bound = shadowOf(body(compose)).getJavascriptInterface("JSObjectInterface");
        Method m = bound.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bound, html);
    }

    /** Hands the intent compose started to SendOrDraftMailService, as the system would. */
    static void runService(Activity compose) {
        Intent started = sendIntent(compose);
        Robolectric.buildIntentService(SendOrDraftMailService.class, started).create().handleIntent();
    }

    /** The intent compose started SendOrDraftMailService with (null if none); other services are passed over. */
    static Intent sendIntent(Activity compose) {
        Intent started;
        while ((started = shadowOf(compose).getNextStartedService()) != null
                && !SendOrDraftMailService.class.getName().equals(started.getComponent().getClassName())) {
        }
        return started;
    }

    /** The server's mails of a folder (by the app's folder table) whose subject holds the tag. */
    static java.util.List<Object> folder(String name, String tag) throws Exception {
        android.content.Context c = InboxInsightApplication.getContext();
        String list = NetworkHelperUtils.doNetworkCall(UrlConstructor.getBasicSearchApi(c, false)
                + "&folderid=" + DatabaseHandler.getInstance().getFolderID(name));
        java.util.List<Object> found = new java.util.ArrayList<>();
        for (Object o : JsonParser.parseMailSearchedList(c, list, null, null)) {
            if (o instanceof MailPojo && ((MailPojo) o).getSubject().contains(tag)) found.add(o);
        }
        return found;
    }

    /** The HTML body the server holds for a mail. */
    static String content(MailPojo mail) throws Exception {
        return fileData(mail).getString("CONTENT");
    }

    static JSONObject fileData(MailPojo mail) throws Exception {
        return new JSONObject(NetworkHelperUtils.doNetworkCall(UrlConstructor.getMailData(
                InboxInsightApplication.getContext(), mail.getMessageId())));
    }

    /** A mail of the test's own, sent to the account itself with a cc, through the app's send call. */
    static MailPojo mailToSelf(String subject, String cc, String html) throws Exception {
        android.content.Context c = InboxInsightApplication.getContext();
        Bundle mail = new Bundle();
        mail.putString("from", PreferenceUtils.getPrimaryEmailId(c));
        mail.putString("to", PreferenceUtils.getPrimaryEmailId(c));
        mail.putString("cc", cc);
        mail.putString("subject", java.net.URLEncoder.encode(subject, "utf-8"));
        NetworkHelperUtils.doNetworkCallForSendMail(UrlConstructor.sendMail(c, mail), html, c);
        return (MailPojo) folder("Inbox", subject).get(0);
    }

    /** The addresses of the chips in an address row. */
    public static java.util.List<String> chips(Activity compose, int row) {
        android.view.ViewGroup layout = compose.findViewById(row);
        java.util.List<String> values = new java.util.ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof com.zoho.inbox.insight.customViewsAndViewGroups.ChipRootView) {
                values.add(((com.zoho.inbox.insight.customViewsAndViewGroups.ChipRootView) layout.getChildAt(i)).getDataForView().getValue());
            }
        }
        return values;
    }

    /** The text of the dialog in front. */
    static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** The count the attach button of the action bar shows ("" when hidden). */
    static String attachmentCount(Activity compose) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.widget.TextView count = compose.getWindow().getDecorView().findViewById(R.id.attachment_count_txt);
        return count.getVisibility() == android.view.View.VISIBLE ? count.getText().toString() : "";
    }
}
