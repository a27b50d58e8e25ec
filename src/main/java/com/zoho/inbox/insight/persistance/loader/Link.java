package com.zoho.inbox.insight.persistance.loader;

/**
 * The link preview stored with a comment (title, url, description and its image urls joined by
 * Utils.listToString). Filled by Comments.parseLink.
 */
public class Link {
	private String title;
	private String linkUrl;
	private String desc;
	private String imageUrls;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setImageUrls(String imageUrls) {
		this.imageUrls = imageUrls;
	}
}
