/*
 * Declares the invitee endpoints: listing an entity's invitees, adding or removing an invitee, and
 * setting the invite lock on an entity. All of them post to PostAPI.do with fixed flags in the
 * query string. The action type, entity type, unread flag, invitee zuid and date are supplied as
 * query arguments by the caller.
 */
package com.zoho.inbox.insight.streams.network.getinviteeslist;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GetInviteesListApi {

    @POST("/zm/PostAPI.do?actionType=viewGroupEntity&entityType=1&mode=invite&streamsView=true")
    Observable<ResponseBody> getInviteesList(@Query("authtoken") String authToken, @Query("entityId") String entityId, @Query("groupId") String groupId);


    /**
     * addRemoveInvitee and addRemoveInvitees send the same URL and parameters but take the
     * actionType and groupId arguments in a different order. Only addRemoveInvitee returns a raw
     * body.
     */
    @POST("/zm/PostAPI.do?&mode=invite&streamsView=true")
    Observable<ResponseBody> addRemoveInvitee(@Query("authtoken") String authToken, @Query("actionType") String actionType, @Query("groupId") String groupId, @Query("entityType") String entityType,
                                              @Query("entityId") String entityId,
                                              @Query("unread") String unread,
                                              @Query("fZuid") String fZuid,
                                              @Query("cdate") String cdate);

    @POST("/zm/PostAPI.do?&mode=invite&streamsView=true")
    Observable<Object> addRemoveInvitees(@Query("authtoken") String authToken, @Query("groupId") String groupId, @Query("actionType") String actionType, @Query("entityType") String entityType, @Query("entityId") String entityId,
                                         @Query("unread") String unread,
                                         @Query("fZuid") String fZuid,
                                         @Query("cdate") String cdate);


    /**
     * mode=lockinvites and entityType=1 are fixed in the path, while actionType is supplied by the
     * caller.
     */
    @POST("/zm/PostAPI.do?mode=lockinvites&streamsView=true&entityType=1")
    Observable<ResponseBody> onAllowInvitees(@Query("authtoken") String authToken, @Query("entityId") String entityId, @Query("actionType") String actionType, @Query("groupId") String groupId);

}
