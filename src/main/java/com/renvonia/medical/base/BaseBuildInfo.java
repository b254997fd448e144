/*
 * Build constants for the base module: the same version fields as the app, a package name of its
 * own, an empty flavor and a production environment label.
 */
package com.renvonia.medical.base;

public final class BaseBuildInfo {

    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.renvonia.medical.base";

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.renvonia.medical.base";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 154;

    public static final String VERSION_NAME = "1.5.4";

    public static final String ENVIRONMENT = "production";
}
