package com.zoho.inbox.insight.streams.model;

/**
 * A user who liked a post. Two entries are equal when their zuids are equal, so a list can be
 * searched for a user with an entry that carries only the zuid.
 */
public class LikeListModel {
    String zuid;
    String name;
    String mail;

    public LikeListModel() {
    }

    public String getZuid() {
        return zuid;
    }

    public void setZuid(String zuid) {
        this.zuid = zuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LikeListModel)) {
            return false;
        }
        String other = ((LikeListModel) o).zuid;
        return zuid == null ? other == null : zuid.equals(other);
    }

    @Override
    public int hashCode() {
        return zuid == null ? 0 : zuid.hashCode();
    }
}
