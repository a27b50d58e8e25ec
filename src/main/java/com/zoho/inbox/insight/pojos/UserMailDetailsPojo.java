/*
 * Holds a display name, an email id string, a numeric id and flags for alias and default, all set
 * through setters and stored with Java's default serialization.
 */
package com.zoho.inbox.insight.pojos;

import java.io.Serializable;

public class UserMailDetailsPojo implements Serializable {
    private String displayName;
    /**
     * A boxed Long, so it stays null until setId runs and getId can return null; unboxing that
     * null into a long throws NullPointerException.
     */
    private Long id;
    private boolean isAlias;
    private String emailID;
    private boolean isDefault;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isAlias() {
        return isAlias;
    }

    public void setAlias(boolean alias) {
        isAlias = alias;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }
}
