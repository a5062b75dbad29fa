package com.norradex.inforino.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.norradex.inforino.core";
  @Deprecated
  public static final String APPLICATION_ID = "com.norradex.inforino.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3000;
  public static final String VERSION_NAME = "3.0.0";
  // Fields from build type: release
  public static final String GitHash = "ae9a22971";
  public static final long Timestamp = 1619769226L;
}
