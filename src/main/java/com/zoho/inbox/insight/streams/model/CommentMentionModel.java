package com.zoho.inbox.insight.streams.model;

import java.io.Serializable;

/**
 * A user who can be @mentioned in a comment. It is Serializable because CommentMentionChip writes
 * it with Parcel.writeValue.
 */
public class CommentMentionModel implements Serializable {
    String name;
    String email;
    String imageUrl;
    String zuId;

    public CommentMentionModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getZuId() {
        return zuId;
    }

    public void setZuId(String zuId) {
        this.zuId = zuId;
    }
}
