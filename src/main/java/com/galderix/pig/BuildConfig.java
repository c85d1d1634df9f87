package com.galderix.pig;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.galderix.pig";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 219;
  public static final String VERSION_NAME = "2.9.3";
}
