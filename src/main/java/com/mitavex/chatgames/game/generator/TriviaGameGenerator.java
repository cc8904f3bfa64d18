/*
 * Turns a question-and-answers entry into a game of the caller's category. The question text is
 * used as is, and any of the listed answers is accepted, with the first one shown as the answer.
 */
package com.mitavex.chatgames.game.generator;

import com.mitavex.chatgames.game.ChatGame;
import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.game.SimpleGeneratedChatGame;
import com.mitavex.chatgames.util.RandomUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TriviaGameGenerator {

    public ChatGame generate(List<Map<String, Object>> rawEntries, GameCategory category) {
        return generateFromEntry(RandomUtil.pickRandom(rawEntries), category);
    }

    public ChatGame generateFromEntry(Map<String, Object> entry, GameCategory category) {
        if (entry == null) {
            return null;
        }
        // Without a "question" key the prompt becomes "?", but the entry is still used if it has
        // answers.
        String question = String.valueOf(entry.getOrDefault("question", "?"));
        Object answersRaw = entry.get("answers");
        List<String> answers = new ArrayList<>();
        // Only a List value counts. Each element is stringified, so a number such as 42 is
        // accepted as "42".
        if (answersRaw instanceof List<?> list) {
            for (Object value : list) {
                answers.add(String.valueOf(value));
            }
        }
        if (answers.isEmpty()) {
            return null;
        }
        return new SimpleGeneratedChatGame(category, question, answers, answers.get(0));
    }
}
