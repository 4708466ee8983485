package com.dornevan.quaratix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
