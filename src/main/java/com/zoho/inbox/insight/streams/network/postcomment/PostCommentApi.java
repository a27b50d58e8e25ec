package com.zoho.inbox.insight.streams.network.postcomment;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PostCommentApi {


    /*
     * Api to show to single Mail comments in Streams
     * @param: String token
     * @param: String entityId
     * */
    @POST("/zm/StreamAPI.do?mode=singlePost&actionType=viewSelfData&streamsView=true&entityType=1&allComments=true")
    Observable<ResponseBody> onSingleMailComments(@Query("authtoken") String token, @Query("groupId") String zuid, @Query("entityId") String entityId);

    /*
     * Api to Post Comment to a Mail
     * @param: String token
     * @param: String entityId
     * @param: String comments
     * @param: List<String> offsetStarts
     * @param: List<String> offsetEnds
     * @param: List<String> offsetTexts
     * @param: List<String> mentions
     * @param: String linkTitle
     * @param: String linkDesc
     * @param: String linkUrl
     * @param: String imageUrls
     * @param: List<String> attachName
     * @param: List<String> attachStore
     * */
    @POST("/zm/CommentAPI.do?entityType=1&streamsView=true&mode=add&actionType=addComment")
    Observable<ResponseBody> postComment(@Query("authtoken") String token,@Query("groupId") String zuid, @Query("entityId") String entityId, @Query("comments") String comments, @Query("offsetstarts") List<String> offsetStarts, @Query("offsetends") List<String> offsetEnds, @Query("offsettexts") List<String> offsetTexts, @Query("mentions") List<String> mentions, @Query("linktitle") String linkTitle, @Query("linkdesc") String linkDesc, @Query("linkurl") String linkUrl, @Query("imageurls") String imageUrls, @Query("attachname") List<String> attachName, @Query("attachstore") List<String> attachStore);

    /*
     * Api to share a Mail
     * @param: String token
     * @param: String mailId
     * @param: String zohoId
     * @param: String accountId
     * @param: String zuid
     * @param: String entityId
     * @param: String invitees
     * @param: String comments
     * @param: List<String> offsetStarts
     * @param: List<String> offsetEnds
     * @param: List<String> offsetTexts
     * @param: List<String> mentions
     * @param: String linkTitle
     * @param: String linkDesc
     * @param: String linkUrl
     * @param: String imageUrls
     * @param: List<String> attachName
     * @param: List<String> attachStore
     * */
    @POST("/zm/CommentAPI.do?mode=createCommentEntity&shareConversation=false&useConversation=false&actionType=createCommentEntity&streamsView=true&entityType=1&inviteRecipients=false")
    Observable<ResponseBody> shareMail(@Query("authtoken") String token, @Query("mailID") String mailId, @Query("zohoID") String zohoId, @Query("accountID") String accountId, @Query("groupId") String zuid, @Query("entityId") String entityId, @Query("inviteesList") String invitees, @Query("comments") String comments, @Query("offsetstarts") List<String> offsetStarts, @Query("offsetends") List<String> offsetEnds, @Query("offsettexts") List<String> offsetTexts, @Query("mentions") List<String> mentions, @Query("linktitle") String linkTitle, @Query("linkdesc") String linkDesc, @Query("linkurl") String linkUrl, @Query("imageurls") String imageUrls, @Query("attachname") List<String> attachName, @Query("attachstore") List<String> attachStore);

    /*
     * Api to post a private comment
     * @param: String token
     * @param: String zuid
     * @param: String entityId
     * @param: String parentId
     * @param: String privateZuid
     * @param: String comment
     * @param: String isPrivateToPost
     * @param: String cdate
     * */
    @POST("/zm/CommentAPI.do?entityType=1&streamsView=true&mode=add&actionType=addComment")
    Observable<ResponseBody> postPrivateComment(@Query("authtoken") String token, @Query("groupId") String zuid, @Query("entityId") String entityId, @Query("parentId") String parentId, @Query("privateZuid") String privateZuid, @Query("comments") String comment, @Query("isPrivateToPost") String isPrivateToPost, @Query("cdate") String cdate);

    /*
     * Api to reply to a comment
     * @param: String token
     * @param: String zuid
     * @param: String entityId
     * @param: String replyTo
     * @param: String comments
     * @param: List<String> offsetStarts
     * @param: List<String> offsetEnds
     * @param: List<String> offsetTexts
     * @param: List<String> mentions
     * @param: String linkTitle
     * @param: String linkDesc
     * @param: String linkUrl
     * @param: String imageUrls
     * @param: List<String> attachNames
     * @param: List<String> attachStores
     * */
    @POST("/zm/CommentAPI.do?entityType=1&streamsView=true&mode=add&actionType=addComment")
    Observable<ResponseBody> replyComment(@Query("authtoken") String token, @Query("groupId") String zuid, @Query("entityId") String entityId, @Query("replyTo") String replyTo, @Query("comments") String comments, @Query("offsetstarts") List<String> offsetStarts, @Query("offsetends") List<String> offsetEnds, @Query("offsettexts") List<String> offsetTexts, @Query("mentions") List<String> mentions, @Query("linktitle") String linkTitle, @Query("linkdesc") String linkDesc, @Query("linkurl") String linkUrl, @Query("imageurls") String imageUrls,@Query("attachname") List<String> attachNames, @Query("attachstore") List<String> attachStores);

    /*
    * Api for Api to get mail details
    * @param: String accountId
    * @param: String entityId
    * @param: int entityType
    * @param: String groupId
    * @param: boolean markread
    * @param: String messageId
    * @param: String threadId
    * @param: String authToken
    * */
    @POST("/zm/MailDataAPI.do?actionType=viewGroupMailEntity&split=false&streamsView=true&summary=true&vfc=false")
    Observable<ResponseBody> onGetMailDetails(@Query("accId") String accountId,@Query("entityId") String entityId, @Query("entityType") int entityType, @Query("groupId") String groupId, @Query("markread") boolean markread, @Query("msgId") String messageId, @Query("thId") String threadId, @Query("authToken") String authToken);
    /*
    * Api for get mail get Opening
    * @param: url
    * */
    @POST
    Observable<ResponseBody> onGetMailDetailsAPI(@Url String url);
    /*
     * Api for get mail details of non streams mails
     * @param: url
     * */
    @POST
    Observable<ResponseBody> onGetNonStreamsMailDetailsAPI(@Url String url);

}
