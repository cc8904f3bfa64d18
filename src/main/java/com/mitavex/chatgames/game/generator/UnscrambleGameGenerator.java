/*
 * Produces an unscramble game whose only accepted answer is the entry's "word". The prompt shows a
 * scrambled form of the word, taken from the entry's "scrambled" field or generated by
 * TextUtil.scramble.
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

public class UnscrambleGameGenerator {

    public ChatGame generate(List<Map<String, Object>> rawWords, ModLanguage language) {
        return generateFromEntry(RandomUtil.pickRandom(rawWords), language);
    }

    public ChatGame generateFromEntry(Map<String, Object> entry, ModLanguage language) {
        if (entry == null) {
            return null;
        }
        String word = String.valueOf(entry.getOrDefault("word", ""));
        if (word.isBlank()) {
            return null;
        }
        String scrambled = String.valueOf(entry.getOrDefault("scrambled", ""));
        // A supplied scramble is replaced when it is blank or equals the word ignoring case, since
        // showing "Apple" for "apple" would give the answer away.
        if (scrambled.isBlank() || scrambled.equalsIgnoreCase(word)) {
            scrambled = TextUtil.scramble(word);
        }
        return new SimpleGeneratedChatGame(GameCategory.UNSCRAMBLE, Tr.t(language, "gen.unscramble", scrambled), List.of(word), word, Tr.all("gen.unscramble", scrambled));
    }
}
