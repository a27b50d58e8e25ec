/*
 * Lists the labels held by a LabelSelectionDialog and tracks which ones are selected. The count
 * and each row are read directly from dialog.labels, so changes to that list appear after a
 * notify. setSelections marks labels whose ids match and then refreshes. getAllSelectedLabels
 * gathers the ids of every selected label.
 */
package com.zoho.inbox.insight.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.dialogs.LabelSelectionDialog;
import com.zoho.inbox.insight.pojos.LabelsPojo;
import com.zoho.inbox.insight.viewholders.LabelListHolder;

import java.util.ArrayList;
import java.util.List;

public class LabelListAdapter extends RecyclerView.Adapter{
	LabelSelectionDialog dialog;
	
	public LabelListAdapter(LabelSelectionDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_label_selection, parent, false);
		LabelListHolder holder = new LabelListHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		LabelListHolder labelHolder = (LabelListHolder)holder;
		// The holder draws the label found at the same index in dialog.labels.
		labelHolder.setupView(dialog.labels.get(position));
	}

	@Override
	public int getItemCount() {
		return dialog.labels.size();
	}
	
	/**
	 * Only sets labels to selected and never clears any. Example: labels a, b, c with ids [c]
	 * leaves c selected, and a or b stay as they were; ids with no match are ignored.
	 */
	public void setSelections(List<String> labelIds){
		for(String id : labelIds){
			for(LabelsPojo label : dialog.labels){
				if(label.getLabelId().equals(id)){
					label.setSelected(true);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns ids in the dialog's list order, for example [a, c] when a and c are selected, and an
	 * empty list when none are.
	 */
	public List<String> getAllSelectedLabels(){
		List<String> selectedLabels = new ArrayList<>();
		for(LabelsPojo label : dialog.labels){
			if(label.isSelected()){
				selectedLabels.add(label.getLabelId());
			}
		}
		return selectedLabels;
	}
	
}
