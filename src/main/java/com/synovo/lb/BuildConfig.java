package com.synovo.lb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.synovo.lb";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "autoupdate";
    public static final int VERSION_CODE = 314;
    public static final String VERSION_NAME = "3.8.91";
}
