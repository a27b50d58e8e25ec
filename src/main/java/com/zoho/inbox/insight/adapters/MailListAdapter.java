/*
 * Feeds a swipeable RecyclerView from a mixed list: MailPojo entries become mail rows, any other
 * object becomes a load-more row, and an empty list shows one no-mail row. getItemCount,
 * getItemViewType and onCreateViewHolder agree on three view-type codes. onBindViewHolder fills
 * only mail rows and registers them with the swipe library's item manager. The list is held by
 * reference and changed in place by paging, removal, reinsertion and selection. changeMailData and
 * updateList both replace it, but only updateList redraws.
 */
package com.zoho.inbox.insight.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.fragments.ZMailListFragment;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.viewholders.LoadMoreHolder;
import com.zoho.inbox.insight.viewholders.MailListItemHolder;
import com.zoho.inbox.insight.viewholders.NoMailHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class MailListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder>  implements Serializable {

    ZMailListFragment fragment;
    Context context;
    ArrayList<Object> mailList;
    public Object pendingArchive;
    public Object pendingDelete;
    private ISwipeEnableListener mListener;
    public static final int NO_DATA = 0;
    public static final int MAIL = 1;
    public static final int LOAD_MORE = 2;

    public MailListAdapter(Context context, ZMailListFragment fragment, ArrayList<Object> mailList)
    {
        this.context = context;
        this.mailList = mailList;
        this.fragment = fragment;
        // Single mode lets the swipe library keep at most one row's swipe layout open at a time.
        setMode(Attributes.Mode.Single);
    }

    public void changeMailData(ArrayList<Object> mailList)
    {
        this.mailList = mailList;
    }

    public void addMailData(ArrayList<Object> pojos)
    {
        // Drops the last entry before appending the next page, so a trailing non-MailPojo
        // (load-more) entry is replaced by the new mails; the list must not be empty or this
        // throws.
        mailList.remove(mailList.size() - 1);
        mailList.addAll(pojos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType)
        {
            case NO_DATA:
                v = inflater.inflate(R.layout.single_item_no_mail_view, parent, false);
                viewHolder = new NoMailHolder(v);
                break;
            case MAIL:
                v = inflater.inflate(R.layout.single_item_mail_list, parent, false);
                viewHolder = new MailListItemHolder(v,fragment);
                break;
            case LOAD_MORE:
                v = inflater.inflate(R.layout.single_item_load_more, parent, false);
                viewHolder = new LoadMoreHolder(v,fragment);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        switch (viewHolder.getItemViewType()) {
            case NO_DATA:
                break;
            case MAIL:
                MailListItemHolder mailHolder = (MailListItemHolder) viewHolder;
                // The listener stays null until setSwipableListener is called.
                mailHolder.setupView((MailPojo)mailList.get(position),position,mListener);
                // Registers this row's swipe layout, found through getSwipeLayoutResourceId, with
                // the library for this position so Single mode can track it.
                mItemManger.bindView(viewHolder.itemView, position);
                break;
            case LOAD_MORE:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = NO_DATA;
        // An empty list gives NO_DATA for the one placeholder row that getItemCount adds;
        // otherwise the entry's class decides, e.g. a MailPojo gives MAIL and any other object
        // gives LOAD_MORE.
        if(mailList.size() == 0)
            viewType = NO_DATA;
        else {
            if (mailList.get(position) instanceof MailPojo)
                viewType = MAIL;
            else
                viewType = LOAD_MORE;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        if(mailList != null) {
            return getMailState(mailList.size());
        }
        else
            return 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public ArrayList<Object> getAllItems() {
        return mailList;
    }

    public Object remove(int position) {
        Object item = mailList.get(position);
        if(!mailList.contains(item))
        {
            return null;
        }
        mailList.remove(position);
        notifyItemRemoved(position);
        // Later rows shift up by one, so they are marked changed to rebind with their new
        // positions; e.g. removing position 2 rebinds from the new row 2 onward.
        notifyItemRangeChanged(position, mailList.size());
        return item;
    }

    public void reInsert(Object item, int position) {
        // Passing back what remove returned, with the same position, restores the earlier order.
        mailList.add(position, item);
        notifyItemInserted(position);
    }

    public void selectAll()
    {
        for(Object pojo:mailList)
        {
            if(pojo instanceof MailPojo) {
                ((MailPojo) pojo).setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected()
    {
        for(Object pojo:mailList) {
            if(pojo instanceof MailPojo) {
                if (!((MailPojo) pojo).isSelected())
                    return false;
            }
        }
        // Non-MailPojo entries are skipped, so a list with no mails, or only a load-more entry,
        // counts as all selected.
        return true;
    }

    public void deSelectAll()
    {
        for(Object pojo:mailList) {
            if(pojo instanceof MailPojo) {
                ((MailPojo) pojo).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public void updateList(ArrayList<Object> pojos) {
        this.mailList = pojos;
        notifyDataSetChanged();
    }

    public int getMailState(int mailListSize)
    {
        // An empty list still needs one row for the no-mail placeholder: 0 gives 1, while 7 stays
        // 7.
        return (mailListSize==0)? 1:mailListSize;
    }

    public void setSwipableListener(ISwipeEnableListener listener)
    {
        mListener = listener;
    }

    public interface ISwipeEnableListener
    {
        boolean isSwipable();
    }
}
