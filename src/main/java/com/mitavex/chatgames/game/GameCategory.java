/*
 * Lists the chat game categories, each with a config key and built-in Spanish and English names.
 */
package com.mitavex.chatgames.game;

import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.util.Tr;

public enum GameCategory {
    TRIVIA("trivia", "Trivia", "Trivia"),
    MATH("math", "Matematicas", "Math"),
    UNSCRAMBLE("unscramble", "Adivina la palabra", "Unscramble"),
    REVERSE("reverse", "Palabra al reves", "Reverse"),
    FASTTYPE("fasttype", "Escritura rapida", "Fast Type"),
    GUESS_NUMBER("guess_number", "Adivina el numero", "Guess the Number"),
    CUSTOM_SERVER_TRIVIA("custom_server_trivia", "Trivia del servidor", "Server Trivia");

    private final String configKey;
    private final String spanishName;
    private final String englishName;

    GameCategory(String configKey, String spanishName, String englishName) {
        this.configKey = configKey;
        this.spanishName = spanishName;
        this.englishName = englishName;
    }

    public String getConfigKey() {
        return configKey;
    }

    /**
     * Defaults to Spanish.
     */
    public String getDisplayName() {
        return getDisplayName(ModLanguage.ES);
    }

    /**
     * Spanish and English come from the constants. Any other language looks up "cat." plus the
     * config key, for example "cat.guess_number".
     */
    public String getDisplayName(ModLanguage language) {
        return switch (language) {
            case ES -> spanishName;
            case EN -> englishName;
            default -> Tr.t(language, "cat." + getConfigKey());
        };
    }

    /**
     * Matches the config key while ignoring case, so "MATH" or "Math" returns MATH. An unknown key
     * or null returns null, so callers must check the result.
     */
    public static GameCategory fromConfigKey(String raw) {
        for (GameCategory category : values()) {
            if (category.configKey.equalsIgnoreCase(raw)) {
                return category;
            }
        }
        return null;
    }
}
