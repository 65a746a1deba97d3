package com.lannoria.basic.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "come.jinse.djddzyhfhd.baidu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Cocos35";
  public static final int VERSION_CODE = 303156;
  public static final String VERSION_NAME = "3.03.156";
}
