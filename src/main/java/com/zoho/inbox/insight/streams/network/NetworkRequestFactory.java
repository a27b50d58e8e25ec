/*
 * Single entry point for streams network operations. Each method builds a new feature service
 * around the caller's Context and returns that service's Observable. Most methods that take a zuid
 * first replace a null or empty one with the signed-in user's zuid from PreferenceUtils, then
 * delegate. The class holds no fields, so its methods can be called in any order on any instance.
 */
package com.zoho.inbox.insight.streams.network;

import android.content.Context;

import com.zoho.inbox.insight.streams.compose.Attachment;
import com.zoho.inbox.insight.streams.compose.ZAttachment;
import com.zoho.inbox.insight.streams.model.CommentsLinkModel;
import com.zoho.inbox.insight.streams.model.CommentsListModel;
import com.zoho.inbox.insight.streams.model.PrivateReplyModel;
import com.zoho.inbox.insight.streams.model.StreamsResponse;
import com.zoho.inbox.insight.streams.network.Like.LikeApiService;
import com.zoho.inbox.insight.streams.network.deletecomment.DeleteCommentService;
import com.zoho.inbox.insight.streams.network.downloadattach.DownloadAttachService;
import com.zoho.inbox.insight.streams.network.getcomments.GetCommentsService;
import com.zoho.inbox.insight.streams.network.getinviteeslist.GetInviteesListService;
import com.zoho.inbox.insight.streams.network.getlikelist.GetLikeListService;
import com.zoho.inbox.insight.streams.network.getlinkdesc.GetLinkDescService;
import com.zoho.inbox.insight.streams.network.label.LabelService;
import com.zoho.inbox.insight.streams.network.notification.NotificationService;
import com.zoho.inbox.insight.streams.network.postcomment.PostCommentService;
import com.zoho.inbox.insight.streams.network.uploadattachment.AttachmentService;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class NetworkRequestFactory {


    /**
     * getting liked list in streams
     * @param context
     * @param entityId
     * @param zuid
     * @return observable of ArrayList <Object>
     */
    public Observable<ArrayList<Object>> getLikeList(Context context,String entityId, String zuid) {
    // A null or empty zuid is replaced with the stored zuid so the request is always scoped to an
    // account.
    if(TextHelper.isNullOrEmpty(zuid)){
        zuid = PreferenceUtils.getZuid(context);

    }
       return new GetLikeListService(context).getLikeList(entityId,zuid );
    }


    /**
     * No zuid is involved here; postId and entityId reach GetLikeListService unchanged.
     */
    public Observable<ArrayList<Object>> getCommentsLikeList(Context context,String postId,String entityId) {
        return new GetLikeListService(context).getCommentsLikeList(postId,entityId );
    }


    public Observable<ArrayList<Object>> getInviteesList(Context context,String entityId, String zuid) {
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid = PreferenceUtils.getZuid(context);

        }
        return new GetInviteesListService(context).getInviteesList(entityId,zuid );
    }

    /**
     * Only the acting zuid gets the default. mode, postId, isPrivate and both invitee strings are
     * forwarded exactly as given.
     */
    public Observable<Object> addRemoveInvitee(Context context, String entityId,int mode,String postId ,boolean isPrivate , String  inviteesAddZuid , String inviteesRemoveZuid, String zuid) {
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid = PreferenceUtils.getZuid(context);

        }
        return new GetInviteesListService(context).addRemoveInvitee(entityId,mode,postId,isPrivate,inviteesAddZuid,inviteesRemoveZuid,zuid );
    }

    public Observable<ArrayList<Object>> getCommentsList(Context context,String entityId, String zuid) {
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid = PreferenceUtils.getZuid(context);

        }
        return new GetCommentsService(context).getCommentsList(entityId,zuid );
    }

    /**
     * url, attachId and type pass through unchanged; only zuid can be replaced.
     */
    public Observable<ResponseBody> downloadAttachment(Context context, String url, String attachId, String type , String zuid) {
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid = PreferenceUtils.getZuid(context);

        }
        return new DownloadAttachService(context).downloadAttach(url,attachId,type,zuid);
    }

    /**
     * The comment argument becomes LikeApiService's id, which LikeApi sends as actionType. The
     * zuid default here repeats inside LikeApiService, so an empty zuid is resolved before it
     * arrives.
     */
    public Observable<ResponseBody> likePost(Context context,String entityId,String comment, String like, String zuid,String authorZUID) {
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid = PreferenceUtils.getZuid(context);

        }
        return new LikeApiService(context).likePost(entityId,comment,like,zuid,authorZUID );
    }

    /**
     * No zuid default here, because LikeApiService.likeComment replaces an empty zuid itself.
     */
    public Observable<ResponseBody> likeComment(Context context,String entityId,String commentId,String comment, String like, String zuid,String authorZUID) {
        return new LikeApiService(context).likeComment(entityId,commentId,comment,like,zuid,authorZUID );
    }

    public Observable<CommentsLinkModel> getLinkDesc(Context context,String link) {
        return new GetLinkDescService(context).getLinkDesc(link);
    }

    /**
     * Deleting a comment, deleting a mail feed and archiving one all go through
     * DeleteCommentService, each with the same zuid default.
     */
    public Observable<Boolean> deleteComment(Context context, String id, String type, String zuid) {
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid = PreferenceUtils.getZuid(context);
        }
        return new DeleteCommentService(context).deleteComment(id,type,zuid);
    }

    public Observable<String> deleteMailFeed(Context context, String entityId, String zuid){
        if(TextHelper.isNullOrEmpty(zuid))
            zuid = PreferenceUtils.getZuid(context);
        return new DeleteCommentService(context).deleteMail(entityId,zuid);
    }

    public Observable<String> archiveMailFeed(Context context, String entityId, String zuid) {
        if(TextHelper.isNullOrEmpty(zuid))
            zuid = PreferenceUtils.getZuid(context);
        return new DeleteCommentService(context).archiveMail(entityId,zuid);
    }

    /**
     * The label calls take only the label name and pass no zuid or entity, so any account scoping
     * happens inside LabelService.
     */
    public Observable<String> addLabelService(Context context, String labelName) {
        return new LabelService(context).addLabel(labelName);
    }

    public Observable<String> removeLabelService(Context context, String labelName) {
        return new LabelService(context).removeLabel(labelName);
    }

    /**
     * Upload takes a File and removal takes an Attachment; both return the raw response body
     * unparsed.
     */
    public Observable<ResponseBody> uploadAttachment(Context context, File uploadFile) {
        return new AttachmentService(context).uploadAttachment(uploadFile);
    }

    public Observable<ResponseBody> removeAttachment(Context context, Attachment attachment) {
        return new AttachmentService(context).removeAttachment(attachment);
    }

    /**
     * Every list and the link model are forwarded in the same order as declared; only zuid is
     * defaulted.
     */
    public Observable<CommentsListModel> postComent(Context context, boolean isPrivate, String entityId, String category, String comment, List<String> atTags,
                                                    List<String> atTagIds, List<String> hashTags, List<String> thumbNails, CommentsLinkModel urlLink,
                                                    ArrayList<ZAttachment> attachments, String parrentId, String zuid) {
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid = PreferenceUtils.getZuid(context);
        }
        return new PostCommentService(context).postComment(isPrivate,entityId,category,comment,atTags,atTagIds,hashTags, thumbNails,urlLink,attachments,parrentId,zuid);
    }

    public Observable<PrivateReplyModel> postPrivateComment(Context context, String entityId, String sendResponseTo, String comment, String privateResponseTo, String accountId, String parrentId, String incidentId, String zuid) {
        if(TextHelper.isNullOrEmpty(zuid))
            zuid = PreferenceUtils.getZuid(context);
        return new PostCommentService(context).postPrivateComment(entityId,sendResponseTo,comment,privateResponseTo,accountId,parrentId,incidentId,zuid);
    }

    /**
     * Here the default applies to entityId: a null or empty entityId is replaced with the stored
     * zuid, not with any entity identifier.
     */
    public Observable<Object> onSingleMailComments(Context mContext, String link,String entityId,boolean status) {
        if(TextHelper.isNullOrEmpty(entityId)){
            entityId = PreferenceUtils.getZuid(mContext);

        }
        return new PostCommentService(mContext).onSingleMailComments(link,entityId,status );
    }

    /**
     * params is passed as one pre-built string; the streams and non-streams variants differ only
     * in which PostCommentService method receives it.
     */
    public Observable<ResponseBody> onMailDetailsWithThread(Context mContext, String params) {
        return new PostCommentService(mContext).getMaildetailsApi(params);
    }
    @NotNull
    public Observable<ResponseBody> onNonStreamdMailDetailsWithThread(Context mContext, String params) {
        return new PostCommentService(mContext).getNonStreamsMaildetailsApi(params);

    }

    /**
     * rid, pages and isPageChange are forwarded unchanged to NotificationService, which builds the
     * request from them.
     */
    public Observable<StreamsResponse> onFetchNotification(Context mContext, boolean rid, int pages, boolean isPageChange) {
        return new NotificationService(mContext).onFetchNotification(rid,pages,isPageChange);
    }

    public Observable<ResponseBody> getNotificationCount(Context mContext) {
        return new NotificationService(mContext).getNotificationCount();
    }

    /**
     * An empty or null emailId is replaced with the stored zuid before delegating; entityId and
     * status pass through unchanged.
     */
    public Observable<Object> onAllowInvitees(Context mContext, String emailId,String entityId,String status) {
        if(TextHelper.isNullOrEmpty(emailId)){
            emailId = PreferenceUtils.getZuid(mContext);

        }
        return new GetInviteesListService(mContext).onAllowInvitees(emailId,entityId,status );
    }
    /**
     * isEnable is forwarded as is, so one method both turns streams notifications on and turns
     * them off.
     */
    public Observable<ResponseBody> enableStreamsNotification(Context mContext, boolean isEnable) {
        return new NotificationService(mContext).onEnableStreamsNotification(isEnable);
    }

}
