/*
 * Shows a dialog of four flag radio buttons with the mail's current flag preselected. On DONE it
 * reports the chosen flag to the IFlagListener, but only when it differs from the current one. The
 * listener supplies the context and gets back the message ids and positions unchanged. The flag
 * value is the checked button's child index in the group, and dismissDialog closes the last dialog
 * shown.
 */
package com.zoho.inbox.insight.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zoho.inbox.insight.R;

import java.util.ArrayList;

/**
 * Dialog for choosing the flag of mails.
 */
public class FlagDialogs {

    AlertDialog.Builder mDialogBuilder;
    AlertDialog mDialog;
    /**
     * Kept as a field so the DONE handler can read the checked button when it runs.
     */
    RadioGroup flagRadioGroup;

    /**
     * Show flag dialog.
     */
    public void showFlagDialog(final IFlagListener listener, final String msgIdFromMails, final ArrayList<Integer> pos, final int currentFlag) {

        try {

            mDialogBuilder = new AlertDialog.Builder(listener.getActivity());

            View dialogView = LayoutInflater.from(listener.getActivity()).inflate(R.layout.dialog_flag_selection,null);
            flagRadioGroup = (RadioGroup) dialogView.findViewById(R.id.flag_radio_group);
            RadioButton clearFlagRadioButton = (RadioButton) dialogView.findViewById(R.id.radio_button_clear);
            RadioButton infoFlagRadioButton = (RadioButton) dialogView.findViewById(R.id.radio_button_info);
            RadioButton impFlagRadioButton = (RadioButton) dialogView.findViewById(R.id.radio_button_important);
            RadioButton foupFlagRadioButton = (RadioButton) dialogView.findViewById(R.id.radio_button_followup);

            // Flag 0 hides the clear option, since it is already in effect, and checks nothing.
            // Flags 1, 2 and 3 check info, important and follow-up. Any other value leaves all
            // four buttons visible and unchecked.
            switch (currentFlag){
                case 0:
                    clearFlagRadioButton.setVisibility(View.GONE);
                    break;
                case 1:
                    infoFlagRadioButton.setChecked(true);
                    break;
                case 2:
                    impFlagRadioButton.setChecked(true);
                    break;
                case 3:
                    foupFlagRadioButton.setChecked(true);
                    break;
            }

            mDialogBuilder.setView(dialogView);

            mDialogBuilder.setTitle(listener.getActivity().getResources().getString(R.string.choose_flag));

            mDialogBuilder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // With nothing checked, getCheckedRadioButtonId gives -1, findViewById returns
                    // null, and nothing is reported.
                    View radioButton = flagRadioGroup.findViewById(flagRadioGroup.getCheckedRadioButtonId());
                    if (radioButton != null) {
                        // The index of the checked button in the group is the flag value
                        int selectedRadioButtonId = flagRadioGroup.indexOfChild(radioButton);
                        // A hidden child still counts in indexOfChild, so the indexes do not shift
                        // when flag 0 hides the clear button. For example, if follow-up is the
                        // fourth child, current flag 2 with follow-up checked sends "3", while
                        // leaving important checked sends nothing.
                        if (currentFlag != selectedRadioButtonId)
                            listener.onChangeFlags(msgIdFromMails, "" + selectedRadioButtonId, pos);

                    }
                }
            });
            mDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The dialog is closed here; the selection made in the dialog is not reported.
                    mDialog.dismiss();
                }
            });
            mDialog = mDialogBuilder.create();
            mDialog.show();

        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Dismiss dialog.
     */
    public void dismissDialog(){
        try {
            // Any exception is ignored, including the one thrown when no dialog has been shown yet
            // and mDialog is still null.
            mDialog.dismiss();
        }catch (Exception e)
        {
        }
    }


    /**
     * The interface I flag listener.
     */
    public interface IFlagListener{
        /**
         * On change flags.
         *
         * @param msgIdFromMails the msg ids
         * @param currentFlag    the selected flag
         * @param pos            the item positions
         */
        void onChangeFlags(String msgIdFromMails, String currentFlag, ArrayList<Integer> pos);

        /**
         * Gets activity.
         *
         * @return the activity
         */
        Context getActivity();

    }

}
