/*
 * Lists the mails picked for forwarding. Each "id:subject" string is parsed into two parallel
 * lists of ids and subjects. Rows show subjects, and an empty id list yields one placeholder row.
 * DeleteDialog is created once per adapter and reached by row holders through the adapter they
 * receive. It asks for confirmation, removes the same index from both lists and redraws.
 * getMailItems joins the remaining ids through Utils.listToString.
 */
package com.zoho.inbox.insight.adapters;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.utilities.Utils;
import com.zoho.inbox.insight.viewholders.MultiFwdViewHolder;
import com.zoho.inbox.insight.viewholders.NoMultiFwdHolder;

import java.util.ArrayList;

public class MultiMailFwdAdapter extends RecyclerView.Adapter {


    InboxInsightCompose compose;
    ArrayList<String> mailIds = new ArrayList<String>();
    ArrayList<String> mailSubjects = new ArrayList<String>();
    public DeleteDialog deleteDialog;
    public static final int NO_DATA = 0;
    public static final int GOT_DATA = 1;

    public MultiMailFwdAdapter(InboxInsightCompose compose, ArrayList<String> list)
    {
        super();
        this.compose = compose;
        for(String idSubject:list)
        {
            // Splits on the first ':' only, so "12:Re: hi" gives the subject "Re: hi".
            String[] split = idSubject.split(":", 2);
            try {
                // An entry without ':' throws here before anything is added; the exception is only
                // logged and the loop goes on.
                mailSubjects.add(split[1]);
                // The id is added only after the subject, so a failed entry adds to neither list
                // and both keep the same length and index pairing.
                mailIds.add(split[0]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        deleteDialog = new DeleteDialog();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType)
        {
            case NO_DATA:
                v = inflater.inflate(R.layout.single_item_no_multi_fwd, parent, false);
                viewHolder = new NoMultiFwdHolder(v);
                break;
            case GOT_DATA:
                v = inflater.inflate(R.layout.single_item_multi_fwd, parent, false);
                // The holder receives the adapter itself, which exposes deleteDialog.
                viewHolder = new MultiFwdViewHolder(this,v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        switch (viewHolder.getItemViewType()) {
            case NO_DATA:
                break;

            case GOT_DATA:
                MultiFwdViewHolder holder = (MultiFwdViewHolder) viewHolder;
                // Only the subject and position are bound; the id at that index stays in mailIds
                // for getMailItems.
                holder.setupView(mailSubjects.get(position),position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = NO_DATA;
        // The type depends on list size alone: every row is NO_DATA when empty, GOT_DATA
        // otherwise.
        if(mailIds.size() == 0)
            viewType = NO_DATA;
        else
            viewType = GOT_DATA;
        return viewType;
    }

    @Override
    public int getItemCount() {
        try {
            return getMailState(mailIds.size());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    public String getMailItems() {
        ArrayList<String> mailIdsTemp = new ArrayList<>();
        // Copies the ids into a new list before passing it to Utils.listToString.
        for(String id:mailIds) {

                    mailIdsTemp.add(id);

        }
        return Utils.listToString(mailIdsTemp);
    }

    public int getMailState(int mailListSize)
    {
        // 0 ids give 1 placeholder row; 3 ids give 3 rows.
        return (mailListSize==0)? 1:mailListSize;
    }

    public class DeleteDialog
    {

        AlertDialog mDialog;
        AlertDialog.Builder mDialogBuilder;
        /**
         * pos must be a current index into both lists. Builder and dialog sit in fields so the
         * button handler can dismiss this same dialog.
         */
        public void showDeleteDialog(String title, final int pos)
        {
            try {
                mDialogBuilder = new AlertDialog.Builder( compose);
                mDialogBuilder.setTitle(title);
                mDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Both removals use the same index so ids and subjects stay paired; e.g.
                        // deleting pos 1 of three entries leaves the former entries 0 and 2.
                        mailIds.remove(pos);
                        mailSubjects.remove(pos);
                        notifyDataSetChanged();
                        mDialog.dismiss();
                    }
                });

                mDialog = mDialogBuilder.create();

                mDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
