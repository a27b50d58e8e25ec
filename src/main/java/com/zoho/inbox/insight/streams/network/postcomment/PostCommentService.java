/*
 * Builds and sends the comment requests of a mail stream: posting a comment, replying to one,
 * sharing a mail with a comment, posting a private reply, and loading a mail's comments or
 * details. Each method fills missing ids and the auth token from PreferenceUtils and calls the
 * matching PostCommentApi method created once in the constructor. In flatMap it then reads the
 * body, removes the fixed text [1, {"st":true}] and hands the rest to StreamsJsonParser.
 * postComment chooses among the reply, plain-comment and share requests, and the share path may
 * first make a blocking account-details call. The loaders emit Object, so the emitted type depends
 * on the outcome.
 */
package com.zoho.inbox.insight.streams.network.postcomment;

import android.content.Context;

import com.zoho.inbox.insight.streams.compose.ZAttachment;
import com.zoho.inbox.insight.streams.model.CommentsLinkModel;
import com.zoho.inbox.insight.streams.model.CommentsListModel;
import com.zoho.inbox.insight.streams.model.PrivateReplyModel;
import com.zoho.inbox.insight.streams.network.NetworkFactory;
import com.zoho.inbox.insight.streams.streamsutil.StreamsJsonParser;
import com.zoho.inbox.insight.utilities.JsonParser;
import com.zoho.inbox.insight.utilities.NetworkHelperUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;

public class PostCommentService {

    Context context;
    PostCommentApi postCommentApi;

    public PostCommentService(Context context) {
        this.context = context;
        postCommentApi =NetworkFactory.createNetworkService(PostCommentApi.class,UrlConstructor.getZohoMailHeader());
    }

    /**
     * The request is chosen from the arguments. A non-null replyTo always sends replyComment, even
     * when fromReply is true. Otherwise, fromReply true sends postComment, and false shares the
     * mail with invitees through shareMail. Example: replyTo null with fromReply false sends
     * shareMail. All three requests parse the response into one CommentsListModel.
     */
    public Observable<CommentsListModel> postComment(final boolean fromReply, String entityId, String invitees, String comment, List<String> offsetStarts, List<String> offsetEnds, List<String> offsetTexts, List<String> mentions, CommentsLinkModel linkModel, ArrayList<ZAttachment> attachments,String replyTo,String zuid){
        Observable<ResponseBody> observable;
        // A missing link model is replaced by an empty one, so the four link getters below can be
        // called without null checks.
        if(linkModel==null){
            linkModel=new CommentsLinkModel();
        }

        // A null or empty zuid falls back to the stored zuid. Only the reply and plain-comment
        // branches use this value, because shareMail reads the stored zuid directly.
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid=PreferenceUtils.getZuid(context);
        }

