package com.zoho.inbox.insight.support;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.zoho.inbox.insight.glide.AttachmentURL;
import com.zoho.inbox.insight.glide.AttachmentURLLoader;

import java.io.InputStream;

/**
 * The app's Glide module: GlideApp, GlideRequests, GlideRequest and GlideOptions belong to it,
 * and it teaches Glide to load streams attachments (AttachmentURL).
 */
@GlideModule
public final class InsightGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(AttachmentURL.class, InputStream.class, new AttachmentURLLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
