/*
 * Builds Retrofit service proxies for a given interface and base URL. Each call creates a fresh
 * OkHttpClient and Retrofit instance. OAuthInterceptor adds a User-Agent header and a Zoho OAuth
 * Authorization header to every outgoing request. The RxJava2 call adapter lets interface methods
 * return Observables, and the interceptor reads the current token on each request rather than at
 * build time.
 */
package com.zoho.inbox.insight.streams.network;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.utilities.CommonUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetworkFactory {

    private static Retrofit.Builder builder = new Retrofit.Builder();
    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    public static <T> T createNetworkService(Class<T> clazz, String baseUrl) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.connectTimeout(100, TimeUnit.SECONDS);
        httpClient.connectTimeout(100, TimeUnit.SECONDS);
        // Each connectTimeout call replaces the previous value, so the connect timeout ends at 40
        // minutes, matching write and read.
        httpClient.connectTimeout(40, TimeUnit.MINUTES)
                .writeTimeout(40, TimeUnit.MINUTES)
                .readTimeout(40, TimeUnit.MINUTES);
        OkHttpClient okHttpClient;

        // Registered as an application interceptor, so it runs once per call before OkHttp's own
        // retry and redirect handling.
        httpClient.interceptors()
                .add(new OAuthInterceptor());

        okHttpClient = httpClient.build();

        // Retrofit.Builder.baseUrl rejects a null or malformed URL, so a bad baseUrl fails here at
        // service creation rather than at request time.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit.create(clazz);
    }

    /**
     * Replaces any existing User-Agent value on the request with the app's own string, leaving all
     * other headers untouched.
     */
    public static class UserAgentInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final Request originalRequest = chain.request();
            final Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", CommonUtils.getHeaderUserAgent(InboxInsightApplication.getContext()))
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    public static class OAuthInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request original = chain.request();
            // The token is fetched inside intercept, so it runs on whatever thread OkHttp executes
            // the call on, and each request carries the token the SDK returns at that moment.
            String oauthToken = IAMOAuth2SDK.getInstance(InboxInsightApplication.getInstance()).getToken().getToken();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder()
                    .header("User-Agent", CommonUtils.getHeaderUserAgent(InboxInsightApplication.getContext()))
                    .header("Authorization", "Zoho-oauthtoken " + oauthToken);

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }
}
