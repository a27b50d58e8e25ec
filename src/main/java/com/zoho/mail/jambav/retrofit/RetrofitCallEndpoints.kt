/*
 * Retrofit endpoints that post to full URLs given by the caller. One sends a single multipart file
 * part and one removes an attachment, and both return string responses.
 */
package com.zoho.mail.jambav.retrofit

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface RetrofitCallEndpoints {

    @Multipart
    @POST
    fun uploadAttachments(@Url url: String,@Part file: MultipartBody.Part): Call<String>



    @POST
    fun removeAttachment(@Url url: String): Call<String>
}
