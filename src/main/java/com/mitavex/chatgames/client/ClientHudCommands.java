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
     * Builds the /cghud tree for any source type: l makes literals and fb sends feedback. Bare
     * /cghud toggles the HUD.
     */
    public static <S> LiteralArgumentBuilder<S> tree(Function<String, LiteralArgumentBuilder<S>> l, BiConsumer<CommandContext<S>, Component> fb) {
        return l.apply("cghud").executes(c -> setEnabled(c, fb, !EventHudClientConfig.get().isEnabled()))
            .then(l.apply("on").executes(c -> setEnabled(c, fb, true))).then(l.apply("off").executes(c -> setEnabled(c, fb, false)))
            .then(l.apply("size").then(l.apply("compact").executes(c -> setSize(c, fb, EventHudClientConfig.HudSizeMode.COMPACT)))
                .then(l.apply("normal").executes(c -> setSize(c, fb, EventHudClientConfig.HudSizeMode.NORMAL)))
                .then(l.apply("large").executes(c -> setSize(c, fb, EventHudClientConfig.HudSizeMode.LARGE))));
    }
    /**
     * Each change is saved at once; returning 1 reports one success to Brigadier.
     */
    private static <S> int setEnabled(CommandContext<S> c, BiConsumer<CommandContext<S>, Component> fb, boolean v) {
        EventHudClientConfig cfg = EventHudClientConfig.get(); cfg.setEnabled(v); cfg.save(); fb.accept(c, Component.translatable(v ? "commands.mitavex_chatgames.hud.on" : "commands.mitavex_chatgames.hud.off")); return 1;
    }
    private static <S> int setSize(CommandContext<S> c, BiConsumer<CommandContext<S>, Component> fb, EventHudClientConfig.HudSizeMode m) {
        // The mode name lowercased with Locale.ROOT forms the key, e.g. LARGE gives
        // ...size_mode.large.
        EventHudClientConfig cfg = EventHudClientConfig.get(); cfg.setSizeMode(m); cfg.save(); fb.accept(c, Component.translatable("commands.mitavex_chatgames.hud.size", Component.translatable("gui.mitavex_chatgames.size_mode." + m.name().toLowerCase(Locale.ROOT)))); return 1;
    }
}
