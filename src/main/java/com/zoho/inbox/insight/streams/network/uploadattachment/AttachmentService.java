package com.zoho.inbox.insight.streams.network.uploadattachment;

import android.content.Context;

import com.zoho.inbox.insight.streams.compose.Attachment;
import com.zoho.inbox.insight.streams.network.NetworkFactory;
import com.zoho.inbox.insight.streams.streamsutil.StreamsApiConstructor;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Uploads a comment attachment and removes an uploaded one. The raw response is emitted for the
 * caller to parse.
 */
public class AttachmentService {

    private Context context;
    private AttachmentApi attachmentApi;

    public AttachmentService(Context context) {
        this.context = context;
        attachmentApi = NetworkFactory.createNetworkService(AttachmentApi.class, UrlConstructor.getJproxyHeader());
    }

    /*
     * Api to upload an attachment
     * @param: file
     * */
    public Observable<ResponseBody> uploadAttachment(File file) {
        try {
            // The file goes as the raw body; its name travels in the URL.
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            return attachmentApi.uploadAttachment(UrlConstructor.getUploadAttachmentApi(context, file.getName()), body);
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    /*
     * Api to remove an uploaded attachment
     * @param: attachment
     * */
    public Observable<ResponseBody> removeAttachment(Attachment attachment) {
        try {
            return attachmentApi.removeAttachment(StreamsApiConstructor.getRemoveAttachmentApi(context, attachment));
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
