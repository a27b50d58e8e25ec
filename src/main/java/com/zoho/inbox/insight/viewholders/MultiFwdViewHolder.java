/*
 * Shows one mail subject in the multi-mail forward list. Tapping the row asks the owning adapter's
 * deleteDialog to confirm removing that subject at the position it was bound with.
 */
package com.zoho.inbox.insight.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.adapters.MultiMailFwdAdapter;

/**
 * Viewholder for mail subject items in MultiMailFwdAdapter.java
 */

public class MultiFwdViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    MultiMailFwdAdapter adapter;
    TextView subjectTxt;

    public MultiFwdViewHolder(MultiMailFwdAdapter adapter, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.adapter = adapter;
        subjectTxt = itemView.findViewById(R.id.fwdAttachSubject);
    }

    /**
     * The listener is replaced on each bind, so it always passes the current subject string and
     * position to the dialog.
     */
    public void setupView(final String mailPojo, final int position) {
        subjectTxt.setText(mailPojo);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.deleteDialog.showDeleteDialog(mailPojo, position);
            }
        });
    }
}
