// Stand-in for the game's CommandSource: where a command source's feedback text goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
    void sendSystemMessage(Component message);
}
