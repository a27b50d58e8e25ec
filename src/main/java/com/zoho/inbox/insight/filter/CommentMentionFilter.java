/*
 * Narrows the shared mention list in ComposeComment to the entries whose name contains the typed
 * text, ignoring case and one leading '@'. Android's Filter runs performFiltering on a worker
 * thread and publishResults on the UI thread. The result list is written back into the static
 * ComposeComment.filteredMentions, and one of two static ComposeComment notifiers is then called.
 */
package com.zoho.inbox.insight.filter;

import android.widget.Filter;

import com.zoho.inbox.insight.streams.model.CommentMentionModel;
import com.zoho.inbox.insight.streams.view.ComposeComment;

import java.util.ArrayList;
import java.util.List;

public class CommentMentionFilter extends Filter {

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // The picked suggestion is turned into its ZuId text, not its display name.
        return ((CommentMentionModel)resultValue).getZuId();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // Only the first '@' is dropped, so "@ann" and "ann" filter alike, and a lone "@" falls
        // through to the unfiltered branch.
        if(constraint!=null && constraint.length() > 0 && constraint.charAt(0)=='@'){
            constraint = constraint.subSequence(1,constraint.length());
        }
        if (constraint != null && constraint.length() != 0) {
            String filterString = constraint.toString().toLowerCase();

            int count = ComposeComment.allMentions.size();
            List<CommentMentionModel> Mailers = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                CommentMentionModel model = ComposeComment.allMentions.get(i);
                // Substring match on lower-cased names, so "an" matches "Joanna".
                if (model.getName().toLowerCase().contains(filterString) ) {
                    Mailers.add(model);
                }
            }

            filterResults.values = Mailers;
            filterResults.count = Mailers.size();
        } else {
            filterResults.values = ComposeComment.allMentions;
            filterResults.count = ComposeComment.allMentions.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // An empty result calls the invalidate notifier instead of the refresh notifier.
        ComposeComment.filteredMentions = (List<CommentMentionModel>) results.values;
        if (results.count > 0) {
            ComposeComment.notifyAdapterFromFilter();
        } else {
            ComposeComment.notifyInvalidateFromFilter();
        }
    }


}
