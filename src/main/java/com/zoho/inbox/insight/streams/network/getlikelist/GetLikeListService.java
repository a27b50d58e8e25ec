/*
 * Fetches who liked a mail entity or one of its comments and emits the parsed list once. Each
 * public method calls the Retrofit API built in the constructor, reads the whole response body as
 * text inside flatMap and hands it to StreamsJsonParser.parseLikeList. Read or parse failures are
 * logged and emitted as an error. The comment variant also fills each entry's mail and name from
 * the local DatabaseHandler before emitting. The auth token and the default group zuid are read
 * from PreferenceUtils on every call.
 */
package com.zoho.inbox.insight.streams.network.getlikelist;

import android.content.Context;

import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.streams.model.LikeListModel;
import com.zoho.inbox.insight.streams.network.NetworkFactory;
import com.zoho.inbox.insight.streams.streamsutil.StreamsJsonParser;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class GetLikeListService {
    private Context context;
    private GetLikeListApi getLikeListApi;

    public GetLikeListService(Context context) {
        this.context=context;
        // The API proxy is created once per service instance against the base URL from
        // UrlConstructor, and both methods of this instance share it.
        getLikeListApi =NetworkFactory.createNetworkService(GetLikeListApi.class, UrlConstructor.getZohoMailHeader());

    }
    public Observable<ArrayList<Object>> getLikeList(String entityId, String groupZuid){
        // A null or empty group zuid falls back to the zuid stored in preferences, so a caller can
        // pass null to use the stored account's group.
        if(TextHelper.isNullOrEmpty(groupZuid)){
            groupZuid= PreferenceUtils.getZuid(context);
        }
        return getLikeListApi.getLikeList(PreferenceUtils.getAuthToken(context),entityId,groupZuid).flatMap(new Function<ResponseBody, ObservableSource<ArrayList<Object>>>() {
            @Override
            public ObservableSource<ArrayList<Object>> apply(ResponseBody body) {
                try {
                    // string() reads the whole body into memory and closes it, so the body cannot
                    // be read a second time.
                    String response=body.string();
                    if(response!=null) {
                        ArrayList<Object> likeListArrayList = StreamsJsonParser.parseLikeList(response);
                        if(likeListArrayList!=null) {
                            return Observable.just(likeListArrayList);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    return Observable.error(e);
                }
                return null;
            }
        });
    }

    public Observable<ArrayList<Object>> getCommentsLikeList(String entityId, String commentId){
        // Unlike getLikeList, the group id here is always the stored zuid, and there is no
        // per-call override.
        return getLikeListApi.getCommentLikeList(PreferenceUtils.getAuthToken(context),entityId,PreferenceUtils.getZuid(context),commentId).flatMap(new Function<ResponseBody, ObservableSource<ArrayList<Object>>>() {
            @Override
            public ObservableSource<ArrayList<Object>> apply(ResponseBody body) {
                try {
                    String response=body.string();
                    if(response!=null) {
                        ArrayList<Object> likeListArrayList = StreamsJsonParser.parseLikeList(response);
                        // The lookups below run inside flatMap, on the thread that delivers the
                        // network response, once for each like entry.
                        DatabaseHandler databaseHandler = DatabaseHandler.getInstance();
                        if (likeListArrayList != null) {
                            // The raw double cast lets the parsed list be walked as LikeListModel
                            // entries. An element of another type throws ClassCastException, which
                            // the outer catch turns into an error emission.
                            for (LikeListModel likeListModel : (ArrayList<LikeListModel>) (ArrayList) likeListArrayList) {
                                // The mail is looked up by zuid first. If that gives null, the
                                // cz_mailid column of contact_zuid is tried, and a value that is
                                // still null becomes an empty string. Example: a zuid found in
                                // neither source ends with mail set to "".
                                String mailId = databaseHandler.getMailFromZuid(likeListModel.getZuid());
                                String name = null;
                                // A failure reading displyName is swallowed so that one bad
                                // contact does not fail the whole list. The name then falls back
                                // to getNameFromZuid and finally to an empty string.
                                try {
                                    name = databaseHandler.getColumnValue("displyName", "contact_zuid", "cz_zuid", likeListModel.getZuid());
                                } catch (Exception e) {
                                }
                                if (name == null) {
                                    name = databaseHandler.getNameFromZuid(likeListModel.getZuid());
                                }
                                if (mailId == null) {
                                    mailId = databaseHandler.getColumnValue("cz_mailid", "contact_zuid", "cz_zuid", likeListModel.getZuid());
                                }
                                if (mailId == null) {
                                    mailId = "";
                                }
                                likeListModel.setMail(mailId);
                                if (name == null) {
                                    name = "";
                                }
                                likeListModel.setName(name);
                            }
                            return Observable.just(likeListArrayList);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    return Observable.error(e);
                }
                return null;
            }
        });
    }
}
