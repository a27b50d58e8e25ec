/*
 * Retrofit declarations for two POST calls that return raw response bodies: likes on an entity,
 * and likes on one comment of that entity. Fixed flags live in each path, and caller values are
 * appended as query parameters.
 */
package com.zoho.inbox.insight.streams.network.getlikelist;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GetLikeListApi {
    @POST("/zm/PostAPI.do?actionType=viewSelfData&mode=like&entityType=1&streamsView=true")
    Observable<ResponseBody> getLikeList(@Query("authtoken") String authToken,@Query("entityId") String entityId,@Query("groupId") String groupId);
    @POST("/zm/CommentAPI.do?mode=like&streamsView=true&entityType=1&actionType=viewSelfData&unread=false")
    Observable<ResponseBody> getCommentLikeList(@Query("authtoken") String authToken, @Query("entityId") String entityId, @Query("groupId") String groupId, @Query("commentId") String commentId);
}
