package com.platform.appshell;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.platform.appshell";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "global_9626_qooapp";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "5.0.1";
}
