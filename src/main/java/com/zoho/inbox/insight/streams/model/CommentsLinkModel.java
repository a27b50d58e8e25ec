package com.zoho.inbox.insight.streams.model;

/**
 * Link preview of a comment. Getters return stored values as they are, so an unset field comes
 * back null and Retrofit then leaves its query parameter out.
 */
public class CommentsLinkModel {
    String title;
    String desc;
    String link;
    String favUrl;

    public CommentsLinkModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * The first image URL of the linked page, used as its thumbnail.
     */
    public String getFavUrl() {
        return favUrl;
    }

    public void setFavUrl(String favUrl) {
        this.favUrl = favUrl;
    }
}
