/*
 * Empty-state holder that only wraps the given view for the RecyclerView.
 */
package com.zoho.inbox.insight.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NoMultiFwdHolder extends RecyclerView.ViewHolder {

    public NoMultiFwdHolder(View itemView) {
        super(itemView);
    }
}
