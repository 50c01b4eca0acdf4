package com.telnevio.community.util;

import java.text.DecimalFormat;

/**
 * Number formatting.
 */
public class NumberUtil {

    /**
     * Formats number with a DecimalFormat pattern, e.g. format(5, "00") gives "05" (minutes and
     * seconds of a call timer).
     */
    public static String format(long number, String pattern) {
        return new DecimalFormat(pattern).format(number);
    }
}
