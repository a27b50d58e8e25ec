/*
 * Empty-state holder that stores itself under the TAG_VIEW_HOLDER tag of its view, so code holding
 * only the view can get back to the holder.
 */
package com.zoho.inbox.insight.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zoho.inbox.insight.R;

public class NoMailHolder extends RecyclerView.ViewHolder {

    public NoMailHolder(View itemView) {
        super(itemView);
        itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
    }
}
