// Stand-in for the game's CreativeModeInventoryScreen: the wider, shorter creative panel (its tabs sit above it).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<Object> {
    public CreativeModeInventoryScreen() {
        super(Component.literal("Creative Inventory"));
        imageWidth = 195;
        imageHeight = 136;
    }
}
