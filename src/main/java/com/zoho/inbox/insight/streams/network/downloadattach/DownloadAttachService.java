/*
 * Thin wrapper that fills in the stored auth token and resolves the group id before calling the
 * attachment download endpoint. The response body is returned untouched, so reading and closing it
 * is left to the subscriber.
 */
package com.zoho.inbox.insight.streams.network.downloadattach;

import android.content.Context;

import com.zoho.inbox.insight.streams.network.NetworkFactory;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class DownloadAttachService{

    private Context context;

    private DownloadAttachApi downloadAttachApi;

    public DownloadAttachService(Context context) {
        this.context = context;
        downloadAttachApi = NetworkFactory.createNetworkService(DownloadAttachApi.class, UrlConstructor.getZohoMailHeader());
    }

    public Observable<ResponseBody> downloadAttach(String entityId, String attachId, String fileName, String groupId) {

        // A null or empty groupId is replaced by the zuid from preferences, the same rule the
        // other stream services here apply.
        return downloadAttachApi.download(PreferenceUtils.getAuthToken(context), (TextHelper.isNullOrEmpty(groupId)) ? PreferenceUtils.getZuid(context) : groupId, entityId, attachId,fileName);
    }

}
