package com.telnevio.aihomelib;

/**
 * Build settings of the smart-home library (the Android build generates this class; Maven does not).
 * Local = true would make the web API answer from local test data instead of the server.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean Local = false;
}
