/*
 * Shows one row per entry of the host activity's unreadSavedSearches list, read afresh on every
 * count and bind rather than copied. The fragment must be attached to a SearchBoxActivity, since
 * both methods cast its activity to that type. Each bound holder also receives the fragment.
 */
package com.zoho.inbox.insight.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.SearchBoxActivity;
import com.zoho.inbox.insight.fragments.EmptySearchFragment;
import com.zoho.inbox.insight.viewholders.SavedSearchCountHolder;

public class SavedSearchCountAdapter extends RecyclerView.Adapter {


    EmptySearchFragment fragment;
    public SavedSearchCountAdapter(EmptySearchFragment fragment)
    {

        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        v = inflater.inflate(R.layout.single_item_save_count_list, parent, false);
        viewHolder = new SavedSearchCountHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SavedSearchCountHolder countHolder = (SavedSearchCountHolder) holder;
        countHolder.setupView(fragment, ((SearchBoxActivity) fragment.getActivity()).unreadSavedSearches.get(position));

    }

    @Override
    public int getItemCount() {
        // This count and the list read in onBindViewHolder are the same list, so they always agree
        // at the moment of each call.
        return ((SearchBoxActivity) fragment.getActivity()).unreadSavedSearches.size();
    }
}
