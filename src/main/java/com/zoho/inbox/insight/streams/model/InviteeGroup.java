package com.zoho.inbox.insight.streams.model;

import java.util.ArrayList;

/**
 * The users (zuids) and groups (group ids) invited to a post.
 */
public class InviteeGroup {
    ArrayList<String> invitees;
    ArrayList<String> groups;

    public InviteeGroup() {
    }

    public ArrayList<String> getInvitees() {
        return invitees;
    }

    /**
     * Keeps a copy, as the caller clears its list after handing it over.
     */
    public void setInvitees(ArrayList<String> invitees) {
        this.invitees = invitees == null ? null : new ArrayList<>(invitees);
    }

    public ArrayList<String> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<String> groups) {
        this.groups = groups;
    }
}
