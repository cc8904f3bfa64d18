/*
 * Keeps one player's win record: a total, the wall-clock time of the latest win, and a
 * per-category tally, all updated together by recordWin, while the no-argument constructor leaves
 * uuid and name null.
 */
package com.mitavex.chatgames.data;

import com.mitavex.chatgames.game.GameCategory;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class PlayerStats {
    private UUID uuid;
    private String lastKnownName;
    private int gamesWon;
    private long lastWinTimestamp;
    private Map<GameCategory, Integer> categoryWins = new EnumMap<>(GameCategory.class);

    public PlayerStats() {
    }

    public PlayerStats(UUID uuid, String lastKnownName) {
        this();
        this.uuid = uuid;
        this.lastKnownName = lastKnownName;
    }

    /**
     * merge stores 1 for a category with no entry yet and adds 1 otherwise, so two wins in one
     * category leave gamesWon at 2 and that entry at 2.
     */
    public void recordWin(GameCategory category) {
        gamesWon++;
        lastWinTimestamp = System.currentTimeMillis();
        categoryWins.merge(category, 1, Integer::sum);
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getLastKnownName() {
        return lastKnownName;
    }

    public void setLastKnownName(String lastKnownName) {
        this.lastKnownName = lastKnownName;
    }

    public int getGamesWon() {
        return gamesWon;
    }

    public long getLastWinTimestamp() {
        return lastWinTimestamp;
    }

    /**
     * Returns the live map, so a caller's changes alter these stats.
     */
    public Map<GameCategory, Integer> getCategoryWins() {
        return categoryWins;
    }
}
