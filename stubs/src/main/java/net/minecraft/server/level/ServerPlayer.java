// Stand-in for the game's ServerPlayer: an online player with a language, a position, a chat and a connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player implements CommandSource {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    /** Every chat line this player received, in order. */
    public final List<String> messages = new ArrayList<>();

    private final MinecraftServer server;
    private final ClientInformation clientInformation;
    private ServerLevel level = new ServerLevel(Identifier.fromNamespaceAndPath("minecraft", "overworld"));
    private Vec3 position = new Vec3(0, 64, 0);

    /** An offline-mode player; clientLanguage is the client's language code such as "es_es". */
    public ServerPlayer(MinecraftServer server, String name, String clientLanguage) {
        super(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.server = server;
        this.clientInformation = new ClientInformation(clientLanguage);
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    public ServerLevel level() {
        return level;
    }

    /** Used by the host to move the player, possibly into another dimension. */
    public void teleportTo(ServerLevel level, double x, double y, double z) {
        this.level = level;
        this.position = new Vec3(x, y, z);
    }

    public double getX() {
        return position.x();
    }

    public double getY() {
        return position.y();
    }

    public double getZ() {
        return position.z();
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x()), (int) Math.floor(position.y()), (int) Math.floor(position.z()));
    }

    /** This player as a command source: no gamemaster permission, replies go to the player's chat. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, this, PermissionSet.NONE);
    }

    @Override
    public void sendSystemMessage(Component message) {
        String text = message.getString();
        messages.add(text);
        System.out.println("[chat -> " + getGameProfile().name() + "] " + text);
    }
}
