package com.mitavex.chatgames;

import com.mitavex.chatgames.client.EventHudClientConfig;
import com.mitavex.chatgames.client.EventHudState;
import com.mitavex.chatgames.client.MitavexChatGamesClient;
import com.mitavex.chatgames.config.YamlFile;
import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.network.EventHudPayload;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Drives the mod the way the game does. Both mod classes are built once per JVM (their listeners sit
 * on the static game bus); each test gets a wiped config folder and a freshly started server.
 */
final class TestGame {
    static final Path DIR = FMLPaths.CONFIGDIR.get().resolve("mitavex-chatgames");
    static final CommandDispatcher<CommandSourceStack> CLIENT_COMMANDS = new CommandDispatcher<>();
    /** Events switched off, so a side with nothing to run passes its turn at once. */
    static final String NO_EVENTS = "enabled: false\n";
    /** Every top-up marker set, so the game files hold only what a test writes. */
    static final String NO_TOP_UP = "trivia=1\nunscramble=1\nreverse=1\nfasttype=1\ncustom_server_trivia=1\ntrivia_extra=1\n";

    private static TestGame current;

    static {
        IEventBus modBus = BusBuilder.builder().build();
        new MitavexChatGamesMod(modBus);
        new MitavexChatGamesClient(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterGuiLayersEvent(Minecraft.getInstance().gui.layers));
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(CLIENT_COMMANDS));
    }

    final MinecraftServer server = new MinecraftServer();

    private TestGame() {
    }

    /** Wipes the mod's config folder and client state, writes name/content pairs, starts a server. */
    static TestGame start(String... files) {
        stop();
        wipe();
        resetClient();
        clearField(field(ChatGamesCore.getInstance(), "statsManager"), "statsByPlayer");
        for (int i = 0; i < files.length; i += 2) {
            write(files[i], files[i + 1]);
        }
        TestGame game = new TestGame();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(game.server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(game.server));
        current = game;
        return game;
    }

    /** Stops the running server, if any. */
    static void stop() {
        if (current != null) {
            NeoForge.EVENT_BUS.post(new ServerStoppedEvent(current.server));
            current = null;
        }
    }

    /** Stops this server and starts it again on the same files, as a restart does. */
    void restart() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    static void resetClient() {
        Minecraft mc = Minecraft.getInstance();
        mc.player = null;
        mc.setScreen(null);
        mc.gui.hud.hidden = false;
        mc.guiWidth = 427;
        mc.guiHeight = 240;
        EventHudState.clear();
        setStatic(EventHudClientConfig.class, "instance", null);
        // A frame with nothing to show drops the overlay's animation state.
        mc.gui.render(0, 0);
    }

    ServerPlayer join(String name, String language) {
        ServerPlayer player = new ServerPlayer(server, name, language);
        server.getPlayerList().add(player);
        return player;
    }

    /** A player who plays on this machine: payloads to them reach the client code. */
    ServerPlayer local(String name, String language) {
        ServerPlayer player = join(name, language);
        player.connection.localClient = true;
        Minecraft.getInstance().player = new LocalPlayer(name);
        return player;
    }

    void leave(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().remove(player);
    }

    void say(ServerPlayer player, String text) {
        NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text));
    }

    void tick() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }

    /** Ticks every 20 ms until the condition holds; false when it still fails after timeoutMs. */
    boolean tickUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            tick();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
        }
    }

    void tickFor(long ms) {
        tickUntil(() -> false, ms);
    }

    /** Ticks once after the managers' 250 ms throttle has passed. */
    void slowTick() {
        sleep(260);
        tick();
    }

    /** Runs a command as the console and returns the console lines it produced. */
    String console(String command) {
        int before = server.consoleMessages.size();
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
        return String.join("\n", server.consoleMessages.subList(before, server.consoleMessages.size()));
    }

    /** Runs a command as the player and returns the chat lines the player got from it. */
    String run(ServerPlayer player, String command) {
        int before = player.messages.size();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return String.join("\n", player.messages.subList(before, player.messages.size()));
    }

    /** The question of the newest round the player was told about. */
    static String question(ServerPlayer player) {
        List<String> lines = player.messages;
        for (int i = lines.size() - 2; i >= 0; i--) {
            if (lines.get(i).startsWith("Category: ") || lines.get(i).startsWith("Categoria: ")) {
                return lines.get(i + 1);
            }
        }
        throw new AssertionError("No round announced to " + player.getGameProfile().name() + ": " + lines);
    }

    /** A categories section enabling only the given category keys. */
    static String only(String... keys) {
        StringBuilder yaml = new StringBuilder("categories:\n");
        for (GameCategory category : GameCategory.values()) {
            boolean on = List.of(keys).contains(category.getConfigKey());
            yaml.append("  ").append(category.getConfigKey()).append(":\n    enabled: ").append(on).append("\n");
        }
        return yaml.toString();
    }

    /** The entries list of a game file under the config folder. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> entries(String name) {
        return (List<Map<String, Object>>) new YamlFile(DIR.resolve(name), "").loadOrCreate().get("entries");
    }

    /** The HUD payloads sent to a player so far. */
    static List<EventHudPayload> payloads(ServerPlayer player) {
        return player.connection.sent.stream().filter(EventHudPayload.class::isInstance).map(EventHudPayload.class::cast).toList();
    }

    /** A frame drawn after a hidden one (F1), so the HUD card stands at its target instead of sliding there. */
    static List<String> frame() {
        Minecraft mc = Minecraft.getInstance();
        mc.gui.hud.hidden = true;
        mc.gui.render(0, 0);
        mc.gui.hud.hidden = false;
        return mc.gui.render(0, 0).lines;
    }

    /** The draw calls of the mod's HUD layer, which must come before the chat layer. */
    static List<String> hud(List<String> frame) {
        return frame.subList(frame.indexOf("layer mitavex_chatgames:event_hud") + 1, frame.indexOf("layer minecraft:chat"));
    }

    /** The corners x0, y0, x1, y1 of a recorded fill, gradient or outline. */
    static int[] box(String line) {
        Matcher matcher = Pattern.compile("(-?\\d+),(-?\\d+)\\.\\.(-?\\d+),(-?\\d+)").matcher(line);
        if (!matcher.find()) {
            throw new AssertionError("No box in " + line);
        }
        return IntStream.rangeClosed(1, 4).map(i -> Integer.parseInt(matcher.group(i))).toArray();
    }

    static long count(List<String> lines, String part) {
        return lines.stream().filter(line -> line.contains(part)).count();
    }

    static void write(String name, String content) {
        try {
            Path path = DIR.resolve(name);
            Files.createDirectories(path.getParent());
            Files.writeString(path, content, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static String read(String name) {
        try {
            return Files.readString(DIR.resolve(name), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
    }

    private static void wipe() {
        if (!Files.exists(DIR)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(DIR)) {
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(path);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    // The mod keeps some state in private fields that outlive a server in this JVM; these reach them.

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static void clearField(Object owner, String name) {
        ((Map<?, ?>) field(owner, name)).clear();
    }

    static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
