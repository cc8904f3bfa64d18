/*
 * Tracks which kind of automatic turn comes next and alternates between them: marking a chat game
 * started hands the turn to events, and marking an event started hands it back.
 */
package com.mitavex.chatgames.scheduler;

public final class AutomaticTurnCoordinator {
    private enum AutomaticTurn {
        CHAT_GAME,
        EVENT
    }

    /**
     * The first turn after construction or reset is a chat game.
     */
    private AutomaticTurn nextTurn = AutomaticTurn.CHAT_GAME;

    public void reset() {
        nextTurn = AutomaticTurn.CHAT_GAME;
    }

    public boolean shouldRunChatGames() {
        return nextTurn == AutomaticTurn.CHAT_GAME;
    }

    public boolean shouldRunEvents() {
        return nextTurn == AutomaticTurn.EVENT;
    }

    public void markChatGameStarted() {
        nextTurn = AutomaticTurn.EVENT;
    }

    public void markEventStarted() {
        nextTurn = AutomaticTurn.CHAT_GAME;
    }
}
