package com.renvonia.medical.home;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renvonia.medical.home";
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.renvonia.medical.home";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 154;
    public static final String VERSION_NAME = "1.5.4";
    public static final String ENVIRONMENT = "production";
}
