/*
 * Empty-state row for the search lists. setupView shows the no-saved-search message when
 * isSavedSearch is true and the no-recent-search message otherwise, looking up both strings
 * through the given Context.
 */
package com.zoho.inbox.insight.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zoho.inbox.insight.R;

public class NoSavedSearchHolder extends RecyclerView.ViewHolder {

    TextView noSaveData;

    public NoSavedSearchHolder(View view) {
        super(view);
        noSaveData = view.findViewById(R.id.no_save_data);
    }

    public void setupView(Context mContext,boolean isSavedSearch) {
        noSaveData.setText(isSavedSearch ? mContext.getString(R.string.no_saved_search_found) : mContext.getString(R.string.no_recent_search_found));
    }
}
