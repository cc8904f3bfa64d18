// Stand-in for NeoForge's ServerChatEvent: a chat line a player sent.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/**
 * Not cancellable here, unlike NeoForge's ServerChatEvent.
 */
public class ServerChatEvent extends Event {
    private final ServerPlayer player;
    private final String rawText;

    public ServerChatEvent(ServerPlayer player, String rawText) {
        this.player = player;
        this.rawText = rawText;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public String getRawText() {
        return rawText;
    }
}
