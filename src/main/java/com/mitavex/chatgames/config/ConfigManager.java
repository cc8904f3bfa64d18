/*
 * Maps the config folder layout onto YamlFile objects and turns their contents into typed config
 * objects for the rest of the mod. The constructor only builds paths and fills every config field
 * with built-in defaults, so the getters return usable values even before loadAll runs. loadAll
 * must be called to create the folders, read every file and merge missing reward pools. It also
 * tops up each game file with bundled default entries, recording per-file version numbers in a
 * properties file so each top-up happens once per version. getMessageConfig picks a language per
 * call, and getEntriesFor re-reads a game file on every call.
 */
package com.mitavex.chatgames.config;

import com.mitavex.chatgames.ChatGamesCore;
import com.mitavex.chatgames.ChatGamesPaths;
import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.util.LanguageContext;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Owns every YAML file under the mitavex-chatgames config folder, the games subfolder and the
 * player data folder. It also tops up game files with bundled defaults once per version.
 */
public class ConfigManager {
    /**
     * Target size for a game file's entries list; the default top-up stops adding once the list
     * reaches this count.
     */
    private static final int MINIMUM_DEFAULT_GAME_ENTRIES = 100;
    /**
     * Version written to the state file for each game file; a stored value lower than this (or
     * absent) triggers another top-up pass.
     */
    private static final int DEFAULT_ENTRIES_VERSION = 1;
    /**
     * Separate version for the extra trivia pass, stored under the "trivia_extra" key.
     */
    private static final int EXTRA_TRIVIA_VERSION = 1;
    /**
     * Lives inside the games folder, next to the game files it tracks.
     */
    private static final String DEFAULTS_STATE_FILE = "defaults_applied.properties";
    private static final String ROOT_FOLDER = "mitavex-chatgames";
    private static final String GAMES_FOLDER = "games";

    private final Path configRootDirectory;
    private final Path gamesDirectory;
    private final Path playerDataDirectory;

    private final YamlFile configFile;
    /**
     * One YamlFile per ModLanguage, filled in the constructor.
     */
    private final Map<ModLanguage, YamlFile> messageFiles = new EnumMap<>(ModLanguage.class);
    private final YamlFile rewardsFile;
    private final YamlFile eventsFile;
    private final YamlFile triviaFile;
    private final YamlFile unscrambleFile;
    private final YamlFile reverseFile;
    private final YamlFile fastTypeFile;
    private final YamlFile customServerTriviaFile;

    private MainConfig mainConfig;
    /**
     * Until loadAll runs, every language maps to the same default MessageConfig instance.
     */
    private final Map<ModLanguage, MessageConfig> messageConfigs = new EnumMap<>(ModLanguage.class);
    /**
     * Fallback used by getMessageConfig when the map has no entry for the requested language.
     */
    private MessageConfig messageConfigEnglish;
    private RewardConfig rewardConfig;
    private EventConfig eventConfig;

