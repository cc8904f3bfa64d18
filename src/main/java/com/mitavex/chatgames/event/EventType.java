/*
 * Lists the server event types, each with a key plus built-in Spanish and English names; other
 * languages resolve through translation keys.
 */
package com.mitavex.chatgames.event;

import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.util.Tr;

public enum EventType {
    BOUNTY_HUNTER("bounty_hunter", "Caza Mayor", "Bounty Hunter"),
    FISHING("fishing", "Pesca", "Fishing"),
    JUMPING("jumping", "Saltos", "Jumping"),
    KILLING_MOBS("killing_mobs", "Mata mobs", "Killing Mobs"),
    CRAFTING("crafting", "Crafteo", "Crafting"),
    /**
     * The key here is "farmer", so translations for this type use "evt.farmer".
     */
    FARMING("farmer", "Granjero", "Farmer"),
    DIGGING_ORE("digging_ore", "Picar menas", "Ore Mining"),
    DAMAGE("damage", "Dano", "Damage");

    private final String key;
    private final String spanishName;
    private final String englishName;

    EventType(String key, String spanishName, String englishName) {
        this.key = key;
        this.spanishName = spanishName;
        this.englishName = englishName;
    }

    public String getKey() {
        return key;
    }

    /**
     * Defaults to Spanish.
     */
    public String getDisplayName() {
        return getDisplayName(ModLanguage.ES);
    }

    public String getDisplayName(ModLanguage language) {
        return switch (language) {
            case ES -> spanishName;
            case EN -> englishName;
            // Languages other than Spanish and English look up "evt." plus the key, for example
            // "evt.fishing".
            default -> Tr.t(language, "evt." + getKey());
        };
    }

    /**
     * Every type except the bounty hunter counts as a score event.
     */
    public boolean isScoreEvent() {
        return this != BOUNTY_HUNTER;
    }
}
