package com.zenrivik.aios_scicomm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.zenrivik.aios_scicomm";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2023.1.02";
    public static final int VERSION_CODE = 2023102;
}
