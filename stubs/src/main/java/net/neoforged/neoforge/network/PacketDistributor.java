// Stand-in for NeoForge's PacketDistributor: encodes a payload and hands it to the local client's handler.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Only when the player is the local client is the payload decoded and the registered handler run. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.find(payload.type());
        if (registration == null) {
            throw new IllegalArgumentException("Payload type not registered: " + payload.type().id());
        }
        send(player, payload, registration);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(ServerPlayer player, CustomPacketPayload payload,
                                                             PayloadRegistrar.Registration<T> registration) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        player.connection.send(payload);
        if (player.connection.localClient) {
            T received = registration.codec().decode(buffer);
            registration.handler().accept(received, Runnable::run);
        }
    }
}
