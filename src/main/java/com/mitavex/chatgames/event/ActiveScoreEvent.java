/*
 * Tracks a timed scoring event: each player's running score total and most recent display name are
 * kept in insertion order, keyed by UUID.
 */
package com.mitavex.chatgames.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ActiveScoreEvent implements ActiveServerEvent {
    private final EventType type;
    private final long startedAtMillis;
    private final long endsAtMillis;
    private final Map<UUID, Integer> scores;
    private final Map<UUID, String> playerNames;

    public ActiveScoreEvent(EventType type, long startedAtMillis, long endsAtMillis) {
        this.type = type;
        this.startedAtMillis = startedAtMillis;
        this.endsAtMillis = endsAtMillis;
        this.scores = new LinkedHashMap<>();
        this.playerNames = new LinkedHashMap<>();
    }

    @Override
    public EventType type() {
        return type;
    }

    @Override
    public long startedAtMillis() {
        return startedAtMillis;
    }

    @Override
    public long endsAtMillis() {
        return endsAtMillis;
    }

    /**
     * Starts a player's total at 0 if absent and stores the latest name given; e.g. an existing
     * score of 5 with amount 3 stores and returns 8, while a negative amount lowers it.
     */
    public int addScore(UUID uuid, String playerName, int amount) {
        int newScore = scores.getOrDefault(uuid, 0) + amount;
        scores.put(uuid, newScore);
        playerNames.put(uuid, playerName);
        return newScore;
    }

    /**
     * Returns the internal map itself, so callers' changes alter this event's scores.
     */
    public Map<UUID, Integer> getScores() {
        return scores;
    }

    public Map<UUID, String> getPlayerNames() {
        return playerNames;
    }
}
