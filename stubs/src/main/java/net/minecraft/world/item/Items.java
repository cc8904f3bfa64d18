// Stand-in for the game's Items: the item constants the mod names.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item GOLDEN_APPLE = new Item("minecraft:golden_apple");

    private Items() {
    }
}
