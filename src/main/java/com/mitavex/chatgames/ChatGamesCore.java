/*
 * Wires the config, stats, chat game and event managers together and drives them from the server
 * lifecycle. Start loads the config, then sets up stats in the player data directory that the
 * config names, then resets the turn state. Each tick finds games or events that have just become
 * active and reports those starts to the turn coordinator. It then picks whose automatic turn it
 * is, pauses the other manager, ticks events before chat games, and stores the active flags that
 * the next tick compares against. Stop shuts down both managers and then flushes the stats.
 */
package com.mitavex.chatgames;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;
import com.mitavex.chatgames.command.ChatGamesCommand;
import com.mitavex.chatgames.config.ConfigManager;
import com.mitavex.chatgames.data.StatsManager;
import com.mitavex.chatgames.event.EventManager;
import com.mitavex.chatgames.game.GameManager;
import com.mitavex.chatgames.listener.ChatListener;
import com.mitavex.chatgames.listener.EventListener;
import com.mitavex.chatgames.scheduler.AutomaticTurnCoordinator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

/**
 * Thin server-side orchestrator. It wires together the chat game and event
 * managers, forwards lifecycle callbacks and alternates automatic turns
 * between the two.
 */
public final class ChatGamesCore {
    public static final String MOD_ID = "mitavex_chatgames";
    public static final String MOD_NAME = "Mitavex ChatGames";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set by the constructor, so it holds the most recently built core and stays null until one is
     * built.
     */
    private static ChatGamesCore instance;

    private final ConfigManager configManager;
    private final StatsManager statsManager;
    private final GameManager gameManager;
    private final EventManager eventManager;
    private final AutomaticTurnCoordinator turnCoordinator;
    private final ChatListener chatListener;
    private final EventListener eventListener;
    /**
     * Active states seen at the end of the previous tick. The tick compares against them so each
     * false-to-true change reaches the coordinator only once.
     */
    private boolean lastObservedGameActive;
    private boolean lastObservedEventActive;

    /**
     * The config and stats managers are built first because the game and event managers, and
     * through them the listeners, take them as arguments.
     */
    public ChatGamesCore() {
        instance = this;
        this.configManager = new ConfigManager();
        this.statsManager = new StatsManager();
        this.gameManager = new GameManager(this.configManager, this.statsManager);
        this.eventManager = new EventManager(this.configManager);
        this.turnCoordinator = new AutomaticTurnCoordinator();
        this.chatListener = new ChatListener(this.gameManager);
        this.eventListener = new EventListener(this.eventManager);
    }

    public void registerCommands(final CommandDispatcher<CommandSourceStack> dispatcher) {
        ChatGamesCommand.register(dispatcher, this.gameManager, this.eventManager);
    }

    public ChatListener chat()   { return this.chatListener; }
    public EventListener events() { return this.eventListener; }

    /**
     * The observed flags are cleared together with the coordinator, so a game or event still
     * marked active from an earlier run cannot block the first edge on this one.
     */
    public void onServerStarting(final MinecraftServer server) {
        this.configManager.loadAll();
        this.statsManager.initialize(this.configManager.getPlayerDataDirectory());
        this.turnCoordinator.reset();
        this.lastObservedGameActive = false;
        this.lastObservedEventActive = false;
        this.gameManager.onServerStarting(server);
        this.eventManager.onServerStarting(server);
        LOGGER.info("{} server lifecycle bootstrap complete.", MOD_NAME);
    }

    /**
     * Stats are flushed only after both managers have stopped.
     */
    public void onServerStopped() {
        this.gameManager.onServerStopped();
        this.eventManager.onServerStopped();
        this.statsManager.flushAll();
        this.lastObservedGameActive = false;
        this.lastObservedEventActive = false;
        LOGGER.info("{} server shutdown handled.", MOD_NAME);
    }

    public void onServerTick(final MinecraftServer server) {
        boolean gameActive = this.gameManager.getActiveGame().isPresent();
        boolean eventActive = this.eventManager.getActiveEvent().isPresent();
        // Catches a game or event that became active since the last tick outside this method,
        // before any turn decision is made.
        if (!this.lastObservedGameActive && gameActive) {
            this.turnCoordinator.markChatGameStarted();
        }
        if (!this.lastObservedEventActive && eventActive) {
            this.turnCoordinator.markEventStarted();
        }

        // When nothing runs and it is the events' turn, but events cannot run automatically or a
        // skipped turn is used up, the turn is recorded as an event start even though no event
        // runs. Chat games get the same treatment when they cannot run automatically.
        if (!gameActive && !eventActive) {
            if (this.turnCoordinator.shouldRunEvents() && (!this.eventManager.canRunAutomatically() || this.eventManager.consumeSkippedTurn())) {
                this.turnCoordinator.markEventStarted();
            } else if (this.turnCoordinator.shouldRunChatGames() && !this.gameManager.canRunAutomatically()) {
                this.turnCoordinator.markChatGameStarted();
            }
        }

        // Events stay paused while a chat game runs or while the coordinator does not give them
        // the turn.
        this.eventManager.setExternallyPaused(gameActive || !this.turnCoordinator.shouldRunEvents());
        if (!gameActive && !eventActive && this.turnCoordinator.shouldRunEvents()) {
            this.eventManager.prioritizeNextAutomaticAttempt();
        }
        // Events tick before chat games, and the active flag is read again afterwards, so an event
        // started in this tick pauses chat games on the next line instead of one tick later.
        this.eventManager.tick(server);
        eventActive = this.eventManager.getActiveEvent().isPresent();
        if (!this.lastObservedEventActive && eventActive) {
            this.turnCoordinator.markEventStarted();
        }

        // Chat games stay paused while an event is active or while it is not their turn.
        this.gameManager.setExternallyPaused(eventActive || !this.turnCoordinator.shouldRunChatGames());
        this.gameManager.tick(server);
        gameActive = this.gameManager.getActiveGame().isPresent();
        if (!this.lastObservedGameActive && gameActive) {
            this.turnCoordinator.markChatGameStarted();
        }
        // These become the previous-tick values for the next call's edge checks.
        this.lastObservedGameActive = gameActive;
        this.lastObservedEventActive = eventActive;
    }

    public static ChatGamesCore getInstance() {
        return instance;
    }
}
