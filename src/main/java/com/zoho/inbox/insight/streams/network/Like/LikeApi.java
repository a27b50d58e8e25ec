/*
 * Declares two Retrofit POST endpoints that set or clear a like, one on a comment and one on a
 * post, each returning the raw response body as an RxJava Observable. The fixed mode, entityType,
 * streamsView and unread parameters are part of the path, and every method argument is appended as
 * a query parameter.
 */
package com.zoho.inbox.insight.streams.network.Like;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LikeApi {

     /**
      * The Java parameter accountId is sent as groupId, and LikeApiService passes a zuid into it;
      * commentId is what separates this call from likePostApi.
      */
     @POST("/zm/CommentAPI.do?mode=like&streamsView=true&entityType=1&unread=false")
    Observable<ResponseBody> likeCommentApi(@Query("authtoken") String authToken,
                                            @Query("entityId")String entityId,
                                            @Query("groupId") String accountId,
                                            @Query("authorZuid") String authorZuid,
                                            @Query("commentId") String commentId,
                                            @Query("like") String isLiked,
                                            @Query("actionType") String actionType);

      /**
       * The leading slash makes Retrofit resolve this path against the host root of the base URL,
       * dropping any path the base URL carries.
       */
      @POST("/zm/PostAPI.do?entityType=1&mode=like&streamsView=true&unread=false")
      Observable<ResponseBody> likePostApi(@Query("authtoken")String authToken,
            @Query("entityId")String entityId,
             @Query("groupId") String accountId,
             @Query("authorZuid") String authorZuid,
             @Query("like") String isLiked,
                                            @Query("actionType") String actionType);

}
