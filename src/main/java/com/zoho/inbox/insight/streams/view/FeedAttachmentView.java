/*
 * Shows a horizontal strip of square attachment tiles, each a thumbnail or placeholder plus the
 * file name, for either a comment or a mail message, and opens AttachmentViewerActivity when a
 * tile is tapped. Callers fill it through setCommentsAttachments or setMailContentAttachments.
 * Both store the entity, group and type ids that the click handler later puts into the viewer
 * intent, and both pass the list to the inner adapter. Tile size comes from the dimension field in
 * dp and is read when each ViewHolder is created, so setHeight affects only holders built after it
 * is called.
 */
package com.zoho.inbox.insight.streams.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.request.RequestOptions;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.streams.compose.HorizontalItemDecoration;
import com.zoho.inbox.insight.streams.download.viewer.AttachmentViewerActivity;
import com.zoho.inbox.insight.streams.model.CommentAttachmentModel;
import com.zoho.inbox.insight.streams.model.CommentsListModel;
import com.zoho.inbox.insight.utilities.AbstractAdapter;
import com.zoho.inbox.insight.utilities.Validatior;
import com.zoho.inbox.insight.widget.OutTouchRecyclerView;

import java.util.ArrayList;

public class FeedAttachmentView extends RelativeLayout {

    private OutTouchRecyclerView recyclerView;

