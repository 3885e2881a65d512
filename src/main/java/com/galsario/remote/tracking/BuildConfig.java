package com.galsario.remote.tracking;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galsario.remote.tracking";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_CODE = "22020";
  public static final String VERSION_NAME = "22.2";
}
