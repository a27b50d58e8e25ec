/*
 * Wraps the delete and archive endpoints. Each call fills in the stored auth token and uses the
 * zuid stored in preferences when no group id is given. deleteComment reduces the server's reply
 * to a boolean and shows any server message as a toast. deleteMail and archiveMail hand back the
 * raw response text without parsing it.
 */
package com.zoho.inbox.insight.streams.network.deletecomment;

import android.content.Context;
import android.widget.Toast;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.streams.network.NetworkFactory;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteCommentService {

    /**
     * Used only to read the auth token and zuid from preferences, and read again on every call, so
     * values changed after construction are picked up.
     */
    private Context context;
    private DeleteCommentApi deleteCommentApi;

    public DeleteCommentService(Context context) {
        this.context = context;
        // The Retrofit proxy is built once here against the mail base URL and reused by every call
        // on this instance.
        deleteCommentApi = NetworkFactory.createNetworkService(DeleteCommentApi.class, UrlConstructor.getZohoMailHeader());
    }

    public Observable<Boolean> deleteComment(String commentId, String entityId, String groupId) {

        return deleteCommentApi.deleteComment(PreferenceUtils.getAuthToken(context), (TextHelper.isNullOrEmpty(groupId)) ? PreferenceUtils.getZuid(context) : groupId, commentId, entityId).flatMap((ResponseBody responseBody) -> {
            try {
                String res = responseBody.string();
                // Any reply whose text contains "true" anywhere counts as success. This check runs
                // before JSON parsing, so a success body that is not an array never reaches the
                // parser.
                if (res.contains("true")) {
                    return Observable.just(true);
                }
                // Otherwise the reply is read as an array such as [0, {"msg": "..."}]. A leading 0
                // marks failure, and the second element may carry a message to show.
                JSONArray jArray = new JSONArray(res);
                if (jArray.getInt(0) == 0) {
                    // A missing or malformed second element only suppresses the toast; the result
                    // is still false.
                    try {
                        JSONObject obj = jArray.getJSONObject(1);
                        if(obj.has("msg")) {
                            Toast.makeText(InboxInsightApplication.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {

                    }
                    return Observable.just(false);
                }
            } catch (Exception ignored) {
            }
            // Reached for a non-zero leading value or for any read or parse failure, and each of
            // these is reported as false rather than as a stream error.
            return Observable.just(false);
        });

    }

    public Observable<String> deleteMail(String messageId, String groupId) {

        return deleteCommentApi.deleteFeed(PreferenceUtils.getAuthToken(context), (TextHelper.isNullOrEmpty(groupId)) ? PreferenceUtils.getZuid(context) : groupId, messageId).flatMap((ResponseBody responseBody) -> {
            // The body is read fully into a string and emitted as it is. An IOException from the
            // read is thrown out of the flatMap function, which RxJava turns into an error on the
            // stream.
            String res = responseBody.string();
            return Observable.just(res);
        });
    }

    public Observable<String> archiveMail(String messageId, String groupId) {

        return deleteCommentApi.archiveFeed(PreferenceUtils.getAuthToken(context), (TextHelper.isNullOrEmpty(groupId)) ? PreferenceUtils.getZuid(context) : groupId, messageId).flatMap((ResponseBody responseBody) -> {
            // Same handling as deleteMail: raw text is emitted, and read failures become stream
            // errors.
            String res = responseBody.string();
            return Observable.just(res);
        });
    }

}
