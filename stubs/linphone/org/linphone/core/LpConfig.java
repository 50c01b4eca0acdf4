// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// the core's configuration, [section] key=value, kept in memory.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores every value as a string under section/key in one map; getBool reads a set value through
 * getInt, so unparsable text gives false.
 */
public class LpConfig {

    private final Map<String, String> values = new HashMap<>();

    private static String key(String section, String key) {
        return section + "/" + key;
    }

    public void setInt(String section, String key, int value) {
        values.put(key(section, key), Integer.toString(value));
    }

    public void setBool(String section, String key, boolean value) {
        values.put(key(section, key), value ? "1" : "0");
    }

    public void setString(String section, String key, String value) {
        values.put(key(section, key), value);
    }

    public int getInt(String section, String key, int defaultValue) {
        String value = values.get(key(section, key));
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBool(String section, String key, boolean defaultValue) {
        String value = values.get(key(section, key));
        return value == null ? defaultValue : getInt(section, key, 0) != 0;
    }

    public String getString(String section, String key, String defaultValue) {
        String value = values.get(key(section, key));
        return value == null ? defaultValue : value;
    }
}
