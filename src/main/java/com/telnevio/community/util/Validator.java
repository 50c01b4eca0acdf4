/*
 * Both checks rest on one precompiled pattern, and isValidAccount applies the password rule to its
 * argument unchanged.
 */
package com.telnevio.community.util;

import java.util.regex.Pattern;

/**
 * The password rule: 6 to 20 characters, letters and digits only.
 */
public final class Validator {

    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");

    private Validator() {
    }

    public static boolean isValidPassword(String password) {
        // Null is rejected before matching. For example, "abc123" passes, while "abc12" (5
        // characters) and "abc_123" fail.
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isValidAccount(String password) {
        return isValidPassword(password);
    }
}
