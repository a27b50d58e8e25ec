/*
 * Shows one saved search with its unread count and reruns the search when tapped. setupView sets
 * the search name and a count text such as "5 new". The click handler checks the network, rebuilds
 * the filter map from the pojo's stored JSON and passes it, with the action and name, in a
 * ConvertViewsToSearch to the mail list activity.
 */
package com.zoho.inbox.insight.viewholders;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.pojos.SavedSearchPojo;
import com.zoho.inbox.insight.searchAlgorithms.ConvertJsonToMap;
import com.zoho.inbox.insight.searchAlgorithms.ConvertViewsToSearch;
import com.zoho.inbox.insight.utilities.AnalyticUtils;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.NavigationUtils;

import java.util.HashMap;
import java.util.List;

public class SavedSearchCountHolder extends RecyclerView.ViewHolder {

    View itemView;
    TextView searchLabel;
    TextView unreadCount;

    public SavedSearchCountHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        searchLabel = itemView.findViewById(R.id.search_name);
        unreadCount = itemView.findViewById(R.id.save_count);
    }

    public void setupView(final Fragment fragment , final SavedSearchPojo dataPojo) {
        searchLabel.setText(dataPojo.getSaveSearchHeader());
        unreadCount.setText(String.valueOf(dataPojo.getUnreadCount())+" new");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticUtils.sendEvent("Landing Page", "Unread Selected");
                // With no connection, testNetAndShowSnack reports it, and the tap goes no further.
                if (!CommonUtils.testNetAndShowSnack(fragment.getActivity()))
                    return;
                HashMap<String, List<String>> selectedItems = ConvertJsonToMap.genereateHashmapFromJSON(dataPojo.getJsonString());
                // A null map from the JSON parse ends the tap without any navigation.
                if (selectedItems != null){
                    ConvertViewsToSearch convertViewsToSearch = new ConvertViewsToSearch();
                    convertViewsToSearch.selectedItemsMap = selectedItems;
                    convertViewsToSearch.action = dataPojo.actionString;
                    convertViewsToSearch.searchName = dataPojo.saveSearchHeader;
                    // Reopening a saved search this way adds no search-history entry and offers no
                    // save option.
                    convertViewsToSearch.dontSaveHistory = true;
                    convertViewsToSearch.shallIShowSave = false;
                    NavigationUtils.goToMailListAndDetailsActivity(fragment.getActivity(), convertViewsToSearch);
                }
            }
        });
    }
}
