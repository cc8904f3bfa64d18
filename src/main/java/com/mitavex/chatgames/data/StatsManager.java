/*
 * Keeps per-player win statistics in memory, keyed by UUID, and mirrors each record to a
 * pretty-printed JSON file named after the UUID in the player data directory. Records load lazily
 * on first access and then stay cached. recordWin saves the changed record at once, and flushAll
 * rewrites every cached one. initialize must run first to set the directory; until then nothing is
 * read or written and every record starts fresh.
 */
package com.mitavex.chatgames.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mitavex.chatgames.ChatGamesCore;
import com.mitavex.chatgames.game.GameCategory;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;

public class StatsManager {
    /**
     * Every lookup shares this cache, and entries are never removed from it.
     */
    private final Map<UUID, PlayerStats> statsByPlayer = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private Path playerDataDirectory;

    public void initialize(Path playerDataDirectory) {
        this.playerDataDirectory = playerDataDirectory;
        try {
            Files.createDirectories(playerDataDirectory);
        } catch (IOException exception) {
            ChatGamesCore.LOGGER.error("Could not create playerdata directory {}", playerDataDirectory, exception);
        }
    }

    public void recordWin(ServerPlayer player, GameCategory category) {
        // The current name is used only as the fallback for a new record. The next step overwrites
        // any stored name so that it follows renames.
        PlayerStats stats = statsByPlayer.computeIfAbsent(player.getUUID(), uuid -> loadOrCreate(uuid, player.getGameProfile().name()));
        stats.setLastKnownName(player.getGameProfile().name());
        stats.recordWin(category);
        save(stats);
    }

    public void flushAll() {
        statsByPlayer.values().forEach(this::save);
    }

    public PlayerStats getStats(UUID uuid, String fallbackName) {
        return statsByPlayer.computeIfAbsent(uuid, key -> loadOrCreate(key, fallbackName));
    }

    /**
     * Loads each file not yet cached whose name before ".json" parses as a UUID, so players who
     * are offline are included too, with the file name used as the fallback name. Returns the live
     * cache, not a copy.
     */
    public Map<UUID, PlayerStats> getAllStats() {
        if (playerDataDirectory != null) {
            try (Stream<Path> paths = Files.list(playerDataDirectory)) {
                paths.filter(path -> path.getFileName().toString().endsWith(".json"))
                        .forEach(path -> {
                            String fileName = path.getFileName().toString().replace(".json", "");
                            try {
                                UUID uuid = UUID.fromString(fileName);
                                statsByPlayer.computeIfAbsent(uuid, key -> loadOrCreate(key, fileName));
                            } catch (IllegalArgumentException ignored) {
                                // Files not named after a UUID are skipped
                            }
                        });
            } catch (IOException exception) {
                ChatGamesCore.LOGGER.error("Could not scan player stats directory {}", playerDataDirectory, exception);
            }
        }
        return statsByPlayer;
    }

    /**
     * Returns a fresh record when there is no directory or no file, when the JSON parses to null
     * or lacks a UUID, or on any read or parse error, which is logged. The next save of that
     * player then replaces the unreadable file.
     */
    private PlayerStats loadOrCreate(UUID uuid, String lastKnownName) {
        if (playerDataDirectory == null) {
            return new PlayerStats(uuid, lastKnownName);
        }

        Path file = playerDataDirectory.resolve(uuid + ".json");
        if (!Files.exists(file)) {
            return new PlayerStats(uuid, lastKnownName);
        }

        try (Reader reader = Files.newBufferedReader(file)) {
            PlayerStats loaded = gson.fromJson(reader, PlayerStats.class);
            if (loaded == null) {
                return new PlayerStats(uuid, lastKnownName);
            }
            if (loaded.getUuid() == null) {
                return new PlayerStats(uuid, lastKnownName);
            }
            return loaded;
        } catch (Exception exception) {
            ChatGamesCore.LOGGER.error("Could not load player stats {}", file, exception);
            return new PlayerStats(uuid, lastKnownName);
        }
    }

    private void save(PlayerStats stats) {
        if (playerDataDirectory == null) {
            return;
        }

        // Opening the writer truncates any existing file, so each save replaces the whole record;
        // failures are only logged.
        Path file = playerDataDirectory.resolve(stats.getUuid() + ".json");
        try (Writer writer = Files.newBufferedWriter(file)) {
            gson.toJson(stats, writer);
        } catch (IOException exception) {
            ChatGamesCore.LOGGER.error("Could not save player stats {}", file, exception);
        }
    }
}
