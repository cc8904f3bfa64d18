// Stand-in for the game's Player: profile, inventory, open container and experience levels.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class Player extends LivingEntity {
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    public int experienceLevel;

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);

    protected Player(GameProfile gameProfile) {
        super("minecraft:player", gameProfile.id());
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * The game floors the result at zero; this stub lets negative levels drive experienceLevel
     * below zero.
     */
    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        System.out.println("[xp -> " + gameProfile.name() + "] +" + levels + " levels (now " + experienceLevel + ")");
    }
}
