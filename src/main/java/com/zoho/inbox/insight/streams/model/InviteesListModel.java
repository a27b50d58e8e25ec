/*
 * Describes one invitation by the id, mail and name of both the invitee and the inviter. Identity
 * rests only on inviteeZuid: equals and hashCode ignore the other five fields. As a result, hash
 * sets and list lookups treat two invites of the same invitee as one, even when the inviters
 * differ.
 */
package com.zoho.inbox.insight.streams.model;

public class InviteesListModel {
    private String inviteeZuid;
    private String inviteeMail;
    private String invitedByZuid;
    private String invitedByMail;
    private String inviteeName;
    private String invitedByName;

    public String getInviteeZuid() {
        return inviteeZuid;
    }

    public void setInviteeZuid(String inviteeZuid) {
        this.inviteeZuid = inviteeZuid;
    }

    public String getInviteeMail() {
        return inviteeMail;
    }

    public void setInviteeMail(String inviteeMail) {
        this.inviteeMail = inviteeMail;
    }

    public String getInvitedByZuid() {
        return invitedByZuid;
    }

    public void setInvitedByZuid(String invitedByZuid) {
        this.invitedByZuid = invitedByZuid;
    }

    public String getInvitedByMail() {
        return invitedByMail;
    }

    public void setInvitedByMail(String invitedByMail) {
        this.invitedByMail = invitedByMail;
    }

    public String getInviteeName() {
        return inviteeName;
    }

    public void setInviteeName(String inviteeName) {
        this.inviteeName = inviteeName;
    }

    public String getInvitedByName() {
        return invitedByName;
    }

    public void setInvitedByName(String invitedByName) {
        this.invitedByName = invitedByName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof InviteesListModel) {
            InviteesListModel model = (InviteesListModel) obj;
            // Null-safe comparison of the single identity field. Two null values give true, "u1"
            // against "u1" gives true, and "u1" against null gives false.
            return this.inviteeZuid == null ? model.inviteeZuid == null : this.inviteeZuid.equals(model.inviteeZuid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal objects share a hash; a null
        // id hashes to 0.
        return inviteeZuid == null ? 0 : inviteeZuid.hashCode();
    }
}
