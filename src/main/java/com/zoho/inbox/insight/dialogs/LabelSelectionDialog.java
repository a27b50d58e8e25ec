/*
 * Lets the user pick labels for one or more mails and applies only the difference. getLabels reads
 * every label from the local table. showLabelSelectionDialog lists them through LabelListAdapter
 * with the mails' current labels preselected. On DONE, getMarkableAndUnMarkableData splits the
 * choice into labels to add and labels to remove. Each mail id then goes to LabelMail: through the
 * single-mail add and remove calls when the current activity is MailDetailsActivity, and through
 * the mark and unmark calls otherwise.
 */
package com.zoho.inbox.insight.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.MailDetailsActivity;
import com.zoho.inbox.insight.adapters.LabelListAdapter;
import com.zoho.inbox.insight.mail_actions.LabelMail;
import com.zoho.inbox.insight.mail_actions.MailActionListener;
import com.zoho.inbox.insight.persistance.DBAdapter;
import com.zoho.inbox.insight.pojos.LabelsPojo;
import com.zoho.inbox.insight.utilities.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for choosing the labels of mails.
 */
public class LabelSelectionDialog {

    AlertDialog.Builder mDialogBuilder;
    AlertDialog mDialog;
    LabelListAdapter adapter;
    RecyclerView labelList;
    /**
     * Filled by showLabelSelectionDialog before the adapter is built. It is null when the label
     * table has no rows.
     */
    public ArrayList<LabelsPojo> labels;

    /**
     * Gets labels.
     *
     * @param context the context
     * @return the labels, or null if there are none
     */
    public ArrayList<LabelsPojo> getLabels(Context context){
        // The order of the projection fixes the column indexes 0, 1 and 2 read below: name, id,
        // color.
        Cursor cursor = DBAdapter.getInstance().select("table_label", new String[]{
                "label_name",
                "label_id",
                "label_color"});

        // An empty table returns null rather than an empty list, and the cursor is closed on both
        // paths.
        if(cursor.getCount()>0){
            ArrayList<LabelsPojo> labelList = new ArrayList<>();
            while(cursor.moveToNext()){
                LabelsPojo label = new LabelsPojo();
                label.setLabelName(cursor.getString(0));
                label.setLabelId(cursor.getString(1));
                label.setLabelColor(cursor.getString(2));
                labelList.add(label);
            }
            cursor.close();
            return labelList;
        }
        cursor.close();
        return null;
    }

    /**
     * Show label selection dialog.
     *
     * @param listener           the listener
     * @param msgIds             the comma separated msg ids
     * @param positions          the item positions
     * @param labelTag           the labels already set
     * @param mailActionListener the mail action listener
     */
    public void showLabelSelectionDialog(final ILabelListener listener, final String msgIds, final ArrayList<Integer> positions, final ArrayList<String> labelTag, final MailActionListener mailActionListener) {

        // Labels are loaded before anything is built, so when there are none the user gets a toast
        // instead of an empty dialog.
        labels = getLabels(listener.getIContext());
        if (labels != null && !labels.isEmpty()) {
            try {
                mDialogBuilder = new AlertDialog.Builder(listener.getIContext());

                View dialogView = LayoutInflater.from(listener.getIContext()).inflate(R.layout.include_label_selection_dialog, null);
                labelList = (RecyclerView) dialogView.findViewById(R.id.label_selection_recycler);
                labelList.setLayoutManager(new LinearLayoutManager(listener.getIContext()));
                // The adapter is given this dialog object, not the label list.
                adapter = new LabelListAdapter(LabelSelectionDialog.this);
                labelList.setAdapter(adapter);

                mDialogBuilder.setView(dialogView);

                mDialogBuilder.setTitle(listener.getIContext().getString(R.string.choose_label));

                mDialogBuilder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A null result skips the update entirely. An empty list still goes ahead,
                        // which turns every existing label into a removal.
                        List<String> selectedLabels = adapter.getAllSelectedLabels();
                        if (selectedLabels != null) {
                            listener.onInvalidateOptionsMenu();
                            // A null labelTag counts as no existing labels, so every selected
                            // label becomes an addition.
                            getMarkableAndUnMarkableData(selectedLabels, labelTag != null ? labelTag : new ArrayList<String>(), msgIds, positions, listener, mailActionListener);
                        }
                    }
                });

                mDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                mDialog = mDialogBuilder.create();
                mDialog.show();
                // Preselection happens after show(), once the adapter is attached to the list.
                if(labelTag != null && !labelTag.isEmpty()) {
                    CommonUtils.logger("SELECTED_LABELS", "" + labelTag.size());
                    adapter.setSelections(labelTag);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CommonUtils.makeShortToast(listener.getIContext(), listener.getIContext().getString(R.string.no_labels));
        }

    }

    /**
     * Works out two differences with nested scans. For example, selected [A, B] and existing [B,
     * C] give markable [A] and unmarkable [C], and B is left untouched. The progress dialog is
     * shown only when at least one list is non-empty.
     */
    private void getMarkableAndUnMarkableData(List<String> allLabels, List<String> existingTags, String allId, ArrayList<Integer> positions, final ILabelListener listener, final MailActionListener mailActionListener) {
        List<String> markableIds = new ArrayList<>();
        List<String> unMarkableIds = new ArrayList<>();
        // ADD LABEL
        for (String labelId : allLabels) {
            boolean isPresent = false;
            for(String existingLabel : existingTags){
                if(labelId.equals(existingLabel)) isPresent = true;
            }
            if(!isPresent) markableIds.add(labelId);
        }

        // REMOVE LABEL
        for(String label: existingTags){
            boolean isExist = false;
            for(String selectedLabel: allLabels){
                if(selectedLabel.equals(label)) isExist = true;
            }
            if(!isExist) unMarkableIds.add(label);
        }

        LabelMail labelMail = new LabelMail();
        int currentItemPosition = -1;
        // allId is comma separated, and id i pairs with positions.get(i). So positions needs at
        // least as many entries as there are ids; for "m1,m2" it reads indexes 0 and 1.
        String[] id = allId.split(",");


        // If there is anything to add or remove
        if (!(markableIds.isEmpty() && unMarkableIds.isEmpty()))
        listener.onShowProgressDialog();

        // For N ids with a additions and r removals, the detail view makes N·(a+r) LabelMail
        // calls. The list makes N·(1+r) calls when a is above zero.
        for (String temp : id) {

            // Starts from -1, so the first pass reads position 0.
            currentItemPosition = currentItemPosition + 1;

            if (!markableIds.isEmpty()) {
                // In the detail view the target comes from the listener's group and entity ids
                // rather than from temp, and each new label is added in its own call.
                if (InboxInsightApplication.getActivity() instanceof MailDetailsActivity) {
                    // Add the label
                    for (String newLabel : markableIds) {
                        labelMail.addLabel(listener.getIContext(), listener.getGroupId(), listener.getEntityId(), newLabel, positions.get(currentItemPosition), mailActionListener);
                    }
                } else {
                    // In the list, all new labels for one mail go in a single call, joined into
                    // one string by convertListToString.
                    labelMail.markLabel(listener.getIContext(), temp, CommonUtils.convertListToString(markableIds), positions.get(currentItemPosition), mailActionListener);
                }
            }

            if (!unMarkableIds.isEmpty()) {
                // remove label
                for (String label : unMarkableIds) {
                    // Removals go one label per call in both branches, and the activity check is
                    // repeated for each label.
                    if (InboxInsightApplication.getActivity() instanceof MailDetailsActivity) {
                        labelMail.removeLabel(listener.getIContext(), listener.getGroupId(), listener.getEntityId(), label, positions.get(currentItemPosition), mailActionListener);
                    } else {
                        labelMail.unMarkLabel(listener.getIContext(), temp, label, positions.get(currentItemPosition), mailActionListener);
                    }

                }
            }
        }


    }


    /**
     * The interface ILabel listener.
     */
    public interface ILabelListener {

        /**
         * Get I context context.
         *
         * @return the context
         */
        Context getIContext();

        /**
         * Get group id string.
         *
         * @return the string
         */
        String getGroupId();

        /**
         * Get entity id string.
         *
         * @return the string
         */
        String getEntityId();


        /**
         * On invalidate activity's options menu
         *
         */
        void onInvalidateOptionsMenu();

        /**
         * On show progress dialog about add or remove label process
         *
         */
        void onShowProgressDialog();

    }
}
