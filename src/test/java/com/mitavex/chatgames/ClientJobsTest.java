/*
 * Drives the client HUD end to end through the shared test harness. Tests start a game from inline
 * config files, force a round, read rendered frame lines, click screen buttons by label, run
 * client commands and post a logout event. All of them share the Minecraft singleton's size,
 * screen and player, plus the HUD config and state. The after-each hook stops the game and resets
 * the client, so one test's settings or open screen do not leak into the next.
 */
package com.mitavex.chatgames;

import static com.mitavex.chatgames.TestGame.NO_EVENTS;
import static com.mitavex.chatgames.TestGame.box;
import static com.mitavex.chatgames.TestGame.frame;
import static com.mitavex.chatgames.TestGame.hud;
import static com.mitavex.chatgames.TestGame.question;
import static com.mitavex.chatgames.TestGame.read;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitavex.chatgames.client.EventHudClientConfig;
import com.mitavex.chatgames.client.EventHudSettingsScreen;
import com.mitavex.chatgames.client.EventHudState;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 13 to 16: the client side, driven through payloads, frames, screen input and client commands. */
class ClientJobsTest {
    /**
     * The one client instance; tests set its GUI size and screen directly.
     */
    final Minecraft mc = Minecraft.getInstance();

    @AfterEach
    void end() {
        TestGame.stop();
        TestGame.resetClient();
    }

    @Test
    void job13_theHudCardIsALayerBelowChatPlacedByTheSettingsAndHiddenWhenOffOrInactive() {
        // Events are switched off so only the forced chat game feeds the HUD.
        TestGame g = TestGame.start("config.yml", "language: en\n", "events.yml", NO_EVENTS);
        ServerPlayer alex = g.local("Alex", "en_us");
        g.console("/chatgames forcestart fasttype");
        // The HUD state only reports active after the forced start has been processed by a tick.
        g.tick();
        assertTrue(EventHudState.get().active());

        mc.guiWidth = 1920;
        mc.guiHeight = 1080;
        EventHudClientConfig config = EventHudClientConfig.get();
        // Two anchor steps plus a 10,6 offset put the card at x 14, y 10. That means a 4-pixel
        // margin from the top-left corner.
        config.cycleAnchor();
        config.cycleAnchor();
        config.setOffset(10, 6);
        List<String> frame = frame();
        // A lower index means the HUD layer is drawn before chat, so chat paints over it.
        assertTrue(frame.indexOf("layer mitavex_chatgames:event_hud") < frame.indexOf("layer minecraft:chat"));
        List<String> card = hud(frame);
        // The box is left, top, right: 194 - 14 gives the 180-pixel normal width.
        assertArrayEquals(new int[] {14, 10, 194}, Arrays.copyOf(box(card.get(0)), 3), "top left + offset, normal width");
        assertTrue(card.stream().anyMatch(line -> line.endsWith("\"Fast Type\" shadow")), card.toString());
        assertTrue(card.stream().anyMatch(line -> line.contains("\"Type: ")), card.toString());
        config.setSizeMode(EventHudClientConfig.HudSizeMode.LARGE);
        // Large mode is 220 wide; scale 0.5 halves that to 110.
        assertEquals(220, width(hud(frame()).get(0)));
        config.setScale(0.5F);
        assertEquals(110, width(hud(frame()).get(0)));

        // A small 427x240 screen and three more anchor steps give a spot the open chat would
        // cover. "closed" records the box with chat shut.
        mc.guiWidth = 427;
        mc.guiHeight = 240;
        config.setScale(1.0F);
        config.cycleAnchor();
        config.cycleAnchor();
        config.cycleAnchor();
        int[] closed = box(hud(frame()).get(0));
        mc.setScreen(new ChatScreen());
        int[] open = box(hud(frame()).get(0));
        // With chat open, the card must either start at x 334 or more (right of the chat) or end
        // at y 16 or less (above it).
        assertTrue(open[0] >= 334 || open[3] <= 16, "moved off the open chat: " + Arrays.toString(open));
        config.setAvoidChat(false);
        // With avoid-chat off, the box is back where it was with chat closed, so only that setting
        // moved it.
        assertArrayEquals(closed, box(hud(frame()).get(0)));
        mc.setScreen(null);

        config.setEnabled(false);
        assertTrue(hud(frame()).isEmpty());
        config.setEnabled(true);
        assertFalse(hud(frame()).isEmpty());
        // The prompt reads "Type: <word>". Stripping the prefix leaves the exact answer, and the
        // winning answer ends the round.
        g.say(alex, question(alex).substring("Type: ".length()));
        g.tick();
        assertFalse(EventHudState.get().active());
        assertTrue(hud(frame()).isEmpty());
    }

