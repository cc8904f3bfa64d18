package com.mitavex.chatgames.util;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class TextUtil {
    private TextUtil() {
    }

    /**
     * Trims and folds runs of white space into one space; without the case rule the text is also
     * lowercased. Null gives "".
     */
    public static String normalizeAnswer(String value, boolean caseSensitive) {
        String text = value == null ? "" : value.trim().replaceAll("\\s+", " ");
        return caseSensitive ? text : text.toLowerCase(Locale.ROOT);
    }

    /** Drops accents, so "cana" matches "caña" and "oceano" matches "océano". */
    public static String normalizeForComparison(String value) {
        return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static String reverse(String value) {
        return new StringBuilder(value).reverse().toString();
    }

    /** Shuffles the letters; a word that comes out unchanged is reversed instead. */
    public static String scramble(String word) {
        List<Character> letters = new ArrayList<>();
        for (char letter : word.toCharArray()) {
            letters.add(letter);
        }
        Collections.shuffle(letters);
        StringBuilder builder = new StringBuilder();
        letters.forEach(builder::append);
        String result = builder.toString();
        return result.equalsIgnoreCase(word) ? reverse(word) : result;
    }
}
