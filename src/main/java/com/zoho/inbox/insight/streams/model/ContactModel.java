/*
 * A plain data holder for one contact: four string fields, each null until its setter runs and
 * returned by its getter unchanged, with no checks or conversion.
 */
package com.zoho.inbox.insight.streams.model;

/**
 * An org user as listed by the contacts lookup, stored in the contact_zuid table.
 */
public class ContactModel {
    String zuId;
    String displayName;
    String fullName;
    String emailId;

    /**
     * Leaves every field null; values arrive only through the setters.
     */
    public ContactModel() {
    }

    public String getZuId() {
        return zuId;
    }

    public void setZuId(String zuId) {
        this.zuId = zuId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
