package com.elvalio.app;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.itmp.irunner.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "irunner";
    public static final int VERSION_CODE = 137;
    public static final String VERSION_NAME = "3.93";
    public static final long BUILD_TIMESTAMP = 1506186521045L;
}
