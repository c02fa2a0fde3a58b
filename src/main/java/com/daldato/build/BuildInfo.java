/*
 * Holds fixed build metadata as public static final constants: version label, build number, host,
 * time, environment, build-mode and build-type names, release path and a debug flag. Nothing is
 * computed at run time.
 */
package com.daldato.build;

public class BuildInfo {
    public static final String VERSION = "VERSION-BaseLibrary-hw-1.2.0";
    public static final int BUILD_NUMBER = 384;
    public static final String BUILD_HOST = "build-host.example";
    public static final String BUILD_TIME = "2015-08-12_17-45-30";
    public static final String BUILD_ENV = "work";
    public static final String BUILD_MODE_DEVELOPMENT = "development";
    public static final String RELEASE_PATH = "m/release";
    /**
     * A compile-time boolean constant, so javac folds any `if (BuildInfo.DEBUG)` test and copies
     * the value into calling classes; changing it takes effect only once those callers are
     * recompiled.
     */
    public static final boolean DEBUG = true;
    public static final String BUILD_TYPE_DEV = "dev";
    public static final String BUILD_TYPE_RELEASE = "release";
}
