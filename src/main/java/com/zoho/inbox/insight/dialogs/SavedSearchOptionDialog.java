/*
 * Shows a one-item "Delete" menu titled with a search's header, and removes that search when the
 * item is chosen. Whether the search is recent or saved is read from the fragment's adapter flag
 * at click time. Recent searches are deleted from the database by header, and the adapter is
 * reloaded with the remaining list. Saved searches are handed to the fragment's own delete method.
 */
package com.zoho.inbox.insight.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zoho.inbox.insight.fragments.MakeSearchQueryFragment;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.SavedSearchPojo;
import com.zoho.inbox.insight.utilities.AnalyticUtils;

public class SavedSearchOptionDialog {

    AlertDialog mDialog;
    AlertDialog.Builder mDialogBuilder;
    String[] options = {"Delete"};

    /**
     * Errors while building or showing the dialog are not caught here; they propagate to the
     * caller.
     */
    public void showSaveSearchOptions(final MakeSearchQueryFragment fragment, final SavedSearchPojo savedOptionItem) throws Exception {
        mDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
        mDialogBuilder.setTitle(savedOptionItem.getSaveSearchHeader());
        mDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the only entry in options, so no other index reaches this code.
                if(which == 0)
                {
                    if(!fragment.savedSearchAdapter.isSavedSearch) {
                        AnalyticUtils.sendEvent("Dashboard", "Recent Search Delete");
                        DatabaseHandler.getInstance().deleteRecentSearch(savedOptionItem.getSaveSearchHeader());
                        fragment.savedSearchAdapter.switchData(fragment.listHelper.getAllRecentSearch(), false);
                    }
                    else {
                        AnalyticUtils.sendEvent("Dashboard", "Saved Search Delete");
                        fragment.deleteSavedSearch(savedOptionItem);
                    }

                }
            }
        });
        mDialog = mDialogBuilder.create();
        mDialog.show();
    }
}
