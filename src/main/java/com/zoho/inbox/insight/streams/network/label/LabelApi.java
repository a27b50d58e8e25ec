package com.zoho.inbox.insight.streams.network.label;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LabelApi {
    /*
    * Api for Add a Label
    * */
    @POST
    Observable<ResponseBody> addLabel(@Url String url);

    /*
    * Api for remove Label
    * */
    @POST
    Observable<ResponseBody> removeLabel(@Url String url);
}
