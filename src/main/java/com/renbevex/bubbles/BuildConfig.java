package com.renbevex.bubbles;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
