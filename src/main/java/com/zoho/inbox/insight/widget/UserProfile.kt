/*
 * Pairs the image URL and display name that AvatarView.load stores.
 */
package com.zoho.inbox.insight.widget

data class UserProfile(val url: String, val name: String)