    /**
     * Right edge minus left edge of the box.
     */
    private static int width(String line) {
        int[] box = box(line);
        return box[2] - box[0];
    }

    @Test
    void job14_theSettingsScreenFromThePauseMenuAndInventoryEditsAndSavesTheHud() {
        TestGame.start();
        mc.player = new net.minecraft.client.player.LocalPlayer("Alex");
        mc.setScreen(new PauseScreen());
        click(mc.gui.screen(), "Chat Games HUD");
        Screen screen = mc.gui.screen();
        assertInstanceOf(EventHudSettingsScreen.class, screen);

        click(screen, "Visible: Yes");
        click(screen, "-");
        // Two buttons read "+". The first is skipped; the second is the size one, which raises the
        // size to 105%.
        Button scaleUp = screen.children().stream().filter(child -> child instanceof Button button
                && button.getMessage().getString().equals("+")).map(Button.class::cast).skip(1).findFirst().orElseThrow();
        screen.mouseClicked(new MouseButtonEvent(scaleUp.getX() + 1, scaleUp.getY() + 1, 0), false);
        click(screen, "Mode: Normal");
        click(screen, "Position: Bottom right");
        click(screen, "Avoid chat: Yes");
        click(screen, "Preview: Event");
        for (String label : List.of("Visible: No", "Opacity: 85%", "Size: 105%", "Mode: Large", "Position: Bottom left", "Avoid chat: No", "Preview: Chat game")) {
            assertNotNull(button(screen, label), label);
        }

        // button only returns visible buttons. The arrow pad counts as absent until the view is
        // scrolled.
        assertNull(button(screen, "→"), "the arrow pad is below the view");
        // A vertical scroll of -4 over the screen must be consumed, which is what brings the arrow
        // pad into view.
        assertTrue(screen.mouseScrolled(300, 100, 0, -4));
        click(screen, "→");
        // One step right moves the offset from 0,0 to 4,0.
        assertTrue(mc.gui.render(0, 0).lines.stream().anyMatch(line -> line.endsWith("\"Offset: 4, 0\" shadow")));

        List<String> frame = mc.gui.render(0, 0).lines;
        // The first gradient drawn after the chat layer is taken as the preview card, and its
        // centre becomes the drag start.
        int[] preview = box(frame.subList(frame.indexOf("layer minecraft:chat"), frame.size()).stream()
                .filter(line -> line.startsWith("gradient")).findFirst().orElseThrow());
        double x = (preview[0] + preview[2]) / 2.0;
        double y = (preview[1] + preview[3]) / 2.0;
        // Pressing with mouse button 1 and dragging by +10,-10 moves the offset from 4,0 to
        // 14,-10, the values later read back from the saved file.
        assertTrue(screen.mouseClicked(new MouseButtonEvent(x, y, 1), false));
        assertTrue(screen.mouseDragged(new MouseButtonEvent(x + 10, y - 10, 1), 10, -10));
        assertTrue(screen.mouseReleased(new MouseButtonEvent(x + 10, y - 10, 1)));

        // Saving returns to the pause screen and writes client_hud.json.
        click(screen, "Save and back");
        assertInstanceOf(PauseScreen.class, mc.gui.screen());
        JsonObject saved = JsonParser.parseString(read("client_hud.json")).getAsJsonObject();
        assertFalse(saved.get("enabled").getAsBoolean());
        assertEquals(0.85F, saved.get("opacity").getAsFloat(), 0.001F);
        assertEquals(1.05F, saved.get("scale").getAsFloat(), 0.001F);
        assertEquals("LARGE", saved.get("sizeMode").getAsString());
        assertEquals("BOTTOM_LEFT", saved.get("anchor").getAsString());
        assertEquals(14, saved.get("offsetX").getAsInt());
        assertEquals(-10, saved.get("offsetY").getAsInt());
        assertFalse(saved.get("avoidChat").getAsBoolean());

        mc.setScreen(new InventoryScreen());
        Button gear = button(mc.gui.screen(), "\u2699 HUD");
        // The gear button sits at 305,41, beside the inventory panel.
        assertEquals(List.of(305, 41), List.of(gear.getX(), gear.getY()), "beside the inventory panel");
        click(mc.gui.screen(), "\u2699 HUD");
        screen = mc.gui.screen();
        // Reset makes the card visible again and puts the anchor back at bottom right. Closing the
        // screen both returns to the inventory and saves.
        click(screen, "Reset");
        assertNotNull(button(screen, "Visible: Yes"));
        screen.onClose();
        assertInstanceOf(InventoryScreen.class, mc.gui.screen());
        saved = JsonParser.parseString(read("client_hud.json")).getAsJsonObject();
        assertTrue(saved.get("enabled").getAsBoolean());
        assertEquals("BOTTOM_RIGHT", saved.get("anchor").getAsString());
    }

