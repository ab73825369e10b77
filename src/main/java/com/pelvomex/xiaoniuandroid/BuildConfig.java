package com.pelvomex.xiaoniuandroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zjhy.yunshuquan";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "wtwl";
    public static final int VERSION_CODE = 423;
    public static final String VERSION_NAME = "4.2.3";
}
