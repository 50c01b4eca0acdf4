package com.telnevio.community.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen metrics and unit conversion: dp and sp to pixels, pixels to dp, the screen width and the
 * status bar height. dp2px, dip2px and dpToPx are one conversion under the names the screens use,
 * and so are getStatusBarHeight and getStateBarHeight.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * dp to whole pixels, rounded half away from zero, so -7dp at density 3 is -21px.
     */
    public static int dp2px(Context context, float dp) {
        float px = dp * metrics(context).density;
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * sp to pixels, following the user's font scale; a float because it goes to Paint.setTextSize.
     */
    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    /**
     * Pixels to whole dp, rounded to the nearest.
     */
    public static int convertPxToDp(Context context, int px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * The height of the system status bar in pixels, 0 when the platform defines none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getStateBarHeight(Context context) {
        return getStatusBarHeight(context);
    }
}
