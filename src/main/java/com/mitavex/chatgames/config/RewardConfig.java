/*
 * Converts a rewards config tree into reward pools and back. It keeps a default pool, optional
 * pools per game category, and any other named top-level pools. mergeMissingDefaults adds
 * top-level sections from the bundled default YAML that a loaded tree lacks. Lookups by category
 * or by name fall back to the default pool when nothing more specific exists.
 */
package com.mitavex.chatgames.config;

import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.reward.Reward;
import com.mitavex.chatgames.reward.RewardType;
import com.mitavex.chatgames.shadow.snakeyaml.LoaderOptions;
import com.mitavex.chatgames.shadow.snakeyaml.Yaml;
import com.mitavex.chatgames.shadow.snakeyaml.constructor.SafeConstructor;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class RewardConfig {
    private final RewardPool defaultPool;
    private final EnumMap<GameCategory, RewardPool> categoryPools;
    private final Map<String, RewardPool> additionalPools;

    public RewardConfig(
            RewardPool defaultPool,
            EnumMap<GameCategory, RewardPool> categoryPools,
            Map<String, RewardPool> additionalPools
    ) {
        this.defaultPool = defaultPool;
        this.categoryPools = categoryPools;
        this.additionalPools = additionalPools;
    }

    public static RewardConfig defaults() {
        return fromMap(defaultRoot());
    }

    /**
     * Only top-level keys are compared, so a section that is already present stays as it is even
     * if it lacks fields the default has. Missing sections are deep-copied in, and the method
     * returns whether any key was added.
     */
    public static boolean mergeMissingDefaults(Map<String, Object> root) {
        boolean changed = false;
        Map<String, Object> defaults = defaultRoot();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            if (!root.containsKey(entry.getKey())) {
                root.put(entry.getKey(), deepCopy(entry.getValue()));
                changed = true;
            }
        }
        return changed;
    }

    public static RewardConfig fromMap(Map<String, Object> root) {
        RewardPool defaultPool = parseRewardPool(root.get("default"));
        EnumMap<GameCategory, RewardPool> categoryPools = new EnumMap<>(GameCategory.class);
        Map<String, RewardPool> additionalPools = new LinkedHashMap<>();

        for (GameCategory category : GameCategory.values()) {
            // Category pools with no rewards are not stored, so getRewardPoolFor falls back to the
            // default pool for that category.
            RewardPool pool = parseRewardPool(root.get(category.getConfigKey()));
            if (!pool.rewards().isEmpty()) {
                categoryPools.put(category, pool);
            }
        }

        // Every other top-level key becomes a named pool under its lowercased key. Keys that
        // differ only in case collapse into one, and the later entry in map order wins. Keys that
        // GameCategory.fromConfigKey recognises are skipped because the loop above handles them.
        for (Map.Entry<String, Object> entry : root.entrySet()) {
            if ("default".equalsIgnoreCase(entry.getKey())) {
                continue;
            }
            if (GameCategory.fromConfigKey(entry.getKey()) != null) {
                continue;
            }
            RewardPool pool = parseRewardPool(entry.getValue());
            if (!pool.rewards().isEmpty()) {
                additionalPools.put(entry.getKey().toLowerCase(Locale.ROOT), pool);
            }
        }

        // An empty default pool is replaced with the default pool parsed from the bundled YAML.
        if (defaultPool.rewards().isEmpty()) {
            defaultPool = RewardConfig.defaults().defaultPool;
        }

        return new RewardConfig(defaultPool, categoryPools, additionalPools);
    }

    /**
     * Category pools are written first, in enum order, then named pools in load order. Empty pools
     * were dropped on load, so they are not written back.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("default", serializeRewardPool(defaultPool));

        for (Map.Entry<GameCategory, RewardPool> entry : categoryPools.entrySet()) {
            root.put(entry.getKey().getConfigKey(), serializeRewardPool(entry.getValue()));
        }
        for (Map.Entry<String, RewardPool> entry : additionalPools.entrySet()) {
            root.put(entry.getKey(), serializeRewardPool(entry.getValue()));
        }
        return root;
    }

    public RewardPool getRewardPoolFor(GameCategory category) {
        return categoryPools.getOrDefault(category, defaultPool);
    }

    /**
     * Lookup order is a recognised category key, then a case-insensitive match against stored
     * category pools, then the lowercased name among named pools, and finally the default. For
     * example, "Bounty_Hunter_Killer" finds a pool loaded as bounty_hunter_killer.
     */
    public RewardPool getRewardPoolFor(String key) {
        GameCategory category = GameCategory.fromConfigKey(key);
        if (category != null) {
            return getRewardPoolFor(category);
        }
        for (Map.Entry<GameCategory, RewardPool> entry : categoryPools.entrySet()) {
            if (entry.getKey().getConfigKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return additionalPools.getOrDefault(key.toLowerCase(Locale.ROOT), defaultPool);
    }

    private static RewardPool parseRewardPool(Object object) {
        if (object instanceof Map<?, ?> rawMap) {
            Map<String, Object> map = (Map<String, Object>) rawMap;
            String mode = String.valueOf(map.getOrDefault("mode", "random"));
            // Only numeric YAML values count: a quoted "2" falls back to 1. Values below 1 are
            // raised to 1, so 0 or -3 become 1, and 2.9 truncates to 2.
            int rewardsToGive = map.get("rewards-to-give") instanceof Number number ? number.intValue() : 1;
            return new RewardPool(mode, Math.max(1, rewardsToGive), parseRewards(map.get("rewards")));
        }
        // Anything that is not a map, including a missing section, yields an empty random pool.
        return new RewardPool("random", 1, List.of());
    }

    private static List<Reward> parseRewards(Object object) {
        List<Reward> rewards = new ArrayList<>();
        if (!(object instanceof List<?> list)) {
            return rewards;
        }

        // Non-map entries are skipped. Within an entry, a missing or unknown type becomes NONE,
        // and chance defaults to 100 with no range check. Missing value and item become empty
        // strings, and amount is at least 1.
        for (Object entry : list) {
            if (!(entry instanceof Map<?, ?> rewardMapRaw)) {
                continue;
            }
            Map<String, Object> rewardMap = (Map<String, Object>) rewardMapRaw;
            String typeValue = String.valueOf(rewardMap.getOrDefault("type", "none"));
            RewardType type;
            try {
                type = RewardType.valueOf(typeValue.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException exception) {
                type = RewardType.NONE;
            }
            int chance = rewardMap.get("chance") instanceof Number chanceNumber ? chanceNumber.intValue() : 100;
            String value = Objects.toString(rewardMap.get("value"), "");
            String item = Objects.toString(rewardMap.get("item"), "");
            int amount = rewardMap.get("amount") instanceof Number amountNumber ? amountNumber.intValue() : 1;
            rewards.add(new Reward(type, chance, value, item, Math.max(1, amount)));
        }
        return rewards;
    }

    private static Map<String, Object> serializeRewardPool(RewardPool pool) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("mode", pool.mode());
        map.put("rewards-to-give", pool.rewardsToGive());
        map.put("rewards", serializeRewards(pool.rewards()));
        return map;
    }

    private static List<Map<String, Object>> serializeRewards(List<Reward> rewards) {
        List<Map<String, Object>> output = new ArrayList<>();
        for (Reward reward : rewards) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("type", reward.getType().name().toLowerCase(Locale.ROOT));
            entry.put("chance", reward.getChance());
            // A blank value is omitted, and item and amount are written only when an item is set.
            // This mirrors the defaults parseRewards applies, so a reward reloads the same. The
            // amount of a reward without an item is dropped and reads back as 1.
            if (!reward.getValue().isBlank()) {
                entry.put("value", reward.getValue());
            }
            if (!reward.getItemId().isBlank()) {
                entry.put("item", reward.getItemId());
                entry.put("amount", reward.getAmount());
            }
            output.add(entry);
        }
        return output;
    }

    public record RewardPool(String mode, int rewardsToGive, List<Reward> rewards) {
        /**
         * Any mode other than fixed, in any case, counts as random, including a misspelling.
         */
        public boolean isRandomMode() {
            return !"fixed".equalsIgnoreCase(mode);
        }
    }

    private static Map<String, Object> defaultRoot() {
        // Parses the bundled default rewards YAML on each call, using SafeConstructor. A document
        // that is not a map yields an empty map.
        Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()));
        Object loaded = yaml.load(DefaultYamlFactory.defaultRewardsYaml());
        if (loaded instanceof Map<?, ?> map) {
            return (Map<String, Object>) map;
        }
        return new LinkedHashMap<>();
    }

    /**
     * Rebuilds maps as LinkedHashMap with keys converted by String.valueOf, and lists as
     * ArrayList. Scalars are shared as they are.
     */
    private static Object deepCopy(Object value) {
        if (value instanceof Map<?, ?> rawMap) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : rawMap.entrySet()) {
                copy.put(String.valueOf(entry.getKey()), deepCopy(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>();
            for (Object entry : list) {
                copy.add(deepCopy(entry));
            }
            return copy;
        }
        return value;
    }
}
