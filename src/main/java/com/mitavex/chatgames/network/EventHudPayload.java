package com.mitavex.chatgames.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A snapshot of the event HUD sent from the server to the client.
 */
public record EventHudPayload(boolean active, String mode, String title, String objective, int remainingSeconds, List<String> lines, String selfLine, int selfLineColor) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<EventHudPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mitavex_chatgames", "event_hud"));
    public static final StreamCodec<RegistryFriendlyByteBuf, EventHudPayload> STREAM_CODEC = StreamCodec.ofMember(EventHudPayload::encode, EventHudPayload::decode);

    public static EventHudPayload inactive() {
        // The empty state the client receives when no event is running; the colour is ARGB with
        // full alpha.
        return new EventHudPayload(false, "none", "", "", 0, List.of(), "", 0xFF9FE3FF);
    }

    /**
     * Fields must be read in exactly the order encode writes them. Any change to this layout needs
     * a new PROTOCOL_VERSION in NetworkHandler.
     */
    public static EventHudPayload decode(FriendlyByteBuf s) {
        boolean active = s.readBoolean();
        String mode = s.readUtf();
        String title = s.readUtf();
        String objective = s.readUtf();
        int remainingSeconds = s.readVarInt();
        // The element count comes before the lines themselves, matching encode.
        int size = s.readVarInt();
        List<String> lines = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            lines.add(s.readUtf());
        }
        String selfLine = s.readUtf();
        int selfLineColor = s.readVarInt();
        return new EventHudPayload(active, mode, title, objective, remainingSeconds, lines, selfLine, selfLineColor);
    }

    public void encode(FriendlyByteBuf s) {
        s.writeBoolean(active);
        s.writeUtf(mode);
        s.writeUtf(title);
        s.writeUtf(objective);
        s.writeVarInt(remainingSeconds);
        // Writes the count first so decode knows how many strings follow.
        s.writeVarInt(lines.size());
        for (String line : lines) {
            s.writeUtf(line);
        }
        s.writeUtf(selfLine);
        // The colour is sent as a VarInt; with a full alpha byte the signed value is negative and
        // still round-trips.
        s.writeVarInt(selfLineColor);
    }

    @Override
    public CustomPacketPayload.Type<EventHudPayload> type() {
        return TYPE;
    }
}
