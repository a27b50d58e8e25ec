/*
 * Declares the single POST call that fetches an attachment by entity id, attachment id and file
 * name. It returns the unparsed response body so the caller can read the bytes itself.
 */
package com.zoho.inbox.insight.streams.network.downloadattach;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DownloadAttachApi {

    @POST("/zm/attachmentActionAPI.do?method=downloadAttachment&actionType=viewGroupEntity&streamsView=true&entityType=1")
    Observable<ResponseBody> download(@Query("authtoken") String authToken, @Query("groupId") String groupId, @Query("entityId") String entityId, @Query("attachId") String attachId, @Query("filename") String fileName);

}
