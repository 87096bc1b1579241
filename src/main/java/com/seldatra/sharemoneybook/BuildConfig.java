package com.seldatra.sharemoneybook;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.seldatra.sharemoneybook";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 135;
  public static final String VERSION_NAME = "4.4.4(0)";
  public static final String BUILD_TIME = "27553702";
  public static final String BUILD_TIME2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(1653222169673L));
}
