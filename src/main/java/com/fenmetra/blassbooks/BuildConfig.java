package com.fenmetra.blassbooks;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
