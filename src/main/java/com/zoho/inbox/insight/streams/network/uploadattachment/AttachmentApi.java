package com.zoho.inbox.insight.streams.network.uploadattachment;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AttachmentApi {
    /*
     * Api to upload an attachment
     * @param: url
     * @param: file, sent as the raw body
     * */
    @POST
    Observable<ResponseBody> uploadAttachment(@Url String url, @Body RequestBody file);

    /*
     * Api to remove an uploaded attachment
     * @param: url
     * */
    @POST
    Observable<ResponseBody> removeAttachment(@Url String url);
}
