package com.zoho.inbox.insight.streams.network.notification;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both fetch variants share one path with range=20. startIndex is sent only when fetching a later
 * page.
 */
public interface NotificationApi {

    /*
    *Api for fetch notification List
    * string: authtoken using FetchNotification
    * */
    @POST("/zm/NotifyAPI.do?entityType=1&mode=groupedlist&range=20")
    Observable<ResponseBody> onFetchNotification(@Query("authtoken") String token);

    /*
     *Api for fetch notification
     * string: authtoken using FetchNotification
     * int: starIndex used for pagination
     * */
    @POST("/zm/NotifyAPI.do?entityType=1&mode=groupedlist&range=20")
    Observable<ResponseBody> onFetchNotification(@Query("authtoken") String token,@Query("startIndex") int startIndex);

    /*
     * Api for getting notification Count
     * string: authtoken required for getNotificationCount
     * */
    @POST("/zm/NotifyAPI.do?mode=count&entityType=1")
    Observable<ResponseBody> getNotificationCount(@Query("authtoken") String token);

    /**
     * Called through the Jproxy client in NotificationService, not the mail one. The flag is sent
     * as true or false.
     */
    @POST("/api/inbox/mailappapi?action=enableStreamsNotification&urlkey=enablestreamsnotification&appgroup=InboxInsight&notifyEntity=mail")
    Observable<ResponseBody> onEnableStreamsNotification(@Query("authtoken") String token,@Query("enableStreamsNotification") boolean enableStreamsNotification);
}
