/*
 * Shows a list of comment attachments as swipeable full-screen pages, starting at the page index
 * passed in the launching intent. onCreate reads the attachment list and the entity and group ids
 * from the intent, builds a bitmap memory cache sized in kilobytes, and attaches the pager
 * adapter. For each page the adapter shows the name and size, then either reuses a cached bitmap
 * or downloads the file through the request factory. While a png/jpg/jpeg file loads, the page
 * shows its base64 thumbnail and a progress bar. Decoded bitmaps are cached under entity id plus
 * attachment id, and all download subscriptions are disposed in onDestroy.
 */
package com.zoho.inbox.insight.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.streams.model.CommentAttachmentModel;
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.FileUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.ResponseBody;

public class StreamsImageViewer extends AppCompatActivity {
    ViewPager imageSlider;
    LayoutInflater mInflater;
    /**
     * Attachment list from the intent; its size is the page count and each pager index selects one
     * entry, so it must be non-null before the adapter is set.
     */
    ArrayList<CommentAttachmentModel> attachments;
    /**
     * Page index to open first; it defaults to 0 when the intent has no position.
     */
    int currentPos;
    /**
     * Entity id, sent with every download request and used as the prefix of every cache key.
     */
    String entityId;
    /**
     * Set each time a page is created: true when its name ends in png/jpg/jpeg, false otherwise.
     * Each page keeps its own copy of the value for its callbacks.
     */
    boolean isToDownload = false;
    NetworkRequestFactory requestFactory;
    /**
     * Group id sent with each download; when the intent has none, it falls back to the stored
     * zuid.
     */
    private String groupId;
    /**
     * Collects every download subscription so that onDestroy can cancel them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setContentView(R.layout.activity_streams_image_viewer);
        Intent i = getIntent();
        // Unchecked cast: the extra must be an ArrayList of CommentAttachmentModel.
        attachments = (ArrayList<CommentAttachmentModel>) i.getSerializableExtra("AttachmentHelper");
        entityId = i.getStringExtra("entityId");
        currentPos = i.getIntExtra("position", 0);
        groupId = i.getStringExtra("groupId");

        mInflater = LayoutInflater.from(this);
        if (groupId == null) {
            groupId = PreferenceUtils.getZuid(getApplicationContext());
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A failure while setting the navigation icon is only logged and does not stop the screen
        // from opening.
        try {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setTitle("");

        requestFactory = new NetworkRequestFactory();

        // The cache budget is a third of the heap limit in kilobytes; for example, a 192 MB limit
        // gives 196608 KB, so about 65536 KB of bitmaps.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 3;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            // Weighs each entry in KB to match the budget unit; a 1024x768 ARGB_8888 bitmap has
            // 3145728 bytes, so it costs 3072.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
        // setCurrentItem runs after setAdapter so that the starting index refers to pages that
        // exist.
        imageSlider = (ViewPager) findViewById(R.id.image_slider);
        ImageSlidingAdapter img_adapter = new ImageSlidingAdapter();
        imageSlider.setAdapter(img_adapter);
        imageSlider.setCurrentItem(currentPos);
    }

    /**
     * Bitmap cache created in onCreate; the adapter reads it before starting a download and fills
     * it after decoding.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Stores a bitmap only when its key is absent, so the first bitmap decoded for a key is kept
     * and later ones are dropped.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Scratch cache key that every instantiateItem call rewrites.
     */
    String refId = "";

