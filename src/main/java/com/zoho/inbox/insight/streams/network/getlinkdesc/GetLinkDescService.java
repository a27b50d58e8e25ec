/*
 * Looks up details for a link by posting it with the stored auth token, then parses the reply into
 * a CommentsLinkModel and emits it once. The body is read as text inside flatMap and handed to
 * StreamsJsonParser.parseLinkDesc.
 */
package com.zoho.inbox.insight.streams.network.getlinkdesc;

import android.content.Context;

import com.zoho.inbox.insight.streams.model.CommentsLinkModel;
import com.zoho.inbox.insight.streams.network.NetworkFactory;
import com.zoho.inbox.insight.streams.streamsutil.StreamsJsonParser;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

public class GetLinkDescService {
    private Context context;
    private GetLinkDescApi api;

    public GetLinkDescService(Context context) {
        this.context = context;
        api = NetworkFactory.createNetworkService(GetLinkDescApi.class,UrlConstructor.getZohoMailHeader());
    }

    public Observable<CommentsLinkModel> getLinkDesc(String link){
        return api.getLinkDesc(PreferenceUtils.getAuthToken(context),link).flatMap(new Function<ResponseBody, ObservableSource<CommentsLinkModel>>() {
            @Override
            public ObservableSource<CommentsLinkModel> apply(ResponseBody responseBody) {
                try {
                    String response = responseBody.string();
                    if(response!=null){
                        CommentsLinkModel linkModel=StreamsJsonParser.parseLinkDesc(response);
                        // A null model from the parser makes Observable.just throw
                        // NullPointerException, which the Throwable catch turns into an error
                        // emission.
                        return Observable.just(linkModel);
                    }
                    return null;
                } catch (Throwable t) {
                    // Because the catch takes Throwable rather than Exception, errors raised while
                    // reading the body also reach subscribers through onError.
                    return Observable.error(t);
                }
            }
        });
    }
}
