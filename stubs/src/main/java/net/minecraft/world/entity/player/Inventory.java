// Stand-in for the game's Inventory: keeps every stack given to the player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** Every stack placed in the inventory, in order. */
    public final List<ItemStack> items = new ArrayList<>();

    private final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        items.add(stack);
        System.out.println("[item -> " + player.getGameProfile().name() + "] " + stack.getCount() + "x "
                + BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }
}
