/*
 * Runs timed server-wide events of two kinds: a bounty placed on one randomly chosen online
 * player, and score contests where players earn points for actions such as fishing, crafting or
 * killing mobs. The server loop calls tick, which throttles itself, ends events whose time is up,
 * and tries a weighted random start when the scheduled attempt time arrives. Game hooks feed
 * deaths, disconnects and player actions into whichever event is active. Only one event is held at
 * a time in activeEvent, and nextEventAttemptAtMillis is the shared clock that every start, finish
 * and postponement rewrites. Announcements are broadcast once per language, and HUD payloads are
 * pushed to every player at most once a second.
 */
package com.mitavex.chatgames.event;

import com.mitavex.chatgames.ChatGamesCore;
import com.mitavex.chatgames.config.ConfigManager;
import com.mitavex.chatgames.config.EventConfig;
import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.network.EventHudPayload;
import com.mitavex.chatgames.network.NetworkHandler;
import com.mitavex.chatgames.reward.RewardManager;
import com.mitavex.chatgames.util.LanguageContext;
import com.mitavex.chatgames.util.MessageUtil;
import com.mitavex.chatgames.util.RandomUtil;
import com.mitavex.chatgames.util.Tr;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class EventManager {
    /**
     * How many recently auto-started types the random picker avoids. After FISHING and then
     * BOUNTY_HUNTER, both are excluded from the next draw as long as some other type remains
     * eligible.
     */
    private static final int RECENT_AUTO_EVENT_MEMORY = 2;
    /**
     * Five-second lead used by prioritizeNextAutomaticAttempt, so an attempt that is pulled
     * forward still waits briefly instead of firing on the very next tick.
     */
    private static final long TURN_PRIORITY_DELAY_MILLIS = 5000L;

    private final ConfigManager configManager;
    private final RewardManager rewardManager;
    /**
     * Null before onServerStarting and after onServerStopped; most entry points check it before
     * doing any work.
     */
    private MinecraftServer server;

    /**
     * The single running event, or null when idle. Its concrete class, bounty or score, decides
     * which branch tick and the event handlers take.
     */
    private ActiveServerEvent activeEvent;
    private boolean automaticRunning;
    /**
     * Set from outside through setExternallyPaused. It blocks only new automatic starts; a running
     * event still ticks and finishes.
     */
    private boolean externallyPaused;
    /**
     * Wall-clock time of the next automatic start attempt. While an event runs, reaching this time
     * only pushes it back by the overlap delay.
     */
    private long nextEventAttemptAtMillis;
    private long lastTickCheckMillis;
    private long lastHudSyncMillis;
    private final Deque<EventType> recentAutoEvents;
    /**
     * Excluded from the random pick on its own, as well as through recentAutoEvents. Forced starts
     * also set it.
     */
    private EventType lastStartedEventType;
    /**
     * Set when an automatic attempt finds nothing it can start; consumeSkippedTurn reads it and
     * clears it in one step.
     */
    private boolean skippedTurn;
    /**
     * Lower bound for prioritizeNextAutomaticAttempt, so the retry time chosen after a skipped
     * turn is never pulled earlier.
     */
    private long retryNotBeforeMillis;

    public EventManager(ConfigManager configManager) {
        this.configManager = configManager;
        this.rewardManager = new RewardManager();
        this.recentAutoEvents = new ArrayDeque<>();
    }

    /**
     * Resets all per-server state. The first automatic attempt falls one full interval after
     * startup; an interval of 30 minutes gives now + 1,800,000 ms.
     */
    public void onServerStarting(MinecraftServer server) {
        this.server = server;
        this.activeEvent = null;
        this.lastTickCheckMillis = 0L;
        this.lastHudSyncMillis = 0L;
        this.recentAutoEvents.clear();
        this.lastStartedEventType = null;
        this.skippedTurn = false;
        this.retryNotBeforeMillis = 0L;
        this.externallyPaused = false;
        // Automatic mode needs both the enabled flag and the autoStart flag in the config.
        this.automaticRunning = configManager.getEventConfig().isEnabled() && configManager.getEventConfig().isAutoStart();
        this.nextEventAttemptAtMillis = System.currentTimeMillis()
                + configManager.getEventConfig().getIntervalMinutes() * 60_000L;
    }

    /**
     * With server null and automaticRunning false, later ticks return early and the handlers find
     * no active event. Recent-event memory is left as is until the next onServerStarting clears
     * it.
     */
    public void onServerStopped() {
        this.server = null;
        this.activeEvent = null;
        this.automaticRunning = false;
        this.nextEventAttemptAtMillis = 0L;
    }

    /**
     * Re-reads the config and restarts the countdown from now, so a reload always delays the next
     * automatic event by a full interval. A running event is not touched.
     */
    public void reload() {
        EventConfig config = configManager.getEventConfig();
        this.automaticRunning = config.isEnabled() && config.isAutoStart();
        this.nextEventAttemptAtMillis = System.currentTimeMillis() + config.getIntervalMinutes() * 60_000L;
        ChatGamesCore.LOGGER.info("Mitavex Events recargado. enabled={}, autoStart={}, interval={}m",
                config.isEnabled(), config.isAutoStart(), config.getIntervalMinutes());
    }

    public void tick(MinecraftServer server) {
        long now = System.currentTimeMillis();
        // Lets the body run at most four times per second. lastTickCheckMillis starts at 0, so the
        // first call always passes.
        if (now - lastTickCheckMillis < 250L) {
            return;
        }
        lastTickCheckMillis = now;

        // While a bounty runs, no other event may start. If the attempt time comes due, it is
        // pushed back by the overlap delay, and the return skips the automatic-start code below.
        if (activeEvent instanceof BountyHunterActiveEvent bountyHunter) {
            tickBountyHunter(now, bountyHunter);
            if (now >= nextEventAttemptAtMillis) {
                postponeBecauseOverlap(now);
            }
            syncHudIfNeeded(now);
            return;
        }

        if (activeEvent instanceof ActiveScoreEvent scoreEvent) {
            // finishScoreEvent clears the event and moves the attempt time ahead by the overlap
            // delay, so the due-check below normally does nothing on that same tick.
            if (now >= scoreEvent.endsAtMillis()) {
                finishScoreEvent(scoreEvent);
            }
            if (now >= nextEventAttemptAtMillis) {
                postponeBecauseOverlap(now);
            }
            syncHudIfNeeded(now);
            return;
        }

        // Reached only when no event is active.
        if (!automaticRunning || externallyPaused) {
            return;
        }

        EventConfig config = configManager.getEventConfig();
        // Checked on every tick, so disabling events in the config halts new starts even while
        // automaticRunning stays true.
        if (!config.isEnabled()) {
            return;
        }

        // startRandomEvent either starts an event, which resets the attempt time by the interval,
        // or postpones it by the overlap delay. Either way the time moves forward, so a failed
        // attempt is not retried on every tick.
        if (now >= nextEventAttemptAtMillis) {
            startRandomEvent();
        }
        // With no active event, each player receives the inactive payload.
        syncHudIfNeeded(now);
    }

    /**
     * Restarts the countdown from now, so the first automatic event comes one interval later. It
     * does not check the enabled flag; tick checks that.
     */
    public void startAutomatic() {
        this.automaticRunning = true;
        this.nextEventAttemptAtMillis = System.currentTimeMillis()
                + configManager.getEventConfig().getIntervalMinutes() * 60_000L;
        ChatGamesCore.LOGGER.info("Mitavex Events automaticos iniciados.");
    }

    /**
     * Leaves any running event and the scheduled attempt time untouched.
     */
    public void stopAutomatic() {
        this.automaticRunning = false;
        ChatGamesCore.LOGGER.info("Mitavex Events automaticos detenidos.");
    }

    /**
     * A language set in LanguageContext, as during per-player HUD building or per-language
     * broadcasts, takes precedence over the configured default.
     */
    public ModLanguage getLanguage() {
        ModLanguage current = LanguageContext.current();
        return current != null ? current : configManager.getMainConfig().getLanguage();
    }

    private String tr(String key, Object... args) {
        return Tr.t(getLanguage(), key, args);
    }

    /** Runs a broadcast body once per language in use. */
    private void perLanguage(Runnable body) {
        LanguageContext.forEachLanguage(server, configManager.getMainConfig().getLanguage(), body);
    }

    public void setExternallyPaused(boolean externallyPaused) {
        this.externallyPaused = externallyPaused;
    }

    /**
     * True only while an event is active and the config asks chat games to pause during events.
     */
    public boolean shouldPauseChatGames() {
        return activeEvent != null && configManager.getEventConfig().isPauseChatGamesDuringEvents();
    }

    /**
     * Refuses when there is no server or an event is already running. The bounty's own config and
     * player-count checks happen in startBountyHunterEvent.
     */
    public boolean forceStartBountyHunter() {
        return server != null && activeEvent == null && startBountyHunterEvent();
    }

    /**
     * Shared by commands and by startRandomEvent. It returns false rather than replacing a running
     * event. Non-bounty types go down the score path, which refuses types that have no competitive
     * settings.
     */
    public boolean forceStartEvent(EventType type) {
        if (server == null || activeEvent != null) {
            return false;
        }
        return type == EventType.BOUNTY_HUNTER ? startBountyHunterEvent() : startScoreEvent(type);
    }

    public void handleLivingDeath(LivingEntity victim, Entity killerEntity) {
        // The bounty target's death ends the bounty; a mob death during a KILLING_MOBS contest
        // adds a point.
        if (victim instanceof ServerPlayer serverVictim
                && activeEvent instanceof BountyHunterActiveEvent bounty
                && serverVictim.getUUID().equals(bounty.getTargetUuid())) {
            // The killer must be a different player. Suicide, or a death caused by a mob or the
            // environment, is announced with no killer and no reward.
            if (killerEntity instanceof ServerPlayer killer && !killer.getUUID().equals(bounty.getTargetUuid())) {
                RewardManager.RewardResult reward = rewardManager.giveRewardByPool(server, killer,
                        configManager.getEventConfig().getBountyHunterSettings().getKillerRewardPool(), configManager.getRewardConfig());
                announceBountyWin(killer.getGameProfile().name(), bounty.getTargetName(), reward);
            } else {
                announceBountyWin(null, bounty.getTargetName(), null);
            }
            // The bounty ends however the target died.
            finishAndScheduleNext();
            return;
        }

        // Player victims never score here. Each non-player kill by a player adds exactly one
        // point.
        if (activeEvent instanceof ActiveScoreEvent scoreEvent
                && scoreEvent.type() == EventType.KILLING_MOBS
                && !(victim instanceof ServerPlayer)
                && killerEntity instanceof ServerPlayer killer) {
            scoreEvent.addScore(killer.getUUID(), killer.getGameProfile().name(), 1);
        }
    }

    public void handlePlayerDisconnect(ServerPlayer player) {
        // The target leaving ends the bounty with the survival message. It carries a null reward,
        // so the announcement shows the cancelled text and no reward is granted.
        if (activeEvent instanceof BountyHunterActiveEvent bounty && player.getUUID().equals(bounty.getTargetUuid())) {
            announceBountySurvival(bounty.getTargetName(), null);
            finishAndScheduleNext();
        }
    }

    public void handleFishing(ServerPlayer player) {
        // Each of these action hooks forwards to addScore, which ignores the action unless the
        // running score event has the matching type.
        addScore(EventType.FISHING, player, 1);
    }

    public void handleJump(ServerPlayer player) {
        addScore(EventType.JUMPING, player, 1);
    }

    public void handleCraft(ServerPlayer player) {
        addScore(EventType.CRAFTING, player, 1);
    }

    public void handleFarm(ServerPlayer player) {
        addScore(EventType.FARMING, player, 1);
    }

    public void handleOreDig(ServerPlayer player) {
        addScore(EventType.DIGGING_ORE, player, 1);
    }

    public void handleDamage(ServerPlayer player, float amount) {
        // Damage is rounded to the nearest whole number with a floor of 1: 0.3 scores 1 and 2.6
        // scores 3.
        addScore(EventType.DAMAGE, player, Math.max(1, Math.round(amount)));
    }

    public String buildStatusLine() {
        // Seconds until the next attempt, clamped to 0 once overdue. Integer division truncates,
        // so 12,999 ms shows as 12.
        long nextSeconds = Math.max(0L, (nextEventAttemptAtMillis - System.currentTimeMillis()) / 1000L);
        String active = activeEvent == null ? "none" : activeEvent.type().getKey();
        return tr("event.status",
                configManager.getEventConfig().isEnabled(),
                automaticRunning,
                server == null ? 0 : server.getPlayerCount(),
                configManager.getEventConfig().getMinPlayers(),
                nextSeconds,
                active);
    }

    public String buildNextEventLine() {
        long nextSeconds = Math.max(0L, (nextEventAttemptAtMillis - System.currentTimeMillis()) / 1000L);
        return tr("event.next", nextSeconds);
    }

    public Optional<ActiveServerEvent> getActiveEvent() {
        return Optional.ofNullable(activeEvent);
    }

    public boolean canRunAutomatically() {
        return server != null && automaticRunning && configManager.getEventConfig().isEnabled();
    }

    /**
     * Read-and-clear, so each skipped turn is reported only once.
     */
    public boolean consumeSkippedTurn() {
        boolean skipped = skippedTurn;
        skippedTurn = false;
        return skipped;
    }

    /**
     * Pulls the next attempt earlier but never later, and only when automatic mode can actually
     * act. The target time is at least five seconds from now and never before
     * retryNotBeforeMillis.
     */
    public void prioritizeNextAutomaticAttempt() {
        if (server == null || activeEvent != null || !automaticRunning || externallyPaused) {
            return;
        }
        long desired = Math.max(System.currentTimeMillis() + TURN_PRIORITY_DELAY_MILLIS, retryNotBeforeMillis);
        // Zero means no attempt is scheduled. If the attempt is due in ten minutes and the floor
        // has passed, it becomes now + 5 s. If the floor lies past the current schedule, nothing
        // changes.
        if (nextEventAttemptAtMillis == 0L || nextEventAttemptAtMillis > desired) {
            nextEventAttemptAtMillis = desired;
        }
    }

    private void startRandomEvent() {
        // Each eligible type appears once per unit of weight, so a uniform pick from the list is a
        // weighted pick.
        List<EventType> weighted = new ArrayList<>();
        EventConfig config = configManager.getEventConfig();
        if (config.getBountyHunterSettings().isEnabled()
                && server.getPlayerCount() >= config.getBountyHunterSettings().getMinPlayers()) {
            // The bounty gets a fixed weight of eight entries whenever its player minimum is met.
            for (int i = 0; i < 8; i++) {
                weighted.add(EventType.BOUNTY_HUNTER);
            }
        }
        for (Map.Entry<EventType, EventConfig.CompetitiveEventSettings> entry : config.getCompetitiveEvents().entrySet()) {
            EventConfig.CompetitiveEventSettings settings = entry.getValue();
            if (settings.isEnabled() && server.getPlayerCount() >= settings.getMinPlayers()) {
                // Weights below 1 still add one entry, so every enabled type whose player minimum
                // is met stays possible.
                for (int i = 0; i < Math.max(1, settings.getWeight()); i++) {
                    weighted.add(entry.getKey());
                }
            }
        }

        // Drops recent types. If that leaves nothing, the full list is used, so repeats are
        // allowed rather than skipping the turn.
        List<EventType> filteredWeighted = weighted.stream()
                .filter(type -> !recentAutoEvents.contains(type))
                .filter(type -> type != lastStartedEventType)
                .toList();
        // A null pick, such as when no type is eligible, counts as failure below.
        EventType chosen = RandomUtil.pickRandom(filteredWeighted.isEmpty() ? weighted : filteredWeighted);
        // forceStartEvent can still refuse the chosen type, and that also leads to the failure
        // path.
        if (chosen != null && forceStartEvent(chosen)) {
            ChatGamesCore.LOGGER.info("Evento iniciado automaticamente: {}", chosen.getKey());
            return;
        }

        ChatGamesCore.LOGGER.info("No hay eventos elegibles para iniciar ahora. onlinePlayers={}, nextRetry={}m",
                server == null ? 0 : server.getPlayerCount(), configManager.getEventConfig().getOverlapDelayMinutes());
        // On failure, flags the skipped turn, postpones by the overlap delay, and stores that time
        // as the floor for prioritizeNextAutomaticAttempt.
        this.skippedTurn = true;
        postponeBecauseOverlap(System.currentTimeMillis());
        this.retryNotBeforeMillis = nextEventAttemptAtMillis;
    }

    private boolean startBountyHunterEvent() {
        EventConfig.BountyHunterSettings bountyConfig = configManager.getEventConfig().getBountyHunterSettings();
        if (!bountyConfig.isEnabled() || server == null || server.getPlayerCount() < bountyConfig.getMinPlayers()) {
            return false;
        }
        // Picks from a copy of the online player list.
        List<ServerPlayer> players = new ArrayList<>(server.getPlayerList().getPlayers());
        ServerPlayer target = RandomUtil.pickRandom(players);
        if (target == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        // The tracked location starts at the target's position. The first location broadcast comes
        // one broadcast interval after the start, not immediately.
        activeEvent = new BountyHunterActiveEvent(
                target.getUUID(),
                target.getGameProfile().name(),
                now,
                now + bountyConfig.getDurationMinutes() * 60_000L,
            now + bountyConfig.getBroadcastLocationEveryMinutes() * 60_000L,
            target.level().dimension().identifier().toString(),
            target.blockPosition().getX(),
            target.blockPosition().getY(),
            target.blockPosition().getZ()
        );
        // Any start, forced or automatic, restarts the interval countdown from now.
        nextEventAttemptAtMillis = now + configManager.getEventConfig().getIntervalMinutes() * 60_000L;
        lastStartedEventType = EventType.BOUNTY_HUNTER;
        // Forced starts also count toward the recent-event memory and so affect later random
        // picks.
        rememberAutoEvent(EventType.BOUNTY_HUNTER);
        ChatGamesCore.LOGGER.info("Bounty Hunter iniciado. target={}, onlinePlayers={}", target.getGameProfile().name(), server.getPlayerCount());
        announceBountyStart(target);
        return true;
    }

    private boolean startScoreEvent(EventType type) {
        // Types with no competitive settings come back as null and are refused.
        EventConfig.CompetitiveEventSettings settings = configManager.getEventConfig().getCompetitiveSettings(type);
        if (settings == null || !settings.isEnabled() || server == null || server.getPlayerCount() < settings.getMinPlayers()) {
            return false;
        }

        long now = System.currentTimeMillis();
        ActiveScoreEvent event = new ActiveScoreEvent(type, now, now + settings.getDurationMinutes() * 60_000L);
        activeEvent = event;
        nextEventAttemptAtMillis = now + configManager.getEventConfig().getIntervalMinutes() * 60_000L;
        lastStartedEventType = type;
        rememberAutoEvent(type);
        ChatGamesCore.LOGGER.info("Evento competitivo iniciado: {}. duration={}m, onlinePlayers={}",
                type.getKey(), settings.getDurationMinutes(), server.getPlayerCount());
        announceScoreEventStart(event, settings.getDurationMinutes());
        return true;
    }

    private void addScore(EventType type, ServerPlayer player, int amount) {
        // Points go only to a score event of the matching type; in all other states the call does
        // nothing.
        if (activeEvent instanceof ActiveScoreEvent scoreEvent && scoreEvent.type() == type) {
            scoreEvent.addScore(player.getUUID(), player.getGameProfile().name(), amount);
        }
    }

    /**
     * Order per tick: refresh the tracked location while the target is online, broadcast it if due
     * and before the end, then check for the end.
     */
    private void tickBountyHunter(long now, BountyHunterActiveEvent bounty) {
        // A null target means the player is offline; the HUD then keeps showing the last tracked
        // coordinates.
        ServerPlayer target = server == null ? null : server.getPlayerList().getPlayer(bounty.getTargetUuid());
        if (target != null) {
            updateTrackedBountyLocation(bounty, target);
        }
        // With a five-minute broadcast interval, the location goes out at start + 5 min and the
        // next broadcast is set to that moment + 5 min.
        if (target != null && now >= bounty.getNextBroadcastAtMillis() && now < bounty.endsAtMillis()) {
            announceBountyLocation(target);
            bounty.setNextBroadcastAtMillis(now + configManager.getEventConfig().getBountyHunterSettings().getBroadcastLocationEveryMinutes() * 60_000L);
        }

        if (now >= bounty.endsAtMillis()) {
            // The survivor reward and announcement happen only if the target is online at the end.
            // Otherwise the event ends without an announcement.
            if (target != null) {
                RewardManager.RewardResult reward = rewardManager.giveRewardByPool(server, target,
                        configManager.getEventConfig().getBountyHunterSettings().getSurvivorRewardPool(), configManager.getRewardConfig());
                announceBountySurvival(bounty.getTargetName(), reward);
            }
            finishAndScheduleNext();
        }
    }

    private void finishScoreEvent(ActiveScoreEvent event) {
        // Keeps the top three by score, highest first. Equal scores keep the order in which the
        // score map yields them.
        List<Map.Entry<UUID, Integer>> ranking = event.getScores().entrySet().stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .limit(3)
                .toList();

        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < ranking.size(); i++) {
            Map.Entry<UUID, Integer> entry = ranking.get(i);
            // Players who are offline still appear in the ranking but receive no reward.
            ServerPlayer player = server == null ? null : server.getPlayerList().getPlayer(entry.getKey());
            String name = event.getPlayerNames().getOrDefault(entry.getKey(), entry.getKey().toString());
            RewardManager.RewardResult reward = null;
            if (player != null) {
                // The pool name is built from the event key and the place: for key k, second place
                // draws from pool event_k_top2.
                reward = rewardManager.giveRewardByPool(server, player, "event_" + event.type().getKey() + "_top" + (i + 1), configManager.getRewardConfig());
            }
            // Rewards are granted once, before the language loop. Each row keeps the result so it
            // can be described in every language.
            rows.add(new Object[]{name, String.valueOf(entry.getValue()), reward});
        }

        perLanguage(() -> {
            // Empty places show the no-winner text in first place and "-" in second and third.
            String[] tops = new String[3];
            for (int i = 0; i < 3; i++) {
                if (i < rows.size()) {
                    Object[] row = rows.get(i);
                    tops[i] = row[0] + " (" + row[1] + ") - "
                            + (row[2] != null ? ((RewardManager.RewardResult) row[2]).description(getLanguage()) : tr("reward.none"));
                } else {
                    tops[i] = i == 0 ? tr("event.nowinner") : "-";
                }
            }
            Map<String, String> placeholders = new LinkedHashMap<>();
            placeholders.put("%event%", event.type().getDisplayName(getLanguage()));
            placeholders.put("%top1%", tops[0]);
            placeholders.put("%top2%", tops[1]);
            placeholders.put("%top3%", tops[2]);
            MessageUtil.broadcastMultiline(server, configManager.getMessageConfig(), new String[]{
                    "event-score-end-title",
                    "event-score-end-line-1",
                    "event-score-end-line-2",
                    "event-score-end-line-3",
                    "event-score-end-line-4",
                    "event-score-end-footer"
            }, placeholders);
            MessageUtil.broadcastSimple(server, tr("event.end.footer"));
            MessageUtil.playGlobalSound(server, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 0.9f, 1.0f);
        });
        // Clears the event and schedules the next attempt after the rewards and announcements.
        finishAndScheduleNext();
    }

    private void announceScoreEventStart(ActiveScoreEvent event, int durationMinutes) {
        perLanguage(() -> announceScoreEventStartIn(event, durationMinutes));
    }

    private void announceScoreEventStartIn(ActiveScoreEvent event, int durationMinutes) {
        Map<String, String> placeholders = new LinkedHashMap<>();
        placeholders.put("%event%", event.type().getDisplayName(getLanguage()));
        placeholders.put("%time%", String.valueOf(durationMinutes));
        placeholders.put("%objective%", objectiveText(event.type()));
        MessageUtil.broadcastMultiline(server, configManager.getMessageConfig(), new String[]{
            "event-score-start-title",
            "event-score-start-line-1",
            "event-score-start-line-2",
            "event-score-start-line-3",
            "event-score-start-footer"
        }, placeholders);
        MessageUtil.broadcastSimple(server, tr("event.start.footer"));
        MessageUtil.playGlobalSound(server, SoundEvents.UI_BUTTON_CLICK.value(), 0.85f, 1.15f);
    }

    private String objectiveText(EventType type) {
        // Maps a type to its translation-key suffix; BOUNTY_HUNTER and any other unlisted type use
        // "default".
        String key = switch (type) {
            case FISHING -> "fishing";
            case JUMPING -> "jumping";
            case KILLING_MOBS -> "killing";
            case CRAFTING -> "crafting";
            case FARMING -> "farming";
            case DIGGING_ORE -> "mining";
            case DAMAGE -> "damage";
            default -> "default";
        };
        return tr("event.objective." + key);
    }

    private void announceBountyStart(ServerPlayer target) {
        perLanguage(() -> announceBountyStartIn(target));
    }

    private void announceBountyStartIn(ServerPlayer target) {
        Map<String, String> placeholders = baseLocationPlaceholders(target);
        placeholders.put("%target%", target.getGameProfile().name());
        placeholders.put("%time%", String.valueOf(configManager.getEventConfig().getBountyHunterSettings().getDurationMinutes()));
        // The reward placeholders carry the pool names from the config, not reward descriptions.
        placeholders.put("%reward%", configManager.getEventConfig().getBountyHunterSettings().getKillerRewardPool());
        placeholders.put("%survival_reward%", configManager.getEventConfig().getBountyHunterSettings().getSurvivorRewardPool());
        MessageUtil.broadcastMultiline(server, configManager.getMessageConfig(), new String[]{
                "event-bounty-start-title",
                "event-bounty-start-line-1",
                "event-bounty-start-line-2",
                "event-bounty-start-line-3",
                "event-bounty-start-line-4",
                "event-bounty-start-line-5",
                "event-bounty-start-footer"
        }, placeholders);
        MessageUtil.broadcastSimple(server, tr("event.bounty.start.footer"));
        MessageUtil.playGlobalSound(server, SoundEvents.ENDER_DRAGON_GROWL, 0.55f, 1.2f);
    }

    private void announceBountyLocation(ServerPlayer target) {
        perLanguage(() -> announceBountyLocationIn(target));
    }

    private void announceBountyLocationIn(ServerPlayer target) {
        Map<String, String> placeholders = baseLocationPlaceholders(target);
        placeholders.put("%target%", target.getGameProfile().name());
        MessageUtil.broadcastMultiline(server, configManager.getMessageConfig(), new String[]{
                "event-bounty-update-line-1",
                "event-bounty-update-line-2"
        }, placeholders);
    }

    private void announceBountyWin(String killerName, String targetName, RewardManager.RewardResult reward) {
        perLanguage(() -> announceBountyWinIn(killerName, targetName, reward));
    }

    private void announceBountyWinIn(String killerName, String targetName, RewardManager.RewardResult reward) {
        Map<String, String> placeholders = new LinkedHashMap<>();
        // A null killer is shown with the translated "nobody" text.
        placeholders.put("%player%", killerName != null ? killerName : tr("event.nobody"));
        placeholders.put("%target%", targetName);
        placeholders.put("%reward%", reward != null ? reward.description(getLanguage()) : tr("reward.none"));
        MessageUtil.broadcastMultiline(server, configManager.getMessageConfig(), new String[]{
                "event-bounty-win-title",
                "event-bounty-win-line-1",
                "event-bounty-win-line-2",
                "event-bounty-win-footer"
        }, placeholders);
        // The footer also gets the placeholders, so it can name the killer and the target.
        MessageUtil.broadcastSimple(server, tr("event.bounty.win.footer"), placeholders);
        MessageUtil.playGlobalSound(server, SoundEvents.PLAYER_LEVELUP, 0.95f, 0.95f);
    }

    private void announceBountySurvival(String targetName, RewardManager.RewardResult reward) {
        perLanguage(() -> announceBountySurvivalIn(targetName, reward));
    }

    private void announceBountySurvivalIn(String targetName, RewardManager.RewardResult reward) {
        Map<String, String> placeholders = new LinkedHashMap<>();
        placeholders.put("%target%", targetName);
        // A null reward, as on disconnect, shows the cancelled text instead of a reward
        // description.
        placeholders.put("%reward%", reward != null ? reward.description(getLanguage()) : tr("event.cancelled"));
        MessageUtil.broadcastMultiline(server, configManager.getMessageConfig(), new String[]{
                "event-bounty-survive-title",
                "event-bounty-survive-line-1",
                "event-bounty-survive-line-2",
                "event-bounty-survive-footer"
        }, placeholders);
        MessageUtil.broadcastSimple(server, tr("event.bounty.survive.footer"), placeholders);
        MessageUtil.playGlobalSound(server, SoundEvents.TOTEM_USE, 0.9f, 1.05f);
    }

    /**
     * Returns a new mutable map so each caller can add its own keys.
     */
    private Map<String, String> baseLocationPlaceholders(ServerPlayer player) {
        Map<String, String> placeholders = new LinkedHashMap<>();
        ServerLevel level = player.level();
        placeholders.put("%world%", level.dimension().identifier().toString());
        placeholders.put("%x%", String.valueOf(player.blockPosition().getX()));
        placeholders.put("%y%", String.valueOf(player.blockPosition().getY()));
        placeholders.put("%z%", String.valueOf(player.blockPosition().getZ()));
        return placeholders;
    }

    private void postponeBecauseOverlap(long now) {
        nextEventAttemptAtMillis = now + configManager.getEventConfig().getOverlapDelayMinutes() * 60_000L;
    }

    /**
     * Every event end passes through here. The next attempt uses the overlap delay, not the full
     * interval. The inactive HUD is sent at once rather than waiting for the throttled sync.
     */
    private void finishAndScheduleNext() {
        activeEvent = null;
        nextEventAttemptAtMillis = System.currentTimeMillis() + configManager.getEventConfig().getOverlapDelayMinutes() * 60_000L;
        syncHudToAll(EventHudPayload.inactive());
    }

    private void rememberAutoEvent(EventType type) {
        if (type == null) {
            return;
        }

        // Remove then append moves a repeated type to the newest slot instead of storing it twice:
        // [A, B] plus A gives [B, A], and [A, B] plus C gives [B, C].
        recentAutoEvents.remove(type);
        recentAutoEvents.addLast(type);
        while (recentAutoEvents.size() > RECENT_AUTO_EVENT_MEMORY) {
            recentAutoEvents.removeFirst();
        }
    }

    /**
     * Throttled to once per second, separately from the tick throttle. Each player gets a payload
     * built for them.
     */
    private void syncHudIfNeeded(long now) {
        if (server == null) {
            return;
        }
        if (now - lastHudSyncMillis < 1000L) {
            return;
        }
        lastHudSyncMillis = now;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            NetworkHandler.sendEventHud(player, buildHudPayloadFor(player, now));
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

    /** Builds the per-player HUD payload with that player's language active. */
    private EventHudPayload buildHudPayloadFor(ServerPlayer player, long now) {
        if (activeEvent == null) {
            return EventHudPayload.inactive();
        }
        // The one-element array lets the lambda hand its result back out.
        EventHudPayload[] built = new EventHudPayload[1];
        LanguageContext.with(LanguageContext.of(player), () -> built[0] = buildHudPayloadIn(player, now));
        return built[0];
    }

    private EventHudPayload buildHudPayloadIn(ServerPlayer player, long now) {
        if (activeEvent instanceof BountyHunterActiveEvent bounty) {
            ServerPlayer target = server == null ? null : server.getPlayerList().getPlayer(bounty.getTargetUuid());
            List<String> lines = List.of(
                    tr("hud.target", bounty.getTargetName()),
                    tr("hud.world", simplifyWorldName(bounty.getTrackedWorld())),
                    tr("hud.coords", bounty.getTrackedX() + ", " + bounty.getTrackedY() + ", " + bounty.getTrackedZ())
            );
            // The target sees their own marker line; everyone else sees their distance to the
            // target.
            String selfLine = player.getUUID().equals(bounty.getTargetUuid())
                    ? tr("hud.self")
                    : buildBountyDistanceLine(player, target);
            return new EventHudPayload(
                    true,
                    "event",
                    EventType.BOUNTY_HUNTER.getDisplayName(getLanguage()),
                    tr("hud.find"),
                    (int) Math.max(0L, (bounty.endsAtMillis() - now) / 1000L),
                    lines,
                    selfLine,
                    bountySelfLineColor(player, target)
            );
        }

        if (activeEvent instanceof ActiveScoreEvent scoreEvent) {
            // Top three scores, highest first, shown as "name - points", with the UUID used as the
            // name when none is stored.
            List<String> lines = scoreEvent.getScores().entrySet().stream()
                    .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                    .limit(3)
                    .map(entry -> {
                        String name = scoreEvent.getPlayerNames().getOrDefault(entry.getKey(), entry.getKey().toString());
                        return name + " - " + entry.getValue();
                    })
                    .toList();
            // Players who have no points yet show 0.
            int selfScore = scoreEvent.getScores().getOrDefault(player.getUUID(), 0);
            return new EventHudPayload(
                    true,
                    "event",
                    scoreEvent.type().getDisplayName(getLanguage()),
                    objectiveText(scoreEvent.type()),
                    (int) Math.max(0L, (scoreEvent.endsAtMillis() - now) / 1000L),
                    lines,
                    tr("hud.progress", selfScore),
                    0xFF92FFDC
            );
        }

        return EventHudPayload.inactive();
    }

    private void updateTrackedBountyLocation(BountyHunterActiveEvent bounty, ServerPlayer target) {
        // Stores the current dimension key and block coordinates, which the HUD shows even after
        // the target goes offline.
        bounty.updateTrackedLocation(
                target.level().dimension().identifier().toString(),
                target.blockPosition().getX(),
                target.blockPosition().getY(),
                target.blockPosition().getZ()
        );
    }

    /**
     * Vanilla dimension keys get translated names; a blank or null key shows the unknown text, and
     * any other key is shown as is.
     */
    private String simplifyWorldName(String worldKey) {
        if (worldKey == null || worldKey.isBlank()) {
            return tr("hud.unknown");
        }
        if ("minecraft:overworld".equals(worldKey)) {
            return tr("world.overworld");
        }
        if ("minecraft:the_nether".equals(worldKey)) {
            return tr("world.nether");
        }
        if ("minecraft:the_end".equals(worldKey)) {
            return tr("world.end");
        }
        return worldKey;
    }

    private String buildBountyDistanceLine(ServerPlayer viewer, ServerPlayer target) {
        // A null target means the target is offline; a target in another dimension gives no
        // distance.
        if (target == null) {
            return tr("hud.distance.updating");
        }
        if (!viewer.level().dimension().equals(target.level().dimension())) {
            return tr("hud.distance.other");
        }
        double distance = viewer.position().distanceTo(target.position());
        // Straight-line distance in blocks, rounded to a whole number.
        return tr("hud.distance.near", (int) Math.round(distance));
    }

    /**
     * Picks the HUD line colour by distance band. Offline and other-dimension cases share one
     * colour, the target's own view shares a colour with the 40 to 120 block band, 40 blocks or
     * less has its own colour, and beyond 120 has another. A viewer 80 blocks away gets the same
     * colour the target sees.
     */
    private int bountySelfLineColor(ServerPlayer viewer, ServerPlayer target) {
        if (target == null) {
            return 0xFF9FE3FF;
        }
        if (viewer.getUUID().equals(target.getUUID())) {
            return 0xFFFFD965;
        }
        if (!viewer.level().dimension().equals(target.level().dimension())) {
            return 0xFF9FE3FF;
        }

        double distance = viewer.position().distanceTo(target.position());
        if (distance <= 40.0) {
            return 0xFFFF7B7B;
        }
        if (distance <= 120.0) {
            return 0xFFFFD965;
        }
        return 0xFF92FFDC;
    }
}
