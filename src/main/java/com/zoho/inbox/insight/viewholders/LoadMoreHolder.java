/*
 * Footer row whose tap asks the given mail list fragment to load more mails. When the fragment
 * passed in is null, the tap does nothing.
 */
package com.zoho.inbox.insight.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zoho.inbox.insight.fragments.ZMailListFragment;

public class LoadMoreHolder extends RecyclerView.ViewHolder{

    public LoadMoreHolder(View itemView, final ZMailListFragment zMailListFragment) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zMailListFragment != null){
                    zMailListFragment.loadMoreMails();
                }
            }
        });
    }
}
