package com.mitavex.chatgames.util;

import java.util.Map;

public final class PlaceholderUtil {
    private PlaceholderUtil() {
    }

    /** Replaces every placeholder token, such as %player%, with its value. */
    public static String apply(String text, Map<String, String> placeholders) {
        String result = text;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            result = result.replace(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