    private ArrayList<CommentAttachmentModel> attachments;
    private CommentsListModel comments;
    private FeedAttachmentAdapter adapter;
    private ICommentsTriggerListener commentlistener;
    private String mGroupId;
    private int entityType;
    private String mEntityId;
    private String mMessageId;
    /**
     * Tile edge in dp, turned into pixels in each ViewHolder constructor; 70 dp at a display
     * density of 2.0 gives 140 px.
     */
    private int dimension = 70;
    public FeedAttachmentView(Context context, AttributeSet attrs) {

        super(context, attrs);
        inflate(context, R.layout.feed_attachment_view, this);

        recyclerView = (OutTouchRecyclerView)findViewById(R.id.attachment_recycler_view);
        // Taps that hit no tile are given a handler that does nothing.
        recyclerView.setOnNoChildClickListener(new OutTouchRecyclerView.OutTouchClickListener() {
            @Override
            public void onNoChildClick() {

            }
        });
        // A fixed size lets RecyclerView skip measuring itself again when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView.addItemDecoration(new HorizontalItemDecoration());
        adapter = new FeedAttachmentView.FeedAttachmentAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Binds the attachments of one comment. mMessageId is cleared so no id from an earlier mail
     * binding remains. If the comment has no attachment list, the adapter gets no new data, but it
     * is still refreshed.
     */
    public void setCommentsAttachments(CommentsListModel comments, String mEntityId, String mGroupId, int entityType, ICommentsTriggerListener commentlistener){
        this.comments = comments;
        this.commentlistener = commentlistener;
        this.mGroupId = mGroupId;
        this.mEntityId = mEntityId;
        mMessageId = null;
        this.entityType = entityType;
        if(this.comments.getAttach()!= null){
            this.attachments = this.comments.getAttach();
            adapter.setData(this.attachments);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds attachments of a mail message. Unlike the comment path, it leaves the stored comments
     * and listener untouched. A null list passes no new data to the adapter, and the refresh still
     * runs.
     */
    public void setMailContentAttachments(ArrayList<CommentAttachmentModel> attachments, String mEntityId, String mGroupId, int entityType, String mMessageId){
        this.mMessageId = mMessageId;
        this.mGroupId = mGroupId;
        this.mEntityId = mEntityId;
        this.entityType = entityType;

        if(attachments != null){
            adapter.setData(attachments);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter's items live in AbstractAdapter's mData list. The whole list goes to the viewer
     * when any tile is tapped.
     */
    public class FeedAttachmentAdapter extends AbstractAdapter<CommentAttachmentModel,FeedAttachmentAdapter.ViewHolder>{

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView otherAttachFile;
            private ImageView imageView;

            /**
             * Forces the tile root to a square of dimension dp. Because this runs only at
             * creation, a recycled holder keeps the size it was built with.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                View rootView = itemView.findViewById(R.id.root_layout);

                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, getResources().getDisplayMetrics());
                rootView.setLayoutParams(layoutParams);

                imageView = (ImageView)itemView.findViewById(R.id.attach_file_image);
                imageView.setImageResource(R.drawable.ic_gallery);
                otherAttachFile = (TextView) itemView.findViewById(R.id.attach_file_other);
            }

            public void bind(CommentAttachmentModel model){
                populateView(model,imageView);
            }

            /**
             * Tags the item view with the attachment id and names the image for transitions on API
             * 21 and up. It then sets the caption, loads a thumbnail for image files and wires the
             * click that opens the viewer.
             */
            public void populateView(CommentAttachmentModel model, ImageView imageView){
                Glide.get(getContext()).setMemoryCategory(MemoryCategory.HIGH);
                itemView.setTag(model.getAttachId());
                try {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        imageView.setTransitionName(model.getAttachName());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // getHeight is 0 until the image has been laid out, and in that case the square
                // sizing below is skipped.
                int pic_height = imageView.getHeight();
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                otherAttachFile.setText(model.getAttachName());
                otherAttachFile.setVisibility(VISIBLE);
                // Only image file names get a thumbnail. Others show the ic_gallery placeholder
                // and their name.
                Glide.with(getContext()).clear(imageView);
                // The clear just above cancels any load still pending from the item this recycled
                // holder showed before. Resetting the placeholder then gives non-image files their
                // icon.
                imageView.setImageResource(R.drawable.ic_gallery);
                if (Validatior.validateImage(model.getAttachName())){
                    // A null or empty thumbnail keeps the placeholder set above.
                    if(model.getAttachThumb() != null && !model.getAttachThumb().isEmpty()) {
                        try {
                            // Thumbnail arrives as Base64 data; strip the prefix before decoding
                            Glide.with(getContext())
                                    .load(Base64.decode(model.getAttachThumb().replaceAll(getResources().getString(R.string.replace_base64), ""), 0))
                                    .apply(new RequestOptions().placeholder(Validatior.getFileTypeIcon(model.getAttachName())).fitCenter())
                                    .into(imageView);
                        } catch (Exception e) {
                            // If decoding throws, for example when the string is not valid Base64,
                            // Glide gets the raw string instead and treats it as a location to
                            // load from.
                            Glide.with(getContext())
                                    .load(model.getAttachThumb())
                                    .apply(new RequestOptions().placeholder(Validatior.getFileTypeIcon(model.getAttachName())).fitCenter())
                                    .into(imageView);
                            e.printStackTrace();
                        }
                    }
                    // Image tiles are drawn in a software layer whether or not a thumbnail was
                    // loaded.
                    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                // Once the view has a measured height, the image is made square at that height; a
                // height of 140 px gives a 140 by 140 image.
                if (pic_height > 0) {
                    RelativeLayout.LayoutParams layoutParmas  = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                    layoutParmas.height = pic_height;
                    layoutParmas.width = pic_height;

                    imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    imageLayoutParams.height = pic_height;
                    imageLayoutParams.width = pic_height;
                    imageView.setLayoutParams(imageLayoutParams);
                }
                // Reapplies the params so a size change takes effect; when pic_height was 0 they
                // are set back unchanged.
                imageView.setLayoutParams(imageLayoutParams);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InboxInsightApplication.getActivity();
                        // The start position is this holder's getPosition, sent under two keys.
                        // The intent also carries the full adapter list as parcelables, which
                        // needs getList to return an ArrayList, and the ids from the last set
                        // call. The shared element transition is switched off.
                        Intent intent = new Intent(getContext(), AttachmentViewerActivity.class);
                        intent.putExtra("extra_starting_item_position", getPosition());
                        intent.putParcelableArrayListExtra("attachments_list", (ArrayList<? extends Parcelable>) adapter.getList());
                        intent.putExtra("entityId", mEntityId);
                        intent.putExtra("attachment_position", getPosition());
                        intent.putExtra("groupId", mGroupId);
                        intent.putExtra("entityType", entityType);
                        intent.putExtra("isSharedElement", false);

                        getContext().startActivity(intent);
                    }
                });
            }

            @Override
            public String toString() {
                // Debug text shows the tile's caption.
                return "ViewHolder{" +
                        otherAttachFile.getText() +
                '}';
            }
        }

        @Override
        public FeedAttachmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets RecyclerView attach the view itself while the
            // parent still supplies the layout params.
            return new FeedAttachmentAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_attachment_item_view,parent,false));
        }

        @Override
        public void onBindViewHolder(FeedAttachmentAdapter.ViewHolder holder, int position) {
            // mData is the list that setData filled.
            holder.bind(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    public void setCommentlistener(ICommentsTriggerListener commentlistener) {
        this.commentlistener = commentlistener;
    }

    /**
     * The value is in dp and is used for both height and width. Holders that already exist keep
     * their old size.
     */
    public void setHeight(int dimension) {
        this.dimension = dimension;
    }

    /**
     * Callback for opening the comments view. This class only stores it.
     */
    public interface ICommentsTriggerListener{
        void onTriggerCommentsView();
    }

    /**
     * Sets the description that accessibility services read for the list. The null check guards
     * calls made before the view is found.
     */
    public void setRecyclerContentDescription(String contentDescription){
        if(this.recyclerView != null) this.recyclerView.setContentDescription(contentDescription);
    }

}
