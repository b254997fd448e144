/*
 * Static helpers for permission checks, request entry points and file Uris, each offered for a
 * Context, a platform Fragment and an AndroidX Fragment. Fragment overloads resolve to the
 * fragment's activity or context, or wrap it in a matching RequestSource, and then share one
 * implementation. isGranted and allGranted go through a single shared GrantChecker, while
 * anyDenied asks the RequestSource about each permission in turn.
 */
package com.syvilor.common.permissions;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.syvilor.common.permissions.grant.DefaultGrantChecker;
import com.syvilor.common.permissions.grant.GrantChecker;
import com.syvilor.common.permissions.source.ContextSource;
import com.syvilor.common.permissions.source.FragmentSource;
import com.syvilor.common.permissions.source.LegacyFragmentSource;
import com.syvilor.common.permissions.source.RequestSource;

import java.io.File;
import java.util.List;

public class Permissions {

    /**
     * One checker instance is shared by every isGranted and allGranted call.
     */
    private static final GrantChecker checker = new DefaultGrantChecker();

    private Permissions() {
    }

    /**
     * Hands every permission to the shared GrantChecker in a single call.
     */
    public static boolean isGranted(Context context, String... permissions) {
        return checker.hasPermission(context, permissions);
    }

    public static boolean isGranted(android.app.Fragment fragment, String... permissions) {
        return isGranted(fragment.getActivity(), permissions);
    }

    public static boolean isGranted(Fragment fragment, String... permissions) {
        return isGranted(fragment.getContext(), permissions);
    }

    public static boolean allGranted(Context context, String[]... permissions) {
        // Each group must pass as a whole: the first failing group returns false, and passing no
        // groups at all returns true.
        for (String[] group : permissions) {
            if (!checker.hasPermission(context, group)) {
                return false;
            }
        }
        return true;
    }

    public static boolean allGranted(android.app.Fragment fragment, String[]... permissions) {
        return allGranted(fragment.getActivity(), permissions);
    }

    public static boolean allGranted(Fragment fragment, String[]... permissions) {
        return allGranted(fragment.getContext(), permissions);
    }

    public static boolean anyDenied(Context context, String... permissions) {
        return anyDenied(new ContextSource(context), permissions);
    }

    public static boolean anyDenied(android.app.Fragment fragment, String... permissions) {
        return anyDenied(new LegacyFragmentSource(fragment), permissions);
    }

    public static boolean anyDenied(Fragment fragment, String... permissions) {
        return anyDenied(new FragmentSource(fragment), permissions);
    }

    public static boolean anyDenied(Context context, List<String> permissions) {
        return anyDenied(new ContextSource(context), permissions);
    }

    public static boolean anyDenied(android.app.Fragment fragment, List<String> permissions) {
        return anyDenied(new LegacyFragmentSource(fragment), permissions);
    }

    public static boolean anyDenied(Fragment fragment, List<String> permissions) {
        return anyDenied(new FragmentSource(fragment), permissions);
    }

    /**
     * Stops at the first permission the source reports as not held, and an empty array gives
     * false. With permissions {A, B} where only B is missing, A passes and B returns true.
     */
    private static boolean anyDenied(RequestSource source, String... permissions) {
        for (String permission : permissions) {
            if (!source.hasPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as the array form, but over a List.
     */
    private static boolean anyDenied(RequestSource source, List<String> permissions) {
        for (String permission : permissions) {
            if (!source.hasPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * use new RequestBuilder2
     */
    @Deprecated
    public static PermissionStarter request(Context context) {
        // Returns the starter of a fresh request builder for the context.
        return with(context).newRequest().starter();
    }

    /**
     * use new RequestBuilder2
     */
    @Deprecated
    public static PermissionStarter request(android.app.Fragment fragment) {
        return with(fragment).newRequest().starter();
    }

    /**
     * use new RequestBuilder2
     */
    @Deprecated
    public static PermissionStarter request(Fragment fragment) {
        return with(fragment).newRequest().starter();
    }

    /**
     * Each call creates a new PermissionRequest around a new ContextSource.
     */
    public static PermissionRequest with(Context context) {
        return new PermissionRequest(new ContextSource(context));
    }

    public static PermissionRequest with(android.app.Fragment fragment) {
        return new PermissionRequest(new LegacyFragmentSource(fragment));
    }

    public static PermissionRequest with(Fragment fragment) {
        return new PermissionRequest(new FragmentSource(fragment));
    }

    public static Uri getUriForFile(Context context, File file) {
        // From Android N (API 24), a content Uri is built through FileProvider with the authority
        // set to the package name plus ".file.path.share", for example
        // com.example.app.file.path.share; older versions use a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".file.path.share", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getUriForFile(android.app.Fragment fragment, File file) {
        // Resolves through the fragment's activity before building the Uri.
        return getUriForFile(fragment.getActivity(), file);
    }

    public static Uri getUriForFile(Fragment fragment, File file) {
        return getUriForFile(fragment.getContext(), file);
    }
}
