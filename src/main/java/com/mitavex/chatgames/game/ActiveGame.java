/*
 * Captures one running chat game round: its category, its question with optional translations, the
 * accepted answers, the displayed solution and the time window. Everything is fixed at
 * construction except a closed flag, which flips only once so that only one caller gets to end the
 * round.
 */
package com.mitavex.chatgames.game;

import com.mitavex.chatgames.config.ModLanguage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActiveGame {
    private final GameCategory category;
    private final String question;
    private final List<String> acceptedAnswers;
    private final String solutionDisplay;
    private final long startedAtMillis;
    private final long endsAtMillis;
    private final Map<ModLanguage, String> localizedQuestions;
    private final AtomicBoolean closed;

    public ActiveGame(GameCategory category, String question, List<String> acceptedAnswers, String solutionDisplay, long startedAtMillis, long endsAtMillis) {
        this(category, question, acceptedAnswers, solutionDisplay, startedAtMillis, endsAtMillis, Map.of());
    }

    public ActiveGame(GameCategory category, String question, List<String> acceptedAnswers, String solutionDisplay, long startedAtMillis, long endsAtMillis, Map<ModLanguage, String> localizedQuestions) {
        this.category = category;
        this.question = question;
        // Immutable copies keep later changes to the caller's list or map out of the round, and
        // both copies reject null elements.
        this.acceptedAnswers = List.copyOf(acceptedAnswers);
        this.solutionDisplay = solutionDisplay;
        this.startedAtMillis = startedAtMillis;
        this.endsAtMillis = endsAtMillis;
        this.localizedQuestions = Map.copyOf(localizedQuestions);
        this.closed = new AtomicBoolean(false);
    }

    public GameCategory getCategory() {
        return category;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestion(ModLanguage language) {
        // Uses the default question when no translation exists for the language.
        return localizedQuestions.getOrDefault(language, question);
    }

    public List<String> getAcceptedAnswers() {
        return acceptedAnswers;
    }

    public String getSolutionDisplay() {
        return solutionDisplay;
    }

    public long getStartedAtMillis() {
        return startedAtMillis;
    }

    public long getEndsAtMillis() {
        return endsAtMillis;
    }

    public boolean isExpired(long now) {
        // The end time itself counts as expired: with endsAtMillis 5000, a now of 5000 returns
        // true.
        return now >= endsAtMillis;
    }

    /**
     * Returns true only for the call that actually closes the round, even with concurrent callers;
     * every later call returns false.
     */
    public boolean close() {
        return closed.compareAndSet(false, true);
    }

    public boolean isClosed() {
        return closed.get();
    }
}