    public ConfigManager() {
        this.configRootDirectory = ChatGamesPaths.configDir().resolve(ROOT_FOLDER);
        this.gamesDirectory = configRootDirectory.resolve(GAMES_FOLDER);
        this.playerDataDirectory = configRootDirectory.resolve("playerdata");
        this.configFile = new YamlFile(configRootDirectory.resolve("config.yml"), DefaultYamlFactory.defaultConfigYaml());
        for (ModLanguage language : ModLanguage.values()) {
            // Spanish uses the plain messages.yml name, while every other language gets
            // "messages_" plus its key plus ".yml".
            String fileName = language == ModLanguage.ES ? "messages.yml" : "messages_" + language.getKey() + ".yml";
            String defaults;
            switch (language) {
                case ES -> defaults = DefaultYamlFactory.defaultMessagesYaml();
                case EN -> defaults = DefaultYamlFactory.defaultEnglishMessagesYaml();
                // Languages other than ES and EN take their default text from the bundled resource
                // looked up by the language key.
                default -> defaults = DefaultYamlFactory.bundledMessagesYaml(language.getKey());
            }
            messageFiles.put(language, new YamlFile(configRootDirectory.resolve(fileName), defaults));
        }
        this.rewardsFile = new YamlFile(configRootDirectory.resolve("rewards.yml"), DefaultYamlFactory.defaultRewardsYaml());
        this.eventsFile = new YamlFile(configRootDirectory.resolve("events.yml"), DefaultYamlFactory.defaultEventsYaml());
        this.triviaFile = new YamlFile(gamesDirectory.resolve("trivia.yml"), DefaultYamlFactory.defaultTriviaYaml());
        this.unscrambleFile = new YamlFile(gamesDirectory.resolve("unscramble.yml"), DefaultYamlFactory.defaultUnscrambleYaml());
        this.reverseFile = new YamlFile(gamesDirectory.resolve("reverse.yml"), DefaultYamlFactory.defaultReverseYaml());
        this.fastTypeFile = new YamlFile(gamesDirectory.resolve("fasttype.yml"), DefaultYamlFactory.defaultFastTypeYaml());
        this.customServerTriviaFile = new YamlFile(gamesDirectory.resolve("custom_server_trivia.yml"), DefaultYamlFactory.defaultCustomServerTriviaYaml());

        // Built-in defaults so the getters never return null before loadAll.
        this.mainConfig = MainConfig.defaults();
        this.messageConfigEnglish = MessageConfig.defaults();
        for (ModLanguage language : ModLanguage.values()) {
            messageConfigs.put(language, messageConfigEnglish);
        }
        this.rewardConfig = RewardConfig.defaults();
        this.eventConfig = EventConfig.defaults();
    }

    public void loadAll() {
        try {
            // A failure here is only logged, and loading continues with the individual file reads.
            Files.createDirectories(configRootDirectory);
            Files.createDirectories(gamesDirectory);
            Files.createDirectories(playerDataDirectory);
        } catch (IOException exception) {
            ChatGamesCore.LOGGER.error("Could not create Mitavex ChatGames directories.", exception);
        }

        this.mainConfig = MainConfig.fromMap(configFile.loadOrCreate());
        for (ModLanguage language : ModLanguage.values()) {
            // Each call replaces the shared default object put there by the constructor.
            messageConfigs.put(language, MessageConfig.fromMap(messageFiles.get(language).loadOrCreate()));
        }
        // Rebinds the English fallback to the freshly loaded EN config.
        this.messageConfigEnglish = messageConfigs.get(ModLanguage.EN);
        // Copied into a mutable LinkedHashMap so mergeMissingDefaults can add pools while keeping
        // key order.
        Map<String, Object> rewardsRoot = new LinkedHashMap<>(rewardsFile.loadOrCreate());
        // rewards.yml is rewritten only when the merge reports that something was added.
        if (RewardConfig.mergeMissingDefaults(rewardsRoot)) {
            rewardsFile.save(rewardsRoot);
            ChatGamesCore.LOGGER.info("Se agregaron pools de recompensa faltantes en rewards.yml.");
        }
        this.rewardConfig = RewardConfig.fromMap(rewardsRoot);
        this.eventConfig = EventConfig.fromMap(eventsFile.loadOrCreate());

        Properties defaultsState = loadDefaultsState();
        // The |= operator on booleans does not short-circuit, so every top-up below runs even
        // after an earlier one returned true.
        boolean stateChanged = false;
        stateChanged |= ensureMinimumEntries(defaultsState, "trivia", triviaFile, DefaultYamlFactory.defaultTriviaEntries());
        stateChanged |= ensureMinimumEntries(defaultsState, "unscramble", unscrambleFile, DefaultYamlFactory.defaultUnscrambleEntries());
        stateChanged |= ensureMinimumEntries(defaultsState, "reverse", reverseFile, DefaultYamlFactory.defaultReverseEntries());
        stateChanged |= ensureMinimumEntries(defaultsState, "fasttype", fastTypeFile, DefaultYamlFactory.defaultFastTypeEntries());
        stateChanged |= ensureMinimumEntries(defaultsState, "custom_server_trivia", customServerTriviaFile, DefaultYamlFactory.defaultCustomServerTriviaEntries());
        // Runs after the trivia top-up, so extra questions get ids after any defaults just added.
        stateChanged |= addExtraTrivia(defaultsState);
        // The state file is written only if at least one step recorded a new version.
        if (stateChanged) {
            saveDefaultsState(defaultsState);
        }
    }

