/*
 * Gathers user ids from organisation groups into one flat list.
 */
package com.zoho.inbox.insight.streams.loader;

import com.zoho.inbox.insight.streams.model.OrgGroup;
import com.zoho.inbox.insight.utilities.Utils;

import java.util.ArrayList;

public class GroupMembersLoader {

    public static ArrayList<String> getGroupMemberIds(String groupid)
    {
        ArrayList<String> mailids = new ArrayList<String>();
        return  mailids;
    }

    public static ArrayList<Object> getGroups(ArrayList<String> groupIDs)
    {
        return  null;
    }

    /**
     * Each group's members string is split by Utils.stringToList and appended in group order. An
     * id found in two groups appears twice in the result.
     */
    public static ArrayList<String> getGroupMembers(ArrayList<OrgGroup> groups){
        ArrayList<String> list = new ArrayList<String>();
        for (Object o:groups) {
            if(o instanceof OrgGroup){
                OrgGroup g = (OrgGroup) o;
                list.addAll(Utils.stringToList(g.getMembers()));
            }
        }
        return list;
    }

}
