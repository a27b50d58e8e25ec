package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zoho.inbox.insight.support.InsightGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Written by hand in the form Glide's annotation processor gives it: Glide looks this class up by
 * name to find the app's @GlideModule (InsightGlideModule) and the factory of GlideRequests.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final InsightGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new InsightGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
