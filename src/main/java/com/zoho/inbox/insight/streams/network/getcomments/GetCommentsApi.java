/*
 * Declares the POST call that lists the comments on one entity within a group, with count fixed at
 * 1000 in the path, and returns the raw body.
 */
package com.zoho.inbox.insight.streams.network.getcomments;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GetCommentsApi {

    @POST("/zm/CommentAPI.do?actionType=viewGroupEntity&count=1000&mode=list&streamsView=true&entityType=1")
    Observable<ResponseBody> getComments(@Query("authtoken") String authToken, @Query("entityId") String entityId, @Query("groupId") String groupId);

}
