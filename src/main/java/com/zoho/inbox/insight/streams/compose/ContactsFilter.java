package com.zoho.inbox.insight.streams.compose;

import android.widget.Filter;

import com.zoho.inbox.insight.streams.model.OrgGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of custom filter for contact and group suggestions,
 * this extends android Filter class
 *
 * @see #performFiltering(CharSequence), #publishResults(CharSequence, FilterResults)
 */
public class ContactsFilter<T> extends Filter {

    int type = -1;
    private boolean isTask;

    private ArrayList<T> members=null;

    private Object adapter=null;
    public ContactsFilter() {
    }

    /**
     * Sets the needed references for the filter to perform the default functionality
     *
     * @param members to be filtered and the associated adapter
     */
    public void setReference(ArrayList<T> members, Object adapter) {
        this.members = members;
        this.adapter=adapter;
    }

    /**
     * Converts the filtered object to string for displaying in edittext,<br>
     * in our case we convert a contact to its user id and a group to its id
     *
     * @param resultValue to be converted of type object
     * @return converted string
     */
    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // A contact becomes its user id and a group its id. A null id becomes "null" through
        // String.valueOf. Any other object becomes an empty string.
        if (resultValue instanceof ContactMembers) {
            return String.valueOf(((ContactMembers) resultValue).getUserId());
        } else if (resultValue instanceof OrgGroup) {
            return String.valueOf(((OrgGroup) resultValue).getId());
        }
        else
            return  new String();
    }

    /**
     * Performs the actual filtering based on the search constraints
     *
     * @param constraint of input text
     * @return scrapped set of the contacts
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // One leading '@' is stripped, so "@ann" and "ann" match alike. A lone "@" becomes empty
        // and returns all members.
        if (constraint != null && constraint.length() > 0 && constraint.charAt(0) == '@') {
            constraint = constraint.subSequence(1, constraint.length());
        }
        // Case-insensitive substring match. Contacts match on email, display name or full name;
        // groups match on name or mail id. Other element types are dropped.
        if (constraint != null && constraint.length()!=0) {
            List<T> suggestions = new ArrayList<T>();
            if (members!= null) {
                for (T contact : members) {
                    if (contact instanceof ContactMembers) {
                        // Contact email, display name and full name must be non-null here. A group
                        // mail id may be null.
                        if (((ContactMembers) contact).getEmailId().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                ((ContactMembers) contact).getDisplayName().toLowerCase().contains(constraint.toString().toLowerCase())
                                || ((ContactMembers) contact).getFullName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(contact);
                        }
                    }else if(contact instanceof OrgGroup){
                        if(((OrgGroup) contact).getName().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                (((OrgGroup) contact).getMailId()!=null && ((OrgGroup) contact).getMailId().toLowerCase().contains(constraint.toString().toLowerCase())))
                            suggestions.add(contact);
                    }
                }
            }
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
        } else {
            // An empty constraint publishes the member list itself, not a copy. With no members
            // the count stays 0.
            if (members != null) {
                filterResults.values = members;
                filterResults.count = members.size();
            }
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Non-empty results fire collapseView and replace the adapter list. Zero results only
        // invalidate the view and leave mList as it was.
        if (results.count > 0)
        {
            if (results.values != null) {
                if(constraint!=null && !((ArrayList)results.values).isEmpty()  && ((ContactMembersAdapter)adapter).getListener()!=null) {
                    ((ContactMembersAdapter) adapter).getListener().collapseView();
                }
                if(adapter instanceof ContactMembersAdapter)
                    ((ContactMembersAdapter)adapter).setList((ArrayList<?>)results.values, false);
            }
        }else {
            ((ContactMembersAdapter)adapter).notifyDataSetInvalidated();
        }
    }

    public void setMemebrs(ArrayList<T> emails, boolean isTask){
        this.members=emails;
        this.isTask=isTask;
    }
    private static final int DISPLAY_NAME = 0x3;
    public static final int EMAIL_ID = 0x2;
}
