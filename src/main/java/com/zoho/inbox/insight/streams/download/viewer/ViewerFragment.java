/*
 * A single page of an attachment viewer. It reads the page position and the attachment from its
 * arguments and builds the download URL. It shows a Glide-loaded preview, or a grey file-type icon
 * for non-images, and drives one menu action that opens a copy already in the download directory
 * or starts AttachmentDownloadService to fetch it. The arguments Bundle doubles as saved state:
 * onSaveInstanceState writes values back into it and onActivityCreated reads them. Both
 * onCreateOptionsMenu and onActivityCreated call onOpenDownload, so the menu title matches the
 * file's presence whichever of them runs last. Shared-element entry is resumed through
 * startPostponedEnterTransition once the preview has loaded or failed.
 */
package com.zoho.inbox.insight.streams.download.viewer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.glide.AttachmentURL;
import com.zoho.inbox.insight.services_and_network.AttachmentDownloadService;
import com.zoho.inbox.insight.streams.download.AttachmentUtils;
import com.zoho.inbox.insight.streams.model.CommentAttachmentModel;
import com.zoho.inbox.insight.streams.streamsutil.FileUtil;
import com.zoho.inbox.insight.streams.widget.NetworkUtil;
import com.zoho.inbox.insight.utilities.PreferenceUtils;
import com.zoho.inbox.insight.utilities.TextHelper;
import com.zoho.inbox.insight.utilities.Validatior;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ViewerFragment extends Fragment {

    /**
     * Argument keys shared with whoever builds the Bundle passed to newInstance; the same keys are
     * rewritten in onSaveInstanceState.
     */
    public static final String ARG_ALBUM_IMAGE_POSITION = "arg_album_image_position";
    public static final String ARG_STARTING_ALBUM_IMAGE_POSITION = "arg_starting_album_image_position";
    public static final String ARG_ATTACHMENT_OBJECT = "attachment";
    private static final String TAG = "ViewerFragment";
    private static final boolean DEBUG = false;
    /**
     * Page index of the page the enter transition started on, compared with this page's index to
     * decide whether this page drives the transition.
     */
    private int mStartingPosition;
    private int mAlbumPosition;
    private boolean mIsTransitioning;
    private ImageView mAlbumImage;
    private MenuItem mDownload;
    private String url;
    private boolean isFire;
    private Menu mMenu;
    private MenuItem mDownloadOpen;
    private OkHttpClient mOkHttpClient;
    /**
     * Same value as mAlbumPosition but read in onActivityCreated; this is the one saved back into
     * the arguments.
     */
    private int position;
    private String attachment;
    public static final String DOWNLOAD_ATTACHMENT = "DOWNLOAD_ATTACHMENT";
    /**
     * Set from the arguments in onActivityCreated; the menu and download code dereference it, and
     * their exception handlers absorb the failure if it is still null.
     */
    private CommentAttachmentModel mAttachment;
    private TextView title;
    private long mBackgroundImageFadeMillis = 1000;
    private String mEntityId;
    private String mGroupId;
    private int mEntityType;

    /**
     * Creates a page with the given argument Bundle, which must hold at least the attachment
     * parcelable and the position keys read in onCreate and onActivityCreated.
     */
    public static ViewerFragment newInstance(Bundle args) {
        ViewerFragment f = new ViewerFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Returns true if {@param view} is contained within {@param container}'s bounds.
     */
    private static boolean isViewInBounds(@NonNull View container, @NonNull View view) {
        // getLocalVisibleRect fills the passed rect with the view's own visible area and returns
        // true when any part of it is visible, so the container's hit rect is overwritten before
        // it is used.
        Rect containerBounds = new Rect();
        container.getHitRect(containerBounds);
        return view.getLocalVisibleRect(containerBounds);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Replaces the process-wide VM policy with a builder that has no detections enabled;
            // any failure here is ignored.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        } catch (Exception e) {

        }

        mStartingPosition = getArguments().getInt(ARG_STARTING_ALBUM_IMAGE_POSITION);
        mAlbumPosition = getArguments().getInt(ARG_ALBUM_IMAGE_POSITION);

        // We're transitioning only if there is no saved state and we're on the starting page.
        mIsTransitioning = savedInstanceState == null && mStartingPosition == mAlbumPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.z_fragment_attachment_viewer, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writing into getArguments() rather than outState works because the arguments Bundle is
        // kept with the fragment, so onActivityCreated reads these values back after recreation.
        getArguments().putInt(ARG_ALBUM_IMAGE_POSITION, position);
        getArguments().putInt(ARG_STARTING_ALBUM_IMAGE_POSITION, mStartingPosition);

        if (mAttachment != null) {
            getArguments().putParcelable(ARG_ATTACHMENT_OBJECT, mAttachment);
        } else {
            // With no parcelable attachment, the raw string is stored under the same key instead.
            getArguments().putString(ARG_ATTACHMENT_OBJECT, attachment);
        }
        getArguments().putString("entityId", mEntityId);
        getArguments().putString("groupId", mGroupId);
        getArguments().putInt("entityType", mEntityType);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The cast of menuInfo assumes the menu was opened from an AdapterView.
        menu.setHeaderTitle(getString(R.string.attachment));

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_attachment, menu);
        // The plain download item is always hidden; the combined download/open item is the one the
        // user sees.
        mDownload = menu.findItem(R.id.action_download);
        mDownload.setVisible(false);
        mDownloadOpen = menu.findItem(R.id.action_download_open);
        try {
            mDownloadOpen.setVisible(true);
        } catch (Exception e) {

        }
        // Sets the item's title to Open or Download depending on whether the file is already on
        // disk.
        onOpenDownload();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @TargetApi(23)
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch, including unknown ids, reports the item as handled.
        switch ((item.getItemId())) {

            case R.id.action_download:
                doDownload();
                return true;

            case R.id.action_download_open:
                if (getActivity() != null) {
                    // Online: log the analytics event and download or open. Offline with a local
                    // copy: open it. Offline with no copy: show a toast.
                    if (NetworkUtil.isOnline(getActivity())) {

                        ZAnalyticsEvents.addEvent(DOWNLOAD_ATTACHMENT);
                        doDownload();

                    } else if (isSavedLocally()) {
                        doDownload();
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.internet_down), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Any error, such as a null attachment or a path that cannot be made canonical, is reported as
     * not saved.
     */
    private boolean isSavedLocally() {
        try {
            File file = resolveDownloadFile(mAttachment.getAttachName());
            return file != null && file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the file for the name inside the download directory, or null when the canonical path
     * escapes that directory. For example, with base /sdcard/Download and name ../x.txt the
     * canonical path /sdcard/x.txt does not start with /sdcard/Download/, so null is returned.
     */
    private static File resolveDownloadFile(String name) throws IOException {
        File base = new File(FileUtil.getDownloadDirectory() + "/");
        File file = new File(base, name);
        String basePath = base.getCanonicalPath();
        // The trailing separator keeps a sibling such as /sdcard/Download2/x.txt from passing the
        // prefix test against /sdcard/Download.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            return null;
        }
        return file;
    }

    /**
     * Shows the download/open item and sets its title; it does nothing to the menu before
     * onCreateOptionsMenu has set mDownloadOpen.
     */
    private void onOpenDownload() {
        try {
            File file = resolveDownloadFile(mAttachment.getAttachName());
            if (mDownloadOpen != null) {
                mDownloadOpen.setVisible(true);
                if (file != null && file.exists()) {
                    mDownloadOpen.setTitle(getResources().getString(R.string.open));
                } else {
                    mDownloadOpen.setTitle(getResources().getString(R.string.download));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The options menu, and with it the download/open action, is requested only once the
        // activity exists.
        setHasOptionsMenu(true);

        mAlbumImage = (ImageView) getView().findViewById(R.id.details_album_image);

        position = getArguments().getInt(ARG_ALBUM_IMAGE_POSITION);
        mStartingPosition = getArguments().getInt(ARG_STARTING_ALBUM_IMAGE_POSITION);
        mAttachment = getArguments().getParcelable(ARG_ATTACHMENT_OBJECT);
        mEntityId = getArguments().getString("entityId");
        // groupId falls back to the user's zuid when absent, and entityType falls back to 1.
        mGroupId = getArguments().getString("groupId", PreferenceUtils.getZuid(getContext()));
        mEntityType = getArguments().getInt("entityType", 1);

        TextView name = (TextView) getView().findViewById(R.id.name);
        TextView size = (TextView) getView().findViewById(R.id.size);

        name.setText(mAttachment.getAttachName());
        // The stored attachment size is formatted into the kilobyte string resource as it stands,
        // with no unit conversion here.
        size.setText(String.format(getString(R.string.viewer_file_size_kb), mAttachment.getAttachSize()));

        // Runs only on Lollipop and later, and only when the host AttachmentViewerActivity has
        // animation enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ((AttachmentViewerActivity) getActivity()).isAnimation) {
            mAlbumImage.setTransitionName(mAlbumImage.getTransitionName());
        }

        try {
            // A groupId stored explicitly as null or empty is also replaced by the zuid before the
            // URL is built.
            if (TextHelper.isNullOrEmpty(mGroupId)) {
                mGroupId = PreferenceUtils.getZuid(getActivity());
            }
            // A failure while building the URL is only printed, leaving url null for the Glide
            // model and the download intent.
            url = AttachmentUtils.getAttachmentUrl(mGroupId, mAttachment, mEntityId, mEntityType);
            Validatior.validateImage(mAttachment.getAttachName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Glide model carries both the attachment and its URL.
        final AttachmentURL model = new AttachmentURL();
        model.setAttachment(mAttachment);
        model.setUrl(url);

        mOkHttpClient = new OkHttpClient();

        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                long progress = (bytesRead * 100) / contentLength;
            }
        };

        // Image attachments are loaded from the network model. Other types only show their
        // file-type icon.
        if (Validatior.validateImage(mAttachment.getAttachName())) {
            // With a base64 thumbnail present, the placeholder and error image are the file-type
            // icon for the URL. Otherwise they are the generic gallery icon, and a failed load
            // also tints the image grey.
            if (mAttachment.getAttachThn() != null && !mAttachment.getAttachThn().isEmpty()) {

                // The part of the string matching the replace_base64 resource is stripped before
                // decoding.
                byte[] imageBytes = Base64.decode(mAttachment.getAttachThn().replaceAll(getResources().getString(R.string.replace_base64), ""), Base64.DEFAULT);
                final Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                Glide.with(getActivity())
                        .load(model)
                        .apply(new RequestOptions()
                                .error(Validatior.getFileTypeIcon(model.getUrl()))
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .placeholder(Validatior.getFileTypeIcon(model.getUrl())))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (e != null) {
                                    e.printStackTrace();
                                }
                                // The postponed transition is resumed on failure as well as
                                // success, so the activity's enter transition is not held back by
                                // a broken load.
                                startPostponedEnterTransition();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                // getCurrent unwraps a state or level drawable to the drawable
                                // currently shown.
                                mAlbumImage.setImageDrawable(resource.getCurrent());
                                startPostponedEnterTransition();
                                return false;
                            }
                        })
                        .into(mAlbumImage);
            } else {

                Glide.with(getActivity())
                        .load(model)
                        .apply(new RequestOptions()
                                .error(R.drawable.ic_gallery)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .placeholder(R.drawable.ic_gallery))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (e != null) {
                                    e.printStackTrace();
                                }
                                mAlbumImage.setColorFilter(Color.parseColor("#c2c2c2"), PorterDuff.Mode.SRC_ATOP);
                                startPostponedEnterTransition();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                mAlbumImage.setImageDrawable(resource.getCurrent());
                                startPostponedEnterTransition();
                                return false;
                            }
                        })
                        .into(mAlbumImage);


            }
            // Software layer type is applied to every image preview, whichever branch loaded it.
            mAlbumImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {

            // Non-image: the icon is a local resource, so the transition is resumed at once
            // instead of waiting on a load listener.
            Glide.with(getContext())
                    .load(Validatior.getFileTypeIcon(mAttachment.getAttachName()))
                    .apply(new RequestOptions()
                            .placeholder(Validatior.getFileTypeIcon(mAttachment.getAttachName()))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .fitCenter())
                    .into(mAlbumImage);
            mAlbumImage.setColorFilter(Color.parseColor("#c2c2c2"), PorterDuff.Mode.SRC_ATOP);
            startPostponedEnterTransition();
        }

        // Tapping anywhere on the page calls the host's onTab.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AttachmentViewerActivity) getActivity()).onTab();
            }
        });


        // A click requested by fireOnClick before the view existed is replayed once here, and then
        // the flag is cleared.
        if (isFire) {
            getView().performClick();
            isFire = false;
        }
        // Refreshes the menu title in case the menu was created before mAttachment was read.
        onOpenDownload();

    }


    @Override
    public void startPostponedEnterTransition() {
        try {
            if (((AttachmentViewerActivity) Objects.requireNonNull(getActivity())).isAnimation) {

                // Only trigger reflow when we're on the selected fragment.
                if (mAlbumPosition == mStartingPosition) {
                    mAlbumImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself so the host transition is resumed only
                            // once.
                            mAlbumImage.getViewTreeObserver().removeOnPreDrawListener(this);
                            getActivity().startPostponedEnterTransition();
                            return true;
                        }
                    });
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Returns the shared element that should be transitioned back to the previous Activity,
     * or null if the view is not visible on the screen.
     */
    @Nullable
    ImageView getAlbumImage() {
        // Used as the shared element when returning to the previous Activity; null is returned
        // when the image is not visible in the window's decor view.
        if (isViewInBounds(getActivity().getWindow().getDecorView(), mAlbumImage)) {
            return mAlbumImage;
        }
        return null;
    }

    /**
     * Existing local file: open it with a viewer chosen by its extension. Missing file and online:
     * start AttachmentDownloadService. Offline: show a snackbar.
     */
    private void doDownload() {
        try {
            File file = resolveDownloadFile(mAttachment.getAttachName());
            // A null result means the attachment name resolved outside the download directory, so
            // nothing happens.
            if (file == null) {
                return;
            }
            if (file.exists()) {
                String fileExtension = AttachmentUtils.getFileExtension(mAttachment.getAttachName());
                AttachmentUtils.openFileAttachment(getActivity(), file, fileExtension);
            } else {
                if (NetworkUtil.isOnline(getContext())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // On Marshmallow and later the service starts only with storage write
                        // permission granted. Otherwise permission is requested with request code
                        // 1 and no download starts from this call.
                        if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent downloadService = new Intent(getActivity(), AttachmentDownloadService.class);
                            downloadService.putExtra("url", url);
                            downloadService.putExtra("filename", mAttachment.getAttachName());
                            // fileLength is parsed from the size string. A non-numeric size throws
                            // NumberFormatException, which the outer catch prints, and the service
                            // is not started.
                            downloadService.putExtra("fileLength", Integer.parseInt(mAttachment.getAttachSize()));
                            getActivity().startService(downloadService);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        }
                    } else {
                        Intent downloadService = new Intent(getActivity(), AttachmentDownloadService.class);
                        downloadService.putExtra("url", url);
                        downloadService.putExtra("filename", mAttachment.getAttachName());
                        downloadService.putExtra("fileLength", Integer.parseInt(mAttachment.getAttachSize()));
                        getActivity().startService(downloadService);
                    }
                } else {

                    // The snackbar is attached to the content view of the activity held by
                    // InboxInsightApplication, not necessarily this fragment's host.
                    Snackbar.make(InboxInsightApplication.getActivity().findViewById(android.R.id.content), R.string.internet_down,
                            Snackbar.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only takes effect if called before onActivityCreated, which is the one place the flag is
     * checked and cleared.
     */
    public void fireOnClick() {
        isFire = true;
    }


    /**
     * Wraps an OkHttp ResponseBody and reports cumulative bytes read to a ProgressListener as the
     * body is consumed; type and length come from the wrapped body.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Wrapped lazily and only once, so repeated source() calls share one buffer and one
            // running byte count.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);

                    return bytesRead;
                }
            };
        }
    }

    /**
     * Receives the running byte count, the body's declared length, and whether the stream is
     * exhausted.
     */
    interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }


}
