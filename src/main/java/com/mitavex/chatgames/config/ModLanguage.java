/*
 * Lists the supported languages, each tied to a lowercase two-letter key. The two lookups fall
 * back differently: client codes fall back to EN, configured keys to ES.
 */
package com.mitavex.chatgames.config;

import java.util.Locale;

public enum ModLanguage {
    ES("es"),
    EN("en"),
    ZH("zh"),
    HI("hi"),
    AR("ar"),
    FR("fr"),
    BN("bn"),
    PT("pt"),
    RU("ru"),
    UR("ur");

    private final String key;

    ModLanguage(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * The match ignores case. "pt_BR" or "pt-br" starts with "pt_" or "pt-" once lowercased, so it
     * maps to PT, while "pt" alone matches exactly.
     */
    public static ModLanguage fromClientCode(String code) {
        if (code == null) {
            return EN;
        }
        String lower = code.toLowerCase(Locale.ROOT);
        for (ModLanguage language : values()) {
            if (lower.equals(language.key) || lower.startsWith(language.key + "_") || lower.startsWith(language.key + "-")) {
                return language;
            }
        }
        return EN;
    }

    public static ModLanguage fromKey(String raw) {
        if (raw == null) {
            return ES;
        }
        for (ModLanguage language : values()) {
            if (language.key.equalsIgnoreCase(raw)) {
                return language;
            }
        }
        return ES;
    }
}
