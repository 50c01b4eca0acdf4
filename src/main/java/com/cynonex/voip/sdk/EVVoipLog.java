/*
 * Static helpers that forward a tag and message unchanged to android.util.Log at debug or error
 * level.
 */
package com.cynonex.voip.sdk;

import android.util.Log;

/**
 * Logging of the VoIP layer.
 */
public final class EVVoipLog {

    private EVVoipLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
