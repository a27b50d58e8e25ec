/*
 * Sends or drafts a composed mail in the background, using the "composeBundle" extra. Attachments
 * not yet on the server are uploaded first, and the reply fills in their server details before the
 * send or draft URL is built from the bundle. The message id in the server's reply is then used
 * for an optional outbox call and to refresh the open mail list screen. Any exception ends the run
 * with an error toast.
 */
package com.zoho.inbox.insight.services_and_network;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.pojos.AttachmentPojo;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.JsonParser;
import com.zoho.inbox.insight.utilities.MLog;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class SendOrDraftMailService extends IntentService {
    public SendOrDraftMailService(String name) {
        super(name);
        // Has the system redeliver the intent if the process dies before onHandleIntent returns,
        // so a pending send or draft is attempted again; the other constructor does the same.
        setIntentRedelivery(true);

    }

    public SendOrDraftMailService() {
        super("SendOrDraftMailService");
        setIntentRedelivery(true);

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String url = null;

        Bundle data = null;

        String text = null;
        try {
            data = intent.getBundleExtra("composeBundle");

            if (data.containsKey("attachments")) {
                ArrayList<AttachmentPojo> attachs = (ArrayList<AttachmentPojo>) data.getSerializable("attachments");
                for (AttachmentPojo attachmentPojo : attachs) {
                    // An attachment with neither a server path nor a store name has not been
                    // uploaded yet; one with either is left as is. A null upload reply leaves the
                    // attachment unchanged, and the send goes on.
                    if (attachmentPojo.getServerFilePath() == null && attachmentPojo.getServerStoreName() == null) {
                        String ATTACH_URL = UrlConstructor.getUploadAttachmentApi(getApplicationContext(), attachmentPojo.getFileName());
                        CommonUtils.logger("ATTACH_URL", ATTACH_URL);
                        String resp = NetworkHelperUtils.doNetworkCallWithFileBody(ATTACH_URL, new File(attachmentPojo.getFilePath()));
                        CommonUtils.logger("Send file ====> Response ", resp);
                        CommonUtils.logger("resp", resp);
                        if (resp != null) {
                            JsonParser.parseAndAddAttachmentInfo(resp, attachmentPojo);
                        }
                    }
                }
            }


            // A missing "isToDraft" counts as false, so sending is the default.
            if (data.containsKey("isToDraft") && data.getBoolean("isToDraft")) {

                url = UrlConstructor.draftMail(getApplicationContext(), data);
            } else {
                url = UrlConstructor.sendMail(getApplicationContext(), data);

            }

            CommonUtils.logger("Url", url);
            // A null URL ends the run silently, with no error toast.
            if (url == null) {
                return;
            }

            MLog.v("MCheck", "url....." + url);
            text = data.getString("text");
            String ret = null;
            // The body text from the bundle goes with the request, apart from the URL parameters.
            ret = NetworkHelperUtils.doNetworkCallForSendMail(url, text, getApplicationContext());


            // A null reply also ends the run silently, without a toast.
            if (ret == null) return;
            MLog.v("MCheck", "response....." + ret);


            String msgid = null;
            JSONObject rootJson = new JSONObject(ret);
            // The reply must hold response.success; otherwise getJSONObject throws and the error
            // toast is shown.
            JSONObject success = rootJson.getJSONObject("response").getJSONObject("success");
            if (success.has("msgid")) {
                Object object = success.get("msgid");
                // msgid may come as a JSON number or a string; a Long is turned into its decimal
                // text.
                if (object instanceof Long)
                    msgid = String.valueOf((Long) object);
                else
                    msgid = (String) object;

            }

            // With "outboxStatus" set, a further call is made to the outbox URL built from the
            // msgid, and its reply is only logged.
            if (data.containsKey("outboxStatus") && data.getBoolean("outboxStatus")) {
                String outboxResponse = NetworkHelperUtils.doNetworkCall(UrlConstructor.sendOutboxMail(getApplicationContext(),msgid));
                CommonUtils.logger("outbox Response", outboxResponse);

                try {
                    // The refresh runs only when the current activity is the mail list screen and
                    // the mail was a draft. Refresh errors are logged and do not show the error
                    // toast.
                    if (InboxInsightApplication.getActivity() instanceof ZMailListAndDetailsActivity) {

                        if (data.containsKey("isToDraft") && data.getBoolean("isToDraft")) {
                            ((ZMailListAndDetailsActivity) Objects.requireNonNull(
                                    InboxInsightApplication.getActivity())).refreshOutboxMail(msgid);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Runs whether or not the outbox step ran, so a draft with outbox status refreshes
                // both the outbox and the drafts on the screen.
                if (InboxInsightApplication.getActivity() instanceof ZMailListAndDetailsActivity) {

                    if (data.containsKey("isToDraft") && data.getBoolean("isToDraft")) {
                        ((ZMailListAndDetailsActivity) Objects.requireNonNull(
                                InboxInsightApplication.getActivity())).refreshDraftMail(msgid);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            CommonUtils.logger("sendMail Response", ret);
        } catch (Exception e) {
            e.printStackTrace();
            // Compose has already closed, so the user learns here that the mail did not go.
            Toast.makeText(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT).show();
        }


    }
}
