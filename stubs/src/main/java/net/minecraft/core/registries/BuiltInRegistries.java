// Stand-in for the game's BuiltInRegistries: the items the default rewards name, blocks and sounds.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Item::id, Items.AIR, List.of(
            Items.AIR,
            Items.GOLDEN_APPLE,
            new Item("minecraft:amethyst_shard"),
            new Item("minecraft:diamond"),
            new Item("minecraft:emerald"),
            new Item("minecraft:gold_ingot"),
            new Item("minecraft:iron_ingot"),
            new Item("minecraft:redstone")));
    /** Blocks are made freely by the host, so every block is its own key. */
    public static final Registry<Block> BLOCK = new Registry<>(Block::id, null, List.of());
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(SoundEvent::location, null, List.of());

    private BuiltInRegistries() {
    }
}
