/*
 * Binds a JSON array to a RecyclerView, one row per array entry, with each row shown by an
 * AttachmentListViewHolder that receives the activity and the entry as a string.
 */
package com.zoho.inbox.insight.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.viewholders.AttachmentListViewHolder;

import org.json.JSONArray;

public class AttachmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JSONArray attachList;
    Activity activity;
    public AttachmentListAdapter(Activity activity,JSONArray attachList) {
        this.attachList=attachList;
        this.activity=activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_item_attachment, parent, false);
        return new AttachmentListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // If the entry cannot be read as a string, the exception is swallowed and the row is left
        // unbound.
        try {
            ((AttachmentListViewHolder) holder).setupView(activity,attachList.getString(position));
        }catch (Exception e){}

    }

    @Override
    public int getItemCount() {
        // The row count follows the array length, so an empty array shows no rows and no
        // placeholder.
        return attachList.length();
    }
}
