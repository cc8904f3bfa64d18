/*
 * Immutable ChatGame holding a generated question, its accepted answers and the solution text; the
 * four-argument constructor supplies an empty map of localized questions.
 */
package com.mitavex.chatgames.game;

import com.mitavex.chatgames.config.ModLanguage;

import java.util.List;
import java.util.Map;

public record SimpleGeneratedChatGame(
        GameCategory category,
        String question,
        List<String> acceptedAnswers,
        String solutionDisplay,
        Map<ModLanguage, String> localizedQuestions) implements ChatGame {

    public SimpleGeneratedChatGame(GameCategory category, String question, List<String> acceptedAnswers, String solutionDisplay) {
        this(category, question, acceptedAnswers, solutionDisplay, Map.of());
    }
}
