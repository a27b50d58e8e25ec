package com.zoho.inbox.insight.streams.streamsutil;

import android.content.Context;

import com.zoho.inbox.insight.streams.StreamsApiConstants;
import com.zoho.inbox.insight.streams.compose.Attachment;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.net.URLEncoder;

/**
 * Builds the URLs of the streams calls that go through jproxy, the same way UrlConstructor builds
 * the mail ones: host from UrlConstructor, then routed through UrlConstructor.transformUrl.
 */
public class StreamsApiConstructor {

    /**
     * The org users that can be mentioned and invited.
     */
    public static String getJproxyContacts(Context context) {
        String api = UrlConstructor.getJproxyHeader() + StreamsApiConstants.JPROXY_CONTACTS;
        return UrlConstructor.transformUrl(api);
    }

    /**
     * The org groups, each with all its members.
     */
    public static String getGroupswithContacts(Context context) {
        String api = UrlConstructor.getJproxyHeader() + StreamsApiConstants.GROUPS_WITH_MEMBERS;
        return UrlConstructor.transformUrl(api);
    }

    /**
     * Removes an uploaded attachment, named as the upload named it, by its store id.
     */
    public static String getRemoveAttachmentApi(Context context, Attachment attachment) throws Exception {
        String api = UrlConstructor.getJproxyHeader() + "api/inbox/mailapi?urlkey=removeattachment&action=removeAttachment"
                + "&emailid=" + PreferenceUtils.getPrimaryEmailId(context)
                + "&attachName=" + URLEncoder.encode(attachment.getAttachName(), "utf-8")
                + "&attachId=" + URLEncoder.encode(attachment.getAttachId(), "utf-8");
        return UrlConstructor.transformUrl(api);
    }
}
