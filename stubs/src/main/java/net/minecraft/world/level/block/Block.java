// Stand-in for the game's Block: a block type, known by its id (e.g. new Block("minecraft:iron_ore")).
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public class Block {
    private final Identifier id;

    public Block(String id) {
        this.id = Identifier.tryParse(id);
    }

    public Identifier id() {
        return id;
    }
}
