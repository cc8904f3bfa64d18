/*
 * Holds the chat-game settings and converts them to and from a nested string-keyed map, such as
 * one loaded from or written to a config file. fromMap first builds the complete default
 * configuration and then overwrites each value it finds, so anything absent from the map keeps its
 * default. toMap writes the same keys back in a fixed order, with nested maps for the math,
 * guess-number and per-category sections. The nested settings objects and the category map are
 * created once per config and filled in place by fromMap, and the getters hand out those same live
 * objects.
 */
package com.mitavex.chatgames.config;

import com.mitavex.chatgames.game.GameCategory;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Once fromMap returns, only autoStart, language and intervalMinutes can still change through
 * setters; the other top-level values stay as read or constructed.
 */
public class MainConfig {
    private boolean enabled;
    private boolean autoStart;
    private ModLanguage language;
    private int intervalMinutes;
    private int answerTimeSeconds;
    private int cooldownSecondsBetweenGames;
    private boolean broadcastStart;
    private boolean broadcastWin;
    private boolean broadcastTimeout;
    private boolean showCorrectAnswerOnTimeout;
    private boolean caseSensitiveAnswers;
    private int minPlayers;
    /**
     * The references are final, but fromMap writes these objects' private fields directly, which
     * the enclosing class is allowed to do for its nested classes.
     */
    private final MathSettings mathSettings;
    private final GuessNumberSettings guessNumberSettings;
    /**
     * Keyed by category; isCategoryEnabled and getCategoryWeight fall back to enabled with weight
     * 1 for any category that has no entry here.
     */
    private final EnumMap<GameCategory, CategorySettings> categorySettings;

    public MainConfig(
        boolean enabled,
        boolean autoStart,
        ModLanguage language,
        int intervalMinutes,
        int answerTimeSeconds,
        int cooldownSecondsBetweenGames,
        boolean broadcastStart,
        boolean broadcastWin,
        boolean broadcastTimeout,
        boolean showCorrectAnswerOnTimeout,
        boolean caseSensitiveAnswers,
        int minPlayers,
        MathSettings mathSettings,
        GuessNumberSettings guessNumberSettings,
        EnumMap<GameCategory, CategorySettings> categorySettings
    ) {
        this.enabled = enabled;
        this.autoStart = autoStart;
        this.language = language;
        this.intervalMinutes = intervalMinutes;
        this.answerTimeSeconds = answerTimeSeconds;
        this.cooldownSecondsBetweenGames = cooldownSecondsBetweenGames;
        this.broadcastStart = broadcastStart;
        this.broadcastWin = broadcastWin;
        this.broadcastTimeout = broadcastTimeout;
        this.showCorrectAnswerOnTimeout = showCorrectAnswerOnTimeout;
        this.caseSensitiveAnswers = caseSensitiveAnswers;
        this.minPlayers = minPlayers;
        this.mathSettings = mathSettings;
        this.guessNumberSettings = guessNumberSettings;
        this.categorySettings = categorySettings;
    }

