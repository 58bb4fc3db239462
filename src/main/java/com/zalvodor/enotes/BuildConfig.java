package com.zalvodor.enotes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
