/*
 * Makes a reversal game. generate picks a random entry, and generateFromEntry shows that entry's
 * "word" in the prompt. Only TextUtil.reverse of the word is accepted, and that reversed form is
 * also the displayed answer.
 */
package com.mitavex.chatgames.game.generator;

import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.game.ChatGame;
import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.game.SimpleGeneratedChatGame;
import com.mitavex.chatgames.util.RandomUtil;
import com.mitavex.chatgames.util.TextUtil;
import com.mitavex.chatgames.util.Tr;

import java.util.List;
import java.util.Map;

public class ReverseGameGenerator {

    public ChatGame generate(List<Map<String, Object>> rawWords, ModLanguage language) {
        return generateFromEntry(RandomUtil.pickRandom(rawWords), language);
    }

    public ChatGame generateFromEntry(Map<String, Object> entry, ModLanguage language) {
        if (entry == null) {
            return null;
        }
        String word = String.valueOf(entry.getOrDefault("word", ""));
        // A missing, empty or whitespace-only "word" yields null, so callers must handle the case
        // where no game is produced.
        if (word.isBlank()) {
            return null;
        }
        return new SimpleGeneratedChatGame(GameCategory.REVERSE, Tr.t(language, "gen.reverse", word), List.of(TextUtil.reverse(word)), TextUtil.reverse(word), Tr.all("gen.reverse", word));
    }
}
