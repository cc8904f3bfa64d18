/*
 * Holds one GameManager and passes each tick call, with its server, straight on to it.
 */
package com.mitavex.chatgames.game;

import net.minecraft.server.MinecraftServer;

public class GameScheduler {
    private final GameManager gameManager;

    public GameScheduler(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /**
     * Adds no logic of its own; all per-tick work happens in GameManager.tick.
     */
    public void tick(MinecraftServer server) {
        gameManager.tick(server);
    }
}
