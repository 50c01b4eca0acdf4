/*
 * Thin JSON helpers that build a fresh Gson instance on every call, either to parse into a given
 * type or to serialize an object.
 */
package com.oblatix.sdk.videotalk.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    public static <T> T fromJson(String str, Type type) {
        return new Gson().fromJson(str, type);
    }

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }
}
