// Stand-in for the game's ChatScreen: the open chat; the HUD only checks whether it is showing.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public ChatScreen() {
        super(Component.literal("Chat"));
    }
}