    public void saveMainConfig() {
        configFile.save(mainConfig.toMap());
    }

    public MainConfig getMainConfig() {
        return mainConfig;
    }

    public MessageConfig getMessageConfig() {
        // A language entered for the current command takes priority; otherwise the configured
        // language is used.
        ModLanguage current = LanguageContext.current();
        if (current == null) {
            current = mainConfig.getLanguage();
        }
        return messageConfigs.getOrDefault(current, messageConfigEnglish);
    }

    public RewardConfig getRewardConfig() {
        return rewardConfig;
    }

    public EventConfig getEventConfig() {
        return eventConfig;
    }

    public Path getPlayerDataDirectory() {
        return playerDataDirectory;
    }

    @SuppressWarnings("unchecked")
    private boolean ensureMinimumEntries(Properties state, String name, YamlFile file,
                                         List<Map<String, Object>> defaults) {
        // When already at the current version, the file is still loaded, and false tells loadAll
        // that no state changed.
        if (parseVersion(state.getProperty(name)) >= DEFAULT_ENTRIES_VERSION) {
            file.loadOrCreate();
            return false;
        }
        // The version is recorded before counting, so a file that already has enough entries, or
        // gains nothing, is still marked done and returns true.
        state.setProperty(name, String.valueOf(DEFAULT_ENTRIES_VERSION));

        Map<String, Object> root = new LinkedHashMap<>(file.loadOrCreate());
        Object rawEntries = root.get("entries");
        List<Map<String, Object>> entries = new ArrayList<>();
        // Only map items are kept; a missing or non-list "entries" yields an empty list, and
        // non-map items are left out of any list that is saved back.
        if (rawEntries instanceof List<?> list) {
            for (Object value : list) {
                if (value instanceof Map<?, ?> map) {
                    entries.add(new LinkedHashMap<>((Map<String, Object>) map));
                }
            }
        }
        // For example, a file with 120 entries is left untouched.
        if (entries.size() >= MINIMUM_DEFAULT_GAME_ENTRIES) {
            return true;
        }

        // Duplicates are detected by entryKey, so a default whose id, question, word or text key
        // is already present is skipped.
        Set<String> existingKeys = new LinkedHashSet<>();
        for (Map<String, Object> entry : entries) {
            existingKeys.add(entryKey(entry));
        }
        int added = 0;
        // For example, with 40 existing entries and enough distinct defaults, 60 are appended to
        // reach 100, and iteration stops there.
        for (Map<String, Object> entry : defaults) {
            if (entries.size() >= MINIMUM_DEFAULT_GAME_ENTRIES) {
                break;
            }
            String key = entryKey(entry);
            if (existingKeys.contains(key)) {
                continue;
            }
            entries.add(new LinkedHashMap<>(entry));
            existingKeys.add(key);
            added++;
        }
        // The file is rewritten only when at least one default was appended.
        if (added > 0) {
            root.put("entries", entries);
            file.save(root);
            ChatGamesCore.LOGGER.info("Se agregaron {} entradas por defecto a {} para llegar a {}.",
                    added, name, entries.size());
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean addExtraTrivia(Properties state) {
        if (parseVersion(state.getProperty("trivia_extra")) >= EXTRA_TRIVIA_VERSION) {
            return false;
        }
        state.setProperty("trivia_extra", String.valueOf(EXTRA_TRIVIA_VERSION));

        Map<String, Object> root = new LinkedHashMap<>(triviaFile.loadOrCreate());
        List<Map<String, Object>> entries = new ArrayList<>();
        if (root.get("entries") instanceof List<?> list) {
            for (Object value : list) {
                if (value instanceof Map<?, ?> map) {
                    entries.add(new LinkedHashMap<>((Map<String, Object>) map));
                }
            }
        }
        Set<String> existingKeys = new LinkedHashSet<>();
        int nextId = 1;
        for (Map<String, Object> entry : entries) {
            // Questions are compared trimmed and lower-cased; an entry with no question
            // contributes the string "null".
            existingKeys.add(String.valueOf(entry.get("question")).trim().toLowerCase(Locale.ROOT));
            // nextId ends as the highest numeric id plus one, or 1 if there is none; for example,
            // ids 3 and 7 give 8. Non-numeric ids are ignored.
            if (entry.get("id") instanceof Number number) {
                nextId = Math.max(nextId, number.intValue() + 1);
            }
        }
        int added = 0;
        for (Map<String, Object> entry : DefaultYamlFactory.extraTriviaEntries()) {
            // Set.add returns false for a question already seen, so duplicates are skipped both
            // against the file and within the extra list itself.
            if (existingKeys.add(String.valueOf(entry.get("question")).trim().toLowerCase(Locale.ROOT))) {
                Map<String, Object> copy = new LinkedHashMap<>(entry);
                // The bundled entry's own id, if any, is replaced by the next free number.
                copy.put("id", nextId++);
                entries.add(copy);
                added++;
            }
        }
        if (added > 0) {
            root.put("entries", entries);
            triviaFile.save(root);
            ChatGamesCore.LOGGER.info("Se agregaron {} preguntas extra a trivia.yml.", added);
        }
        return true;
    }

    private Properties loadDefaultsState() {
        Properties state = new Properties();
        Path path = gamesDirectory.resolve(DEFAULTS_STATE_FILE);
        // A missing or unreadable file leaves the Properties empty, so every version parses as 0
        // and every top-up runs.
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                state.load(reader);
            } catch (IOException exception) {
                ChatGamesCore.LOGGER.error("Could not read {}", path, exception);
            }
        }
        return state;
    }

