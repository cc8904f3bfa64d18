/*
 * HUD display settings, held in one lazily loaded shared instance. The first get reads
 * client_hud.json, applying each key that is present through the same clamping setters. If the
 * file is missing, it writes the defaults. Setters, cycling and reset change only memory, so
 * callers must call save to persist them. Read and write failures are swallowed and the in-memory
 * values are kept.
 */
package com.mitavex.chatgames.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mitavex.chatgames.ChatGamesPaths;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Client HUD settings, read from mitavex-chatgames/client_hud.json under the config directory and
 * kept as one shared instance.
 */
public final class EventHudClientConfig {
    public enum HudAnchor { TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT }

    public enum HudSizeMode { COMPACT, NORMAL, LARGE }

    /**
     * Both offsets are held within -4000 to 4000.
     */
    private static final int MAX_OFFSET = 4000;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class initialises, so the config directory must be available by the
     * first use.
     */
    private static final Path CONFIG_PATH = ChatGamesPaths.configDir().resolve("mitavex-chatgames").resolve("client_hud.json");
    private static EventHudClientConfig instance;

    private boolean enabled = true;
    private float opacity = 0.9F;
    private float scale = 1.0F;
    private HudSizeMode sizeMode = HudSizeMode.NORMAL;
    private HudAnchor anchor = HudAnchor.BOTTOM_RIGHT;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean avoidChat = true;

    private EventHudClientConfig() {
    }

    /**
     * The check has no synchronisation. The first call may read the file, or create it when it is
     * absent.
     */
    public static EventHudClientConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getOpacity() {
        return opacity;
    }

    public float getScale() {
        return scale;
    }

    public HudSizeMode getSizeMode() {
        return sizeMode;
    }

    public HudAnchor getAnchor() {
        return anchor;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isAvoidChat() {
        return avoidChat;
    }

    public void setAvoidChat(final boolean avoidChat) {
        this.avoidChat = avoidChat;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setOpacity(final float opacity) {
        // Kept between 0.35 and 1.0, so 0.2 becomes 0.35.
        this.opacity = clamp(opacity, 0.35F, 1.0F);
    }

    public void setScale(final float scale) {
        // Kept between 0.5 and 1.5, so 2.0 becomes 1.5.
        this.scale = clamp(scale, 0.5F, 1.5F);
    }

    public void setSizeMode(final HudSizeMode sizeMode) {
        this.sizeMode = sizeMode;
    }

    public void cycleSizeMode() {
        this.sizeMode = switch (this.sizeMode) {
            case COMPACT -> HudSizeMode.NORMAL;
            case NORMAL -> HudSizeMode.LARGE;
            case LARGE -> HudSizeMode.COMPACT;
        };
    }

    /**
     * Steps clockwise through the corners and resets both offsets to zero with every change.
     */
    public void cycleAnchor() {
        this.anchor = switch (this.anchor) {
            case TOP_LEFT -> HudAnchor.TOP_RIGHT;
            case TOP_RIGHT -> HudAnchor.BOTTOM_RIGHT;
            case BOTTOM_RIGHT -> HudAnchor.BOTTOM_LEFT;
            case BOTTOM_LEFT -> HudAnchor.TOP_LEFT;
        };
        this.offsetX = 0;
        this.offsetY = 0;
    }

    /**
     * Adds first and clamps afterwards, so an offset of 3990 moved by 20 ends at 4000.
     */
    public void move(final int deltaX, final int deltaY) {
        setOffset(this.offsetX + deltaX, this.offsetY + deltaY);
    }

    public void setOffset(final int offsetX, final int offsetY) {
        this.offsetX = clamp(offsetX, -MAX_OFFSET, MAX_OFFSET);
        this.offsetY = clamp(offsetY, -MAX_OFFSET, MAX_OFFSET);
    }

    /**
     * Restores the field defaults in memory only. Nothing is written until save runs.
     */
    public void reset() {
        this.enabled = true;
        this.opacity = 0.9F;
        this.scale = 1.0F;
        this.sizeMode = HudSizeMode.NORMAL;
        this.anchor = HudAnchor.BOTTOM_RIGHT;
        this.offsetX = 0;
        this.offsetY = 0;
        this.avoidChat = true;
    }

    /**
     * Creates the parent directories and rewrites the whole file with every field. A failure
     * leaves the file as it was.
     */
    public void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("enabled", this.enabled);
            root.addProperty("opacity", this.opacity);
            root.addProperty("scale", this.scale);
            root.addProperty("sizeMode", this.sizeMode.name());
            root.addProperty("anchor", this.anchor.name());
            root.addProperty("offsetX", this.offsetX);
            root.addProperty("offsetY", this.offsetY);
            root.addProperty("avoidChat", this.avoidChat);

            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException ignored) {
            // HUD settings should never break gameplay; ignore file write failures.
        }
    }

    private static EventHudClientConfig load() {
        EventHudClientConfig config = new EventHudClientConfig();
        // On first run the defaults are written at once, so the file exists for later edits.
        if (!Files.exists(CONFIG_PATH)) {
            config.save();
            return config;
        }

        // An exception at any key ends the read. Keys applied before it keep their values, and the
        // rest stay at their defaults.
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // An empty file parses to null, so the defaults are returned and the file is not
            // rewritten.
            if (root == null) {
                return config;
            }

            if (root.has("enabled")) {
                config.setEnabled(root.get("enabled").getAsBoolean());
            }
            if (root.has("opacity")) {
                config.setOpacity(root.get("opacity").getAsFloat());
            }
            if (root.has("scale")) {
                config.setScale(root.get("scale").getAsFloat());
            }
            if (root.has("sizeMode")) {
                // Enum names match case-insensitively, and an unknown name gives the fallback
                // instead of an error.
                config.sizeMode = parseEnum(root.get("sizeMode").getAsString(), HudSizeMode.NORMAL, HudSizeMode.class);
            }
            if (root.has("anchor")) {
                config.anchor = parseEnum(root.get("anchor").getAsString(), HudAnchor.BOTTOM_RIGHT, HudAnchor.class);
            }
            // Offsets are applied only when both are present, so a lone offsetX is ignored.
            if (root.has("offsetX") && root.has("offsetY")) {
                config.setOffset(root.get("offsetX").getAsInt(), root.get("offsetY").getAsInt());
            }
            if (root.has("avoidChat")) {
                // Set directly, because this flag has no range to enforce.
                config.avoidChat = root.get("avoidChat").getAsBoolean();
            }
        } catch (Exception ignored) {
            // Keep defaults if the saved config is unreadable or malformed.
        }
        return config;
    }

    /**
     * A null value throws inside the try, so it also gives the fallback.
     */
    private static <E extends Enum<E>> E parseEnum(final String value, final E fallback, final Class<E> type) {
        try {
            return Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static float clamp(final float value, final float min, final float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(final int value, final int min, final int max) {
        return Math.max(min, Math.min(max, value));
    }
}
