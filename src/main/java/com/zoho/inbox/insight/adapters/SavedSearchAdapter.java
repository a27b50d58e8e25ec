/*
 * Lists saved searches, or a single placeholder row when there are none. The isSavedSearch flag
 * travels with the list and is replaced alongside it in switchData. It is then passed, with the
 * activity, to the placeholder's setupView. Data rows are also told whether they are the last row.
 */
package com.zoho.inbox.insight.adapters;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.pojos.SavedSearchPojo;
import com.zoho.inbox.insight.viewholders.NoSavedSearchHolder;
import com.zoho.inbox.insight.viewholders.SavedSearchHolder;

import java.util.ArrayList;

public class SavedSearchAdapter extends RecyclerView.Adapter {

    ArrayList<SavedSearchPojo> saveList;
    Fragment fragment;
    public static final int NO_DATA = 0;
    public static final int GOT_DATA = 1;
    public boolean isSavedSearch;

    public SavedSearchAdapter(Fragment fragment, ArrayList<SavedSearchPojo> saveList,boolean isSavedSearch)
    {
        this.fragment = fragment;
        this.saveList = saveList;
        this.isSavedSearch = isSavedSearch;
    }

    public void switchData(ArrayList<SavedSearchPojo> saveList, boolean isSavedSearch){
        this.saveList = saveList;
        this.isSavedSearch = isSavedSearch;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType)
        {
            case NO_DATA:

                v = inflater.inflate(R.layout.single_item_no_saved_search, parent, false);
                viewHolder = new NoSavedSearchHolder(v);
                break;

            case GOT_DATA:
                v = inflater.inflate(R.layout.single_item_save_list, parent, false);
                viewHolder = new SavedSearchHolder(v,fragment);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        switch (holder.getItemViewType()) {
            case NO_DATA:
                NoSavedSearchHolder search = (NoSavedSearchHolder) holder;
                search.setupView(fragment.getActivity(),isSavedSearch);
                break;

            case GOT_DATA:
                SavedSearchHolder searchHolder = (SavedSearchHolder) holder;
                boolean isLast = false;
                // Marks the final data row, e.g. with 4 searches only position 3 gets isLast true.
                if (saveList.size() - 1 == position) {
                    isLast = true;
                }
                searchHolder.setupView(saveList.get(position), position, isLast);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // getItemCount reports one row for an empty list, and that row is NO_DATA; otherwise every
        // row is GOT_DATA.
        if (saveList.size() == 0) {
            viewType = NO_DATA;
        } else
            viewType = GOT_DATA;
        return viewType;
    }

    @Override
    public int getItemCount() {
        // A null list makes size() throw, which is caught to report no rows, not even the
        // placeholder.
        try {
            return getMailState(saveList.size());
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public int getMailState(int mailListSize) {
        // 0 saved searches give 1 row for the placeholder; 5 give 5.
        return (mailListSize==0)? 1:mailListSize;
    }
}
