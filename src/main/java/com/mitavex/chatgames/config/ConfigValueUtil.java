package com.mitavex.chatgames.config;

import java.util.Map;

/**
 * Typed reads from a parsed YAML map; a missing or wrongly typed value gives the fallback.
 */
public final class ConfigValueUtil {
    private ConfigValueUtil() {
    }

    public static boolean getBoolean(Map<String, Object> map, String key, boolean fallback) {
        return map.get(key) instanceof Boolean value ? value : fallback;
    }

    public static int getInt(Map<String, Object> map, String key, int fallback) {
        return map.get(key) instanceof Number value ? value.intValue() : fallback;
    }

    public static String getString(Map<String, Object> map, String key, String fallback) {
        Object value = map.get(key);
        return value == null ? fallback : String.valueOf(value);
    }
}
