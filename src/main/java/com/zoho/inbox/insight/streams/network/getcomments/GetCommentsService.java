/*
 * Fetches the comment list for an entity and hands the response text to
 * StreamsJsonParser.parseCommentsList, emitting the list it builds. The stored auth token is
 * filled in, and the group defaults to the stored zuid when groupId is null or empty.
 */
package com.zoho.inbox.insight.streams.network.getcomments;

import android.content.Context;

import com.zoho.inbox.insight.streams.network.NetworkFactory;
import com.zoho.inbox.insight.streams.streamsutil.StreamsJsonParser;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class GetCommentsService {

    private Context context;

    private GetCommentsApi getCommentsApi;

    public GetCommentsService(Context context) {
        this.context = context;
        getCommentsApi = NetworkFactory.createNetworkService(GetCommentsApi.class, UrlConstructor.getZohoMailHeader());
    }

    public Observable<ArrayList<Object>> getCommentsList(String entityId, String groupId) {

        // The argument order here is entityId before groupId, matching this API's declaration,
        // unlike the delete calls.
        return getCommentsApi.getComments(PreferenceUtils.getAuthToken(context), entityId, (TextHelper.isNullOrEmpty(groupId)) ? PreferenceUtils.getZuid(context) : groupId).flatMap((ResponseBody responseBody) -> {
            try {
                String res = responseBody.string();
                // Reading and parsing both happen inside this try, so an exception from either is
                // caught and printed here rather than passed to the stream as an error.
                if (res != null) {
                    return Observable.just(StreamsJsonParser.parseCommentsList(res));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
    }

}
