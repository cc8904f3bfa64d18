// Stand-in for the game's AbstractContainerMenu: the open container; there is no client to update here.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}
