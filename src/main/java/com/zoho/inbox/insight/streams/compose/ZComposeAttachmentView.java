/*
 * A horizontal strip of compose attachments that checks each new file path against a running size
 * limit and an image count, then starts one upload per accepted file. Upload and delete callbacks
 * find their row by path or by entity and update its status. They record each finished path in a
 * completed or an incomplete set, and a listener is told when the two sets together cover every
 * row. The row list lives in the adapter, and a data observer hides the whole view whenever that
 * list becomes empty.
 */
package com.zoho.inbox.insight.streams.compose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.utilities.AbstractAdapter;
import com.zoho.inbox.insight.utilities.MLog;
import com.zoho.inbox.insight.utilities.Validatior;
import com.zoho.mail.jambav.retrofit.RetrofitCallBuilder;
import com.zoho.mail.jambav.retrofit.RetrofitImageUploadCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inflates feed_attachment_view into itself and hosts the attachment RecyclerView, so callers add
 * and remove files through this view rather than through the adapter.
 */
public class ZComposeAttachmentView extends LinearLayout {

  private final LinearLayoutManager linearLayoutManager;
  /**
   * Absolute paths of files accepted by addFilePathToLists; removeFilePathList takes them out
   * again, and onReset leaves them in place.
   */
  public ArrayList<String> selectfiles = new ArrayList<String>();
  /**
   * Size limit in MB that the running total must stay strictly below; a value of zero is treated
   * as 10, and onReset sets it back to 10.
   */
  public double storagesize =10;
  /**
   * Static, so every instance of this view in the process shares one running total, in MB, of
   * accepted files.
   */
  public static double totalFilesize;
  /**
   * Cap on image files: once mImageFileCount reaches 10, the next image is refused.
   */
  private static final int IMAGE_FILE_COUNT = 10;
  /**
   * Paths whose upload callback came back with an UploadAttachment; being a set, a path counts
   * once however often it reports.
   */
  HashSet<String > completeAttach = new HashSet<>();
  /**
   * Paths whose upload callback came back with no UploadAttachment, including errors;
   * onUploadAttachments clears it before retrying.
   */
  HashSet<String > inCompleteAttach = new HashSet<>();
  int mImageFileCount =0;
  public ZComposeAttachmentView(Context context, AttributeSet attr) {
    super(context, attr);
    inflate(context, R.layout.feed_attachment_view, this);

    recyclerView = (RecyclerView) findViewById(R.id.attachment_recycler_view);
    recyclerView.setHasFixedSize(true);
    linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.addItemDecoration(new HorizontalItemDecoration());
    adapter = new AttachmentAdapter(getContext());
    // Only inserts, removals and full data changes are watched, so per-row status rebinds through
    // notifyItemChanged never change the view's visibility.
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        super.onChanged();
        onUpdateAttachment();
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        onUpdateAttachment();
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        onUpdateAttachment();
      }
    });

    recyclerView.setAdapter(adapter);
    recyclerView.setOnClickListener( new OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });

    setAttachments(null);


  }

  /**
   * Matches by substring, not suffix, and only all-lower or all-upper extensions: "a.png.txt"
   * counts as an image, "photo.Png" does not.
   */
  public static boolean isImageFile(File file) {
    return file.getName().contains(".jpg") || file.getName().contains(".JPG") || file.getName().contains(".jpeg") || file.getName().contains(".JPEG") ||
        file.getName().contains(".png") || file.getName().contains(".PNG") ||
        file.getName().contains(".gif") || file.getName().contains(".GIF") ||
        file.getName().contains(".bmp") || file.getName().contains(".BMP");
  }

  public AttachmentAdapter getAdapter() {
    return adapter;
  }

  private RecyclerView recyclerView;
  private AttachmentAdapter adapter;

  public void setRecyclerContentDescription(String recyclerContentDescription) {
    if (recyclerView != null) {
      recyclerView.setContentDescription(recyclerContentDescription);
    }
  }

  private void onUpdateAttachment() {
    setVisibility(adapter.getList().isEmpty() ? GONE : VISIBLE);
  }

  /**
   * Width and height in dp applied to each row when its holder is created, so setHeight only
   * affects holders created afterwards.
   */
  private int dimension = 60;

  private IUploadCompleteListener listener;


  /**
   * Stores the listener, then clears the incomplete set so failed rows can be retried. If the
   * completed set alone now matches the row count, the listener hears allComplete at once; with
   * zero rows, 0+0==0 also reports true. For example, with 3 rows of which 2 completed and 1
   * failed, the sum becomes 2 and no early callback fires. Each row still lacking an
   * uploadAttachment, which includes the failed one, is then uploaded again.
   */
  public void onUploadAttachments(IUploadCompleteListener listener) {
    List<ZAttachment> list = adapter.getList();

    this.listener = listener;
    inCompleteAttach.clear();
    if(completeAttach.size()+inCompleteAttach.size()==adapter.getList().size()){
      if(listener!=null) {
        listener.onUploadCompleteListener(completeAttach,inCompleteAttach, true);
      }
    }
    for (int i = 0; i < list.size(); i++) {
      final int position = i;
      if (adapter.getList().get(position).uploadAttachment == null) {
        uploadStart(position);
      }
    }

  }

  /**
   * Starts an upload for the row at position, then marks it PROGRESS and rebinds it. The callbacks
   * carry only the path, so onUpdatePosition finds the row by path and not by this position. If
   * starting the call throws, the row keeps its old status.
   */
  private void uploadStart(final int position) {
    try {
      RetrofitCallBuilder compose = new RetrofitCallBuilder();
      compose.startUploadAttachments(1, adapter.getList().get(position), new RetrofitImageUploadCallback() {
        @Override
        public void onError(@NotNull String path) {
          // A null upload result puts the path into the incomplete set and shows the row's warning
          // icon.
          onUpdatePosition(path,null, ZAttachment.Progress.ERROR);
        }

        @Override
        public void updatePositionCallback(@NotNull String path, @Nullable UploadAttachment uploadAttachment, @NotNull ZAttachment.Progress error) {
          onUpdatePosition(path,uploadAttachment, error);
        }

        @Override
        public void parseAttachmentCallback(String attachments, String ids) {

        }
      });

      adapter.getList().get(position).status = ZAttachment.Progress.PROGRESS;
      adapter.notifyItemChanged(position);
    } catch (Exception e) {

    }

  }

  /**
   * Walks backwards so that removing row i never shifts rows still to be visited. Only rows never
   * uploaded are touched, and removeAttachment drops those locally at once.
   */
  public void onRemoveAttachemnts() {
    List<ZAttachment> list = adapter.getList();
    for (int i = list.size() - 1; i >= 0; i--) {
      if (adapter.getList().get(i).uploadAttachment == null) {
        final int position = i;
        adapter.getList().get(position).status = ZAttachment.Progress.PROGRESS;
        removeAttachment(adapter.getList().get(position), position);
      }
    }

  }

  public void setHeight(int i) {
    this.dimension = i;
  }

  /**
   * Reverses the layout so the first item appears at the far end of the strip.
   */
  public void stackFromEnd() {
    linearLayoutManager.setReverseLayout(true);
  }

  /**
   * Wraps the array in a mutable list for setList; a null array makes Arrays.asList throw.
   */
  public void addAttachments(String[] paths) {
    List<String> fileLists = Arrays.asList(paths);
    setList(new ArrayList<>(fileLists));
  }

  /**
   * Same steps as onRemoveAttachemnts: rows without an upload result are dropped from the end
   * backwards.
   */
  public void onResetAttachment() {
    List<ZAttachment> list = adapter.getList();
    for (int i = list.size() - 1; i >= 0; i--) {
      if (adapter.getList().get(i).uploadAttachment == null) {
        final int position = i;
        adapter.getList().get(position).status = ZAttachment.Progress.PROGRESS;
        removeAttachment(adapter.getList().get(position), position);
      }
    }

  }

  private void onFileUploadCall(final ZAttachment entity, final int position) {
    adapter.notifyItemChanged(position);
  }


  /**
   * Joins every line of the stream with no separators, so line breaks are lost. Read errors are
   * printed and whatever was read so far is returned. Closing the reader in finally also closes
   * the stream.
   */
  private String readIt(InputStream is) throws Exception {
    StringBuilder out = new StringBuilder(is.available());

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(is));
      String line = null;
      while ((line = reader.readLine()) != null) {
        out.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return out.toString();
  }

  /**
   * Returns the string under key, e.g. ("{\"a\":\"b\"}", "a") gives "b"; invalid JSON or a missing
   * key makes getString throw, and null is returned.
   */
  public String trimMessage(String json, String key) {
    String trimmedString = null;

    try {
      JSONObject obj = new JSONObject(json);
      trimmedString = obj.getString(key);
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }

    return trimmedString;
  }

  /**
   * Receives the view's own two sets. allComplete means every row has reported, not that every row
   * succeeded.
   */
  public interface IUploadCompleteListener {
    void onUploadCompleteListener(HashSet<String> completed, HashSet<String> incompleted, boolean allComplete);
  }

  /**
   * Finds the first row whose path matches case-insensitively, stores the status and result,
   * rebinds it and files the path into one set. Then it reports to the listener. Example: with 3
   * rows, 2 successes and 1 error give 2+1==3, so allComplete is true even though one failed.
   */
  private void onUpdatePosition(String path, UploadAttachment uploadAttachment, ZAttachment.Progress status) {
    List<ZAttachment> list = adapter.getList();

    for (int i = 0; i < list.size(); i++) {
      final int position = i;
      ZAttachment entity = list.get(position);
      if (entity.path.equalsIgnoreCase(path)) {
        entity.status = status;
        entity.uploadAttachment = uploadAttachment;
        adapter.updateItem(position, entity);
        adapter.notifyItemChanged(position, entity);
        if(uploadAttachment!=null){
          completeAttach.add(entity.path);
        }
        else{
          inCompleteAttach.add(entity.path);
        }
        if(listener!=null) {
          listener.onUploadCompleteListener(completeAttach,inCompleteAttach, completeAttach.size()+inCompleteAttach.size()==adapter.getList().size());
        }
        break;
      }

    }
  }


  /**
   * An uploaded item is deleted on the server first, and its row is removed whichever callback
   * fires. An item that was never uploaded is removed at once at the given position. After a
   * server delete, the row is looked up again when the callback fires.
   */
  public void removeAttachment(final ZAttachment entity, final int position) {

    if (entity != null) {
      if (entity.uploadAttachment != null) {
        RetrofitCallBuilder attachments = new RetrofitCallBuilder();
        // The callbacks capture the entity rather than the position because rows may shift while
        // the delete is in flight.
        attachments.onAttachDelete(entity, new RetrofitImageUploadCallback() {
          @Override
          public void onError(@NotNull String path) {
            // The row is removed even when the server delete reports an error.
            onRemoveEntity(entity);

          }

          @Override
          public void updatePositionCallback(@NotNull String path, @Nullable UploadAttachment uploadAttachment, @NotNull ZAttachment.Progress status) {
            onRemoveEntity(entity);
          }

          @Override
          public void parseAttachmentCallback(String uploadAttachment, String status) {
            onRemoveEntity(entity);
          }
        });
      } else {
        onRemoveItemAdapter(position);
      }
    }
  }

  private void onRemoveEntity(ZAttachment entity) {
    // A second callback for an entity already gone finds index -1 and does nothing.
    int current = adapter.getList().indexOf(entity);
    if (current >= 0) {
      onRemoveItemAdapter(current);
    }
  }

  /**
   * Removes the row's path from both sets so the sum compared against the row count stays in line
   * with the rows. Neither totalFilesize, selectfiles nor the image count changes here;
   * removeFilePathList handles those.
   */
  private void onRemoveItemAdapter(int position) {
    try {
      inCompleteAttach.remove(adapter.getList().get(position).path);
    }
    catch (Exception e){
      e.printStackTrace();
    }
    try {
      completeAttach.remove(adapter.getList().get(position).path);
    }
    catch (Exception e){
      e.printStackTrace();
    }

    adapter.removeItem(position);
    adapter.notifyItemRemoved(position);
    if (adapter.getList().isEmpty()) {
      setVisibility(GONE);
    }
  }

  public List<ZAttachment> getAttachedFiles() {
    return adapter.getList();
  }


  /**
   * Builds a new list of row paths in display order.
   */
  public ArrayList<String> getList() {

    ArrayList<String> paths = new ArrayList<>();

    for (ZAttachment zattach : adapter.getList()) {
      paths.add(zattach.path);
    }
    return paths;
  }

  public void setList(ArrayList<String> files) {
    List<Integer> failedpositon = new ArrayList<>();
    for (int i = 0; i < adapter.getList().size(); i++) {
      if (!files.contains(adapter.getList().get(i).path)) {
        final int position = adapter.getPosition(adapter.getList().get(i));
        failedpositon.add(i);
      }
    }
    Collections.reverse(failedpositon);
    // Paths already present, ignoring case, are skipped. Each new one becomes an INIT row only if
    // addFilePathToLists accepts it, and its upload starts at once.
    for (String path : files) {
      boolean isAlreadyhave = false;
      for (ZAttachment fileAddded : adapter.getList()) {
          if(fileAddded.path.equalsIgnoreCase(path))
            isAlreadyhave=true;
      }
      if(isAlreadyhave==true)
        continue;

      ZAttachment entity = new ZAttachment();
      entity.path = path;

      entity.status = ZAttachment.Progress.INIT;


      boolean doaddAttach=addFilePathToLists(entity.path);
      if(doaddAttach){
          adapter.addEntity(entity);
          if (adapter.getList().contains(entity)) {
            int position=adapter.getList().indexOf(entity);
            if (adapter.getList().get(position).uploadAttachment == null) {
              uploadStart(position);
            }
          }
        }
      else{
         // The first refused path ends the loop. Example: limit 10, total 0, files [a 2 MB, b 9
         // MB, c 1 MB]: a brings the total to 2, b would make 11, so it is refused with a toast,
         // and c is never checked.
         break;
      }
      setVisibility(adapter.getList().isEmpty() ? GONE : VISIBLE);

    }
    // Triggers the observer's onChanged, which sets visibility, and rebinds every row.
    adapter.notifyDataSetChanged();
  }


  private void uploadStatus() {


  }

  /**
   * Empties the rows and resets the sets, the shared total, the limit and the image count;
   * selectfiles keeps its entries.
   */
  public void onReset() {
    adapter.setData(new ArrayList<ZAttachment>());
    adapter.notifyDataSetChanged();
    completeAttach = new HashSet<>();
    inCompleteAttach = new HashSet<>();
    totalFilesize=0.0;
    storagesize=10;
    mImageFileCount =0;
    if(adapter.getList().isEmpty()){
      setVisibility(GONE);
    }

  }

  public void setAttachments(ArrayList<String> filenames) {
  }

  /**
   * Rebuilds the total and image count from rows whose file still exists. A file that would lift
   * the total to or past the limit stays as a row but is left out of the total. Example: rows of 6
   * MB and 5 MB with limit 10 give 6, since 11 is not below 10. Images are counted by name only,
   * with no decode check.
   */
  public void setStorageSize() {
    mImageFileCount =0;
    totalFilesize=0;
    try {
      if (adapter.getList() != null) {
        if (adapter.getList().size() != 0) {

          for (ZAttachment cloudStorageItems : adapter.getList()) {
            final File imgFile = new File(cloudStorageItems.path);
            if (imgFile.exists()) {
              if (isImageFile(imgFile)) {
                {
                  // At the cap the count stays at IMAGE_FILE_COUNT and only a log call runs.
                  if (mImageFileCount>=IMAGE_FILE_COUNT) {
                    MLog.i(new String(), new String());
                  } else {
                    mImageFileCount++;
                  }
                }
              }

              double sizef = totalFilesize + bytesToMB(imgFile.length());
              // a storage size of zero falls back to the 10 MB default
              if (sizef < (storagesize == 0 ? 10 : storagesize)) {
                totalFilesize = sizef;
                Math.round(totalFilesize);

              }
            }
          }
        }
      }
    } catch (Exception e) {
      MLog.v("setstorageException", e.toString());

    }

  }

  @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
  public boolean addFilePathToLists(String path) {
    File imgFile = new File(path);
    if (imgFile.exists()) {
      if (imgFile.length() == 0) {
        Toast.makeText(getContext(), "File Size should not be zero", Toast.LENGTH_SHORT).show();
        return false;
      }
      double sizef = totalFilesize + bytesToMB(imgFile.length());
      // a storage size of zero falls back to the 10 MB default
      if (sizef < (storagesize == 0 ? 10 : storagesize)) {
        if (isImageFile(imgFile)) {
          BitmapFactory.Options myOptions = new BitmapFactory.Options();
          // Bounds-only decoding reads the dimensions without loading pixels; width and height
          // both stay -1 when the file cannot be decoded.
          myOptions.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(imgFile.getPath(), myOptions);
          if (!(myOptions.outWidth == -1 && myOptions.outHeight == -1)) {
            {
              if (mImageFileCount>=IMAGE_FILE_COUNT) {
                DecimalFormat decimalFormat = new DecimalFormat("#0");
                String imageFileCp = decimalFormat.format(IMAGE_FILE_COUNT);
                Toast.makeText(getContext(), String.format(getResources().getString(R.string.image_file_exceed), Math.round(IMAGE_FILE_COUNT)), Toast.LENGTH_SHORT).show();
                return false;
              } else {
                mImageFileCount++;
              }
            }
          } else {
            return false;
          }
        }
        totalFilesize = sizef;
        selectfiles.add(imgFile.getAbsolutePath());
        Math.round(totalFilesize);

        return true;
      } else {
        MLog.e("Exceed Limit", "" + totalFilesize);
        // The message is filled with the fixed number 10, whatever storagesize holds.
        Toast.makeText(getContext(), String.format(getResources().getString(R.string.attachmentSize), Math.round(10)), Toast.LENGTH_SHORT).show();
        return false;
      }
    } else {
      return false;
    }
  }

  public void getAttachents10MB() {

  }

  /**
   * Gives back a removed file's size and image slot, with the image count never going below zero.
   * Nothing changes if the file no longer exists on disk. Example: total 7 MB minus a 2 MB image
   * leaves 5 MB and one fewer image.
   */
  public void removeFilePathList(String path) {
    {
      final File imgFile = new File(path);
      if (imgFile.exists()) {
        selectfiles.remove(imgFile.getAbsolutePath());
        double sizef = totalFilesize - bytesToMB(imgFile.length());
        totalFilesize = sizef;
        Math.round(totalFilesize);
        if (isImageFile(imgFile)) {
          if (mImageFileCount>0){
            mImageFileCount --;
          }
        }
      }
    }
  }

  /**
   * Binary megabytes: 1048576 bytes gives 1.0 and 5242880 gives 5.0.
   */
  public static double bytesToMB(double bytes) {
    return (bytes/1024)/1024;
  }


  /**
   * An inner class, so holders can read the outer view's dimension and resources and call
   * removeAttachment.
   */
  public class AttachmentAdapter extends AbstractAdapter<ZAttachment, AttachmentAdapter.ViewHolder> {


    public AttachmentAdapter(Context context) {
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflating with the parent but without attaching lets the RecyclerView take the parent's
      // layout params and attach the row itself.
      return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.attached_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      holder.bind(getList().get(position));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
      private TextView mTextView;
      private View rootLayout;

      /**
       * Sizes the row root to a square of dimension dp converted to pixels, e.g. 60 dp at density
       * 2.0 gives 120 px.
       */
      public ViewHolder(View view) {
        super(view);
        rootLayout = (View) view.findViewById(R.id.article_details_view);
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, getResources().getDisplayMetrics());
        rootLayout.setLayoutParams(layoutParams);

        imageView = (ImageView) view.findViewById(R.id.attach_file_image);
        imageView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.darkgray)));
        progress = (RelativeLayout) view.findViewById(R.id.upload_progress_bar);
        otherAttachFile = (TextView) view.findViewById(R.id.attach_file_other);
        warning = (ImageView) view.findViewById(R.id.warning_image);
        removeAttach = (ImageView) view.findViewById(R.id.remove_attach);
      }

      private ImageView imageView;
      private ImageView warning;
      private ImageView removeAttach;

      private RelativeLayout progress;
      private TextView otherAttachFile;

      public void bind(ZAttachment model) {
        populateView(model, imageView, progress);
      }



      /**
       * Labels the row with the text after the last '/'; a path with no '/' gives index -1+1=0, so
       * the whole path shows. Image files load from a file URI, others show their type icon, with
       * that icon as placeholder. The status then decides what shows: COMPLETE and INIT hide the
       * progress overlay and warning, ERROR shows the warning, and PROGRESS shows the overlay and
       * its bar.
       */
      public void populateView(final ZAttachment model, ImageView imageView, RelativeLayout progressBar) {
        int imageHeight = imageView.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        otherAttachFile.setText(model.path.substring(model.path.lastIndexOf("/") + 1));
        if(Validatior.validateImage(model.path)) {
          Glide.with(getContext())
              .load("file:///" + model.path)
              .apply(new RequestOptions().placeholder(Validatior.getFileTypeIcon(model.path)).fitCenter())
              .into(imageView);
        }else {
          Glide.with(getContext())
              .load(Validatior.getFileTypeIcon(model.path))
              .apply(new RequestOptions().placeholder(Validatior.getFileTypeIcon(model.path)).fitCenter())
              .into(imageView);
        }

        // Before first layout getHeight is 0, so the square resize only applies to holders that
        // have already been laid out.
        if (imageHeight > 0) {
          params.height = imageHeight;
          params.width = imageHeight;
          RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
          params1.height = imageHeight;
          params1.width = imageHeight;
          imageView.setLayoutParams(params1);
        }
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(android.R.color.transparent);
        imageView.setBackgroundResource(R.drawable.attach_round_corner);
        // removeAttachment drops the row, or asks the server first, while removeFilePathList gives
        // back the size and image slot at once. The position is read at click time, not captured
        // at bind time.
        removeAttach.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            removeAttachment(model, getPosition());
            removeFilePathList(model.path);

          }
        });

        if (model != null) {
          // Any failure here, such as a missing bar or drawable, is swallowed so binding
          // continues.
          try{
            ProgressBar progressBar3=(ProgressBar) itemView.findViewById(R.id.attach_progress);
            progressBar3.getProgressDrawable().setColorFilter( -1, PorterDuff.Mode.SRC_IN);

          }catch (Exception e){

          }

          if (model.status == ZAttachment.Progress.COMPLETE || model.status == ZAttachment.Progress.INIT) {
            progressBar.setVisibility(GONE);
            warning.setVisibility(GONE);

          } else if (model.status == ZAttachment.Progress.ERROR) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            warning.setVisibility(VISIBLE);
          } else if (model.status == ZAttachment.Progress.PROGRESS) {
            progressBar.setVisibility(VISIBLE);
            View progressBar2 = itemView.findViewById(R.id.attach_progress);
            progressBar2.setVisibility(VISIBLE);
            warning.setVisibility(GONE);
          }
        }
        removeAttach.setVisibility(View.VISIBLE);
      }

      public TextView getTextView() {
        return mTextView;
      }

      @Override
      public String toString() {
        return "ViewHolder{" + mTextView.getText() + "}";
      }
    }


  }

}
