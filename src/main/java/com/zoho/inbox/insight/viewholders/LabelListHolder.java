/*
 * Binds a label row whose checkbox shows the label's selected flag and writes every user toggle
 * back into that same LabelsPojo.
 */
package com.zoho.inbox.insight.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.pojos.LabelsPojo;

public class LabelListHolder extends RecyclerView.ViewHolder {

    TextView labelName;
    CheckBox labelCheck;

    public LabelListHolder(View itemView) {
        super(itemView);
        labelName = (TextView) itemView.findViewById(R.id.label_name);
        labelCheck = (CheckBox) itemView.findViewById(R.id.label_check);
    }

    public void setupView(final LabelsPojo labelsPojo){
        labelName.setText(labelsPojo.getLabelName());
        // Clearing the listener first stops setChecked from firing the listener left by a previous
        // binding of this recycled holder. That listener would otherwise write this state into the
        // earlier label.
        labelCheck.setOnCheckedChangeListener(null);
        if (labelsPojo.isSelected())
            labelCheck.setChecked(true);
        else
            labelCheck.setChecked(false);

        // Attached only after the checked state is set, so binding never changes the label itself.
        labelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                labelsPojo.setSelected(isChecked);
            }
        });
    }
}