        List<String> attachName =new ArrayList<>();
        List<String> attachStore =new ArrayList<>();
        // Each attachment adds its getfP() value to attachName and its getsN() value to
        // attachStore. Retrofit sends each list as repeated query parameters in list order. A null
        // attachments list sends no attachment parameters. An attachment whose upload data throws
        // is logged, and the loop moves on to the next one.
        if(attachments!=null) {
            for (ZAttachment attachment : attachments) {
                try {
                    attachName.add(attachment.uploadAttachment.getfP());
                    attachStore.add(attachment.uploadAttachment.getsN());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if(replyTo!=null){
            observable=postCommentApi.replyComment(PreferenceUtils.getAuthToken(context),zuid,entityId,replyTo,comment,offsetStarts,offsetEnds,offsetTexts,mentions,linkModel.getTitle(),linkModel.getDesc(),linkModel.getLink(),linkModel.getFavUrl(),attachName,attachStore);
        }
        else if(fromReply) {
            observable = postCommentApi.postComment(PreferenceUtils.getAuthToken(context),zuid,entityId,comment,offsetStarts,offsetEnds,offsetTexts,mentions,linkModel.getTitle(),linkModel.getDesc(),linkModel.getLink(),linkModel.getFavUrl(),attachName,attachStore);
        }
        else {
            // When no account id is stored, the account details are fetched with a blocking
            // NetworkHelperUtils call on the caller's thread before the Observable is built, and
            // the parsed primary mail id is saved. Failures are only logged, and the share request
            // is still built.
            if(PreferenceUtils.getAccountId(context).isEmpty()){
                try {
                    String response=NetworkHelperUtils.doNetworkCall(UrlConstructor.getUserMailAccountDetail(context));
                    String primaryMailId=JsonParser.parseMailAccountDetailsJson(response);
                    if(primaryMailId!=null){
                        PreferenceUtils.savePrimaryEmailId(context,primaryMailId);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The share request reuses entityId as mailID and the stored zuid as both zohoID and
            // groupId, leaving the zuid argument unused. Invitees are sent as a single string.
            observable = postCommentApi.shareMail(PreferenceUtils.getAuthToken(context),entityId,PreferenceUtils.getZuid(context),PreferenceUtils.getAccountId(context),PreferenceUtils.getZuid(context),entityId,invitees,comment,offsetStarts,offsetEnds,offsetTexts,mentions,linkModel.getTitle(),linkModel.getDesc(),linkModel.getLink(),linkModel.getFavUrl(),attachName,attachStore);
        }
        if (observable!=null) {
            return observable.flatMap(new Function<ResponseBody, ObservableSource<CommentsListModel>>() {
                @Override
                public ObservableSource<CommentsListModel> apply(ResponseBody responseBody) {
                    try {
                        String response = responseBody.string();
                        // The fixed text [1, {"st":true}] is removed wherever it occurs before the
                        // rest is parsed as a comment. Read or parse failures are logged and
                        // emitted as errors.
                        if (response.contains("[1, {\"st\":true}]")) {
                            response = response.replace("[1, {\"st\":true}]", "");
                        }
                        CommentsListModel commentsListModel=StreamsJsonParser.parseResponseComment(response);
                        return Observable.just(commentsListModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Observable.error(e);
                    }
                }
            });
        }
        // This is reached only when the API proxy returned no Observable, in which case callers
        // get null rather than an empty stream.
        return null;
    }

    public Observable<PrivateReplyModel> postPrivateComment(String entityId,String replyId,String privateZuid,String comment,String isPrivateToPost,String cDate,String replyModelString,String zuid){
        Observable<ResponseBody> observable;
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid=PreferenceUtils.getZuid(context);
        }
        // replyId is sent as parentId, and isPrivateToPost and cDate are sent as plain strings.
        observable = postCommentApi.postPrivateComment(PreferenceUtils.getAuthToken(context),zuid,entityId,replyId,privateZuid,comment,isPrivateToPost,cDate);
        if (observable!=null) {
            return observable.flatMap(new Function<ResponseBody, ObservableSource<PrivateReplyModel>>() {
                @Override
                public ObservableSource<PrivateReplyModel> apply(ResponseBody responseBody) {
                    try {
                        String response = responseBody.string();
                        if (response.contains("[1, {\"st\":true}]")) {
                            response = response.replace("[1, {\"st\":true}]", "");
                        }
                        // The parser receives replyId, privateZuid and replyModelString along with
                        // the response text to build the PrivateReplyModel.
                        PrivateReplyModel commentsListArrayList=StreamsJsonParser.parseResponsePrivateReplyComment(response,replyId,privateZuid,replyModelString);
                        return Observable.just(commentsListArrayList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Observable.error(e);
                    }
                }
            });
        }
        return null;
    }

    /**
     * Emits one of three things, so subscribers must check the type. It emits the parsed mail
     * response when the array's first element is 1, the JSONArray itself for any other first
     * value, and the raw ResponseBody when reading or parsing fails. Example: a reply of [0, "x"]
     * emits the JSONArray unchanged.
     */
    public Observable<Object> onSingleMailComments(final String entityId, String zuid,final boolean isSingleStreamsEntity){
        Observable<ResponseBody> observable;
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid=PreferenceUtils.getZuid(context);
        }
        observable = postCommentApi.onSingleMailComments(PreferenceUtils.getAuthToken(context),zuid,entityId);
        if (observable!=null) {
            return observable.flatMap(new Function<ResponseBody, ObservableSource<Object>>() {
                @Override
                public ObservableSource<Object> apply(ResponseBody responseBody) {
                    try {
                        String response = responseBody.string();
                        // The array is built from the text before the marker is removed, so the
                        // index-0 check sees the server's original first element. Only the text
                        // passed to parseResponseMailResponse has the marker removed.
                        JSONArray responseArray= new JSONArray(response);
                        if (response.contains("[1, {\"st\":true}]")) {
                            response = response.replace("[1, {\"st\":true}]","");
                        }
                        if(responseArray.getInt(0)==1) {
                           return Observable.just(StreamsJsonParser.parseResponseMailResponse(response));
                        }
                        return Observable.just(responseArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures are not emitted as errors. The ResponseBody object is emitted
                        // instead, so onError is not called for bad responses.
                        return Observable.just(responseBody);
                    }
                }
            });
        }
        // If the API proxy yields no Observable, a single empty String is emitted.
        return Observable.just(new String());
    }

    /**
     * Unlike the other calls here, the auth token comes from the caller and is sent as authToken.
     * The ids and b (sent as markread) pass straight through, and only an empty zuid is replaced
     * by the stored one.
     */
    public Observable<Object> onGetMaildetails(String account, String entityId, int type, String zuid, boolean b, String msgId, String threadId, String authToken){
        Observable<ResponseBody> observable;
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid=PreferenceUtils.getZuid(context);
        }
        observable = postCommentApi.onGetMailDetails(account,entityId,type,zuid,b,msgId,threadId,authToken);
        if (observable!=null) {
            return observable.flatMap(new Function<ResponseBody, ObservableSource<Object>>() {
                @Override
                public ObservableSource<Object> apply(ResponseBody responseBody) {
                    try {
                        String response = responseBody.string();
                        if (response.contains("[1, {\"st\":true}]")) {
                            response = response.replace("[1, {\"st\":true}]","");
                        }
                        // Every successful read is parsed as a mail response, without the index-0
                        // status check that onSingleMailComments applies. Failures emit the
                        // ResponseBody itself.
                        return Observable.just(StreamsJsonParser.parseResponseMailResponse(response));

                    } catch (Exception e) {
                        e.printStackTrace();
                        return Observable.just(responseBody);
                    }
                }
            });
        }
        // As in onSingleMailComments, a missing Observable becomes a single empty String.
        return Observable.just(new String());
    }

    //Api call for Get Mail details using API when it is Url
    public Observable<ResponseBody> getMaildetailsApi(String response){
        // The argument is a URL, not a response: Retrofit's @Url sends the POST there and resolves
        // a relative value against the base URL. The body is emitted unread for the subscriber to
        // consume.
        return postCommentApi.onGetMailDetailsAPI(response).flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(ResponseBody responseBody) {
                return Observable.just(responseBody);
            }
        });
    }

    //Api call for Get Mail details Using API for Non streams Mails
    public Observable<ResponseBody> getNonStreamsMaildetailsApi(String response){
        // This is the same pass-through as getMaildetailsApi, sent to the non-streams @Url
        // endpoint.
        return postCommentApi.onGetNonStreamsMailDetailsAPI(response).flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(ResponseBody responseBody) {
                return Observable.just(responseBody);
            }
        });
    }
}
