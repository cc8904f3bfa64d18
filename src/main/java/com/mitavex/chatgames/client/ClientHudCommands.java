/*
 * Builds the client-side /cghud command for any command source type. Every branch reads the shared
 * HUD config, changes one setting, saves it straight to disk and sends a translated reply through
 * the feedback callback. The subcommands are on, off and size with compact, normal or large, and
 * bare /cghud toggles the HUD.
 */
package com.mitavex.chatgames.client;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class ClientHudCommands {
    private ClientHudCommands() {}
    /**
     * Builds the /cghud tree for any source type: literal makes literals and feedback sends
     * replies. Bare /cghud toggles the HUD.
     */
    public static <S> LiteralArgumentBuilder<S> tree(Function<String, LiteralArgumentBuilder<S>> literal, BiConsumer<CommandContext<S>, Component> feedback) {
        // The toggle reads the enabled flag when the command runs, not when the tree is built, so
        // repeated bare calls alternate between on and off.
        return literal.apply("cghud").executes(context -> setEnabled(context, feedback, !EventHudClientConfig.get().isEnabled()))
            .then(literal.apply("on").executes(context -> setEnabled(context, feedback, true))).then(literal.apply("off").executes(context -> setEnabled(context, feedback, false)))
            .then(literal.apply("size").then(literal.apply("compact").executes(context -> setSize(context, feedback, EventHudClientConfig.HudSizeMode.COMPACT)))
                .then(literal.apply("normal").executes(context -> setSize(context, feedback, EventHudClientConfig.HudSizeMode.NORMAL)))
                .then(literal.apply("large").executes(context -> setSize(context, feedback, EventHudClientConfig.HudSizeMode.LARGE))));
    }
    /**
     * Saves on every run and returns 1, the Brigadier success count.
     */
    private static <S> int setEnabled(CommandContext<S> context, BiConsumer<CommandContext<S>, Component> feedback, boolean enabled) {
        EventHudClientConfig config = EventHudClientConfig.get();
        config.setEnabled(enabled);
        config.save();
        feedback.accept(context, Component.translatable(enabled ? "commands.mitavex_chatgames.hud.on" : "commands.mitavex_chatgames.hud.off"));
        return 1;
    }
    private static <S> int setSize(CommandContext<S> context, BiConsumer<CommandContext<S>, Component> feedback, EventHudClientConfig.HudSizeMode mode) {
        EventHudClientConfig config = EventHudClientConfig.get();
        config.setSizeMode(mode);
        config.save();
        // The size label key comes from the lowercased enum name. For example, COMPACT gives
        // gui.mitavex_chatgames.size_mode.compact.
        feedback.accept(context, Component.translatable("commands.mitavex_chatgames.hud.size", Component.translatable("gui.mitavex_chatgames.size_mode." + mode.name().toLowerCase(Locale.ROOT))));
        return 1;
    }
}
