/*
 * Matches SearchDropDownAdapter's static searchList against the typed text: a lower-cased head
 * must contain it, or a lower-cased tag must start with it. The matching list, or the whole list
 * when there is no text, becomes the adapter's filteredSearchList on the UI thread. The adapter
 * then refreshes if anything matched and invalidates if nothing did.
 */
package com.zoho.inbox.insight.filter;

import android.widget.Filter;

import com.zoho.inbox.insight.adapters.SearchDropDownAdapter;
import com.zoho.inbox.insight.pojos.SearchDropDownPojo;

import java.util.ArrayList;
import java.util.List;

public class SearchDropDownFilter extends Filter {
    SearchDropDownAdapter adapter;

    public SearchDropDownFilter(SearchDropDownAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (constraint != null && constraint.length() != 0) {
            String filterString = constraint.toString().toLowerCase();

            int count = SearchDropDownAdapter.searchList.size();
            List<SearchDropDownPojo> Mailers = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SearchDropDownPojo mailerdata = SearchDropDownAdapter.searchList.get(i);
                // For example, "in" keeps head "Inbox" through the substring test, and keeps tag
                // "invoice" through the prefix test.
                if (mailerdata.getDropDownHead().toLowerCase().contains(filterString) ||
                        mailerdata.getDropDownTag().toLowerCase().startsWith(filterString)) {
                    Mailers.add(mailerdata);
                }
            }
            results.values = Mailers;
            results.count = Mailers.size();
        } else {
            results.values = SearchDropDownAdapter.searchList;
            results.count = SearchDropDownAdapter.searchList.size();

        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.filteredSearchList = (List<SearchDropDownPojo>) results.values;
        // A count of zero sends the invalidate signal rather than a plain data change.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }


    }


}
