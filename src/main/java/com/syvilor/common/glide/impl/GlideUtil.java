/*
 * Static shortcuts over Glide: request managers cast to GlideRequestManager, the Glide singleton,
 * photo cache folders, and test hooks that install or tear down Glide. Every cast relies on the
 * factory that CustomGlideModule installs to build GlideRequestManager instances; without it,
 * Glide.with returns a plain RequestManager and the casts throw ClassCastException.
 */
package com.syvilor.common.glide.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideUtil {

    private GlideUtil() {
    }

    public static @Nullable File getCacheFile(@NonNull Context context, @NonNull String modelKey) {
        // modelKey names a subfolder under Glide's cache folder; the result is null when that
        // folder can't be created.
        return Glide.getPhotoCacheDir(context, modelKey);
    }

    public static @Nullable File getCacheDirectory(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public static @NonNull GlideRequestManager getRequestManager(
            @NonNull Context context) {
        // Glide.with(Context) chooses the manager by the kind of context; an application context
        // gives one tied to the application lifecycle.
        return (GlideRequestManager) Glide.with(context);
    }

    public static @NonNull Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * @deprecated Used only for testing
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlideForTest(Glide glide) {
        // Replaces the Glide singleton with the given instance.
        Glide.init(glide);
    }

    /**
     * 使用指定的 GlideBuilder 初始化 Glide
     *
     * @param context Context
     * @param builder GlideBuilder
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void resetGlideForTest() {
        // After tearDown, the next Glide.get builds a fresh singleton.
        Glide.tearDown();
    }

    /**
     * The Activity, Fragment and View overloads tie requests to that component's lifecycle,
     * pausing them on stop and clearing them on destroy.
     */
    public static @NonNull GlideRequestManager with(@NonNull Activity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static @NonNull GlideRequestManager with(@NonNull FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static @NonNull GlideRequestManager with(@NonNull Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    @Deprecated
    public static @NonNull GlideRequestManager with(@NonNull android.app.Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    public static @NonNull GlideRequestManager with(@NonNull View view) {
        return (GlideRequestManager) Glide.with(view);
    }

}
