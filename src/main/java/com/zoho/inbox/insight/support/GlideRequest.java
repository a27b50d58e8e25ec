/*
 * Adds the app's option methods to Glide's RequestBuilder. Each of the four methods changes this
 * builder's options the same way. If they already are a GlideOptions, the change is applied to
 * them directly. Otherwise they are first copied into a new GlideOptions through apply, and then
 * the change is made. The result is stored in requestOptions and the same builder is returned for
 * chaining.
 */
package com.zoho.inbox.insight.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * RequestBuilder of the app's Glide API, in the form Glide's annotation processor writes it, with
 * the option methods the app chains. Each keeps the options a GlideOptions.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private; all arguments go to RequestBuilder unchanged.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // The change is made on the options getMutableOptions returns, and the result is stored
        // back, so later calls build on it.
        if (getMutableOptions() instanceof GlideOptions) {
            this.requestOptions = ((GlideOptions) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            // Copying into a new GlideOptions keeps every option set so far, and a later call then
            // finds a GlideOptions and takes the first branch.
            this.requestOptions = new GlideOptions().apply(this.requestOptions).diskCacheStrategy(strategy);
        }
        // Returns this builder, not a copy, so chained calls all change the same request.
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            this.requestOptions = ((GlideOptions) getMutableOptions()).placeholder(drawable);
        } else {
            this.requestOptions = new GlideOptions().apply(this.requestOptions).placeholder(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            this.requestOptions = ((GlideOptions) getMutableOptions()).error(drawable);
        } else {
            this.requestOptions = new GlideOptions().apply(this.requestOptions).error(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            this.requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
        } else {
            this.requestOptions = new GlideOptions().apply(this.requestOptions).centerCrop();
        }
        return this;
    }
}
