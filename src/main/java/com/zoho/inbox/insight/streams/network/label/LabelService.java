/*
 * Adds or removes a label by POSTing to a complete URL built by the caller, and emits the server's
 * reply as one String. Both methods follow the same path: the Retrofit @Url call replaces the base
 * URL path, and flatMap reads the whole body as text.
 */
package com.zoho.inbox.insight.streams.network.label;

import android.content.Context;

import com.zoho.inbox.insight.streams.network.NetworkFactory;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

public class LabelService {

    private Context context;
    private LabelApi labelApi;

    public LabelService(Context context) {
        this.context = context;
        labelApi = NetworkFactory.createNetworkService(LabelApi.class, UrlConstructor.getZohoMailHeader());
    }

    /*
    * Api for Add a Label
    * @param: url
    * */
    public Observable<String> addLabel(String url) {
       return labelApi.addLabel(url).flatMap(new Function<ResponseBody, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ResponseBody responseBody) throws Exception {
                // string() reads and closes the body. An I/O failure thrown here reaches
                // subscribers through onError, because apply is allowed to throw.
                return Observable.just(responseBody.string());
            }
        });
    }

    /*
     * Api for Remove a Label
     * @param: url
     * */
    public Observable<String> removeLabel(String url) {
        return labelApi.removeLabel(url).flatMap(new Function<ResponseBody, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ResponseBody responseBody) throws Exception {
                return Observable.just(responseBody.string());
            }
        });
    }
}
