/*
 * Declares one Retrofit POST that sends the auth token and a link and returns the raw response
 * body.
 */
package com.zoho.inbox.insight.streams.network.getlinkdesc;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GetLinkDescApi {
    @POST("/zm/LinkAPI.do?mode=link&actionType=getLinkDetails")
    Observable<ResponseBody> getLinkDesc(@Query("authtoken") String token, @Query("link") String link);
}
