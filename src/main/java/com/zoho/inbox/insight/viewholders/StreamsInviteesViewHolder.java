/*
 * Binds one invitee row: the invitee's name, an "Invited by" line and a picture. The picture URL
 * is looked up by the invitee's id in the local database, and ImageLoader shows it using the
 * invitee's mail address as the identifier.
 */
package com.zoho.inbox.insight.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.streams.model.InviteesListModel;

public class StreamsInviteesViewHolder extends RecyclerView.ViewHolder {
    ImageView poster;
    TextView invite;
    TextView invitedBy;

    ImageLoader imageLoader;

    Context context;

    public StreamsInviteesViewHolder(View itemView) {
        super(itemView);
        itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
        invite = (TextView) itemView.findViewById(R.id.invitee_name);
        invitedBy = (TextView) itemView.findViewById(R.id.invited_by);
        poster = (ImageView) itemView.findViewById(R.id.invitee_img);
        imageLoader = ImageLoader.getInstance(itemView.getContext());
        context = itemView.getContext();
    }

    public void setupView(InviteesListModel item) {

        invite.setText(item.getInviteeName());
        invitedBy.setText("Invited by "+item.getInvitedByName());
        String contString = DatabaseHandler.getInstance().getImageUrlFromZuid(item.getInviteeZuid());
        // Marks the image view as a chip image before the load starts, so the tag is already set
        // when ImageLoader reads the view.
        poster.setTag(R.id.TAG_CHIP_IMAGE,"chipImage");
        imageLoader.DisplayImage(item.getInviteeMail(), contString, poster);

    }


}
