/*
 * Keeps one static Dialog. showProgressById first dismisses whatever dialog is held, then builds,
 * stores and shows a new one. dismissProgress closes it and clears the field, so the next call
 * starts from null.
 */
package com.telnevio.community.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telnevio.community.pro.R;

/**
 * The one wait dialog of the app: showing it again replaces the one on screen.
 */
public final class ProgressUtil {

    private static Dialog dialog;

    private ProgressUtil() {
    }

    public static void showWaitDialog(Context context) {
        showProgressById(context, R.string.please_wait);
    }

    public static void showProgressById(Context context, int messageId) {
        if (context == null) {
            return;
        }
        // The old dialog is dismissed before the field is overwritten, so no earlier dialog stays
        // on screen with nothing left to close it.
        dismissProgress();
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_progress);
        // Back presses and outside taps do not close it, so callers must call dismissProgress.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.text_content)).setText(messageId);
        dialog.show();
    }

    public static void dismissProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // its window is already gone with its activity
                }
            }
            // The field is cleared whether the dialog was showing or not, and whether dismiss
            // threw or not.
            dialog = null;
        }
    }
}
