// Stand-in for the game's MinecraftServer: the player list, the commands and the console.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.permissions.PermissionSet;

public class MinecraftServer implements CommandSource {
    /** Every line sent to the console, in order. */
    public final List<String> consoleMessages = new ArrayList<>();

    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getPlayerCount() {
        return playerList.getPlayers().size();
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console as a command source: every permission, replies printed to the console. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, null, PermissionSet.ALL);
    }

    @Override
    public void sendSystemMessage(Component message) {
        String text = message.getString();
        consoleMessages.add(text);
        System.out.println("[console] " + text);
    }
}
