package com.mitavex.chatgames.util;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class RandomUtil {
    private RandomUtil() {
    }

    /** A uniformly drawn element, or null for a null or empty list. */
    public static <T> T pickRandom(List<T> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        return values.get(ThreadLocalRandom.current().nextInt(values.size()));
    }

    /** A number from min to max, both included. */
    public static int nextInt(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
