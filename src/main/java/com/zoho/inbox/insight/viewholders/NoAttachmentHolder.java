/*
 * Empty-state holder that only wraps the given view for the RecyclerView.
 */
package com.zoho.inbox.insight.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NoAttachmentHolder extends RecyclerView.ViewHolder {
    public NoAttachmentHolder(View itemView) {
        super(itemView);
    }
}
