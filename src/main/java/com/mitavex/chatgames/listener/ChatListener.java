/*
 * Passes each player chat message, with its raw text, straight to the game manager's tryAnswer.
 */
package com.mitavex.chatgames.listener;

import com.mitavex.chatgames.game.GameManager;

import net.minecraft.server.level.ServerPlayer;

public class ChatListener {
    private final GameManager gameManager;

    public ChatListener(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    public void onServerChat(ServerPlayer player, String rawText) {
        gameManager.tryAnswer(player, rawText);
    }
}
