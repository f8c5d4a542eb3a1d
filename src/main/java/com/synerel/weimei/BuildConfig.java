package com.synerel.weimei;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
