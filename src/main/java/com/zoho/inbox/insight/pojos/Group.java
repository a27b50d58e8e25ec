package com.zoho.inbox.insight.pojos;

/**
 * A streams group as the comments screen names it: its id and its display name.
 */
public class Group {
    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
