/*
 * A plain mutable holder linking a primary email address to a secondary one, with a first name, a
 * contact id, a status flag and a usage count; it is not Serializable and does nothing beyond its
 * getters and setters.
 */
package com.zoho.inbox.insight.pojos;

public class SecondaryContacts {

    private String primaryEmailId, secondaryEmailId, firstName, contactId;
    private boolean emailStatus;
    private int usageCount;

    /**
     * Leaves every String null, the status false and the usage count 0 until setters run.
     */
    public SecondaryContacts() {
    }

    /**
     * The arguments come in a different order from the assignments below: firstName is third and
     * emailStatus fourth, so callers must follow the parameter list, not the field declarations.
     */
    public SecondaryContacts(String primaryEmailId, String secondaryEmailId, String firstName, boolean emailStatus, int usageCount, String contactId) {
        this.primaryEmailId = primaryEmailId;
        this.secondaryEmailId = secondaryEmailId;
        this.emailStatus = emailStatus;
        this.firstName = firstName;
        this.usageCount = usageCount;
        this.contactId = contactId;
    }

    public boolean getEmailStatus() {
        return this.emailStatus;
    }

    public void setEmailStatus(boolean emailStatus) {
        this.emailStatus = emailStatus;
    }

    public String getPrimaryEmailId() {
        return this.primaryEmailId;
    }

    public void setPrimaryEmailId(String primaryEmailId) {
        this.primaryEmailId = primaryEmailId;
    }

    public String getSecondaryEmailId() {
        return this.secondaryEmailId;
    }

    public void setSecondaryEmailId(String secondaryEmailId) {
        this.secondaryEmailId = secondaryEmailId;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public int getUsageCount() {
        return this.usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