    /**
     * First visible button whose label starts with prefix, or null. Matching a prefix lets
     * "Visible: " find the label whatever its current value.
     */
    static Button button(Screen screen, String prefix) {
        return screen.children().stream().filter(child -> child instanceof Button button && button.visible
                && button.getMessage().getString().startsWith(prefix)).map(Button.class::cast).findFirst().orElse(null);
    }

    /**
     * Clicks the centre of the button with the left button. Asserting first makes a missing label
     * fail with its name instead of a null pointer.
     */
    static void click(Screen screen, String prefix) {
        Button button = button(screen, prefix);
        assertNotNull(button, "no visible button " + prefix);
        screen.mouseClicked(new MouseButtonEvent(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0, 0), false);
    }

    @Test
    void job15_theCghudCommandTogglesSwitchesAndSizesTheHudAndSaves() throws CommandSyntaxException {
        // Client commands run through a player's command source. Replies are read by index from
        // the player's message list, and the file is re-read after each command to prove that each
        // one saves.
        TestGame g = TestGame.start();
        ServerPlayer alex = new ServerPlayer(g.server, "Alex", "en_us");
        CommandSourceStack source = alex.createCommandSourceStack();
        // The HUD starts visible, so a bare toggle first hides it.
        TestGame.CLIENT_COMMANDS.execute("cghud", source);
        assertEquals("Chat games HUD hidden.", alex.messages.get(0));
        assertFalse(hudFile().get("enabled").getAsBoolean());
        TestGame.CLIENT_COMMANDS.execute("cghud", source);
        assertEquals("Chat games HUD shown.", alex.messages.get(1));
        assertTrue(hudFile().get("enabled").getAsBoolean());
        TestGame.CLIENT_COMMANDS.execute("cghud off", source);
        assertFalse(hudFile().get("enabled").getAsBoolean());
        TestGame.CLIENT_COMMANDS.execute("cghud on", source);
        assertTrue(hudFile().get("enabled").getAsBoolean());
        TestGame.CLIENT_COMMANDS.execute("cghud size compact", source);
        // Index 4 is the fifth reply: two toggles, off, on, then size.
        assertEquals("Chat games HUD size: Compact.", alex.messages.get(4));
        assertEquals("COMPACT", hudFile().get("sizeMode").getAsString());
        TestGame.CLIENT_COMMANDS.execute("cghud size large", source);
        assertEquals("LARGE", hudFile().get("sizeMode").getAsString());
    }

    /**
     * Re-reads the file on every call, so each assertion sees the latest write.
     */
    private static JsonObject hudFile() {
        return JsonParser.parseString(read("client_hud.json")).getAsJsonObject();
    }

    @Test
    void job16_loggingOutClearsTheHud() {
        TestGame g = TestGame.start("events.yml", NO_EVENTS);
        g.local("Alex", "en_us");
        g.console("/chatgames forcestart math");
        g.tick();
        assertTrue(EventHudState.get().active());
        assertFalse(hud(frame()).isEmpty());
        // The logout event on the NeoForge bus alone must clear the state, its remaining-time
        // fraction and the drawn card.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertFalse(EventHudState.get().active());
        assertEquals(0.0F, EventHudState.remainingFraction());
        assertTrue(hud(frame()).isEmpty());
    }
}
