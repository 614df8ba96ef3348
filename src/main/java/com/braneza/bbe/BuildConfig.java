package com.braneza.bbe;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
