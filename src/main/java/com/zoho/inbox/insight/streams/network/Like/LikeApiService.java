/*
 * Wraps LikeApi so callers pass only the post or comment details. It fills in the auth token, and
 * the user's zuid when one is missing, from PreferenceUtils through the Context stored at
 * construction. The Retrofit proxy is built once per instance in the constructor against the Zoho
 * Mail base URL, so one instance can serve several like calls.
 */
package com.zoho.inbox.insight.streams.network.Like;

import android.content.Context;

import com.zoho.inbox.insight.streams.network.NetworkFactory;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class LikeApiService {

    private LikeApi likeApi;
    private Context context;

    public LikeApiService(Context context){
        likeApi = NetworkFactory.createNetworkService(LikeApi.class, UrlConstructor.getZohoMailHeader());
        this.context = context;
    }

    /**
     * An empty or null zuid becomes the stored zuid. The null check in the call then matters only
     * if that lookup itself returned null. authorZUID falls back to the stored zuid only when
     * null; an empty string is sent as is. The id argument is sent as actionType.
     */
    public Observable<ResponseBody> likePost(String entityId,String id,String isLiked,String zuid,String authorZUID){
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid = PreferenceUtils.getZuid(context);
        }
        return likeApi.likePostApi(PreferenceUtils.getAuthToken(context),entityId, zuid==null?PreferenceUtils.getZuid(context):zuid,authorZUID==null?PreferenceUtils.getZuid(context):authorZUID,isLiked,id);
    }

    /**
     * Arguments are reordered for LikeApi: id goes out as commentId and comment as actionType. For
     * example, likeComment(e, "c1", "x", "true", z, a) sends commentId=c1, like=true,
     * actionType=x.
     */
    public Observable<ResponseBody> likeComment(String entityId,String id,String comment,String isLiked,String zuid,String authorZUID){
        if(TextHelper.isNullOrEmpty(zuid)){
            zuid = PreferenceUtils.getZuid(context);
        }
        return likeApi.likeCommentApi(PreferenceUtils.getAuthToken(context), entityId, zuid==null?PreferenceUtils.getZuid(context):zuid,authorZUID==null?PreferenceUtils.getZuid(context):authorZUID,id,isLiked,comment);
    }
}
