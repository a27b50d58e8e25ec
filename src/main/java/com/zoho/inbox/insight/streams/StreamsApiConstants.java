/*
 * Relative API paths for streams groups with all members and org users.
 */
package com.zoho.inbox.insight.streams;

public class StreamsApiConstants {
    public static final String GROUPS_WITH_MEMBERS = "api/streams/groups?allMembers=true";
    public static final String JPROXY_CONTACTS = "api/jproxy/listorgusers?appname=streams";
}
