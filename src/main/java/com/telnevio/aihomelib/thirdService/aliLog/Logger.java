/*
 * Static logging front end over android.util.Log. Every message goes out under one shared tag with
 * the caller's simple class name prefixed. Each method is gated by the shared level: error needs 1
 * or more, warn 2, info 3 and debug 4.
 */
package com.telnevio.aihomelib.thirdService.aliLog;

import android.util.Log;

import com.telnevio.aihomelib.constant.Constants;

public class Logger {

    /**
     * Public and static, so reassigning it changes the tag of every later log call in the process.
     */
    public static String tag = "NexHome";

    /**
     * Compared against fixed thresholds 1 to 4 in the methods below. A value of 0 or less silences
     * everything, and 4 or more lets debug through.
     */
    public static int level = Constants.INSTANCE.getRetryLimit();

    /**
     * Strips everything up to the last dot. For example, "com.a.B" has its last dot at 5, so the
     * substring starts at 6 and the result is "[B]msg". A name with no dot gives -1, which becomes
     * 0, so the whole name is kept. A null className throws.
     */
    public static String buildMessage(String className, String msg) {
        int i = className.lastIndexOf('.');
        if (i > 0) {
            i++;
        } else
            i = 0;
        return "[" + className.substring(i) + "]" + msg;
    }

    public static void debug(String className, String msg) {
        String message = buildMessage(className, msg);
        // The message is built even when the level or a null msg then stops it from being logged.
        if (level >= 4 && msg != null)
            Log.d(tag, message);
    }

    public static void error(String className, String msg) {
        String message = buildMessage(className, msg);
        if (level >= 1 && msg != null)
            Log.e(tag, message);
    }

    public static void info(String className, String msg) {
        String message = buildMessage(className, msg);
        if (level >= 3 && msg != null)
            Log.i(tag, message);
    }

    public static void warn(String className, String msg) {
        String message = buildMessage(className, msg);
        if (level >= 2 && msg != null)
            Log.w(tag, message);
    }

}
