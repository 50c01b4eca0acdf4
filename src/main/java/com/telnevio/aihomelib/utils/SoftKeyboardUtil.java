package com.telnevio.aihomelib.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps a form above the soft keyboard: the activity's window resizes when the keyboard opens.
 */
public final class SoftKeyboardUtil {

    private SoftKeyboardUtil() {
    }

    public static void attach(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
