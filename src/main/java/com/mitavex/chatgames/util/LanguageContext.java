package com.mitavex.chatgames.util;

import com.mitavex.chatgames.config.ModLanguage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-thread language context for broadcasts.
 *
 * <p>For server-wide announcements the players are grouped by client language, and
 * for each group the thread-local <em>language</em>, <em>audience</em> (the players
 * of that language) and whether the <em>console</em> takes part are set. Broadcast
 * primitives then send that group's message to exactly those players, and the
 * server console receives a single pass.
 */
public final class LanguageContext {
    /**
     * Null means no language is engaged on this thread.
     */
    private static final ThreadLocal<ModLanguage> CURRENT = new ThreadLocal<>();
    /** Players of the language currently being broadcast to; null = not inside a per-language pass. */
    private static final ThreadLocal<List<ServerPlayer>> AUDIENCE = new ThreadLocal<>();
    /** Whether the console receives text in the current language. */
    private static final ThreadLocal<Boolean> CONSOLE = new ThreadLocal<>();

    private LanguageContext() {
    }

    /** The currently engaged language, or null if none is engaged. */
    public static ModLanguage current() {
        return CURRENT.get();
    }

    /** The language a player has selected in their client settings. */
    public static ModLanguage of(ServerPlayer player) {
        // Any runtime failure while reading client information falls back to an empty code, which
        // is left to fromClientCode to resolve.
        String code;
        try {
            code = player.clientInformation().language();
        } catch (RuntimeException exception) {
            code = "";
        }
        return ModLanguage.fromClientCode(code);
    }

    /**
     * Runs {@code body} once per language used by the online players, engaging each
     * language with ONLY the players who use it. With nobody online it runs once for
     * {@code serverDefault}. {@link #consoleTurn()} is true in exactly one pass: the
     * {@code serverDefault} group if present, otherwise the first group.
     */
    public static void forEachLanguage(MinecraftServer server, ModLanguage serverDefault, Runnable body) {
        // Insertion order keeps groups in the order their first player was listed, which decides
        // the console's fallback group.
        Map<ModLanguage, List<ServerPlayer>> groups = new LinkedHashMap<>();
        if (server != null) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                groups.computeIfAbsent(of(player), key -> new ArrayList<>()).add(player);
            }
        }
        // With nobody online there is still one pass, so the console gets the message.
        if (groups.isEmpty()) {
            groups.put(serverDefault, List.of());
        }
        ModLanguage consoleLanguage = groups.containsKey(serverDefault)
                ? serverDefault : groups.keySet().iterator().next();

        // Saved so that a nested call leaves the outer pass's context intact.
        ModLanguage previousLanguage = CURRENT.get();
        List<ServerPlayer> previousAudience = AUDIENCE.get();
        Boolean previousConsole = CONSOLE.get();
        try {
            for (Map.Entry<ModLanguage, List<ServerPlayer>> group : groups.entrySet()) {
                CURRENT.set(group.getKey());
                AUDIENCE.set(group.getValue());
                // True for exactly one group, so the console sees each message once.
                CONSOLE.set(group.getKey() == consoleLanguage);
                body.run();
            }
        } finally {
            restore(CURRENT, previousLanguage);
            restore(AUDIENCE, previousAudience);
            restore(CONSOLE, previousConsole);
        }
    }

    /** Engages {@code language} for the duration of {@code body}. */
    public static void with(ModLanguage language, Runnable body) {
        ModLanguage previous = CURRENT.get();
        try {
            CURRENT.set(language);
            body.run();
        } finally {
            restore(CURRENT, previous);
        }
    }

    /**
     * Engages the command source's player language, if the source is a player, and
     * returns the previous value. Pair with {@link #exit(ModLanguage)}.
     */
    public static ModLanguage enter(CommandSourceStack source) {
        ModLanguage previous = CURRENT.get();
        // Non-player sources leave the current language untouched, but the previous value is still
        // returned for exit.
        if (source != null && source.getEntity() instanceof ServerPlayer player) {
            CURRENT.set(of(player));
        }
        return previous;
    }

    public static void exit(ModLanguage previous) {
        restore(CURRENT, previous);
    }

    /** Players to broadcast to in the current pass — the language group, or everyone. */
    public static List<ServerPlayer> audience(MinecraftServer server) {
        // Outside a per-language pass, everyone online receives.
        List<ServerPlayer> audience = AUDIENCE.get();
        return audience != null ? audience : server.getPlayerList().getPlayers();
    }

    /** Whether the server console should receive text in the current language. */
    public static boolean consoleTurn() {
        Boolean console = CONSOLE.get();
        // Outside a pass, the console always receives.
        return console == null || console;
    }

    /**
     * Removing the entry instead of setting null leaves nothing behind on pooled threads.
     */
    private static <T> void restore(ThreadLocal<T> local, T previous) {
        if (previous == null) {
            local.remove();
        } else {
            local.set(previous);
        }
    }
}
