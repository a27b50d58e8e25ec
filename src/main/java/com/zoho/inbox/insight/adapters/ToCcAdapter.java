/*
 * Lists mail addresses, one row per entry of mailIdList, each drawn by a ToLayoutViewHolder that
 * receives the activity and the address string.
 */
package com.zoho.inbox.insight.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.viewholders.ToLayoutViewHolder;

import java.util.ArrayList;

public class ToCcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    /**
     * Held by reference. The row count follows its size, so the adapter must be notified after the
     * list changes.
     */
    ArrayList<String> mailIdList;

    public ToCcAdapter(Activity activity, ArrayList<String> mailIdList) {
        this.activity = activity;
        this.mailIdList = mailIdList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.single_item_mail_to_cc, viewGroup, false);
        // Every row uses the same layout, so the view type argument is not consulted.
        return new ToLayoutViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        ((ToLayoutViewHolder) viewHolder).setupView(mailIdList.get(i));
    }

    @Override
    public int getItemCount() {
        return mailIdList.size();
    }
}
