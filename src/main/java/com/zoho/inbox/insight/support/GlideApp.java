package com.zoho.inbox.insight.support;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point of the app's Glide API (InsightGlideModule), in the form Glide's annotation
 * processor writes it, with the member the app calls.
 */
public final class GlideApp {
    private GlideApp() {
    }

    /**
     * The Glide request manager for the context. Glide builds it through
     * GeneratedRequestManagerFactory, so it is a GlideRequests.
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
