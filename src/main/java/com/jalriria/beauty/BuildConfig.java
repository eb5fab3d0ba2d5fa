package com.jalriria.beauty;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalriria.beauty";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
  /** @deprecated Use "APPLICATION_ID" instead. */
  @Deprecated
  public static final String PACKAGE_NAME = "com.jalriria.beauty";
}
