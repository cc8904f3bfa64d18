/*
 * Entry point that builds the core and connects it to the loader's event buses. The network
 * handler registers on the mod bus. Command registration, server start, stop and post-tick events,
 * chat, and gameplay events all go on the global NeoForge bus, and each is forwarded to the core
 * or to one of its listeners. The handlers for fishing, crafting, block breaking and logout
 * forward only when the player is a ServerPlayer.
 */
package com.mitavex.chatgames;

import com.mitavex.chatgames.network.NetworkHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod(ChatGamesCore.MOD_ID)
public class MitavexChatGamesMod {
    /**
     * Built at field initialisation, before the constructor body runs, which also sets the core's
     * static instance.
     */
    private final ChatGamesCore core = new ChatGamesCore();

    public MitavexChatGamesMod(final IEventBus modEventBus) {
        modEventBus.addListener(NetworkHandler::register);

        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> this.core.registerCommands(event.getDispatcher()));
        NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, event -> this.core.onServerStarting(event.getServer()));
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, event -> this.core.onServerStopped());
        // The Post phase runs after the server's own work in each tick.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> this.core.onServerTick(event.getServer()));

        // Chat game input.
        NeoForge.EVENT_BUS.addListener(ServerChatEvent.class, event -> this.core.chat().onServerChat(event.getPlayer(), event.getRawText()));

        // In-game event tracking.
        NeoForge.EVENT_BUS.addListener(LivingDeathEvent.class, event -> this.core.events().onLivingDeath(event.getEntity(), event.getSource().getEntity()));
        // Forwards any jumping living entity, not only players.
        NeoForge.EVENT_BUS.addListener(LivingEvent.LivingJumpEvent.class, event -> this.core.events().onPlayerJump(event.getEntity()));
        NeoForge.EVENT_BUS.addListener(ItemFishedEvent.class, event -> { Player entity = event.getEntity(); if (entity instanceof ServerPlayer player) this.core.events().onItemFished(player); });
        NeoForge.EVENT_BUS.addListener(PlayerEvent.ItemCraftedEvent.class, event -> { Player entity = event.getEntity(); if (entity instanceof ServerPlayer player) this.core.events().onItemCrafted(player); });
        // LOWEST priority with receiveCanceled false means this runs after other listeners and is
        // skipped once any of them has cancelled the break.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, BreakBlockEvent.class, event -> { Player entity = event.getPlayer(); if (entity instanceof ServerPlayer player) this.core.events().onBlockBreak(player, event.getState()); });
        // The Post event reports the damage actually inflicted. The source entity is null when the
        // damage has no causing entity.
        NeoForge.EVENT_BUS.addListener(LivingDamageEvent.Post.class, event -> this.core.events().onDamage(event.getSource().getEntity(), event.getInflictedDamage()));
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class, event -> { Player entity = event.getEntity(); if (entity instanceof ServerPlayer player) this.core.events().onPlayerLoggedOut(player); });
    }
}
