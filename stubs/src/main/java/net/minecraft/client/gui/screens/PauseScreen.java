// Stand-in for the game's PauseScreen: the game menu's centred 204 px column of buttons, some rows split in two.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.literal("Game Menu"));
    }

    @Override
    protected void init() {
        int left = (width - 204) / 2;
        int y = height / 4 + 8;
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), button -> onClose()).bounds(left, y, 204, 20).build());
        y += 24;
        addPair(left, y, "Advancements", "Statistics");
        y += 24;
        addPair(left, y, "Give Feedback", "Report Bugs");
        y += 24;
        addPair(left, y, "Options...", "Open to LAN");
        y += 24;
        // Every button except Back to Game has an empty action here, unlike the game's menu, where
        // each one opens its screen or leaves the world.
        addRenderableWidget(Button.builder(Component.literal("Save and Quit to Title"), button -> {}).bounds(left, y, 204, 20).build());
    }

    private void addPair(int left, int y, String first, String second) {
        addRenderableWidget(Button.builder(Component.literal(first), button -> {}).bounds(left, y, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal(second), button -> {}).bounds(left + 106, y, 98, 20).build());
    }
}
