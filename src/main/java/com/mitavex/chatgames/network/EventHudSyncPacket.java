/*
 * Carries an event HUD payload over the network: encode and decode hand the buffer straight to the
 * payload's own methods, and handle stores the decoded payload as the current HUD state.
 */
package com.mitavex.chatgames.network;

import com.mitavex.chatgames.client.EventHudState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class EventHudSyncPacket {

    private final EventHudPayload payload;

    public EventHudSyncPacket(EventHudPayload payload) {
        this.payload = payload;
    }

    public static void encode(EventHudSyncPacket packet, FriendlyByteBuf buffer) {
        packet.payload.encode(buffer);
    }

    public static EventHudSyncPacket decode(FriendlyByteBuf buffer) {
        return new EventHudSyncPacket(EventHudPayload.decode(buffer));
    }

    public static void handle(EventHudSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork defers the update to the main game thread instead of the network thread, so
        // EventHudState is only changed there.
        context.enqueueWork(() -> EventHudState.set(packet.payload));
        context.setPacketHandled(true);
    }
}
