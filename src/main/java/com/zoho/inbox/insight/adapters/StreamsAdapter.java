/*
 * Shows a stream's likes, invitees, comments and private replies in a RecyclerView, choosing each
 * row's kind from the runtime class of its element. getItemViewType maps the model class to a view
 * type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * element back to that model for setupView. An empty or null list is reported as one row of the
 * no-data type, so a placeholder is shown. setEntityId and setRedirectListener need to be called
 * before rows are created or bound, since comment holders receive the entity id at creation and
 * the listener at bind.
 */
package com.zoho.inbox.insight.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.streams.model.CommentsListModel;
import com.zoho.inbox.insight.streams.model.InviteesListModel;
import com.zoho.inbox.insight.streams.model.LikeListModel;
import com.zoho.inbox.insight.streams.model.PrivateReplyModel;
import com.zoho.inbox.insight.viewholders.NoMailHolder;
import com.zoho.inbox.insight.viewholders.StreamsCommentsViewHolder;
import com.zoho.inbox.insight.viewholders.StreamsInviteesViewHolder;
import com.zoho.inbox.insight.viewholders.StreamsLikesViewHolder;
import com.zoho.inbox.insight.viewholders.StreamsPrivateCommentsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StreamsAdapter extends RecyclerView.Adapter {


    /**
     * Returned by getItemViewType for an empty list or for an element of an unrecognised class.
     */
    static final int NO_DATA = 4;

    /**
     * View-type codes; the switch statements rely on all five being distinct.
     */
    public static final int LIKE_LIST = 0;
    public static final int INVITEE_LIST = 1;
    public static final int COMMENT_LIST = 2;
    static final int PRIVATE_COMMENT = 3;

    /**
     * Mixed model objects. Each element's class, not adapterType, decides how its row is drawn.
     */
    ArrayList<Object> data;
    int adapterType;
    Context context;
    String entityId;
    private StreamsCommentsViewHolder.IRedirectListener mRedirectListener;

    private String groupId;
    private String by;

    /**
     * Starts with an empty list, which displays as the single no-data row until changeData
     * supplies elements.
     */
    public StreamsAdapter(int adapterType, String groupId, String by) {
        this.data = new ArrayList<>();
        this.adapterType = adapterType;
        try {
            this.groupId = groupId;
            this.by = by;
        } catch (Exception e) {

        }
    }

    /**
     * The caller's list is kept by reference, not copied.
     */
    public StreamsAdapter(ArrayList<Object> data, int adapterType, String groupId, String by) {
        this.data = data;
        this.adapterType = adapterType;
        try {
            this.groupId = groupId;
            this.by = by;
        } catch (Exception e) {

        }
    }

    /**
     * Swaps in a new list reference and redraws every row. A null list still yields one
     * placeholder row through getItemCount.
     */
    public void changeData(ArrayList<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // An unrecognised view type would leave viewHolder null. getItemViewType only returns the
        // five codes handled here.
        switch (viewType) {
            case LIKE_LIST:
                view = inflater.inflate(R.layout.streams_like_list_item, parent, false);
                viewHolder = new StreamsLikesViewHolder(view);
                break;
            case INVITEE_LIST:
                view = inflater.inflate(R.layout.streams_invitees_list_item, parent, false);
                viewHolder = new StreamsInviteesViewHolder(view);
                break;
            case COMMENT_LIST:
                view = inflater.inflate(R.layout.streams_comments_list_item, parent, false);
                viewHolder = new StreamsCommentsViewHolder(view, entityId);
                break;
            case PRIVATE_COMMENT:
                view = inflater.inflate(R.layout.streams_private_comment_list_item, parent, false);
                viewHolder = new StreamsPrivateCommentsViewHolder(view, entityId);
                break;
            case NO_DATA:
                view = inflater.inflate(R.layout.single_item_no_mail_view, parent, false);
                viewHolder = new NoMailHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each cast matches getItemViewType, which chose the type from the same element's class.
        // The no-data row needs no binding.
        switch (holder.getItemViewType()) {
            case LIKE_LIST:
                ((StreamsLikesViewHolder) holder).setupView((LikeListModel) data.get(position));
                break;
            case INVITEE_LIST:
                ((StreamsInviteesViewHolder) holder).setupView((InviteesListModel) data.get(position));
                break;
            case COMMENT_LIST:
                ((StreamsCommentsViewHolder) holder).setupView((CommentsListModel) data.get(position), mRedirectListener, groupId, by);
                break;
            case PRIVATE_COMMENT:
                ((StreamsPrivateCommentsViewHolder) holder).setupView((PrivateReplyModel) data.get(position), new StreamsPrivateCommentsViewHolder.IPrivateCommentListener() {
                    @Override
                    public boolean isPrivateAllow(String emailId, String userId) {
                        for (Object commentsListModel : data) {
                            boolean isComment = commentsListModel instanceof CommentsListModel;
                        }
                        return false;
                    }
                });
                break;
            case NO_DATA:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only a non-null, non-empty list is inspected. Otherwise position 0 is the placeholder
        // row.
        if (data != null && data.size() != 0) {
            if (data.get(position) instanceof LikeListModel)
                return LIKE_LIST;
            else if (data.get(position) instanceof InviteesListModel)
                return INVITEE_LIST;
            else if (data.get(position) instanceof CommentsListModel)
                return COMMENT_LIST;
            else if (data.get(position) instanceof PrivateReplyModel)
                return PRIVATE_COMMENT;

        }
        return NO_DATA;
    }

    @Override
    public int getItemCount() {
        // Null counts as one row, the no-data placeholder, so getItemViewType never indexes a null
        // list.
        if (data == null)
            return 1;
        return getState(data.size());
    }

    public void changeType(int adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * Returns the live list, not a copy, so edits to it change what the adapter shows after a
     * notify call.
     */
    public List<Object> getList() {
        return data;
    }

    /**
     * Read at each comment bind, so a new listener applies only to rows bound afterwards.
     */
    public void setRedirectListener(StreamsCommentsViewHolder.IRedirectListener mRedirectListener) {
        this.mRedirectListener = mRedirectListener;
    }

    /**
     * Read only when a comment or private-comment holder is created. Holders made before this call
     * keep the value they were given.
     */
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    // An empty list still shows one "no data" row
    public int getState(int size) {
        // For example, size 0 gives 1 and size 5 gives 5.
        return size != 0 ? size : 1;
    }
}
