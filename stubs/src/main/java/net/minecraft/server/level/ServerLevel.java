// Stand-in for the game's ServerLevel: a dimension (minecraft:overworld unless the host picks another).
package net.minecraft.server.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class ServerLevel {
    private final ResourceKey dimension;

    public ServerLevel(Identifier dimension) {
        this.dimension = new ResourceKey(dimension);
    }

    public ResourceKey dimension() {
        return dimension;
    }
}
