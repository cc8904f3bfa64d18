/*
 * Runs chat games on a server. A throttled per-tick loop times out the active game, pushes HUD
 * updates, and starts a weighted-random game when the schedule, player count and enable flags
 * allow. Chat lines are matched in tryAnswer, which closes the game and parks a PendingWin; the
 * next tick turns it into stats, a reward and a broadcast, then clears the game and reschedules.
 * Shared state is activeGame, pendingWin, nextGameAtMillis and a short memory of recent entry
 * keys. Broadcasts and HUD text are built once per viewer language inside LanguageContext scopes.
 */
package com.mitavex.chatgames.game;

import com.mitavex.chatgames.ChatGamesCore;
import com.mitavex.chatgames.config.ConfigManager;
import com.mitavex.chatgames.config.MainConfig;
import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.config.RewardConfig;
import com.mitavex.chatgames.data.PlayerStats;
import com.mitavex.chatgames.data.StatsManager;
import com.mitavex.chatgames.game.generator.FastTypeGameGenerator;
import com.mitavex.chatgames.game.generator.GuessNumberGameGenerator;
import com.mitavex.chatgames.game.generator.MathGameGenerator;
import com.mitavex.chatgames.game.generator.ReverseGameGenerator;
import com.mitavex.chatgames.game.generator.TriviaGameGenerator;
import com.mitavex.chatgames.game.generator.UnscrambleGameGenerator;
import com.mitavex.chatgames.network.EventHudPayload;
import com.mitavex.chatgames.network.NetworkHandler;
import com.mitavex.chatgames.reward.Reward;
import com.mitavex.chatgames.reward.RewardManager;
import com.mitavex.chatgames.reward.RewardType;
import com.mitavex.chatgames.util.LanguageContext;
import com.mitavex.chatgames.util.MessageUtil;
import com.mitavex.chatgames.util.TextUtil;
import com.mitavex.chatgames.util.Tr;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class GameManager {
    /**
     * How many recent entry keys pickEntry avoids repeating; rememberRecentGame drops the oldest
     * key once the deque grows past this.
     */
    private static final int RECENT_GAME_MEMORY = 5;

    private final ConfigManager configManager;
    private final StatsManager statsManager;
    private final MathGameGenerator mathGameGenerator;
    private final TriviaGameGenerator triviaGameGenerator;
    private final UnscrambleGameGenerator unscrambleGameGenerator;
    private final ReverseGameGenerator reverseGameGenerator;
    private final FastTypeGameGenerator fastTypeGameGenerator;
    private final GuessNumberGameGenerator guessNumberGameGenerator;
    private final RewardManager rewardManager;

    private MinecraftServer server;
    private ActiveGame activeGame;
    /**
     * Wall-clock time at which an automatic start becomes due; tick only compares against it while
     * no game is active.
     */
    private long nextGameAtMillis;
    /**
     * Set from enabled && autoStart on server start and reload, and by startAutomatic and
     * stopAutomatic; it gates only automatic starts, not forceStart.
     */
    private boolean automaticRunning;
    /**
     * Suppresses automatic starts without touching the saved config; forceStart ignores it.
     */
    private boolean externallyPaused;
    /**
     * Last time tick did real work, so the body runs at most once per 250 ms.
     */
    private long lastTickCheckMillis;
    /**
     * Last HUD push, limiting syncHudIfNeeded to one send per second.
     */
    private long lastHudSyncMillis;
    private final Deque<String> recentGameKeys;
    /**
     * The last started category; startRandomGame leaves it out of the draw whenever another
     * category is enabled.
     */
    private GameCategory lastStartedCategory;
    /**
     * Key of the entry chosen by pickEntry during the current generateGame call. It is reset
     * before each generation, so games that pick no entry fall back to a question-based key in
     * rememberRecentGame.
     */
    private String pickedEntryKey;

    public GameManager(ConfigManager configManager, StatsManager statsManager) {
        this.configManager = configManager;
        this.statsManager = statsManager;
        this.mathGameGenerator = new MathGameGenerator();
        this.triviaGameGenerator = new TriviaGameGenerator();
        this.unscrambleGameGenerator = new UnscrambleGameGenerator();
        this.reverseGameGenerator = new ReverseGameGenerator();
        this.fastTypeGameGenerator = new FastTypeGameGenerator();
        this.guessNumberGameGenerator = new GuessNumberGameGenerator();
        this.rewardManager = new RewardManager();
        this.recentGameKeys = new ArrayDeque<>();
    }

    public void onServerStarting(MinecraftServer server) {
        this.server = server;
        this.activeGame = null;
        this.lastTickCheckMillis = 0L;
        this.lastHudSyncMillis = 0L;
        this.recentGameKeys.clear();
        this.lastStartedCategory = null;
        MainConfig mainConfig = configManager.getMainConfig();
        this.automaticRunning = mainConfig.isEnabled() && mainConfig.isAutoStart();
        // The first automatic game comes one full interval after startup, e.g. 10 minutes gives
        // 600000 ms.
        scheduleNextGameMillis(mainConfig.getIntervalMinutes() * 60L * 1000L);
    }

    public void onServerStopped() {
        this.server = null;
        this.activeGame = null;
        // Drops an unprocessed win so it is not paid out after the server has stopped.
        this.pendingWin = null;
        this.automaticRunning = false;
        this.nextGameAtMillis = 0L;
        this.lastHudSyncMillis = 0L;
    }

    public void reload() {
        configManager.loadAll();
        MainConfig mainConfig = configManager.getMainConfig();
        // Recomputed from the freshly loaded config, and the countdown restarts from now.
        this.automaticRunning = mainConfig.isEnabled() && mainConfig.isAutoStart();
        scheduleNextGameMillis(mainConfig.getIntervalMinutes() * 60L * 1000L);
    }

    public void tick(MinecraftServer server) {
        // A pending win is handled before the 250 ms throttle, so it is paid on the very next tick
        // whatever the throttle state.
        PendingWin pending = this.pendingWin;
        if (pending != null) {
            this.pendingWin = null;
            handleWin(pending.player(), pending.game(), pending.answer());
        }

        long currentMillis = System.currentTimeMillis();
        if (currentMillis - lastTickCheckMillis < 250L) {
            return;
        }
        lastTickCheckMillis = currentMillis;

        // An expired game ends this pass, which skips the HUD sync and any start;
        // clearGameAndReschedule sets the next start time.
        if (activeGame != null && activeGame.isExpired(currentMillis)) {
            handleTimeout(activeGame);
            return;
        }
        syncHudIfNeeded(currentMillis);

        if (!automaticRunning || activeGame != null || externallyPaused) {
            return;
        }

        MainConfig mainConfig = configManager.getMainConfig();
        // Uses the server passed to tick, not the field.
        if (!mainConfig.isEnabled() || server.getPlayerCount() < mainConfig.getMinPlayers()) {
            return;
        }

        if (currentMillis >= nextGameAtMillis) {
            startRandomGame();
        }
    }

    public void startAutomatic() {
        this.automaticRunning = true;
        // autoStart is persisted so a reload or restart keeps the same on/off state.
        configManager.getMainConfig().setAutoStart(true);
        configManager.saveMainConfig();
        scheduleNextGameMillis(configManager.getMainConfig().getIntervalMinutes() * 60L * 1000L);
    }

    public void stopAutomatic() {
        this.automaticRunning = false;
        configManager.getMainConfig().setAutoStart(false);
        configManager.saveMainConfig();
    }

    public void setExternallyPaused(boolean externallyPaused) {
        this.externallyPaused = externallyPaused;
    }

    public void setIntervalMinutes(int intervalMinutes) {
        configManager.getMainConfig().setIntervalMinutes(intervalMinutes);
        configManager.saveMainConfig();
        // scheduleNextGameMillis floors the delay at one second, so an interval of 0 starts the
        // next game about 1 s later.
        scheduleNextGameMillis(intervalMinutes * 60L * 1000L);
    }

    public void setLanguage(ModLanguage language) {
        configManager.getMainConfig().setLanguage(language);
        configManager.saveMainConfig();
        // All configuration is re-read after the new language has been saved.
        configManager.loadAll();
    }

    public ModLanguage getLanguage() {
        // A language scope, set by perLanguage or buildHudPayloadFor, takes priority over the
        // configured language.
        ModLanguage scoped = LanguageContext.current();
        return scoped != null ? scoped : configManager.getMainConfig().getLanguage();
    }

    /** Runs the body once per possible viewer language, with the matching scope active. */
    private void perLanguage(Runnable body) {
        LanguageContext.forEachLanguage(server, configManager.getMainConfig().getLanguage(), body);
    }

    public boolean forceStart(GameCategory category) {
        // Refuses to start while a game is active or a win awaits processing, and before
        // onServerStarting has set the server.
        if (server == null || activeGame != null || pendingWin != null) {
            return false;
        }
        ActiveGame nextGame = generateGame(category);
        if (nextGame == null) {
            return false;
        }
        this.activeGame = nextGame;
        // The entry key is remembered before the announcement so the next pickEntry avoids this
        // entry.
        rememberRecentGame(nextGame);
        this.lastStartedCategory = category;
        announceStart(nextGame);
        return true;
    }

    public boolean tryAnswer(ServerPlayer player, String message) {
        ActiveGame currentGame = activeGame;
        if (currentGame == null || currentGame.isClosed()) {
            return false;
        }

        boolean caseSensitive = configManager.getMainConfig().isCaseSensitiveAnswers();
        // The message and each accepted answer go through the same normalize call, so they compare
        // under the same case rule.
        String normalizedMessage = normalize(message, caseSensitive);

        for (String acceptedAnswer : currentGame.getAcceptedAnswers()) {
            String normalizedAnswer = normalize(acceptedAnswer, caseSensitive);
            // The win itself is handled on the next server tick.
            if (normalizedAnswer.equals(normalizedMessage) && currentGame.close()) {
                // The stored answer is the configured accepted form, not the player's raw text;
                // activeGame stays set until handleWin clears it.
                this.pendingWin = new PendingWin(player, currentGame, acceptedAnswer);
                return true;
            }
        }
        return false;
    }

    public Optional<ActiveGame> getActiveGame() {
        return Optional.ofNullable(activeGame);
    }

    public String buildStatusLine() {
        // Overdue times clamp to 0, and integer division truncates, e.g. 1999 ms left shows 1.
        long remainingSeconds = Math.max(0L, (nextGameAtMillis - System.currentTimeMillis()) / 1000L);
        String activeName = activeGame == null ? "none" : activeGame.getCategory().getConfigKey();
        return tr("game.status", configManager.getMainConfig().isEnabled(), automaticRunning, configManager.getMainConfig().getIntervalMinutes(), remainingSeconds, activeGame != null, activeName);
    }

    /** Translates a key in the current scoped language, or the configured one if none is active. */
    private String tr(String key, Object... args) {
        return Tr.t(getLanguage(), key, args);
    }

    public String buildNextGameLine() {
        long remainingSeconds = Math.max(0L, (nextGameAtMillis - System.currentTimeMillis()) / 1000L);
        return tr("game.next", remainingSeconds);
    }

    public String buildStatsLine(ServerPlayer player) {
        PlayerStats stats = statsManager.getStats(player.getUUID(), player.getGameProfile().name());
        Map<GameCategory, Integer> categoryWins = stats.getCategoryWins();
        // The argument order must match the game.stats translation; CUSTOM_SERVER_TRIVIA wins are
        // not listed.
        return tr("game.stats", player.getGameProfile().name(), stats.getGamesWon(), categoryWins.getOrDefault(GameCategory.TRIVIA, 0), categoryWins.getOrDefault(GameCategory.MATH, 0), categoryWins.getOrDefault(GameCategory.UNSCRAMBLE, 0), categoryWins.getOrDefault(GameCategory.REVERSE, 0), categoryWins.getOrDefault(GameCategory.FASTTYPE, 0), categoryWins.getOrDefault(GameCategory.GUESS_NUMBER, 0));
    }

    public String buildTopLine() {
        // Top five players by total wins, descending; sorted keeps players with equal wins in
        // their stream order.
        List<String> topLines = statsManager.getAllStats().values().stream()
                .sorted(Comparator.comparingInt(PlayerStats::getGamesWon).reversed())
                .limit(5)
                .map(stats -> stats.getLastKnownName() + " (" + stats.getGamesWon() + ")")
                .toList();

        return topLines.isEmpty()
                ? tr("game.top.empty")
                : tr("game.top", String.join(", ", topLines));
    }

    public String runRewardTest(ServerPlayer player) {
        // The test always draws from the TRIVIA reward pool and records no win.
        RewardManager.RewardResult rewardResult = rewardManager.giveReward(server, player, GameCategory.TRIVIA, configManager.getRewardConfig());
        return tr("game.rewardtest", player.getGameProfile().name(), rewardResult.description(getLanguage()));
    }

    // --- internal -----------------------------------------------------------------------------

    /** A won game whose win is handled on the next server tick (see {@link #tryAnswer}). */
    private record PendingWin(ServerPlayer player, ActiveGame game, String answer) {}
    private PendingWin pendingWin;

    private void startRandomGame() {
        // Each enabled category is added once per weight point, with a minimum of 1. For example,
        // TRIVIA weight 1 and MATH weight 3 give four slots, so MATH is drawn 3 times in 4.
        List<GameCategory> weightedCategories = new ArrayList<>();
        MainConfig mainConfig = configManager.getMainConfig();
        for (GameCategory category : GameCategory.values()) {
            if (!mainConfig.isCategoryEnabled(category)) {
                continue;
            }
            int weight = Math.max(1, mainConfig.getCategoryWeight(category));
            for (int index = 0; index < weight; index++) {
                weightedCategories.add(category);
            }
        }

        if (weightedCategories.isEmpty()) {
            ChatGamesCore.LOGGER.warn("No categories enabled for Mitavex ChatGames.");
            // With no enabled category, the next attempt waits another full interval instead of
            // retrying every tick.
            scheduleNextGameMillis(mainConfig.getIntervalMinutes() * 60L * 1000L);
            return;
        }

        // Prefer a category different from the last one.
        List<GameCategory> diversified = weightedCategories.stream()
                .filter(category -> category != lastStartedCategory)
                .toList();

        // The last category is dropped only when another remains. In the example above, after a
        // MATH game only TRIVIA can be drawn; with a single enabled category it repeats.
        List<GameCategory> pool = diversified.isEmpty() ? weightedCategories : diversified;
        GameCategory chosen = pool.get(ThreadLocalRandom.current().nextInt(pool.size()));
        // If generation yields nothing or forceStart refuses, the countdown restarts so tick does
        // not retry every 250 ms.
        if (!forceStart(chosen)) {
            scheduleNextGameMillis(mainConfig.getIntervalMinutes() * 60L * 1000L);
        }
    }

    /**
     * Checks the same conditions as tick plus at least one enabled category; it does not look at
     * externallyPaused or an active game.
     */
    public boolean canRunAutomatically() {
        MainConfig mainConfig = configManager.getMainConfig();
        if (server == null || !automaticRunning || !mainConfig.isEnabled() || server.getPlayerCount() < mainConfig.getMinPlayers()) {
            return false;
        }
        for (GameCategory category : GameCategory.values()) {
            if (mainConfig.isCategoryEnabled(category)) {
                return true;
            }
        }
        return false;
    }

    private ActiveGame generateGame(GameCategory category) {
        long startedAt = System.currentTimeMillis();
        // The deadline is fixed at creation, e.g. 30 answer seconds gives startedAt + 30000.
        long timeoutAt = startedAt + (configManager.getMainConfig().getAnswerTimeSeconds() * 1000L);
        ModLanguage lang = getLanguage();
        pickedEntryKey = null;

        // This switch expression has no default, so every GameCategory constant must have a case
        // for it to compile.
        ChatGame generated = switch (category) {
            // pickEntry returns null when the category has no entries; a null game from a
            // generator is caught below.
            case TRIVIA, CUSTOM_SERVER_TRIVIA -> triviaGameGenerator.generateFromEntry(pickEntry(category), category);
            case MATH -> mathGameGenerator.generate(configManager.getMainConfig().getMathSettings(), lang);
            case UNSCRAMBLE -> unscrambleGameGenerator.generateFromEntry(pickEntry(category), lang);
            case REVERSE -> reverseGameGenerator.generateFromEntry(pickEntry(category), lang);
            case FASTTYPE -> fastTypeGameGenerator.generateFromEntry(pickEntry(category), lang);
            case GUESS_NUMBER -> guessNumberGameGenerator.generate(configManager.getMainConfig().getGuessNumberSettings(), lang);
        };

        if (generated == null) {
            ChatGamesCore.LOGGER.warn("No game data available for category {}", category.getConfigKey());
            return null;
        }

        return new ActiveGame(
                generated.category(),
                generated.question(),
                generated.acceptedAnswers(),
                generated.solutionDisplay(),
                startedAt,
                timeoutAt,
                generated.localizedQuestions()
        );
    }

    /**
     * Picks an entry for the category, avoiding ones played recently.
     * Falls back to the full list when every entry was played recently.
     */
    private Map<String, Object> pickEntry(GameCategory category) {
        List<Map<String, Object>> entries = configManager.getEntriesFor(category);
        // Null here signals the caller that the category has no configured data.
        if (entries.isEmpty()) {
            return null;
        }

        // Keeps entries whose key is not in the recent memory; if all were played recently, the
        // full list is used.
        List<Map<String, Object>> fresh = entries.stream()
                .filter(entry -> !recentGameKeys.contains(buildEntryKey(category, entry)))
                .collect(Collectors.toList());

        List<Map<String, Object>> pool = fresh.isEmpty() ? entries : fresh;
        Map<String, Object> picked = pool.get(ThreadLocalRandom.current().nextInt(pool.size()));
        // Saved for rememberRecentGame, which forceStart calls after this generation.
        this.pickedEntryKey = buildEntryKey(category, picked);
        return picked;
    }

    private String buildEntryKey(GameCategory category, Map<String, Object> entry) {
        return switch (category) {
            // Trivia keys use the id, else the question text, else an empty string, so entries
            // lacking all of these share the key "<configKey>:".
            case TRIVIA, CUSTOM_SERVER_TRIVIA -> category.getConfigKey() + ":" + entry.getOrDefault("id", entry.getOrDefault("question", ""));
            case UNSCRAMBLE, REVERSE -> category.getConfigKey() + ":" + entry.getOrDefault("word", "");
            case FASTTYPE -> category.getConfigKey() + ":" + entry.getOrDefault("text", "");
            // Reached only by MATH and GUESS_NUMBER, which do not call pickEntry.
            default -> category.getConfigKey();
        };
    }

    private void rememberRecentGame(ActiveGame game) {
        // Without a picked entry, the key is the category plus the question text.
        String key = pickedEntryKey != null ? pickedEntryKey : game.getCategory().getConfigKey() + ":" + game.getQuestion();
        // Removing first moves a repeated key to the newest position instead of storing it twice.
        recentGameKeys.remove(key);
        recentGameKeys.addLast(key);
        while (recentGameKeys.size() > RECENT_GAME_MEMORY) {
            recentGameKeys.removeFirst();
        }
    }

    private void announceStart(ActiveGame game) {
        if (server == null || !configManager.getMainConfig().isBroadcastStart()) {
            return;
        }
        perLanguage(() -> MessageUtil.broadcastGameStart(server, configManager.getMessageConfig(), getLanguage(), game, configManager.getMainConfig().getAnswerTimeSeconds()));
    }

    private void handleWin(ServerPlayer player, ActiveGame game, String matchedAnswer) {
        // Timed when the win is handled, so it includes the delay of up to one tick after the
        // answer.
        double solveSeconds = (System.currentTimeMillis() - game.getStartedAtMillis()) / 1000.0D;
        statsManager.recordWin(player, game.getCategory());
        RewardManager.RewardResult rewardResult = rewardManager.giveReward(server, player, game.getCategory(), configManager.getRewardConfig());

        // The announcement, including the reward description, is built once per viewer language.
        if (server != null && configManager.getMainConfig().isBroadcastWin()) {
            // The reward description is rebuilt inside each language scope, so every viewer sees
            // it in their own language.
            perLanguage(() -> MessageUtil.broadcastWinner(server, configManager.getMessageConfig(), getLanguage(), game, player.getGameProfile().name(), matchedAnswer, rewardResult.description(getLanguage()), String.format(Locale.US, "%.1f", solveSeconds)));
        }

        // Clears the game and schedules the next one whether or not the win was broadcast.
        clearGameAndReschedule();
    }

    private void handleTimeout(ActiveGame game) {
        // A timeout is broadcast only when this call closes the game; the game is cleared and
        // rescheduled either way.
        if (game.close() && server != null && configManager.getMainConfig().isBroadcastTimeout()) {
            // Shows "?" when the config hides the answer on timeout.
            String solution = configManager.getMainConfig().isShowCorrectAnswerOnTimeout() ? game.getSolutionDisplay() : "?";
            perLanguage(() -> MessageUtil.broadcastTimeout(server, configManager.getMessageConfig(), getLanguage(), game, solution));
        }

        clearGameAndReschedule();
    }

    private void clearGameAndReschedule() {
        this.activeGame = null;
        // Clients get an inactive payload at once instead of waiting for the next one-second sync.
        syncHudToAll(EventHudPayload.inactive());
        long cooldownMillis = configManager.getMainConfig().getCooldownSecondsBetweenGames() * 1000L;
        long intervalMillis = configManager.getMainConfig().getIntervalMinutes() * 60L * 1000L;
        // The cooldown adds to the interval, e.g. 30 s and 10 min give 630000 ms.
        scheduleNextGameMillis(cooldownMillis + intervalMillis);
    }

    private void scheduleNextGameMillis(long delayMillis) {
        // The delay is never under one second, even for zero or negative intervals.
        this.nextGameAtMillis = System.currentTimeMillis() + Math.max(1000L, delayMillis);
    }

    private String normalize(String value, boolean caseSensitive) {
        String trimmed = TextUtil.normalizeAnswer(value, caseSensitive);
        // In case-sensitive mode only normalizeAnswer applies. Otherwise the text is also
        // normalized for comparison and lowercased with Locale.ROOT, so the result does not depend
        // on the server's default locale.
        return caseSensitive ? trimmed : TextUtil.normalizeForComparison(trimmed).toLowerCase(Locale.ROOT);
    }

    private void syncHudIfNeeded(long currentMillis) {
        if (server == null || activeGame == null) {
            return;
        }
        if (currentMillis - lastHudSyncMillis < 1000L) {
            return;
        }
        lastHudSyncMillis = currentMillis;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Each player gets a separate payload built in their own language.
            NetworkHandler.sendEventHud(player, buildHudPayloadFor(player, currentMillis));
        }
    }

    private void syncHudToAll(EventHudPayload payload) {
        if (server == null) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            NetworkHandler.sendEventHud(player, payload);
        }
    }

    /** Builds the HUD payload with the viewer's language active (question + every label). */
    private EventHudPayload buildHudPayloadFor(ServerPlayer viewer, long currentMillis) {
        if (activeGame == null) {
            return EventHudPayload.inactive();
        }
        // A one-element array lets the lambda hand its result back, since it cannot assign a local
        // variable.
        EventHudPayload[] holder = new EventHudPayload[1];
        LanguageContext.with(LanguageContext.of(viewer), () -> holder[0] = buildHudPayload(currentMillis));
        return holder[0];
    }

    private EventHudPayload buildHudPayload(long currentMillis) {
        ActiveGame game = activeGame;
        // Truncated to whole seconds and clamped at 0 once the deadline has passed.
        int remainingSeconds = (int) Math.max(0L, (game.getEndsAtMillis() - currentMillis) / 1000L);
        List<String> lines = List.of(
                rewardPreview(game.getCategory()),
                responseModeLine(),
                caseRuleLine()
        );

        return new EventHudPayload(
                true,
                "chat_game",
                game.getCategory().getDisplayName(getLanguage()),
                game.getQuestion(getLanguage()),
                remainingSeconds,
                lines,
                footerHintLine(),
                0xFFFFD965
        );
    }

    private String rewardPreview(GameCategory category) {
        RewardConfig.RewardPool rewardPool = configManager.getRewardConfig().getRewardPoolFor(category);
        // Only the first reward in the pool is previewed; a blank snippet or an empty pool falls
        // back to the surprise text.
        List<String> topRewards = rewardPool.rewards()
                .stream()
                .limit(1)
                .map(this::rewardSnippet)
                .filter(text -> !text.isBlank())
                .toList();
        String preview = topRewards.isEmpty() ? tr("game.reward.surprise") : String.join(" / ", topRewards);
        return tr("game.reward.preview", preview);
    }

    private String responseModeLine() {
        return tr("game.mode");
    }

    private String caseRuleLine() {
        String rule = configManager.getMainConfig().isCaseSensitiveAnswers() ? tr("game.case.exact") : tr("game.case.ignore");
        return tr("game.case", rule);
    }

    private String footerHintLine() {
        return tr("game.footer");
    }

    private String rewardSnippet(Reward reward) {
        if (reward.getType() == RewardType.XP) {
            return reward.getValue() + " XP";
        }
        if (reward.getType() == RewardType.ITEM) {
            String itemName = shortItemName(reward.getItemId());
            return reward.getAmount() + "x " + itemName;
        }
        if (reward.getType() == RewardType.WALLET_NORMAL) {
            return tr("game.coins", reward.getValue());
        }
        if (reward.getType() == RewardType.WALLET_VIP) {
            return tr("game.vipcoins", reward.getValue());
        }
        if (reward.getType() == RewardType.COMMAND) {
            return tr("game.command");
        }
        // Any reward type not handled above is described as no reward.
        return tr("game.noreward");
    }

    private String shortItemName(String itemId) {
        // Strips the namespace before the first colon, e.g. "minecraft:diamond" becomes "diamond";
        // an id without a colon is used whole.
        int namespaceIndex = itemId.indexOf(':');
        return namespaceIndex >= 0 ? itemId.substring(namespaceIndex + 1) : itemId;
    }
}
