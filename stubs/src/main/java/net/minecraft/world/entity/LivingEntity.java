// Stand-in for the game's LivingEntity: a mob (made from its type id, e.g. "minecraft:zombie") or a player.
package net.minecraft.world.entity;

import java.util.UUID;

public class LivingEntity extends Entity {
    private final String typeId;

    public LivingEntity(String typeId) {
        this(typeId, UUID.randomUUID());
    }

    protected LivingEntity(String typeId, UUID uuid) {
        super(uuid);
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        return typeId + "[" + getUUID() + "]";
    }
}
