/*
 * Filters the adapter's static searchList by the typed text and hands the result to the adapter
 * instance given at construction. An entry matches when its head contains the text or its tag
 * starts with it, with both lower-cased. Null or empty text returns the whole list. publishResults
 * then replaces adapter.filteredSearchList and either refreshes the adapter or invalidates it.
 */
package com.zoho.inbox.insight.filter;

import android.widget.Filter;

import com.zoho.inbox.insight.adapters.ComposeMailDropDownAdapter;
import com.zoho.inbox.insight.pojos.SearchDropDownPojo;

import java.util.ArrayList;
import java.util.List;

public class ComposeMailDropDownFilter extends Filter {
    ComposeMailDropDownAdapter adapter;

    public ComposeMailDropDownFilter(ComposeMailDropDownAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (constraint != null && constraint.length() != 0) {
            String filterString = constraint.toString().toLowerCase();

            int count = ComposeMailDropDownAdapter.searchList.size();
            List<SearchDropDownPojo> Mailers = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SearchDropDownPojo mailerdata = ComposeMailDropDownAdapter.searchList.get(i);
                // The head is matched anywhere but the tag only as a prefix, so "ma" matches head
                // "Gmail" and tag "mark" but not tag "email".
                if (mailerdata.getDropDownHead().toLowerCase().contains(filterString) ||
                        mailerdata.getDropDownTag().toLowerCase().startsWith(filterString)) {
                    Mailers.add(mailerdata);
                }
            }
            results.values = Mailers;
            results.count = Mailers.size();
        } else {
            results.values = ComposeMailDropDownAdapter.searchList;
            results.count = ComposeMailDropDownAdapter.searchList.size();

        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The list is replaced before notifying, so the adapter reads the new list when it
        // redraws.
        adapter.filteredSearchList = (List<SearchDropDownPojo>) results.values;
        // Zero matches invalidate the adapter instead of refreshing it.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }


    }


}
