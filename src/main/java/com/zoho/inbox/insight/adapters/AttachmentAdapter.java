/*
 * Lists attachments in a RecyclerView and shows a single placeholder row when the list is empty.
 * For an empty list, getItemCount reports one item and getItemViewType returns NO_DATA for it, so
 * onCreateViewHolder inflates the no-attachment layout. Otherwise, each position gets an
 * AttachmentViewHolder that holds this adapter, and removeItem changes the shared list and
 * notifies the view.
 */
package com.zoho.inbox.insight.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.pojos.AttachmentPojo;
import com.zoho.inbox.insight.viewholders.AttachmentViewHolder;
import com.zoho.inbox.insight.viewholders.NoAttachmentHolder;

import java.util.ArrayList;

public class AttachmentAdapter extends RecyclerView.Adapter {
    public static final int NO_DATA = 0;
    public static final int GOT_DATA = 1;
    /**
     * The list is held by reference, so removeItem also changes the caller's list.
     */
    ArrayList<AttachmentPojo> attachments;
    Context context;

    public AttachmentAdapter(Context context, ArrayList<AttachmentPojo> attachments) {
        this.attachments = attachments;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (viewType) {
            case NO_DATA:
                view = inflater.inflate(R.layout.single_item_no_attach_list, parent, false);
                viewHolder = new NoAttachmentHolder(view);
                break;
            case GOT_DATA:
                view = inflater.inflate(R.layout.single_item_attach, parent, false);
                viewHolder = new AttachmentViewHolder(this,view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewtype = holder.getItemViewType();
        // Placeholder holders have no data to bind.
        if (viewtype == GOT_DATA) {
            ((AttachmentViewHolder) holder).setupView(attachments.get(position),position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(attachments.size() == 0 ) {
            return NO_DATA;
        }
        else {
            return GOT_DATA;
        }
    }

    @Override
    public int getItemCount() {
        return getMailState(attachments.size());
    }

    /**
     * Removes the entry and reports the removal, then rebinds the following rows so that the
     * positions passed to setupView stay current; an out-of-range index throws inside the try and
     * is only logged.
     */
    public void removeItem(int position) {
        try {
            AttachmentPojo temp = attachments.get(position);
            if(attachments.contains(temp)){
                attachments.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, attachments.size());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns a list size into a row count: 0 becomes 1 (the placeholder row) and any other size is
     * returned unchanged, so 3 stays 3.
     */
    public int getMailState(int count) {
        int state;
        if (count == 0) {
            state = GOT_DATA;
        }
        else {
            state = count;
        }
        return state;
    }

}