    /**
     * Supplies one inflated page per attachment; ViewPager creates and destroys pages as the user
     * swipes, so instantiateItem can run several times for the same position.
     */
    class ImageSlidingAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return attachments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // The page view itself is the key object that instantiateItem returns.
            return view == ((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = mInflater.inflate(R.layout.streams_attachment_image, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.attachment_viewer_child_view);
            TextView nameTv = (TextView) view.findViewById(R.id.name);
            TextView sizeTv = (TextView) view.findViewById(R.id.size);
            final ProgressBar attachmentProgressBar = (ProgressBar) view.findViewById(R.id.image_attachment_progressBar);
            final CommentAttachmentModel attachment = attachments.get(position);
            nameTv.setText(attachment.getAttachName());
            sizeTv.setText(attachment.getAttachSize() + "kb");
            // Reset before each page so that a non-image name never inherits the true value left
            // by the previous page.
            isToDownload = false;

            try {
                // The key is the entity id and attachment id joined together; for example, entity
                // "e1" and attachment "a2" give "e1a2".
                refId = entityId + attachments.get(position).getAttachId();
                // The suffix test runs on the lower-cased name, so "Photo.JPG" and "shot.jpeg"
                // both count as images; any exception here, such as from a null name, is only
                // logged and leaves the flag false.
                if (attachment.getAttachName().toLowerCase().endsWith("png") ||
                        attachment.getAttachName().toLowerCase().endsWith("jpg") || attachment.getAttachName().toLowerCase().endsWith("jpeg")) {
                    isToDownload = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cache key of this page; the shared field is overwritten when neighbouring pages are created
            final String itemRefId = refId;
            final boolean itemIsToDownload = isToDownload;
            // A cached bitmap is shown directly and no request is made.
            if (getBitmapFromMemCache(itemRefId) != null) {
                imageView.setImageBitmap(getBitmapFromMemCache(itemRefId));
            } else {
                try {
                    // The file name is URL-encoded as UTF-8 before the request is built; a failure
                    // here falls to the outer catch and leaves the page with no image.
                    final Observable<ResponseBody> response = requestFactory.downloadAttachment(StreamsImageViewer.this,
                            entityId, attachments.get(position).getAttachId(), URLEncoder.encode(attachments.get(position).getAttachName(), "utf-8"), groupId);

                    // The work runs on the io scheduler and results arrive on the main thread;
                    // runOnUiThread inside each callback keeps the view updates on the UI thread
                    // as well.
                    response
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribeWith(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Registered here so that onDestroy can cancel any page's
                                    // download that is still running.
                                    disposables.add(d);
                                    runOnUiThread(() -> {
                                        // Only image names get the base64 thumbnail, with the
                                        // marker string from resources stripped first, plus a
                                        // spinner; a thumbnail decode failure is ignored and the
                                        // spinner still appears.
                                        if (itemIsToDownload) {
                                            try {
                                                byte[] decodedString = Base64.decode(attachment.getAttachThumb().replaceAll
                                                        (StreamsImageViewer.this.getResources().getString(R.string.replace_base64), ""), Base64.DEFAULT);

                                                imageView.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(
                                                        decodedString, 0, decodedString.length)));
                                            } catch (Exception e) {

                                            }
                                            attachmentProgressBar.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {

                                    // The whole response body is decoded into one bitmap; a
                                    // successful decode hides the spinner, is cached under this
                                    // page's key and replaces the thumbnail.
                                    runOnUiThread(() -> {
                                        BufferedInputStream bis = null;
                                        try {
                                            bis = new BufferedInputStream(responseBody.byteStream());
                                            Bitmap bm = BitmapFactory.decodeStream(bis);
                                            if (bm != null) {
                                                attachmentProgressBar.setVisibility(View.GONE);
                                                addBitmapToMemoryCache(itemRefId, bm);
                                                imageView.setImageBitmap(bm);
                                            } else {
                                                // When the body cannot be decoded, a non-image file
                                                // gets its file-type icon while an image keeps its
                                                // thumbnail.
                                                if (!itemIsToDownload) {
                                                    imageView.setImageResource(CommonUtils.getFileTypeIconGreen(attachment.getAttachName()));
                                                }
                                                attachmentProgressBar.setVisibility(View.GONE);

                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // The stream is closed whether decoding succeeded or
                                            // threw.
                                            if (bis != null) {
                                                try {
                                                    bis.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    runOnUiThread(() -> {
                                        // A failed download takes the same fallback: a type icon
                                        // for non-images, the thumbnail kept for images, and the
                                        // spinner hidden.
                                        if (!itemIsToDownload) {
                                            imageView.setImageResource(CommonUtils.getFileTypeIconGreen(attachment.getAttachName()));
                                        }
                                        attachmentProgressBar.setVisibility(View.GONE);
                                    });
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The page is added to the container and returned as its own key, which
            // isViewFromObject compares against.
            imageView.invalidate();
            ((ViewPager) container).addView(view);
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes every subscription, so downloads still in flight stop delivering results after
        // the activity ends.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.streams_image_viewer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so each selection is reported as handled.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            // Looks for the current page's file under InboxInsight/CommentsAttachment in external
            // storage and opens it in a viewer picked by the file extension's MIME type; if the
            // file is not there, nothing happens.
            case R.id.download:
                try {
                    CommentAttachmentModel attachment = attachments.get(imageSlider.getCurrentItem());
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/InboxInsight/CommentsAttachment/";
                    File file = new File(filePath + attachment.getAttachName());
                    if (file.exists()) {
                        String mime;
                        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        mime = mimeTypeMap.getMimeTypeFromExtension(FileUtils.getFileExtension(attachment.getAttachName()));
                        intent.setDataAndType(Uri.fromFile(file), mime);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            // Hides the keyboard before leaving; if nothing has focus, the resulting exception is
            // swallowed and back handling still runs.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {

        }
        super.onBackPressed();
    }
}
