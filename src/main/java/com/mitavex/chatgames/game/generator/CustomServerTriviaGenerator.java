/*
 * Builds a chat game from trivia entries by passing them to its own TriviaGameGenerator, always
 * tagging the result with the custom server trivia category.
 */
package com.mitavex.chatgames.game.generator;

import com.mitavex.chatgames.game.ChatGame;
import com.mitavex.chatgames.game.GameCategory;

import java.util.List;
import java.util.Map;

public class CustomServerTriviaGenerator {

    private final TriviaGameGenerator delegate = new TriviaGameGenerator();

    public ChatGame generate(List<Map<String, Object>> entries) {
        return delegate.generate(entries, GameCategory.CUSTOM_SERVER_TRIVIA);
    }
}
