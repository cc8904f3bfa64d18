// Stand-in for the game's CommandSourceStack: who runs a command, what they may do and where replies go.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final CommandSource output;
    private final MinecraftServer server;
    private final Entity entity;
    private final PermissionSet permissions;
    private final boolean silent;

    /**
     * Made by MinecraftServer.createCommandSourceStack() (the console: every permission) and
     * ServerPlayer.createCommandSourceStack() (a player: no gamemaster permission).
     */
    public CommandSourceStack(CommandSource output, MinecraftServer server, Entity entity, PermissionSet permissions) {
        this(output, server, entity, permissions, false);
    }

    private CommandSourceStack(CommandSource output, MinecraftServer server, Entity entity, PermissionSet permissions, boolean silent) {
        this.output = output;
        this.server = server;
        this.entity = entity;
        this.permissions = permissions;
        this.silent = silent;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The player running the command, or null for the console. */
    public Entity getEntity() {
        return entity;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    /** A copy whose success messages are dropped. */
    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(output, server, entity, permissions, true);
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        if (!silent) {
            output.sendSystemMessage(message.get());
        }
    }

    public void sendFailure(Component message) {
        output.sendSystemMessage(message);
    }
}
