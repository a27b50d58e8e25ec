/*
 * Uploads attachments for the streams composer to the mail host and removes them again, through
 * one Retrofit client. The client's OkHttp client adds NetworkFactory's OAuth interceptor to its
 * requests, and the scalars converter hands each answer back as a raw String, which this class
 * parses itself. Calls are enqueued and return at once; the callback executor posts every result
 * onto the main looper, so the RetrofitImageUploadCallback methods run on the UI thread. Both
 * calls key their results by the attachment's local path. A removal reads the store name from
 * attachment.uploadAttachment, the kind of object a successful upload hands back.
 */
package com.zoho.mail.jambav.retrofit

import android.os.Handler
import android.os.Looper
import com.zoho.inbox.insight.streams.compose.UploadAttachment
import com.zoho.inbox.insight.streams.compose.ZAttachment
import com.zoho.inbox.insight.streams.network.NetworkFactory
import com.zoho.inbox.insight.utilities.UrlConstructor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File
import java.net.URLConnection
import java.net.URLEncoder
import java.util.concurrent.Executor

/**
 * Uploads the comment attachments of the streams composer to the mail host and removes uploaded
 * ones, through RetrofitCallEndpoints with the user's token. Results come back on the main thread,
 * named by the file's path. An upload answers [1, {"sN": store name, "fP": file name, "size"}].
 */
class RetrofitCallBuilder {

    /**
     * Backs the callback executor below: every Retrofit onResponse and onFailure is posted through
     * this handler, whatever OkHttp thread finished the call.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The base URL comes from the mail host header, but each call is handed a full URL that has
     * already been passed through UrlConstructor.transformUrl.
     */
    private val endpoints: RetrofitCallEndpoints = Retrofit.Builder()
            .baseUrl(UrlConstructor.getZohoMailHeader())
            .client(OkHttpClient.Builder().addInterceptor(NetworkFactory.OAuthInterceptor()).build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .callbackExecutor(Executor { command -> mainHandler.post(command) })
            .build()
            .create(RetrofitCallEndpoints::class.java)

    /**
     * Uploads the file at attachment.path for an entity of the given type (1: mail). Success gives
     * updatePositionCallback(path, the upload, COMPLETE); any failure onError(path).
     */
    fun startUploadAttachments(entityType: Int, attachment: ZAttachment, callback: RetrofitImageUploadCallback) {
        // Read once, so that both callbacks report the path as it stood when the call was made.
        val path = attachment.path
        val file = File(path)
        // The type is guessed from the extension alone, so "dot.png" gives "image/png". A name
        // with no known extension returns null and is sent as application/octet-stream.
        val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        // The form field is named "file" and carries the file's own name. With a File body, OkHttp
        // reads the bytes only while it writes the request, so an unreadable file surfaces in
        // onFailure rather than here.
        val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse(type), file))
        // The entity type goes straight into the query; for example, 1 ends the URL with
        // "&entityType=1".
        val url = UrlConstructor.getZohoMailHeader() + "zm/attachmentActionAPI.do?method=uploadAttachment&streamsView=true&entityType=" + entityType
        endpoints.uploadAttachments(UrlConstructor.transformUrl(url), part).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Retrofit gives a null body for a non-2xx status, so an HTTP error also reaches
                // onError, through parseUpload returning null.
                val uploaded = parseUpload(response.body(), path)
                if (uploaded != null) {
                    callback.updatePositionCallback(path, uploaded, ZAttachment.Progress.COMPLETE)
                } else {
                    callback.onError(path)
                }
            }

            // Reached on no network, a timeout, a cancelled call, or a body that could not be
            // written.
            override fun onFailure(call: Call<String>, t: Throwable) {
                t.printStackTrace()
                callback.onError(path)
            }
        })
    }

    /**
     * Removes an uploaded attachment from the server by its store name. Success gives
     * parseAttachmentCallback(the answer, path); any failure onError(path).
     */
    fun onAttachDelete(attachment: ZAttachment, callback: RetrofitImageUploadCallback) {
        val path = attachment.path
        // The store name is URL-encoded as UTF-8 so that characters such as '&', '=' or a space
        // cannot break the query; a space becomes '+'.
        val url = UrlConstructor.getZohoMailHeader() + "zm/attachmentActionAPI.do?method=removeAttachment&streamsView=true&attachstore=" +
                URLEncoder.encode(attachment.uploadAttachment.getsN(), "UTF-8")
        endpoints.removeAttachment(UrlConstructor.transformUrl(url)).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val body = response.body()
                // A null body (any non-2xx status) and a status other than 1 both count as
                // failure. On success the whole answer is passed on unparsed.
                if (body != null && isSuccess(body)) {
                    callback.parseAttachmentCallback(body, path)
                } else {
                    callback.onError(path)
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                t.printStackTrace()
                callback.onError(path)
            }
        })
    }

    /**
     * Returns true only when the body parses as a JSON array whose first element is the integer 1.
     * For example, "[1,{...}]" gives true and "[0]" gives false, while a body that is not a JSON
     * array throws and gives false.
     */
    private fun isSuccess(body: String): Boolean {
        return try {
            JSONArray(body).getInt(0) == 1
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns null for a null body, a status other than 1, or a second element that is missing or
     * lacks any of the three keys. In each of these cases the caller reports onError.
     */
    private fun parseUpload(body: String?, path: String): UploadAttachment? {
        if (body == null || !isSuccess(body)) {
            return null
        }
        return try {
            // getString turns a number into its text, so "size":1024 is stored as "1024". A
            // missing key throws and ends in the catch.
            val json = JSONArray(body).getJSONObject(1)
            val uploaded = UploadAttachment()
            uploaded.setsN(json.getString("sN"))
            uploaded.setfP(json.getString("fP"))
            uploaded.size = json.getString("size")
            // Keeps the local path next to the server's names on the object that is handed to
            // updatePositionCallback.
            uploaded.uploadedPath = path
            uploaded
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