    /**
     * Reads a raw map such as parsed YAML; the unchecked casts on the nested sections assume their
     * keys are strings.
     */
    public static MainConfig fromMap(Map<String, Object> root) {
        // Starting from defaults() means a missing section or key leaves the default in place, and
        // each read below passes that same default value as its third argument, so both paths
        // agree.
        MainConfig config = defaults();
        config.enabled = ConfigValueUtil.getBoolean(root, "enabled", true);
        config.autoStart = ConfigValueUtil.getBoolean(root, "auto-start", true);
        config.language = ModLanguage.fromKey(ConfigValueUtil.getString(root, "language", "es"));
        config.intervalMinutes = ConfigValueUtil.getInt(root, "interval-minutes", 10);
        config.answerTimeSeconds = ConfigValueUtil.getInt(root, "answer-time-seconds", 30);
        config.cooldownSecondsBetweenGames =
            ConfigValueUtil.getInt(root, "cooldown-seconds-between-games", 10);
        config.broadcastStart = ConfigValueUtil.getBoolean(root, "broadcast-start", true);
        config.broadcastWin = ConfigValueUtil.getBoolean(root, "broadcast-win", true);
        config.broadcastTimeout = ConfigValueUtil.getBoolean(root, "broadcast-timeout", true);
        config.showCorrectAnswerOnTimeout =
            ConfigValueUtil.getBoolean(root, "show-correct-answer-on-timeout", true);
        config.caseSensitiveAnswers = ConfigValueUtil.getBoolean(root, "case-sensitive-answers", false);
        config.minPlayers = ConfigValueUtil.getInt(root, "min-players", 1);

        // If "categories" is absent or not a map, every category keeps the entry that defaults()
        // put in.
        Object categoriesObject = root.get("categories");
        if (categoriesObject instanceof Map<?, ?> categoriesMap) {
            for (GameCategory category : GameCategory.values()) {
                Object rawCategoryMap = categoriesMap.get(category.getConfigKey());
                // Only categories whose config key maps to a nested map are replaced; a category
                // left out of the section, or given a non-map value, keeps its default entry.
                if (!(rawCategoryMap instanceof Map<?, ?> categoryMap)) {
                    continue;
                }
                boolean enabled = ConfigValueUtil.getBoolean((Map) categoryMap, "enabled", true);
                // Inside a present category block a missing weight becomes 10, not that category's
                // default: TRIVIA defaults to 20, but a block holding only enabled: false yields
                // weight 10.
                int weight = ConfigValueUtil.getInt((Map) categoryMap, "weight", 10);
                // CategorySettings is an immutable record, so the whole entry is replaced rather
                // than edited.
                config.categorySettings.put(category, new CategorySettings(enabled, weight));
            }
        }

        Object mathObject = root.get("math");
        // A "math" value that is not a map leaves all six math settings at their defaults.
        if (mathObject instanceof Map<?, ?> mathMapRaw) {
            Map<String, Object> mathMap = (Map<String, Object>) mathMapRaw;
            config.mathSettings.minNumber = ConfigValueUtil.getInt(mathMap, "min-number", 1);
            config.mathSettings.maxNumber = ConfigValueUtil.getInt(mathMap, "max-number", 100);
            config.mathSettings.allowAddition = ConfigValueUtil.getBoolean(mathMap, "allow-addition", true);
            config.mathSettings.allowSubtraction = ConfigValueUtil.getBoolean(mathMap, "allow-subtraction", true);
            config.mathSettings.allowMultiplication = ConfigValueUtil.getBoolean(mathMap, "allow-multiplication", true);
            config.mathSettings.allowDivision = ConfigValueUtil.getBoolean(mathMap, "allow-division", false);
        }

        Object guessObject = root.get("guess-number");
        // Likewise, a non-map "guess-number" value keeps the default range of 1 to 50.
        if (guessObject instanceof Map<?, ?> guessMapRaw) {
            Map<String, Object> guessMap = (Map<String, Object>) guessMapRaw;
            config.guessNumberSettings.min = ConfigValueUtil.getInt(guessMap, "min", 1);
            config.guessNumberSettings.max = ConfigValueUtil.getInt(guessMap, "max", 50);
        }

        return config;
    }

    public static MainConfig defaults() {
        // An EnumMap iterates in the enum's declaration order, which fixes the order categories
        // appear in toMap output.
        EnumMap<GameCategory, CategorySettings> categories = new EnumMap<>(GameCategory.class);
        categories.put(GameCategory.TRIVIA, new CategorySettings(true, 20));
        categories.put(GameCategory.MATH, new CategorySettings(true, 20));
        categories.put(GameCategory.UNSCRAMBLE, new CategorySettings(true, 15));
        categories.put(GameCategory.REVERSE, new CategorySettings(true, 15));
        categories.put(GameCategory.FASTTYPE, new CategorySettings(true, 15));
        categories.put(GameCategory.GUESS_NUMBER, new CategorySettings(true, 10));
        categories.put(GameCategory.CUSTOM_SERVER_TRIVIA, new CategorySettings(true, 10));

        return new MainConfig(
            true,
            true,
            ModLanguage.ES,
            10,
            30,
            10,
            true,
            true,
            true,
            true,
            false,
            1,
            new MathSettings(1, 100, true, true, true, false),
            new GuessNumberSettings(1, 50),
            categories
        );
    }

