/*
 * Entry object for permission work bound to one RequestSource, handing out request builders,
 * checkers and settings providers for that source. Checker and settings implementations are chosen
 * once per process from the platform API level, and each getter builds a new instance from the
 * chosen factory.
 */
package com.syvilor.common.permissions;

import android.os.Build;

import com.syvilor.common.permissions.setting.LegacySettings;
import com.syvilor.common.permissions.setting.OreoSettings;
import com.syvilor.common.permissions.setting.SettingsProvider;
import com.syvilor.common.permissions.checker.LegacyChecker;
import com.syvilor.common.permissions.checker.MarshmallowChecker;
import com.syvilor.common.permissions.checker.PermissionChecker;
import com.syvilor.common.permissions.request.MultiRequest;
import com.syvilor.common.permissions.request.RequestBuilder2;
import com.syvilor.common.permissions.source.RequestSource;

public class PermissionRequest {

    private static SettingsFactory settingsFactory;
    private static CheckerFactory checkerFactory;

    static {
        // Oreo (API 26) and above get OreoSettings, and Marshmallow (API 23) and above get
        // MarshmallowChecker; a device at API 24, for example, ends up with LegacySettings
        // together with MarshmallowChecker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settingsFactory = new OreoSettings();
        } else {
            settingsFactory = new LegacySettings();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkerFactory = new MarshmallowChecker();
        } else {
            checkerFactory = new LegacyChecker();
        }
    }

    private RequestSource source;

    /**
     * Package-private; instances come from the Permissions.with overloads.
     */
    PermissionRequest(RequestSource source) {
        this.source = source;
    }

    /**
     * use new RequestBuilder2
     */
    @Deprecated
    public MultiRequest request(String... permissions) {
        return newRequest().permission(permissions);
    }

    /**
     * use new RequestBuilder2
     */
    @Deprecated
    public MultiRequest request(String[]... groupPermissions) {
        return newRequest().permission(groupPermissions);
    }

    /**
     * Each call starts a separate builder for the same source.
     */
    public RequestBuilder2 newRequest() {
        return new RequestBuilder2(source);
    }

    public PermissionChecker getChecker() {
        return checkerFactory.createChecker(source);
    }

    public SettingsProvider getSettings() {
        return settingsFactory.createSettings(source);
    }

    public interface CheckerFactory {
        PermissionChecker createChecker(RequestSource source);
    }

    public interface SettingsFactory {
        SettingsProvider createSettings(RequestSource source);
    }

}
