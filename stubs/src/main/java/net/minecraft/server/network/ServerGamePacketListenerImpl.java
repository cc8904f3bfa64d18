// Stand-in for the game's ServerGamePacketListenerImpl: a player's connection; keeps what is sent to it.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ServerGamePacketListenerImpl {
    /** Every packet and payload sent to this player, in order. */
    public final List<Object> sent = new ArrayList<>();
    /** Set by the host for the player who plays on this machine; payloads to them reach the client code. */
    public boolean localClient;

    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Object packet) {
        sent.add(packet);
        if (packet instanceof ClientboundSoundPacket sound) {
            System.out.println("[sound -> " + player.getGameProfile().name() + "] " + sound.sound().value().location());
        }
    }

    /** True when the payload type was registered through a PayloadRegistrar. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return PayloadRegistrar.find(type) != null;
    }
}
