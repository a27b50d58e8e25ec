/*
 * Shows contact photos through one shared instance. DisplayImage picks a url, records it as the
 * one the ImageView wants, and shows a bitmap from the memory LRU when one is there. Otherwise it
 * shows the placeholder and queues a job on a pool of three threads. The job reads the file cache,
 * or downloads into it through a temp file, then decodes a reduced bitmap and caches it in memory.
 * Back on the main thread it sets the bitmap only if the view still wants that url.
 */
package com.zoho.inbox.insight.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads contact photos into image views, off the main thread, with a memory cache and a file
 * cache in the app's cache folder. A recycled view shows only the photo it last asked for.
 */
public class ImageLoader {

    /**
     * ImageSampling keeps at least 150 px on each side whenever the file has that many.
     */
    private static final int PHOTO_SIZE = 150;

    /**
     * Created on the first getInstance call.
     */
    private static ImageLoader instance;

    private final LruCache<String, Bitmap> memoryCache;
    private final File cacheDir;
    /**
     * The last url each view asked for; weak keys let views that are gone be collected.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most three photos load at once; further jobs wait in the queue.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        // The limit is in bytes: a 256 MB heap allows 32 MB of bitmaps.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counting bytes rather than entries makes the limit above a memory size.
                return bitmap.getByteCount();
            }
        };
        // The context is used only here, to find the cache folder; it is not stored.
        cacheDir = new File(context.getCacheDir(), "contact_photos");
        cacheDir.mkdirs();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shows the photo at imageUrl. When imageUrl is empty the key gives it: a key that is a url
     * is the photo itself, a mail address is looked up in the contacts table. Without a photo, or
     * until it arrives, the view shows the user placeholder.
     */
    public void DisplayImage(String key, String imageUrl, final ImageView imageView) {
        final String url = getPhotoUrl(key, imageUrl);
        // Dropping the mapping stops a pending load for an earlier url from replacing the
        // placeholder.
        if (url == null) {
            imageViews.remove(imageView);
            imageView.setImageResource(R.drawable.ic_user_placeholder);
            return;
        }
        // Recorded before the cache lookup so the latest request for this view is the one that
        // counts.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // A recycled view shows the placeholder rather than its previous photo while the load
        // runs.
        imageView.setImageResource(R.drawable.ic_user_placeholder);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap photo = getBitmap(url);
                if (photo == null) {
                    // Nothing is cached on failure, so the next request tries again and the view
                    // keeps its placeholder.
                    return;
                }
                memoryCache.put(url, photo);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view asked for another url meanwhile, or was cleared, this photo
                        // is skipped.
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(photo);
                        }
                    }
                });
            }
        });
    }

    private String getPhotoUrl(String key, String imageUrl) {
        if (!TextHelper.isNullOrEmpty(imageUrl)) {
            return imageUrl;
        }
        if (TextHelper.isNullOrEmpty(key)) {
            return null;
        }
        // A key beginning with "http" is taken as the photo url itself.
        if (key.startsWith("http")) {
            return key;
        }
        // Runs on the calling thread, before any work is queued.
        String thumbUrl = DatabaseHandler.getInstance().getThumburlFromMail(key);
        return TextHelper.isNullOrEmpty(thumbUrl) ? null : thumbUrl;
    }

    /**
     * The photo from the file cache, else downloaded into it with the user's token; null when it
     * cannot be had.
     */
    private Bitmap getBitmap(String url) {
        // The same url always maps to the same name; a negative hash gives a name starting with a
        // minus sign.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!file.exists()) {
            HttpURLConnection connection = null;
            File temp = null;
            try {
                connection = (HttpURLConnection) new URL(UrlConstructor.transformUrl(url)).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + PreferenceUtils.getAuthToken(null));
                // Returns before any temp file exists; the finally block still disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // Writing to a temp file first means the final name, which the exists check tests,
                // never holds a partial download.
                temp = File.createTempFile("img" + file.getName(), ".tmp", cacheDir);
                InputStream is = connection.getInputStream();
                try {
                    OutputStream os = new FileOutputStream(temp);
                    try {
                        CommonUtils.CopyStream(is, os);
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
                // If the rename fails the temp file is removed, and decoding below uses whatever
                // is at the final name, giving null if nothing is.
                if (!temp.renameTo(file)) {
                    temp.delete();
                }
            } catch (Exception e) {
                // Any failure removes the temp file and returns null.
                e.printStackTrace();
                if (temp != null) {
                    temp.delete();
                }
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        Bitmap bitmap = ImageSampling.decodeSampledBitmap(file.getAbsolutePath(), PHOTO_SIZE, PHOTO_SIZE);
        if (bitmap == null) {
            // An undecodable file is deleted so the next request downloads it again instead of
            // failing each time.
            file.delete();
        }
        return bitmap;
    }
}
