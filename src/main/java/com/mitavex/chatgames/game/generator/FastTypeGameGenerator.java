/*
 * Builds a fast-typing game: generate picks a random entry and passes it to generateFromEntry,
 * which uses the entry's "text" value both in the prompt and as the only accepted answer.
 */
package com.mitavex.chatgames.game.generator;

import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.game.ChatGame;
import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.game.SimpleGeneratedChatGame;
import com.mitavex.chatgames.util.RandomUtil;
import com.mitavex.chatgames.util.Tr;

import java.util.List;
import java.util.Map;

public class FastTypeGameGenerator {

    public ChatGame generate(List<Map<String, Object>> rawWords, ModLanguage language) {
        return generateFromEntry(RandomUtil.pickRandom(rawWords), language);
    }

    public ChatGame generateFromEntry(Map<String, Object> entry, ModLanguage language) {
        if (entry == null) {
            return null;
        }
        String word = String.valueOf(entry.getOrDefault("text", ""));
        // Absent, empty or whitespace-only text reaches this check and yields null instead of a
        // game.
        if (word.isBlank()) {
            return null;
        }
        return new SimpleGeneratedChatGame(GameCategory.FASTTYPE, Tr.t(language, "gen.fasttype", word), List.of(word), word, Tr.all("gen.fasttype", word));
    }
}
