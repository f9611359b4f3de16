package com.didi.sdk.map.mappoiselect;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.didi.sdk.map.mappoiselect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.1.035";
  public static final String REVERSE_LOCATION_URL = "https://poi-service.example/poiservice";
  public static final boolean SHOWLOG = false;
}
