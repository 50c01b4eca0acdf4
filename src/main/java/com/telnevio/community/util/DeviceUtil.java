package com.telnevio.community.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Facts about the phone the app runs on.
 */
public class DeviceUtil {

    /**
     * Whether the system is Xiaomi's MIUI, which sets the system property ro.miui.ui.version.name.
     * MIUI needs its own permission for an app to change Wi-Fi.
     */
    public static boolean isMiui() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }
}
