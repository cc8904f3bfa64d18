/*
 * Carries the event HUD state from server to client as a custom payload. encode and decode must
 * write and read the same fields in the same order, with the line list prefixed by its size.
 */
package com.mitavex.chatgames.network;

import com.mitavex.chatgames.ChatGamesCore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record EventHudPayload(boolean active, String mode, String title, String objective, int remainingSeconds, List<String> lines, String selfLine, int selfLineColor) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<EventHudPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(ChatGamesCore.MOD_ID, "event_hud"));
    public static final StreamCodec<RegistryFriendlyByteBuf, EventHudPayload> STREAM_CODEC = StreamCodec.ofMember(EventHudPayload::encode, EventHudPayload::decode);

    /**
     * Builds the hidden-HUD payload: not active, mode "none", empty texts and lines, zero seconds
     * and a fixed default line colour.
     */
    public static EventHudPayload inactive() {
        return new EventHudPayload(false, "none", "", "", 0, List.of(), "", 0xFF9FE3FF);
    }

    public static EventHudPayload decode(FriendlyByteBuf buffer) {
        boolean active = buffer.readBoolean();
        String mode = buffer.readUtf();
        String title = buffer.readUtf();
        String objective = buffer.readUtf();
        int remainingSeconds = buffer.readVarInt();
        // Lines are length-prefixed, so the count must be read before the loop; for example, three
        // lines are sent as 3 followed by three strings.
        int size = buffer.readVarInt();
        List<String> lines = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            lines.add(buffer.readUtf());
        }
        String selfLine = buffer.readUtf();
        // Colours with the top bit set, such as the inactive default, are negative ints but still
        // round-trip through VarInt.
        int selfLineColor = buffer.readVarInt();
        return new EventHudPayload(active, mode, title, objective, remainingSeconds, lines, selfLine, selfLineColor);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(active);
        buffer.writeUtf(mode);
        buffer.writeUtf(title);
        buffer.writeUtf(objective);
        buffer.writeVarInt(remainingSeconds);
        // Writing the size first lets decode presize its list and know where selfLine begins in
        // the stream.
        buffer.writeVarInt(lines.size());
        for (String line : lines) {
            buffer.writeUtf(line);
        }
        buffer.writeUtf(selfLine);
        buffer.writeVarInt(selfLineColor);
    }

    @Override
    public CustomPacketPayload.Type<EventHudPayload> type() {
        return TYPE;
    }
}
