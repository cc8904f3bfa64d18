/*
 * Creates a number-guessing game with a secret target drawn between the configured min and max.
 * The prompt shows only the two bounds, and the target, as a string, is the single accepted
 * answer. Tr.t and Tr.all get the same key and bounds, so neither text reveals the target.
 */
package com.mitavex.chatgames.game.generator;

import com.mitavex.chatgames.config.MainConfig;
import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.game.ChatGame;
import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.game.SimpleGeneratedChatGame;
import com.mitavex.chatgames.util.RandomUtil;
import com.mitavex.chatgames.util.Tr;

import java.util.List;

public class GuessNumberGameGenerator {

    public ChatGame generate(MainConfig.GuessNumberSettings settings, ModLanguage language) {
        int target = RandomUtil.nextInt(settings.getMin(), settings.getMax());
        return new SimpleGeneratedChatGame(GameCategory.GUESS_NUMBER, Tr.t(language, "gen.guess", settings.getMin(), settings.getMax()), List.of(String.valueOf(target)), String.valueOf(target), Tr.all("gen.guess", settings.getMin(), settings.getMax()));
    }
}
