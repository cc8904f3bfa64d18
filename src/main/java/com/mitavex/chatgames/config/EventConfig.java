/*
 * Holds the settings for scheduled events: global timing and player thresholds, one bounty-hunter
 * section, and per-type settings for competitive events. defaults() builds the baseline object.
 * fromMap starts from that baseline and overwrites whatever it finds in a parsed config tree.
 * toMap writes every value back under the same keys, so a load followed by a save fills in
 * anything the file lacked. The two nested settings classes expose only getters, and their fields
 * are assigned only by their constructors and by this outer class inside fromMap.
 */
package com.mitavex.chatgames.config;

import com.mitavex.chatgames.event.EventType;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventConfig {
    private boolean enabled;
    private boolean autoStart;
    /**
     * No range check is applied to either minute value here, so zero or negative numbers pass
     * through unchanged to their users.
     */
    private int intervalMinutes;
    private int overlapDelayMinutes;
    private int minPlayers;
    private boolean pauseChatGamesDuringEvents;
    /**
     * These references are final, but fromMap mutates the objects they point to in place.
     * getCompetitiveEvents returns this same map, so callers see and can change the live entries.
     */
    private final BountyHunterSettings bountyHunterSettings;
    private final EnumMap<EventType, CompetitiveEventSettings> competitiveEvents;

    public EventConfig(
            boolean enabled,
            boolean autoStart,
            int intervalMinutes,
            int overlapDelayMinutes,
            int minPlayers,
            boolean pauseChatGamesDuringEvents,
            BountyHunterSettings bountyHunterSettings,
            EnumMap<EventType, CompetitiveEventSettings> competitiveEvents
    ) {
        this.enabled = enabled;
        this.autoStart = autoStart;
        this.intervalMinutes = intervalMinutes;
        this.overlapDelayMinutes = overlapDelayMinutes;
        this.minPlayers = minPlayers;
        this.pauseChatGamesDuringEvents = pauseChatGamesDuringEvents;
        this.bountyHunterSettings = bountyHunterSettings;
        this.competitiveEvents = competitiveEvents;
    }

    /**
     * Starting from defaults() means that a section missing from the file, or one that is not a
     * map, keeps its baseline values.
     */
    public static EventConfig fromMap(Map<String, Object> root) {
        EventConfig config = defaults();
        // The fallback values passed here repeat the literals in defaults(). A change to one
        // default must be made in both places, or a loaded config and a fresh default one will
        // disagree.
        config.enabled = ConfigValueUtil.getBoolean(root, "enabled", true);
        config.autoStart = ConfigValueUtil.getBoolean(root, "auto-start", true);
        config.intervalMinutes = ConfigValueUtil.getInt(root, "interval-minutes", 30);
        config.overlapDelayMinutes = ConfigValueUtil.getInt(root, "overlap-delay-minutes", 3);
        config.minPlayers = ConfigValueUtil.getInt(root, "min-players", 6);
        config.pauseChatGamesDuringEvents = ConfigValueUtil.getBoolean(root, "pause-chatgames-during-events", false);

        // The bounty section is read only when it parsed as a map. A missing section or a scalar
        // in its place leaves the whole BountyHunterSettings from defaults() untouched.
        Object bountyObject = root.get("bounty-hunter");
        if (bountyObject instanceof Map<?, ?> bountyRaw) {
            // This is an unchecked cast. Values are looked up only by string keys, so a non-string
            // key in the section is never matched.
            Map<String, Object> bountyMap = (Map<String, Object>) bountyRaw;
            // These direct writes to private fields compile because a nested class's private
            // members are accessible to its enclosing class.
            config.bountyHunterSettings.enabled = ConfigValueUtil.getBoolean(bountyMap, "enabled", true);
            config.bountyHunterSettings.durationMinutes = ConfigValueUtil.getInt(bountyMap, "duration-minutes", 16);
            config.bountyHunterSettings.broadcastLocationEveryMinutes = ConfigValueUtil.getInt(bountyMap, "broadcast-location-every-minutes", 1);
            config.bountyHunterSettings.minPlayers = ConfigValueUtil.getInt(bountyMap, "min-players", 3);
            config.bountyHunterSettings.killerRewardPool = ConfigValueUtil.getString(bountyMap, "killer-reward-pool", "bounty_hunter_killer");
            config.bountyHunterSettings.survivorRewardPool = ConfigValueUtil.getString(bountyMap, "survivor-reward-pool", "bounty_hunter_survivor");
        }

        Object competitiveObject = root.get("competitive-events");
        if (competitiveObject instanceof Map<?, ?> competitiveRaw) {
            Map<String, Object> competitiveMap = (Map<String, Object>) competitiveRaw;
            // Only score events are read, in enum order. A section under the key of any other
            // type, or under an unknown key, is ignored.
            for (EventType type : EventType.values()) {
                if (!type.isScoreEvent()) {
                    continue;
                }
                // Sections are matched by each type's getKey(), the same key toMap writes, so a
                // saved file loads back to the same values.
                Object section = competitiveMap.get(type.getKey());
                if (!(section instanceof Map<?, ?> sectionRaw)) {
                    continue;
                }
                Map<String, Object> sectionMap = (Map<String, Object>) sectionRaw;
                // This step relies on defaults() holding an entry for every score event type,
                // because the settings object is fetched and then mutated in place. Each field
                // falls back to its current value. For example, a fishing section with only
                // weight: 20 gives enabled true, weight 20, duration 10 and min players 2.
                CompetitiveEventSettings settings = config.competitiveEvents.get(type);
                settings.enabled = ConfigValueUtil.getBoolean(sectionMap, "enabled", settings.enabled);
                settings.weight = ConfigValueUtil.getInt(sectionMap, "weight", settings.weight);
                settings.durationMinutes = ConfigValueUtil.getInt(sectionMap, "duration-minutes", settings.durationMinutes);
                settings.minPlayers = ConfigValueUtil.getInt(sectionMap, "min-players", settings.minPlayers);
            }
        }

        return config;
    }

    /**
     * Seven competitive types get baseline entries, with constructor order enabled, weight,
     * duration in minutes, min players. FISHING, for instance, is enabled with weight 12, 10
     * minutes and at least 2 players. Each call builds new objects, so fromMap's in-place edits
     * never carry over between configs.
     */
    public static EventConfig defaults() {
        EnumMap<EventType, CompetitiveEventSettings> competitiveEvents = new EnumMap<>(EventType.class);
        competitiveEvents.put(EventType.FISHING, new CompetitiveEventSettings(true, 12, 10, 2));
        competitiveEvents.put(EventType.JUMPING, new CompetitiveEventSettings(true, 10, 8, 2));
        competitiveEvents.put(EventType.KILLING_MOBS, new CompetitiveEventSettings(true, 12, 10, 2));
        competitiveEvents.put(EventType.CRAFTING, new CompetitiveEventSettings(true, 8, 8, 2));
        competitiveEvents.put(EventType.FARMING, new CompetitiveEventSettings(true, 8, 8, 2));
        competitiveEvents.put(EventType.DIGGING_ORE, new CompetitiveEventSettings(true, 8, 10, 2));
        competitiveEvents.put(EventType.DAMAGE, new CompetitiveEventSettings(true, 8, 8, 2));

        // The positional order here is enabled, autoStart, interval 30, overlap delay 3, min
        // players 6, and chat-game pausing off.
        return new EventConfig(
                true,
                true,
                30,
                3,
                6,
                false,
                new BountyHunterSettings(true, 16, 1, 3, "bounty_hunter_killer", "bounty_hunter_survivor"),
                competitiveEvents
        );
    }

    /**
     * LinkedHashMap keeps keys in the order written here, so dumped YAML lists them in this fixed
     * order. Competitive entries follow EnumMap order, which is the enum's declaration order, and
     * are keyed by getKey() as fromMap expects.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("enabled", enabled);
        root.put("auto-start", autoStart);
        root.put("interval-minutes", intervalMinutes);
        root.put("overlap-delay-minutes", overlapDelayMinutes);
        root.put("min-players", minPlayers);
        root.put("pause-chatgames-during-events", pauseChatGamesDuringEvents);
        root.put("bounty-hunter", bountyHunterSettings.toMap());

        Map<String, Object> competitive = new LinkedHashMap<>();
        for (Map.Entry<EventType, CompetitiveEventSettings> entry : competitiveEvents.entrySet()) {
            competitive.put(entry.getKey().getKey(), entry.getValue().toMap());
        }
        root.put("competitive-events", competitive);
        return root;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public int getOverlapDelayMinutes() {
        return overlapDelayMinutes;
    }

    public int getMinPlayers() {
        return minPlayers;
    }

    public boolean isPauseChatGamesDuringEvents() {
        return pauseChatGamesDuringEvents;
    }

    public BountyHunterSettings getBountyHunterSettings() {
        return bountyHunterSettings;
    }

    /**
     * Returns null for any type without an entry from defaults(), since fromMap only updates
     * existing entries and never adds new ones.
     */
    public CompetitiveEventSettings getCompetitiveSettings(EventType type) {
        return competitiveEvents.get(type);
    }

    public EnumMap<EventType, CompetitiveEventSettings> getCompetitiveEvents() {
        return competitiveEvents;
    }

    /**
     * Holds one competitive event's on/off flag, weight, length in minutes and player threshold.
     */
    public static class CompetitiveEventSettings {
        private boolean enabled;
        private int weight;
        private int durationMinutes;
        private int minPlayers;

        public CompetitiveEventSettings(boolean enabled, int weight, int durationMinutes, int minPlayers) {
            this.enabled = enabled;
            this.weight = weight;
            this.durationMinutes = durationMinutes;
            this.minPlayers = minPlayers;
        }

        /**
         * The keys match those fromMap reads from each competitive section.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("enabled", enabled);
            map.put("weight", weight);
            map.put("duration-minutes", durationMinutes);
            map.put("min-players", minPlayers);
            return map;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getWeight() {
            return weight;
        }

        public int getDurationMinutes() {
            return durationMinutes;
        }

        public int getMinPlayers() {
            return minPlayers;
        }
    }

    /**
     * The two reward-pool fields are plain strings, bounty_hunter_killer and
     * bounty_hunter_survivor by default. Nothing here checks that a pool with that name exists.
     */
    public static class BountyHunterSettings {
        private boolean enabled;
        private int durationMinutes;
        private int broadcastLocationEveryMinutes;
        private int minPlayers;
        private String killerRewardPool;
        private String survivorRewardPool;

        public BountyHunterSettings(
                boolean enabled,
                int durationMinutes,
                int broadcastLocationEveryMinutes,
                int minPlayers,
                String killerRewardPool,
                String survivorRewardPool
        ) {
            this.enabled = enabled;
            this.durationMinutes = durationMinutes;
            this.broadcastLocationEveryMinutes = broadcastLocationEveryMinutes;
            this.minPlayers = minPlayers;
            this.killerRewardPool = killerRewardPool;
            this.survivorRewardPool = survivorRewardPool;
        }

        /**
         * The keys match those fromMap reads from the bounty-hunter section, so the section
         * round-trips.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> root = new LinkedHashMap<>();
            root.put("enabled", enabled);
            root.put("duration-minutes", durationMinutes);
            root.put("broadcast-location-every-minutes", broadcastLocationEveryMinutes);
            root.put("min-players", minPlayers);
            root.put("killer-reward-pool", killerRewardPool);
            root.put("survivor-reward-pool", survivorRewardPool);
            return root;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getDurationMinutes() {
            return durationMinutes;
        }

        public int getBroadcastLocationEveryMinutes() {
            return broadcastLocationEveryMinutes;
        }

        public int getMinPlayers() {
            return minPlayers;
        }

        public String getKillerRewardPool() {
            return killerRewardPool;
        }

        public String getSurvivorRewardPool() {
            return survivorRewardPool;
        }
    }
}
