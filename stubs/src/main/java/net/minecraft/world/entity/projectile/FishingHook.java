// Stand-in for the game's FishingHook: only its owner, read by the (unregistered) fishing mixin.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.player.Player;

public class FishingHook {
    private final Player owner;

    public FishingHook(Player owner) {
        this.owner = owner;
    }

    public Player getPlayerOwner() {
        return owner;
    }
}
