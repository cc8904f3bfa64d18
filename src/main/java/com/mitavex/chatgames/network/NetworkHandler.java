/*
 * Registers the event HUD payload and sends it. The server pushes payloads only to clients that
 * have the channel, and the client stores each payload it receives in EventHudState.
 */
package com.mitavex.chatgames.network;

import com.mitavex.chatgames.client.EventHudState;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NetworkHandler {
    private static final String PROTOCOL_VERSION = "2";

    private NetworkHandler() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Marking the registration optional lets clients without this channel still connect.
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION).optional();
        registrar.playToClient(EventHudPayload.TYPE, EventHudPayload.STREAM_CODEC, NetworkHandler::handleEventHud);
    }

    private static void handleEventHud(EventHudPayload payload, IPayloadContext context) {
        // enqueueWork moves the update onto the client's main thread instead of applying it on the
        // network thread.
        context.enqueueWork(() -> EventHudState.set(payload));
    }

    public static void sendEventHud(ServerPlayer player, EventHudPayload payload) {
        if (player.connection != null && player.connection.hasChannel(EventHudPayload.TYPE)) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }
}
