/*
 * Backs a suggestion drop-down of organisation contacts and groups. init stores the full source
 * list in mContacts, and getFilter builds a ContactsFilter over it. That filter matches typed text
 * and hands the matches back through setList, which fills mList. getCount, getItem, getView and
 * getDropDownView read only mList, so nothing shows until a filter run or setList fills it. Call
 * init before getFilter: the filter keeps the mContacts reference it was given, and a later init
 * does not reach it.
 */
package com.zoho.inbox.insight.streams.compose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.util.ArrayList;

/**
 * Implementation of custom adapter for suggesting contacts and groups
 *
 * @see #getFilter()
 */
public class ContactMembersAdapter extends ArrayAdapter<Object> implements Filterable {
    /**
     * Items currently shown, a mix of ContactMembers and OrgGroup entries. setList replaces or
     * appends them.
     */
    private ArrayList<Object> mList = new ArrayList<Object>();
    /**
     * Full unfiltered source list set by init. The filter searches it, and the row views never
     * read it directly.
     */
    public ArrayList<Object> mContacts = null;
    private Context mContext;
    /**
     * Holds a row's child views so recycled rows can skip findViewById.
     */
    public static final class ViewHolder {
        public TextView memberName;
        public ImageView avatar;
        public TextView mailId;
    }
    private ContactsFilter mFilter;
    private ImageLoader imageLoader;
    /**
     * listener notified when the filter publishes non-empty results
     */
    private IContactFilterListener mListener;

    public ContactMembersAdapter(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
        mContext = paramContext;
        this.imageLoader=ImageLoader.getInstance(getContext());
    }

    /**
     * Drops the shown items by swapping in an empty list but does not notify, so the view
     * refreshes only on the next filter result or setList.
     */
    public void init(ArrayList<Object> contacts) {
        mContacts = contacts;
        mList = new ArrayList<Object>();
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public View getDropDownView(int pos, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder ();
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_contact_members_item,	parent, false);

            holder.memberName=(TextView)view.findViewById(R.id.member_name);
            holder.mailId=(TextView)view.findViewById(R.id.mail_id);
            holder.avatar=(ImageView)view.findViewById(R.id.avatar_icon);
            // The holder is stored under a keyed tag, and the recycled-view branch below reads it
            // back with the same key.
            view.setTag(R.id.TAG_CONTCT_HOLDER, holder);
        } else {
            holder = (ViewHolder)view.getTag(R.id.TAG_CONTCT_HOLDER);
        }
        try {
            Object item = this.mList.get(pos);
            if (item instanceof ContactMembers) {
                holder.memberName.setText(((ContactMembers) item).getFullName());
                // The user id is stored on the name view under TAG_CONTCT_ID, so code holding the
                // row view can read the id back without the list position.
                holder.memberName.setTag(R.id.TAG_CONTCT_ID,((ContactMembers) item).getUserId());
                holder.mailId.setText(((ContactMembers) item).getEmailId());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public Object getItem(int pos) {
        // An out-of-range position is caught and yields null instead of throwing.
        try {
            return this.mList.get(pos);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_contact_members_item, parent, false);
            holder.memberName = (TextView) view.findViewById(R.id.member_name);
            holder.mailId = (TextView) view.findViewById(R.id.mail_id);
            holder.avatar = (ImageView) view.findViewById(R.id.avatar_icon);
            view.setTag(R.id.TAG_CONTCT_HOLDER, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.TAG_CONTCT_HOLDER);
        }
        try {
            Object item = this.mList.get(pos);
            if (item instanceof ContactMembers) {
                holder.memberName.setText(((ContactMembers) item).getDisplayName());
                holder.memberName.setTag(R.id.TAG_CONTCT_ID,((ContactMembers) item).getUserId());
                holder.mailId.setText(((ContactMembers) item).getEmailId());
                // The avatar URL comes from UrlConstructor, with false for a contact here and true
                // for a group below. The placeholder shows while the image loads.
                try {
                    Glide.with(getContext()).load(UrlConstructor.getGroupContactApi(getContext(), ((ContactMembers) item).getUserId(), false))
                            .apply(new RequestOptions().placeholder(R.drawable.ic_user_placeholder).fitCenter())
                            .into(holder.avatar);
                }catch (Exception e){
                }
            }else if(item instanceof OrgGroup){
                holder.memberName.setText(((OrgGroup) item).getName());
                holder.memberName.setTag(R.id.TAG_CONTCT_ID,((OrgGroup) item).getId());
                holder.mailId.setText(((OrgGroup) item).getMailId());
                Glide.with(getContext()).load(UrlConstructor.getGroupContactApi(getContext(), ((OrgGroup) item).getId(), true))
                        .apply(new RequestOptions().placeholder(R.drawable.ic_user_placeholder).fitCenter())
                        .into(holder.avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Returns a new filter bound to the current contacts and this adapter.
     *
     * @return the filter used by this adapter
     */
    @Override
    public Filter getFilter() {
        // Each call creates a new filter, so any filter handed out earlier keeps its own members
        // list and adapter link.
        mFilter = new ContactsFilter();
        mFilter.setReference(mContacts, this);
        return mFilter;
    }

    /**
     * Sets the list of contacts for the filter to use
     *
     * @param contacts list of contacts each one holding full name & email id (<b><i>Arraylist of contact members</b></i>)
     */
    public void setReference(ArrayList<ContactMembers> contacts , boolean isTask) {
        // When isTask is false, the contacts argument is ignored and the list given to init is
        // searched. Only with isTask true does the passed list become the search source.
        mFilter=(ContactsFilter)getFilter();
        if(!isTask)
            mFilter.setMemebrs(mContacts,isTask);
        else
        mFilter.setMemebrs(contacts,isTask);
    }

    /**
     * Sets the results need to be displayed with the adapter
     */
    public void setList(ArrayList paramArrayList, boolean paramBoolean) {
        // A null list leaves mList unchanged but still notifies. Example: three items with
        // paramBoolean false replace the rows with those three, while true appends them to the
        // existing rows.
        if (paramArrayList != null) {
            if (!paramBoolean)
                this.mList.clear();
            this.mList.addAll(paramArrayList);
        }
        notifyDataSetChanged();
    }

    public IContactFilterListener getListener() {
        return mListener;
    }

    public void setOnFilterListener(IContactFilterListener listener) {
        mListener = listener;
    }

    /**
     * callback invoked by ContactsFilter when it publishes non-empty results
     */
    public interface IContactFilterListener {
        void collapseView();
    }
}
