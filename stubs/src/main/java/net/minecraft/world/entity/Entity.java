// Stand-in for the game's Entity: anything in the world with an id.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;

public class Entity {
    private final UUID uuid;
    private final Random random = new Random();

    protected Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Random getRandom() {
        return random;
    }
}
