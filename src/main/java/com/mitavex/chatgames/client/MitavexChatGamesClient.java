/*
 * Client-only entry point. It registers the live HUD as a GUI layer on the mod bus, then adds
 * game-bus listeners. These pass screen init, screen pre-render and logout events to
 * ClientScreenHooks and register the client HUD commands.
 */
package com.mitavex.chatgames.client;

import com.mitavex.chatgames.ChatGamesCore;

import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = ChatGamesCore.MOD_ID, dist = Dist.CLIENT)
public final class MitavexChatGamesClient {
    public MitavexChatGamesClient(IEventBus modEventBus) {
        modEventBus.addListener(MitavexChatGamesClient::onRegisterGuiLayers);
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Init.Post.class, event -> ClientScreenHooks.onScreenInit(
                event.getScreen(), event.getListenersList(), event::addListener));
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Render.Pre.class, event -> ClientScreenHooks.onScreenRender(event.getScreen()));
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> ClientScreenHooks.onLoggingOut());
        // Builds the command tree from ClientHudCommands with the vanilla literal factory.
        // Feedback is sent as a success message to the command source with its flag set to false.
        NeoForge.EVENT_BUS.addListener(RegisterClientCommandsEvent.class, event -> event.getDispatcher().register(
                ClientHudCommands.tree(
                        Commands::literal,
                        (context, message) -> context.getSource().sendSuccess(() -> message, false))));
    }

    private static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // Registering below the chat layer draws chat over the event HUD.
        event.registerBelow(VanillaGuiLayers.CHAT, Identifier.fromNamespaceAndPath(ChatGamesCore.MOD_ID, "event_hud"),
                (graphics, deltaTracker) -> EventHudOverlay.renderLive(graphics));
    }
}
