/*
 * An AppGlideModule whose applyOptions changes nothing, so builders passed to it keep Glide's
 * default settings.
 */
package com.zenreren.remoteconference.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

/**
 * GlideModule in Application
 */
public class CustomGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
