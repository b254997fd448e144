/*
 * Compile-time constants for the application's release build: the debug flag, package name, build
 * type, product flavor, and version code and name.
 */
package com.renvonia.medical;

public final class BuildInfo {

    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.renvonia.medical";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "flavors_online";

    public static final int VERSION_CODE = 154;

    public static final String VERSION_NAME = "1.5.4";
}
