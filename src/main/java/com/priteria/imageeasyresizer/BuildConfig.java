package com.priteria.imageeasyresizer;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
