package com.zoho.inbox.insight.streams.model;

import java.io.Serializable;

/**
 * An org group that posts can be shared with. It is Serializable because it is a field of
 * pojos.Streams, which is written out with Parcel.writeValue. Members are the member zuids joined
 * into one string by Utils.listToString.
 */
public class OrgGroup implements Serializable {
    String id;
    String name;
    String members;
    String mailId;
    boolean isGroup;

    public OrgGroup() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getMailId() {
        return mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }
}
