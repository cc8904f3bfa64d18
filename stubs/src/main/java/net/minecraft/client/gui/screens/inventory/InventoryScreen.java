// Stand-in for the game's InventoryScreen: the survival inventory panel.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;

public class InventoryScreen extends AbstractContainerScreen<Object> {
    public InventoryScreen() {
        super(Component.literal("Inventory"));
    }
}
