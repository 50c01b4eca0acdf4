/*
 * Each public method picks a duration and a placement and hands them to show. show drops a null
 * context or empty text, reposts itself to the main looper when called off it, and builds the
 * toast with the application context. showShortToast and showToast make the same call.
 */
package com.telnevio.community.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts, on the main thread. A null or empty text shows nothing.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showShortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void showLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG, false);
    }

    public static void showShortToastById(Context context, int textId) {
        // The context is used here before show checks it, so it must be non-null for this method.
        show(context, context.getString(textId), Toast.LENGTH_SHORT, false);
    }

    public static void showShortToastBottom(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, true);
    }

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, false);
    }

    private static void show(Context context, String text, int duration, boolean bottom) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Callers on other threads (e.g. ImagePlugin's download on io) are shown on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The lambda captures all four arguments and re-enters show on the main thread, where
            // the looper test passes and the toast is built.
            new Handler(Looper.getMainLooper()).post(() -> show(context, text, duration, bottom));
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        if (bottom) {
            // The toast is centred horizontally and raised 100 pixels from the bottom edge.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        }
        toast.show();
    }
}
