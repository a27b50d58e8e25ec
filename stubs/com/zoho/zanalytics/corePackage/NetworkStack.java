// Stands in for the analytics SDK (com.zoho.zanalytics): its network stack. There is no analytics
// server here, so a request is kept in an outbox (what would have been sent) and gets no answer.
package com.zoho.zanalytics.corePackage;

import com.zoho.zanalytics.JSONRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetworkStack {
    public final List<String> outbox = new ArrayList<>();

    /** Returns the server's answer: always null, as no analytics server can be reached. */
    public synchronized String performRequestWithHeader(String url, String method, JSONRequest request,
                                                        HashMap<String, String> headers, String userAgent) {
        outbox.add(method + " " + url + " " + request.body);
        return null;
    }
}
