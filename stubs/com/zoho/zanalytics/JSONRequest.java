// Stands in for the analytics SDK (com.zoho.zanalytics): a JSON request body.
package com.zoho.zanalytics;

public class JSONRequest {
    public final String body;

    public JSONRequest(String body) {
        this.body = body;
    }
}
