/*
 * Collects a name for the current search and saves it through the list activity. The dialog is
 * inflated from a layout holding a name field and a push-notification checkbox, and the checkbox
 * can be hidden. Once shown, the positive button validates the name. A blank name, a name of one
 * or two characters or a name already stored each produce a toast, and only a valid new name is
 * saved and dismisses the dialog. Each button hides the soft keyboard first.
 */
package com.zoho.inbox.insight.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.utilities.CommonUtils;

public class SaveSearchDialog {

    AlertDialog mDialog;
    AlertDialog.Builder mDialogBuilder;

    private EditText saveSearchNameEditTXT;
    private CheckBox pushNotificationCheckBox;

    /**
     * The activity must be a ZMailListAndDetailsActivity, because a valid name is passed to its
     * saveThisSearch.
     */
    public void showSaveSearchDialog(final Activity activity, boolean showPushNotification, final DatabaseHandler db) {
        try {
            mDialogBuilder = new AlertDialog.Builder(activity);
            mDialogBuilder.setTitle(activity.getResources().getString(R.string.save_dialog_title));
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View view = inflater.inflate(R.layout.dialog_view, null);
            mDialogBuilder.setView(view);

            saveSearchNameEditTXT = view.findViewById(R.id.save_search_name_editText);
            pushNotificationCheckBox = view.findViewById(R.id.push_notification_check_box);
            // A hidden checkbox is treated as unchecked later, so notifications are requested only
            // when the box is shown and ticked.
            if(!showPushNotification)
                pushNotificationCheckBox.setVisibility(View.GONE);

            mDialogBuilder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //Replaced after show() so the dialog stays open on invalid input.
                    hideKeyboard(activity, saveSearchNameEditTXT);
                }
            });
            mDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    hideKeyboard(activity, saveSearchNameEditTXT);
                    mDialog.dismiss();
                }
            });
            mDialog = mDialogBuilder.create();
            mDialog.show();
            // getButton returns the button only after the dialog has been shown, so this must
            // follow show.
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(activity, saveSearchNameEditTXT);
                    // Lengths are measured after trimming: "  ab " counts as 2 and is rejected,
                    // while " abc" counts as 3 and passes.
                    if (saveSearchNameEditTXT.getText().toString().trim().length() > 0) {
                        if (saveSearchNameEditTXT.getText().toString().trim().length() <= 2) {
                            Toast.makeText(InboxInsightApplication.getContext(), InboxInsightApplication.getContext().getResources().getString(R.string.save_search_maximum_three_character), Toast.LENGTH_SHORT).show();
                        } else {
                            // The duplicate check and the saved header both use the name after
                            // removeSingleQuote, so stored headers are compared in that form.
                            String saveSearchHeader = CommonUtils.removeSingleQuote(saveSearchNameEditTXT.getText().toString().trim());
                            if (!db.CheckSaveSearchContainsHeader(saveSearchHeader)) {
                                boolean showNotification = false;
                                if(pushNotificationCheckBox.getVisibility() != View.GONE && pushNotificationCheckBox.isChecked())
                                    showNotification = true;
                                ((ZMailListAndDetailsActivity) activity).saveThisSearch(saveSearchHeader, showNotification);
                                mDialog.dismiss();
                            } else {
                                Toast.makeText(InboxInsightApplication.getContext(), InboxInsightApplication.getContext().getResources().getString(R.string.save_search_already_exists), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // For a blank name, the toast reuses the dialog title text as its prompt.
                        Toast.makeText(InboxInsightApplication.getContext(), InboxInsightApplication.getContext().getString(R.string.save_dialog_title), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the view is null; otherwise hides the keyboard through the view's window
     * token.
     */
    private void hideKeyboard(Activity activity, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