    /**
     * Uses the same keys fromMap reads, storing the language by its key; LinkedHashMap keeps
     * insertion order, so written output follows the order of these puts.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("enabled", enabled);
        root.put("auto-start", autoStart);
        root.put("language", language.getKey());
        root.put("interval-minutes", intervalMinutes);
        root.put("answer-time-seconds", answerTimeSeconds);
        root.put("cooldown-seconds-between-games", cooldownSecondsBetweenGames);
        root.put("broadcast-start", broadcastStart);
        root.put("broadcast-win", broadcastWin);
        root.put("broadcast-timeout", broadcastTimeout);
        root.put("show-correct-answer-on-timeout", showCorrectAnswerOnTimeout);
        root.put("case-sensitive-answers", caseSensitiveAnswers);
        root.put("min-players", minPlayers);
        root.put("math", mathSettings.toMap());
        root.put("guess-number", guessNumberSettings.toMap());

        Map<String, Object> categories = new LinkedHashMap<>();
        // One nested map per category, keyed by the category's config key, matching the shape
        // fromMap looks up under "categories".
        for (Map.Entry<GameCategory, CategorySettings> entry : categorySettings.entrySet()) {
            Map<String, Object> categoryValue = new LinkedHashMap<>();
            categoryValue.put("enabled", entry.getValue().enabled());
            categoryValue.put("weight", entry.getValue().weight());
            categories.put(entry.getKey().getConfigKey(), categoryValue);
        }
        root.put("categories", categories);
        return root;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public ModLanguage getLanguage() {
        return language;
    }

    public void setLanguage(ModLanguage language) {
        // A null argument resets to ES, the language defaults() uses.
        this.language = language == null ? ModLanguage.ES : language;
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public void setIntervalMinutes(int intervalMinutes) {
        // Clamps to at least one minute: 0 or -5 becomes 1, while 15 stays 15. fromMap assigns the
        // read value without this clamp.
        this.intervalMinutes = Math.max(1, intervalMinutes);
    }

    public int getAnswerTimeSeconds() {
        return answerTimeSeconds;
    }

    public int getCooldownSecondsBetweenGames() {
        return cooldownSecondsBetweenGames;
    }

    public boolean isBroadcastStart() {
        return broadcastStart;
    }

    public boolean isBroadcastWin() {
        return broadcastWin;
    }

    public boolean isBroadcastTimeout() {
        return broadcastTimeout;
    }

    public boolean isShowCorrectAnswerOnTimeout() {
        return showCorrectAnswerOnTimeout;
    }

    public boolean isCaseSensitiveAnswers() {
        return caseSensitiveAnswers;
    }

    public int getMinPlayers() {
        return minPlayers;
    }

    /**
     * Returns the shared instance; its fields have no setters and are written only by fromMap
     * while it fills a freshly built config.
     */
    public MathSettings getMathSettings() {
        return mathSettings;
    }

    public GuessNumberSettings getGuessNumberSettings() {
        return guessNumberSettings;
    }

    public boolean isCategoryEnabled(GameCategory category) {
        // A category with no entry counts as enabled; the fallback record is built anew on each
        // call.
        return categorySettings.getOrDefault(category, new CategorySettings(true, 1)).enabled();
    }

    public int getCategoryWeight(GameCategory category) {
        // A category with no entry gets weight 1, lower than any weight defaults() assigns.
        return categorySettings.getOrDefault(category, new CategorySettings(true, 1)).weight();
    }

    /**
     * Number range and allowed operators for math questions, filled by the constructor or by
     * fromMap.
     */
    public static class MathSettings {
        private int minNumber;
        private int maxNumber;
        private boolean allowAddition;
        private boolean allowSubtraction;
        private boolean allowMultiplication;
        private boolean allowDivision;

        public MathSettings(
            int minNumber,
            int maxNumber,
            boolean allowAddition,
            boolean allowSubtraction,
            boolean allowMultiplication,
            boolean allowDivision
        ) {
            this.minNumber = minNumber;
            this.maxNumber = maxNumber;
            this.allowAddition = allowAddition;
            this.allowSubtraction = allowSubtraction;
            this.allowMultiplication = allowMultiplication;
            this.allowDivision = allowDivision;
        }

        /**
         * The key names match those fromMap reads from the "math" section, and insertion order
         * fixes their written order.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("min-number", minNumber);
            map.put("max-number", maxNumber);
            map.put("allow-addition", allowAddition);
            map.put("allow-subtraction", allowSubtraction);
            map.put("allow-multiplication", allowMultiplication);
            map.put("allow-division", allowDivision);
            return map;
        }

        public int getMinNumber() {
            return minNumber;
        }

        public int getMaxNumber() {
            return maxNumber;
        }

        public boolean isAllowAddition() {
            return allowAddition;
        }

        public boolean isAllowSubtraction() {
            return allowSubtraction;
        }

        public boolean isAllowMultiplication() {
            return allowMultiplication;
        }

        public boolean isAllowDivision() {
            return allowDivision;
        }
    }

    /**
     * Bounds for the guess-number game, stored exactly as passed in or read.
     */
    public static class GuessNumberSettings {
        private int min;
        private int max;

        public GuessNumberSettings(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * The keys match those fromMap reads from the "guess-number" section.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("min", min);
            map.put("max", max);
            return map;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }

    /**
     * Immutable pair per category; weight is stored as read, so whatever integer the map holds
     * passes through unchanged.
     */
    public record CategorySettings(boolean enabled, int weight) {
    }
}
