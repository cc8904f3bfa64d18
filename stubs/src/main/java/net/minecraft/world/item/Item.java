// Stand-in for the game's Item: an item type, known by its id.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;

    public Item(String id) {
        this.id = Identifier.tryParse(id);
    }

    public Identifier id() {
        return id;
    }
}
