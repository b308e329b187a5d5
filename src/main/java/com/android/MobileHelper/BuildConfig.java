package com.android.MobileHelper;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
