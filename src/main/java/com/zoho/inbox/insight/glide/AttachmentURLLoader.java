/*
 * Turns an AttachmentURL into an InputStream for Glide. buildLoadData keys each load on the url
 * string, which matches how AttachmentURL compares its models, and gives the model to a new
 * AttachmentFetcher. The fetcher posts to the url after UrlConstructor.transformUrl with the
 * stored token and passes the body to Glide on HTTP 200. Any other status or an IOException is
 * reported as a failure. Glide then calls cleanup, which closes the stream and connection the
 * fetcher kept.
 */
package com.zoho.inbox.insight.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an AttachmentURL: the url goes to the user's data centre and is posted with the
 * "Zoho-oauthtoken" header, as AttachmentDownloadService does, and the body is the image.
 * Registered by InsightGlideModule.
 */
public class AttachmentURLLoader implements ModelLoader<AttachmentURL, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull AttachmentURL model, int width, int height, @NonNull Options options) {
        // The source key is the url alone; width, height and options do not change it.
        return new LoadData<>(new ObjectKey(model.getUrl()), new AttachmentFetcher(model));
    }

    @Override
    public boolean handles(@NonNull AttachmentURL model) {
        // Glide builds load data only for models this accepts, so a null url never reaches new URL
        // in the fetcher.
        return model.getUrl() != null;
    }

    public static class Factory implements ModelLoaderFactory<AttachmentURL, InputStream> {
        @NonNull
        @Override
        public ModelLoader<AttachmentURL, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, so each build returns a new one and teardown has nothing
            // to release.
            return new AttachmentURLLoader();
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * One fetcher per load; the connection and stream stay in fields so cleanup can close them
     * after Glide has read the body.
     */
    private static class AttachmentFetcher implements DataFetcher<InputStream> {
        private final AttachmentURL model;
        private HttpURLConnection connection;
        private InputStream stream;

        AttachmentFetcher(AttachmentURL model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                connection = (HttpURLConnection) new URL(UrlConstructor.transformUrl(model.getUrl())).openConnection();
                connection.setRequestMethod("POST");
                connection.setReadTimeout(10000);
                // The token is read from preferences on every load, so the next request uses
                // whatever token is stored at that moment.
                connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + PreferenceUtils.getAuthToken(InboxInsightApplication.getContext()));
                // This call sends the request and blocks until the status line arrives.
                int status = connection.getResponseCode();
                // Any status but 200, other 2xx codes included, fails the load with the server's
                // message and code.
                if (status != HttpURLConnection.HTTP_OK) {
                    callback.onLoadFailed(new HttpException(connection.getResponseMessage(), status));
                    // Returning here keeps stream null, so cleanup only disconnects.
                    return;
                }
                stream = connection.getInputStream();
                // The stream is handed over still open; closing it is left to cleanup.
                callback.onDataReady(stream);
            } catch (IOException e) {
                // A malformed url is also an IOException, so it lands here rather than escaping to
                // Glide.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            try {
                // Null when the load failed before the body was opened.
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // already closed
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        @Override
        public void cancel() {
            // the request is short; it finishes and cleanup closes it
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came over the network.
            return DataSource.REMOTE;
        }
    }
}
