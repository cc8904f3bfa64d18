/*
 * Describes a generated chat game by its category, question, accepted answers, solution text and
 * optional translations.
 */
package com.mitavex.chatgames.game;

import com.mitavex.chatgames.config.ModLanguage;

import java.util.List;
import java.util.Map;

public interface ChatGame {
    GameCategory category();

    String question();

    List<String> acceptedAnswers();

    String solutionDisplay();

    default Map<ModLanguage, String> localizedQuestions() {
        return Map.of();
    }
}
