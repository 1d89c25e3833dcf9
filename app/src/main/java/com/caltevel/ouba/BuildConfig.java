package com.caltevel.ouba;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.caltevel.ouba";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ouba";
  public static final int VERSION_CODE = 272;
  public static final String VERSION_NAME = "1.0.21";
  public static final String WEB_BASE = "file:///android_asset/www/";
  public static final String WEB_BBS = "file:///android_asset/www_bbs/index.html#/";
  public static final String SHARE_BASE = "http://share.app.example/";
  public static final String SHARE_BASE_V2 = "http://mooc.app.example/";
  // IM SDK app id (placeholder)
  public static final int IMID = 0;
  public static final boolean LOG_DEBUG = false;
  // Push business ids per vendor (placeholders)
  public static final long XM_BUZID = 0L;
  public static final long HW_BUZID = 0L;
  public static final long OPPO_BUZID = 0L;
  public static final long VIVO_BUZID = 0L;
}
