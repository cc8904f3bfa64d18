// The host example: does the game's part (Minecraft with NeoForge) for the stand-ins. It constructs
// the mod's two @Mod classes, posts the events the game would post, ticks the server during `wait`
// and renders client frames, driven by one line of standard input at a time (see the README).
package host;

import com.mitavex.chatgames.MitavexChatGamesMod;
import com.mitavex.chatgames.client.MitavexChatGamesClient;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class GameHost {
    private static final MinecraftServer server = new MinecraftServer();
    private static final Minecraft minecraft = Minecraft.getInstance();
    private static final CommandDispatcher<CommandSourceStack> clientDispatcher = new CommandDispatcher<>();
    /** The player of the local client, or null while the client is not in a world. */
    private static ServerPlayer local;
    private static int mouseX = -1;
    private static int mouseY = -1;

    private GameHost() {
    }

    public static void main(String[] args) throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        new MitavexChatGamesMod(modBus);
        new MitavexChatGamesClient(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterGuiLayersEvent(minecraft.gui.layers));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientDispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("stop")) {
                break;
            }
            if (!line.startsWith("#")) {
                run(line);
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    private static void run(String line) throws Exception {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            return;
        }
        String[] w = line.split(" ");
        switch (w[0]) {
            case "join" -> {
                ServerPlayer player = new ServerPlayer(server, w[1], w.length > 2 ? w[2] : "en_us");
                // Only the first join while no client player exists becomes the local client;
                // later joins exist only on the server, where in the game each player has its own
                // client.
                if (minecraft.player == null) {
                    local = player;
                    player.connection.localClient = true;
                    minecraft.player = new LocalPlayer(w[1]);
                }
                server.getPlayerList().add(player);
            }
            case "leave" -> leave(player(w[1]));
            case "chat" -> NeoForge.EVENT_BUS.post(new ServerChatEvent(player(w[1]), rest(line, 2)));
            case "as" -> server.getCommands().performPrefixedCommand(player(w[1]).createCommandSourceStack(), rest(line, 2));
            case "client" -> {
                ServerPlayer player = Objects.requireNonNull(local, "the client is not in a world");
                CommandSourceStack source = new CommandSourceStack(player::sendSystemMessage, server, null, PermissionSet.NONE);
                try {
                    // substring(1) drops the first character, the slash, so "client /x" runs "x".
                    clientDispatcher.execute(rest(line, 1).substring(1), source);
                } catch (CommandSyntaxException exception) {
                    source.sendFailure(Component.literal(exception.getMessage()));
                }
            }
            case "jump" -> NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(player(w[1])));
            case "fish" -> NeoForge.EVENT_BUS.post(new ItemFishedEvent(player(w[1])));
            case "craft" -> NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player(w[1])));
            // The victim is always a fresh zombie, where the game passes the entity actually hurt;
            // "hit Alex 4.5" posts 4.5 damage from Alex.
            case "hit" -> NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(new LivingEntity("minecraft:zombie"),
                    new DamageSource(player(w[1])), Float.parseFloat(w[2])));
            case "kill" -> {
                // A name not online becomes a bare entity of that name, where the game passes the
                // real victim; "-" as killer gives a damage source without a player.
                LivingEntity victim = server.getPlayerList().getPlayerByName(w[2]);
                NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim != null ? victim : new LivingEntity(w[2]),
                        new DamageSource(w[1].equals("-") ? null : player(w[1]))));
            }
            case "break" -> {
                boolean crop = w.length > 3;
                Block block = crop ? new CropBlock(w[2]) : new Block(w[2]);
                // Only the word "ripe" sets the crop's maximum age; any other fourth word gives
                // age 0.
                int age = crop && w[3].equals("ripe") ? CropBlock.MAX_AGE : 0;
                NeoForge.EVENT_BUS.post(new BreakBlockEvent(player(w[1]), new BlockState(block, age)));
            }
            case "tp" -> {
                ServerPlayer player = player(w[1]);
                ServerLevel level = w.length > 5 ? new ServerLevel(Identifier.tryParse(w[5])) : player.level();
                player.teleportTo(level, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            }
            case "wait" -> {
                // The game ticks 20 times a second and draws frames without pause; here time
                // passes only inside wait, one tick and one frame per 50 ms. For example, "wait
                // 1.5" gives Math.round(30.0) = 30 ticks.
                long ticks = Math.round(Double.parseDouble(w[1]) * 20);
                for (long i = 0; i < ticks; i++) {
                    NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
                    // The client keeps drawing frames meanwhile (unprinted), so the HUD's animation moves on.
                    minecraft.gui.render(mouseX, mouseY);
                    Thread.sleep(50);
                }
            }
            case "frame" -> minecraft.gui.render(mouseX, mouseY).lines.forEach(drawn -> System.out.println("  " + drawn));
            case "screen" -> minecraft.setScreen(switch (w[1]) {
                case "pause" -> new PauseScreen();
                case "inventory" -> new InventoryScreen();
                case "creative" -> new CreativeModeInventoryScreen();
                case "chat" -> new ChatScreen();
                default -> null;
            });
            case "press" -> press(rest(line, 1));
            case "click" -> screen().mouseClicked(mouse(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w.length > 3 ? 1 : 0), false);
            case "drag" -> {
                int x1 = Integer.parseInt(w[1]), y1 = Integer.parseInt(w[2]), x2 = Integer.parseInt(w[3]), y2 = Integer.parseInt(w[4]);
                screen().mouseClicked(mouse(x1, y1, 1), false);
                screen().mouseDragged(mouse(x2, y2, 1), x2 - x1, y2 - y1);
                screen().mouseReleased(mouse(x2, y2, 1));
            }
            case "scroll" -> {
                mouse(Integer.parseInt(w[1]), Integer.parseInt(w[2]), 0);
                screen().mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(w[3]));
            }
            case "esc" -> screen().onClose();
            case "logout" -> {
                // The LoggingOut event is posted before the screen and player are cleared, so its
                // handlers still see them.
                NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
                minecraft.setScreen(null);
                minecraft.player = null;
                leave(local);
                local = null;
            }
            default -> System.out.println("unknown line: " + line);
        }
    }

    private static void leave(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().remove(player);
    }

    /** Clicks the centre of the first visible widget whose text equals the label, else of one that starts with it. */
    private static void press(String label) {
        List<AbstractWidget> visible = screen().children().stream()
                .filter(child -> child instanceof AbstractWidget widget && widget.visible).map(child -> (AbstractWidget) child).toList();
        AbstractWidget found = visible.stream().filter(widget -> widget.getMessage().getString().equals(label)).findFirst()
                .orElse(visible.stream().filter(widget -> widget.getMessage().getString().startsWith(label)).findFirst().orElse(null));
        if (found == null) {
            System.out.println("no visible widget: " + label);
            return;
        }
        screen().mouseClicked(mouse(found.getX() + found.getWidth() / 2, found.getY() + found.getHeight() / 2, 0), false);
    }

    /** A mouse event at x, y, which also becomes the mouse position of the next frame. */
    private static MouseButtonEvent mouse(int x, int y, int button) {
        mouseX = x;
        mouseY = y;
        return new MouseButtonEvent(x, y, button);
    }

    private static Screen screen() {
        return Objects.requireNonNull(minecraft.gui.screen(), "no screen is open");
    }

    private static ServerPlayer player(String name) {
        return Objects.requireNonNull(server.getPlayerList().getPlayerByName(name), "no player named " + name);
    }

    /** The line from its word at index on, e.g. the text of "chat Alex hello there". */
    private static String rest(String line, int index) {
        return line.split(" ", index + 1)[index];
    }
}
