/*
 * Binds one private reply to a list row. It shows the poster's avatar, name and posted date, and
 * the comment text with smiley spans applied. Tapping the row opens an options dialog for that
 * comment. The dialog receives the entity id given at construction, the comment, and the holder's
 * adapter position read at the moment of the click.
 */
package com.zoho.inbox.insight.viewholders;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.dialogs.StreamsDialogHelper;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.keyboard.util.SmileyParser;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.streams.model.PrivateReplyModel;
import com.zoho.inbox.insight.utilities.UrlConstructor;
import com.zoho.inbox.insight.widget.AvatarView;

public class StreamsPrivateCommentsViewHolder extends RecyclerView.ViewHolder {
    TextView text, name, date;
    AvatarView displayImage;
    View itemView;
    String entityId;
    Context context;
    ImageLoader imageLoader;

    /**
     * entityId is kept only so the click handler can pass it to the options dialog.
     */
    public StreamsPrivateCommentsViewHolder(View itemView, String entityId) {
        super(itemView);
        itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
        context = itemView.getContext();
        imageLoader = ImageLoader.getInstance(context);
        this.itemView = itemView;
        text = (TextView) itemView.findViewById(R.id.private_comment_text);
        name = (TextView) itemView.findViewById(R.id.private_comment_name);
        date = (TextView) itemView.findViewById(R.id.private_date);
        displayImage = (AvatarView) itemView.findViewById(R.id.private_comment_img);
        this.entityId = entityId;
    }

    public void setupView(final PrivateReplyModel comment, final IPrivateCommentListener listener) {
        DatabaseHandler.getInstance().getContactFromZuid(comment.getPosterId());
        try {
            // The avatar is loaded only when the poster name is non-null. Any exception from
            // building the URL or loading is swallowed.
            if (comment.getPosterName() != null) {
                displayImage.load(UrlConstructor.getGroupContactApi(itemView.getContext(), comment.getPosterId(), false), comment.getPosterName());
            }
        } catch (Exception e) {

        }

        name.setText(comment.getPosterName());
        date.setText(comment.getPostedDate());
        SpannableStringBuilder spanCommentBld = new SpannableStringBuilder(comment.getCommentText());
        try {
            // If smiley parsing throws, the unparsed builder holding the plain comment text is
            // still shown.
            spanCommentBld = SmileyParser.addSmileyFeedSpans(text, null, spanCommentBld, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        text.setText(spanCommentBld);
        // The listener is replaced on every bind, so it always captures the comment bound most
        // recently. getAdapterPosition is evaluated at click time, not at bind time.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamsDialogHelper dialogHelper = new StreamsDialogHelper();
                // The cast requires the item view's context to be an Activity, otherwise the click
                // throws ClassCastException.
                dialogHelper.showPrivateCommentOptions((Activity) context, entityId, comment, getAdapterPosition());
            }
        });
    }

    public interface IPrivateCommentListener {
        boolean isPrivateAllow(String entityId, String zuid);
    }

}
