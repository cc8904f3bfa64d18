/*
 * Adapts game events into EventManager calls. Non-player entities are filtered out, and broken
 * blocks are classified before anything is forwarded.
 */
package com.mitavex.chatgames.listener;

import com.mitavex.chatgames.event.EventManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public class EventListener {
    private final EventManager eventManager;

    public EventListener(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public void onLivingDeath(LivingEntity victim, Entity source) {
        eventManager.handleLivingDeath(victim, source);
    }

    public void onPlayerJump(LivingEntity entity) {
        // Jumps, and damage further down, are forwarded only when the entity is a server-side
        // player; other living entities are ignored.
        if (entity instanceof ServerPlayer serverPlayer) {
            eventManager.handleJump(serverPlayer);
        }
    }

    public void onItemFished(ServerPlayer player) {
        eventManager.handleFishing(player);
    }

    public void onItemCrafted(ServerPlayer player) {
        eventManager.handleCraft(player);
    }

    public void onBlockBreak(ServerPlayer player, BlockState state) {
        // Only fully grown crops count as farming, so breaking an unripe crop does not reach
        // handleFarm.
        if (state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state)) {
            eventManager.handleFarm(player);
        }
        // The ore test runs separately from the crop test, so one break can trigger both. Ore is
        // matched by registry id: for example, "minecraft:deepslate_iron_ore" ends with "_ore".
        String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        if (blockId.endsWith("_ore") || blockId.contains("ancient_debris")) {
            eventManager.handleOreDig(player);
        }
    }

    public void onDamage(Entity attacker, float amount) {
        if (attacker instanceof ServerPlayer player) {
            eventManager.handleDamage(player, amount);
        }
    }

    /**
     * Forwards the logout so the event manager can react to the player leaving.
     */
    public void onPlayerLoggedOut(ServerPlayer player) {
        eventManager.handlePlayerDisconnect(player);
    }
}
