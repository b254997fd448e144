package com.renvonia.medical.consult;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvonia.medical.consult";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 154;
  public static final String VERSION_NAME = "1.5.4";
  public static final String ENVIRONMENT = "production";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.renvonia.medical.consult";
}
