/*
 * Registers the /chatgames command tree with Brigadier and routes each subcommand to either the
 * game manager or the event manager. Every executor is wrapped by lang, so it runs inside a
 * LanguageContext entered from its source and restored afterwards. Each reply goes through
 * sendSuccess or sendFailure, which return 1 or 0 as the Brigadier result. Most branches are gated
 * by the gamemaster permission predicates, while status, next, stats, top, events and events next
 * carry no requirement and are open to any source. Replies built with tr use the game manager's
 * configured language, while the two language commands build theirs from the newly chosen
 * language.
 */
package com.mitavex.chatgames.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.event.EventManager;
import com.mitavex.chatgames.event.EventType;
import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.game.GameManager;
import com.mitavex.chatgames.util.LanguageContext;
import com.mitavex.chatgames.util.Tr;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public final class ChatGamesCommand {
    /**
     * Private constructor because the class only exposes static registration.
     */
    private ChatGamesCommand() {
    }

    /**
     * Builds the whole tree in one register call. Nodes whose only executes sits on an argument
     * child (forcestart, setinterval, lang, language, rewardtest, stats, events forcestart) do not
     * run without that argument. A requires on a literal hides it and every child from sources
     * that fail the predicate.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, GameManager gameManager, EventManager eventManager) {
        dispatcher.register(Commands.literal("chatgames")
                .then(Commands.literal("start")
                        .requires(ChatGamesCommand::hasAdminPermission)
                        .executes(lang(ctx -> {
                            // Starts the automatic schedule without checking whether it is already
                            // running; any such handling is left to the game manager.
                            gameManager.startAutomatic();
                            return sendSuccess(ctx.getSource(), tr(gameManager, "cmd.auto.start"));
                        })))
                .then(Commands.literal("stop")
                        .requires(ChatGamesCommand::hasAdminPermission)
                        .executes(lang(ctx -> {
                            gameManager.stopAutomatic();
                            return sendSuccess(ctx.getSource(), tr(gameManager, "cmd.auto.stop"));
                        })))
                .then(Commands.literal("reload")
                        .requires(ChatGamesCommand::hasAdminPermission)
                        .executes(lang(ctx -> {
                            // Reloads game data first and event data second, then replies once for
                            // both.
                            gameManager.reload();
                            eventManager.reload();
                            return sendSuccess(ctx.getSource(), tr(gameManager, "cmd.reload"));
                        })))
                .then(Commands.literal("forcestart")
                        .requires(ChatGamesCommand::hasAdminPermission)
                        .then(Commands.argument("category", StringArgumentType.word())
                                .executes(lang(ctx -> {
                                    // StringArgumentType.word() reads a single token, so a
                                    // category cannot contain spaces.
                                    String raw = StringArgumentType.getString(ctx, "category");
                                    GameCategory category = GameCategory.fromConfigKey(raw);
                                    // Checks run in a fixed order: unknown category, then a
                                    // running event, then forceStart's refusal. A running event
                                    // therefore blocks a forced game even when no game is active.
                                    if (category == null) {
                                        return sendFailure(ctx.getSource(), tr(gameManager, "cmd.unknowncat", raw));
                                    }
                                    if (eventManager.getActiveEvent().isPresent()) {
                                        return sendFailure(ctx.getSource(), tr(gameManager, "cmd.eventrunning"));
                                    }
                                    // A false result from forceStart is always reported as a game
                                    // already being active.
                                    if (!gameManager.forceStart(category)) {
                                        return sendFailure(ctx.getSource(), tr(gameManager, "cmd.gameactive"));
                                    }
                                    // Echoes the raw text as typed rather than a canonical
                                    // category name.
                                    return sendSuccess(ctx.getSource(), tr(gameManager, "cmd.forced", raw));
                                }))))
                .then(Commands.literal("setinterval")
                        .requires(ChatGamesCommand::hasAdminPermission)
                        .then(Commands.argument("minutes", IntegerArgumentType.integer(1))
                                .executes(lang(ctx -> {
                                    // The argument was declared as integer(1), so the parser
                                    // rejects 0 or negative values before this executor runs, e.g.
                                    // "setinterval 0" never gets here.
                                    int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
                                    gameManager.setIntervalMinutes(minutes);
                                    return sendSuccess(ctx.getSource(), tr(gameManager, "cmd.interval", minutes));
                                }))))
                .then(Commands.literal("lang")
                        .requires(ChatGamesCommand::hasAdminPermission)
                        .then(Commands.argument("language", StringArgumentType.word())
                                .executes(lang(ctx -> {
                                    // The lang and language literals carry the same executor body,
                                    // so both spellings behave identically.
                                    ModLanguage language = ModLanguage.fromKey(StringArgumentType.getString(ctx, "language"));
                                    gameManager.setLanguage(language);
                                    // The event manager reloads only after setLanguage has stored
                                    // the new language.
                                    eventManager.reload();
                                    // The reply is translated with the selected language directly
                                    // rather than through tr.
                                    return sendSuccess(ctx.getSource(),
                                            Tr.t(language, "cmd.langchanged", Tr.t(language, "lang.name")));
                                }))))
                .then(Commands.literal("language")
                        .requires(ChatGamesCommand::hasAdminPermission)
                        .then(Commands.argument("language", StringArgumentType.word())
                                .executes(lang(ctx -> {
                                    ModLanguage language = ModLanguage.fromKey(StringArgumentType.getString(ctx, "language"));
                                    gameManager.setLanguage(language);
                                    eventManager.reload();
                                    return sendSuccess(ctx.getSource(),
                                            Tr.t(language, "cmd.langchanged", Tr.t(language, "lang.name")));
                                }))))
                .then(Commands.literal("status")
                        .executes(lang(ctx -> sendSuccess(ctx.getSource(), gameManager.buildStatusLine()))))
                .then(Commands.literal("next")
                        .executes(lang(ctx -> sendSuccess(ctx.getSource(), gameManager.buildNextGameLine()))))
                .then(Commands.literal("rewardtest")
                        .requires(ChatGamesCommand::hasAdminPermission)
                        .then(Commands.argument("player", StringArgumentType.word())
                                .executes(lang(ctx -> {
                                    String targetName = StringArgumentType.getString(ctx, "player");
                                    // getPlayerByName searches the server's current player list,
                                    // so a player who is not online yields null and the noplayer
                                    // message.
                                    ServerPlayer target = ctx.getSource().getServer().getPlayerList().getPlayerByName(targetName);
                                    if (target == null) {
                                        return sendFailure(ctx.getSource(), tr(gameManager, "cmd.noplayer", targetName));
                                    }
                                    return sendSuccess(ctx.getSource(), gameManager.runRewardTest(target));
                                }))))
                .then(Commands.literal("stats")
                        .then(Commands.argument("player", StringArgumentType.word())
                                .executes(lang(ctx -> {
                                    String targetName = StringArgumentType.getString(ctx, "player");
                                    ServerPlayer target = ctx.getSource().getServer().getPlayerList().getPlayerByName(targetName);
                                    if (target == null) {
                                        return sendFailure(ctx.getSource(), tr(gameManager, "cmd.noplayer", targetName));
                                    }
                                    return sendSuccess(ctx.getSource(), gameManager.buildStatsLine(target));
                                }))))
                .then(Commands.literal("top")
                        .executes(lang(ctx -> sendSuccess(ctx.getSource(), gameManager.buildTopLine()))))
                .then(Commands.literal("events")
                        .executes(lang(ctx -> sendSuccess(ctx.getSource(), eventManager.buildNextEventLine())))
                        .then(Commands.literal("next")
                                .executes(lang(ctx -> sendSuccess(ctx.getSource(), eventManager.buildNextEventLine()))))
                        .then(Commands.literal("start")
                                .requires(ChatGamesCommand::hasEventAdminPermission)
                                .executes(lang(ctx -> {
                                    eventManager.startAutomatic();
                                    return sendSuccess(ctx.getSource(), tr(gameManager, "cmd.events.start"));
                                })))
                        .then(Commands.literal("stop")
                                .requires(ChatGamesCommand::hasEventAdminPermission)
                                .executes(lang(ctx -> {
                                    eventManager.stopAutomatic();
                                    return sendSuccess(ctx.getSource(), tr(gameManager, "cmd.events.stop"));
                                })))
                        .then(Commands.literal("status")
                                .requires(ChatGamesCommand::hasEventAdminPermission)
                                .executes(lang(ctx -> sendSuccess(ctx.getSource(), eventManager.buildStatusLine()))))
                        .then(Commands.literal("forcestart")
                                .requires(ChatGamesCommand::hasEventAdminPermission)
                                .then(Commands.argument("event", StringArgumentType.word())
                                        .executes(lang(ctx -> {
                                            String rawType = StringArgumentType.getString(ctx, "event");
                                            // Linear search over EventType.values() comparing
                                            // getKey case-insensitively, so "Foo" and "foo" select
                                            // the same type; the first match wins.
                                            EventType type = null;
                                            for (EventType candidate : EventType.values()) {
                                                if (candidate.getKey().equalsIgnoreCase(rawType)) {
                                                    type = candidate;
                                                    break;
                                                }
                                            }
                                            if (type == null) {
                                                return sendFailure(ctx.getSource(), tr(gameManager, "cmd.unknownevent", rawType));
                                            }
                                            // This mirrors the category forcestart guard: here a
                                            // running game blocks a forced event, and an unknown
                                            // event name is rejected before that check.
                                            if (gameManager.getActiveGame().isPresent()) {
                                                return sendFailure(ctx.getSource(), tr(gameManager, "cmd.gamerunning"));
                                            }
                                            if (!eventManager.forceStartEvent(type)) {
                                                // A false result from forceStartEvent is reported
                                                // with the generic eventfail message.
                                                return sendFailure(ctx.getSource(), tr(gameManager, "cmd.eventfail"));
                                            }
                                            return sendSuccess(ctx.getSource(), tr(gameManager, "cmd.eventforced", rawType));
                                        }))))));
    }

    // Runs the command with the source's language active, restoring the previous one afterwards.
    private static Command<CommandSourceStack> lang(Command<CommandSourceStack> command) {
        // Returns a new Command that delegates to the wrapped one, so each registered executor
        // gets its own wrapper.
        return ctx -> {
            ModLanguage previous = LanguageContext.enter(ctx.getSource());
            try {
                return command.run(ctx);
            } finally {
                // Restoring in finally means the previous language is put back even when the
                // command throws; otherwise the entered language would stay in effect after the
                // command ends.
                LanguageContext.exit(previous);
            }
        };
    }

    /**
     * Uses gameManager.getLanguage() for the key lookup, not the language entered by lang.
     */
    private static String tr(GameManager gameManager, String key, Object... args) {
        return Tr.t(gameManager.getLanguage(), key, args);
    }

    private static boolean hasAdminPermission(CommandSourceStack source) {
        // Requires the gamemaster command permission.
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private static boolean hasEventAdminPermission(CommandSourceStack source) {
        // Checks the same gamemaster permission as hasAdminPermission; the events start, stop,
        // status and forcestart nodes use this predicate.
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private static int sendSuccess(CommandSourceStack source, String message) {
        // The message is supplied lazily, and the true flag allows the feedback to also be relayed
        // to other operators and the log. Returns 1 so Brigadier counts the command as successful.
        source.sendSuccess(() -> Component.literal(message), true);
        return 1;
    }

    private static int sendFailure(CommandSourceStack source, String message) {
        // Returns 0 so Brigadier treats the command as having produced no result.
        source.sendFailure(Component.literal(message));
        return 0;
    }
}
