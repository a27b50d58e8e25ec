/*
 * Binds one like entry to a list row by showing the name of whoever liked it and their avatar.
 * setupView first looks the name up in the local contact table by the like's id. It falls back to
 * the name carried on the model when that lookup returns null or throws.
 */
package com.zoho.inbox.insight.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.streams.model.LikeListModel;
import com.zoho.inbox.insight.utilities.UrlConstructor;
import com.zoho.inbox.insight.widget.AvatarView;

public class StreamsLikesViewHolder extends RecyclerView.ViewHolder {
    TextView likedBy;
    AvatarView poster;
    Context context;
    ImageLoader imageLoader;

    public StreamsLikesViewHolder(View itemView) {
        super(itemView);
        // Stores the holder on its own item view, so code that only has the view can get the
        // holder back with getTag(R.id.TAG_VIEW_HOLDER).
        itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
        likedBy = (TextView) itemView.findViewById(R.id.liked_by_text);
        poster = (AvatarView) itemView.findViewById(R.id.liked_by_img);
        context = itemView.getContext();
    }

    public void setupView(final LikeListModel like) {
        String name = null;
        try {
            // Any failure of the database lookup is swallowed and leaves name null, which sends
            // control to the model-name fallback below.
            name = DatabaseHandler.getInstance().getColumnValue("fullName", "contact_zuid", "cz_zuid", like.getZuid());
        } catch (Exception e) {
        }
        if (name == null) {
            name = like.getName();
        }
        likedBy.setText(name);
        try {
            // With no model name the avatar is not loaded and is hidden, so a recycled row does
            // not keep the image it last showed.
            if (like.getName() != null) {
                poster.setVisibility(View.VISIBLE);
                // If building the contact URL or loading the avatar throws, the catch below
                // swallows it and the view has already been made visible.
                poster.load(UrlConstructor.getGroupContactApi(itemView.getContext(), like.getZuid(), false), like.getName());
            } else {
                poster.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }
}
