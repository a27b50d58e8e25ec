/*
 * Fetches the grouped notification list and the notification count, and switches stream
 * notifications on or off, exposing each as an Observable. The constructor builds two copies of
 * NotificationApi against different base URLs. The list and count calls use the first copy, and
 * the enable toggle uses the second. The list call removes a fixed marker text from the body,
 * parses the rest as a JSON array and delegates to StreamsJsonParser.parseNotifications. The other
 * two calls pass the response body on unread. If building a request throws, each method logs it
 * and returns null.
 */
package com.zoho.inbox.insight.streams.network.notification;

import android.content.Context;

import com.zoho.inbox.insight.streams.model.StreamsResponse;
import com.zoho.inbox.insight.streams.network.NetworkFactory;
import com.zoho.inbox.insight.streams.streamsutil.StreamsJsonParser;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import org.json.JSONArray;

public class NotificationService {
    Context context;
    NotificationApi notificationApi;
    /**
     * This is the same interface built against the base URL from UrlConstructor.getJproxyHeader,
     * and only onEnableStreamsNotification goes through it.
     */
    NotificationApi notificationApiJproxy;

    public NotificationService(Context context) {
        this.context = context;
        notificationApi = NetworkFactory.createNetworkService(NotificationApi.class,UrlConstructor.getZohoMailHeader());
        notificationApiJproxy=NetworkFactory.createNetworkService(NotificationApi.class,UrlConstructor.getJproxyHeader());
    }

    public Observable<StreamsResponse> onFetchNotification(final boolean fromLocal, final int startIndex, final boolean fromDB){
        try {
            Observable<ResponseBody> observable;
            // A startIndex above zero selects the overload that sends it as a query parameter.
            // Zero or a negative value requests the first page with no startIndex at all.
            if(startIndex>0) {
                observable = notificationApi.onFetchNotification(PreferenceUtils.getAuthToken(context), startIndex);
            }
            else {
                observable = notificationApi.onFetchNotification(PreferenceUtils.getAuthToken(context));
            }
            if(observable!=null) {
                return observable.flatMap(new Function<ResponseBody, ObservableSource<StreamsResponse>>() {
                    @Override
                    public ObservableSource<StreamsResponse> apply(ResponseBody body) {
                        StreamsResponse streamsResponse = null;
                        try {
                            String responseString = body.string();
                            // Every occurrence of the exact text [1, {"st":true}] is removed
                            // first. The remainder must form a valid JSON array, or JSONArray
                            // throws and the exception is emitted as an error.
                            if (responseString.contains("[1, {\"st\":true}]")) {
                                responseString = responseString.replace("[1, {\"st\":true}]","");
                            }
                            JSONArray jsonArray = new JSONArray(responseString);
                            // The three flags pass through unchanged, so the parser decides how
                            // the local and database sources affect the result.
                            streamsResponse= StreamsJsonParser.parseNotifications(jsonArray,fromLocal,startIndex,fromDB);
                        }catch (Exception e){
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        return Observable.just(streamsResponse);
                    }
                });
            }
        }catch (Exception e){
            // Exceptions while reading preferences or building the request are only logged. The
            // method then returns null, so callers must null-check before subscribing.
            e.printStackTrace();
        }
        return null;
    }


    public Observable<ResponseBody> getNotificationCount(){
        try {
            Observable<ResponseBody> observable= notificationApi.getNotificationCount(PreferenceUtils.getAuthToken(context));
            if(observable!=null) {
                return observable.flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ResponseBody responseBody) {
                        // The count body is emitted unread, and the subscriber has to read and
                        // close it.
                        return Observable.just(responseBody);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public Observable<ResponseBody> onEnableStreamsNotification(boolean enable){
        try {
            Observable<ResponseBody> observable= notificationApiJproxy.onEnableStreamsNotification(PreferenceUtils.getAuthToken(context),enable);
            if(observable!=null) {
                return observable.flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ResponseBody responseBody) {
                        // As with the count call, the raw body is handed on unread. The boolean is
                        // sent as the enableStreamsNotification query value.
                        return Observable.just(responseBody);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
