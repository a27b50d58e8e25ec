/*
 * Lets the user choose which signature the settings screen uses. The stored preference preselects
 * a radio button. DONE saves the position of the checked button within its group, then asks the
 * settings activity to refresh its signature views. CANCEL changes nothing.
 */
package com.zoho.inbox.insight.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.InboxInsightSettings;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

public class SignatureDialog {

    AlertDialog  mDialog;
    AlertDialog.Builder mDialogBuilder;

    /**
     * Kept as a field so the DONE listener can read the selection when it runs.
     */
    RadioGroup signRadioGroup;

    public void showSignatureDialog(final InboxInsightSettings activity) {
        try {
            mDialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View view = inflater.inflate(R.layout.dialog_signature_selection, null);
            signRadioGroup = view.findViewById(R.id.sign_radio_group);
            RadioButton  desktopSignButton = view.findViewById(R.id.radio_button_desktop_sign);
            RadioButton  defaultSignButton = view.findViewById(R.id.radio_button_default_sign);
            RadioButton  noSignButton = view.findViewById(R.id.radio_button_no_sign);
            mDialogBuilder.setView(view);
            mDialogBuilder.setTitle(activity.getResources().getString(R.string.choose_sign));
            // Stored values map as 0 to the default signature, 1 to the desktop signature and 2 to
            // none; any other value leaves every button unchecked.
            int pos = PreferenceUtils.getSignaturePref(activity);
            switch (pos) {
                case 0:{
                    defaultSignButton.setChecked(true);
                    break;
                }
                case 1: {
                    desktopSignButton.setChecked(true);
                    break;
                }
                case 2: {
                    noSignButton.setChecked(true);
                    break;
                }
            }
            mDialogBuilder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The saved value is the checked button's child index in the group, so it
                    // matches the mapping above only while the layout lists its buttons in that
                    // order. With nothing checked, the lookup finds no view and the index comes
                    // out as -1.
                    View radioButton = signRadioGroup.findViewById(signRadioGroup.getCheckedRadioButtonId());
                    int pos = signRadioGroup.indexOfChild(radioButton);
                    CommonUtils.logger("SIGN_POS", "" + pos);
                    PreferenceUtils.saveSignaturePref(activity, pos);
                    // The preference is written before the activity refreshes, so the views are
                    // rebuilt from the new position.
                    activity.setUpSignViews(pos);

                }
            });
            mDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            mDialog = mDialogBuilder.create();
            mDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
