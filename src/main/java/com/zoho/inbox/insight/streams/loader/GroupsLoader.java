/*
 * Builds an OrgGroup that stands for the signed-in user, filled from stored preferences, whose id
 * and only member are both the user's zuid. isGroup and getGroup accept an id only when it equals
 * that zuid ignoring case. getMyGroup builds the same group with no check.
 */
package com.zoho.inbox.insight.streams.loader;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.utilities.PreferenceUtils;

public class GroupsLoader {
    public static boolean isGroup(String zoid)
    {
        if(PreferenceUtils.getZuid(InboxInsightApplication.getContext()).equalsIgnoreCase(zoid))
            return  true;
        return false;
    }
    public static OrgGroup getGroup(String zoid){
        // Any other id yields null, so callers must check the result before use.
        if(PreferenceUtils.getZuid(InboxInsightApplication.getContext()).equalsIgnoreCase(zoid)){
            OrgGroup group = new OrgGroup();
            group.setId(PreferenceUtils.getZuid(InboxInsightApplication.getContext()));
            group.setName(PreferenceUtils.getFullName(InboxInsightApplication.getContext()));
            // The member list holds only the user's own zuid.
            group.setMembers(PreferenceUtils.getZuid(InboxInsightApplication.getContext()));
            group.setMailId(PreferenceUtils.getPrimaryEmailId(InboxInsightApplication.getContext()));
            return group;
        }
        return null;
    }

    public static OrgGroup getMyGroup(){
        OrgGroup group = new OrgGroup();
        group.setId(PreferenceUtils.getZuid(InboxInsightApplication.getContext()));
        group.setName(PreferenceUtils.getFullName(InboxInsightApplication.getContext()));
        group.setMembers(PreferenceUtils.getZuid(InboxInsightApplication.getContext()));
        group.setMailId(PreferenceUtils.getPrimaryEmailId(InboxInsightApplication.getContext()));
        return group;
    }

}