    private void saveDefaultsState(Properties state) {
        Path path = gamesDirectory.resolve(DEFAULTS_STATE_FILE);
        try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            // Removing a key from this file drops its version to 0, so the matching top-up runs
            // again on the next loadAll.
            state.store(writer, "Default questions already added to each game file. Delete a line to get that file topped up again.");
        } catch (IOException exception) {
            ChatGamesCore.LOGGER.error("Could not save {}", path, exception);
        }
    }

    private static int parseVersion(String value) {
        try {
            // A null value or non-numeric text counts as version 0; " 1 " parses as 1 after
            // trimming.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Keys are checked in priority order: id, question, word, text, and finally the whole map's
     * toString. For example, {id: 5, question: "x"} yields "id:5". Because values are concatenated
     * into strings, an Integer 5 and a String "5" produce the same key.
     */
    private String entryKey(Map<String, Object> entry) {
        if (entry.containsKey("id")) {
            return "id:" + entry.get("id");
        }
        if (entry.containsKey("question")) {
            return "question:" + entry.get("question");
        }
        if (entry.containsKey("word")) {
            return "word:" + entry.get("word");
        }
        if (entry.containsKey("text")) {
            return "text:" + entry.get("text");
        }
        return entry.toString();
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getEntriesFor(GameCategory category) {
        // Each call reads the file through loadOrCreate again; any category without a file maps to
        // an empty map and so an empty list.
        Map<String, Object> root = switch (category) {
            case TRIVIA -> triviaFile.loadOrCreate();
            case UNSCRAMBLE -> unscrambleFile.loadOrCreate();
            case REVERSE -> reverseFile.loadOrCreate();
            case FASTTYPE -> fastTypeFile.loadOrCreate();
            case CUSTOM_SERVER_TRIVIA -> customServerTriviaFile.loadOrCreate();
            default -> Map.of();
        };
        List<Map<String, Object>> result = new ArrayList<>();
        // Non-map items and a missing or non-list "entries" value are skipped, so the result may
        // be empty but never null.
        if (root.get("entries") instanceof List<?> list) {
            for (Object value : list) {
                if (value instanceof Map<?, ?> entry) {
                    result.add((Map<String, Object>) entry);
                }
            }
        }
        return result;
    }
}
