/*
 * Retrofit declarations for three POST calls that delete a comment, delete an entity or archive an
 * entity. Each path fixes the mode and action flags in its query string, and Retrofit appends the
 * annotated arguments as further query parameters. Every call yields the raw response body for the
 * caller to parse.
 */
package com.zoho.inbox.insight.streams.network.deletecomment;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeleteCommentApi {

    @POST("/zm/CommentAPI.do?entityType=1&streamsView=true&mode=del&actionType=deleteComment")
    Observable<ResponseBody> deleteComment(@Query("authtoken") String authToken, @Query("groupId") String groupId, @Query("entityId") String entityId, @Query("commentId") String commentId);

    @POST("/zm/PostAPI.do?actionType=delEntity&mode=del&streamsView=true&entityType=1")
    Observable<ResponseBody> deleteFeed(@Query("authtoken") String authToken, @Query("groupId") String groupId, @Query("entityId") String entityId);

    @POST("/zm/PostAPI.do?archive=true&mode=archive&entityType=1")
    Observable<ResponseBody> archiveFeed(@Query("authtoken") String authToken, @Query("groupId") String groupId, @Query("entityId") String entityId);

}
