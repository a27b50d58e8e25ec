/*
 * AsyncTask that calls NetworkHelperUtils.doNetworkCall on a background thread with the URL given
 * to the constructor and returns the response text. extras lets callers attach a Bundle to the
 * task.
 */
package com.zoho.inbox.insight.utilities;

import android.os.AsyncTask;
import android.os.Bundle;

public class AsyncForNetwork extends AsyncTask<String , String , String>{
   Bundle extras;
   String apiUrl;

   public AsyncForNetwork(String apiUrl){
        this.apiUrl = apiUrl;
   }

   public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = "";
        try {
            response = NetworkHelperUtils.doNetworkCall(apiUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
