/*
 * Checks the client HUD in three parts: EventHudClientConfig reading, clamping and saving
 * client_hud.json; EventHudOverlay placing and scaling a preview card for given screen sizes; and,
 * with a round running, where the rendered card goes when a ChatScreen is open. The load helper
 * writes the file and clears the cached config instance, so get() reads the file afresh, and the
 * @AfterEach hook stops the game and resets client state between tests.
 */
package com.mitavex.chatgames;

import static com.mitavex.chatgames.TestGame.box;
import static com.mitavex.chatgames.TestGame.frame;
import static com.mitavex.chatgames.TestGame.hud;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitavex.chatgames.client.EventHudClientConfig;
import com.mitavex.chatgames.client.EventHudClientConfig.HudAnchor;
import com.mitavex.chatgames.client.EventHudClientConfig.HudSizeMode;
import com.mitavex.chatgames.client.EventHudOverlay;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client HUD file, the card's placement and fit, and how it keeps off the open chat. */
class HudRulesTest {
    @AfterEach
    void end() {
        TestGame.stop();
        TestGame.resetClient();
    }

    /** Writes client_hud.json and reads it as the client does on its first use. */
    static EventHudClientConfig load(String json) {
        TestGame.write("client_hud.json", json);
        // Clearing the cached instance is needed, or get() would return the config read by an
        // earlier test.
        TestGame.setStatic(EventHudClientConfig.class, "instance", null);
        return EventHudClientConfig.get();
    }

    static List<Object> values(EventHudClientConfig config) {
        return List.of(config.isEnabled(), config.getOpacity(), config.getScale(), config.getSizeMode(), config.getAnchor(),
                config.getOffsetX(), config.getOffsetY(), config.isAvoidChat());
    }

    /**
     * In the same order as values(): enabled, opacity, scale, size mode, anchor, offset x, offset
     * y, avoid chat.
     */
    static final List<Object> DEFAULTS = List.of(true, 0.9F, 1.0F, HudSizeMode.NORMAL, HudAnchor.BOTTOM_RIGHT, 0, 0, true);

    @Test
    void theHudFileIsClampedParsedLenientlyAndABrokenFileKeepsDefaults() {
        // Out-of-range values are clamped: opacity 0.1 rises to 0.35, scale 9 falls to 1.5 and
        // offsets of 5000 and -5000 stop at 4000 and -4000; enum names are read in lower case.
        assertEquals(List.of(true, 0.35F, 1.5F, HudSizeMode.LARGE, HudAnchor.TOP_LEFT, 4000, -4000, false), values(load(
                "{\"opacity\": 0.1, \"scale\": 9, \"offsetX\": 5000, \"offsetY\": -5000, \"sizeMode\": \"large\", \"anchor\": \"top_left\", \"avoidChat\": false}")));
        // An unknown size name, a number as anchor and an offsetX without offsetY all leave every
        // default in place.
        assertEquals(DEFAULTS, values(load("{\"sizeMode\": \"huge\", \"anchor\": 7, \"offsetX\": 30}")), "unknown names and a lone offset");
        // The text "half" where a number belongs stops reading: enabled false, read first, stays,
        // while opacity and the later scale keep their defaults.
        assertEquals(List.of(false, 0.9F, 1.0F), values(load("{\"enabled\": false, \"opacity\": \"half\", \"scale\": 1.2}")).subList(0, 3),
                "a mistyped value ends the read and keeps what came before");
        assertEquals(DEFAULTS, values(load("not json {")));
        assertEquals(DEFAULTS, values(load("")));

        EventHudClientConfig config = load("{}");
        config.setOpacity(0.5F);
        // Both moves are later undone, because cycleAnchor below resets the offsets to zero.
        config.move(-3, 7);
        config.move(0, 9000);
        config.cycleSizeMode();
        config.cycleAnchor();
        config.save();
        TestGame.setStatic(EventHudClientConfig.class, "instance", null);
        // The reread file shows NORMAL cycled to LARGE and BOTTOM_RIGHT to BOTTOM_LEFT.
        assertEquals(List.of(true, 0.5F, 1.0F, HudSizeMode.LARGE, HudAnchor.BOTTOM_LEFT, 0, 0, true), values(EventHudClientConfig.get()),
                "the anchor change zeroes the offsets");
    }

    @Test
    void theCardSitsAtItsAnchorShrinksToFitTheScreenAndStaysInside() {
        EventHudClientConfig config = load("{}");
        EventHudOverlay.Card card = EventHudOverlay.Card.build(Minecraft.getInstance().font, EventHudOverlay.buildPreviewPayload(false), HudSizeMode.NORMAL);
        int w = card.width();
        int h = card.height();
        // Expected positions in cycle order bottom right, bottom left, top left, top right, with a
        // 4-pixel margin and 50 pixels kept clear at the bottom; four cycles bring the anchor back
        // to bottom right.
        for (int[] expected : List.of(new int[] {1920 - w - 4, 1080 - h - 50}, new int[] {4, 1080 - h - 50}, new int[] {4, 4}, new int[] {1920 - w - 4, 4})) {
            EventHudOverlay.Placement placed = EventHudOverlay.placement(card, config, 1920, 1080);
            assertEquals(List.of((float) expected[0], (float) expected[1], 1.0F), List.of(placed.x(), placed.y(), placed.scale()), config.getAnchor().name());
            config.cycleAnchor();
        }
        // On 427 by 240 the card may take 30% of the width and 45% of the height left after the
        // 50-pixel bottom band, and the smaller ratio wins.
        float fit = Math.min(427 * 0.30F / w, (240 - 50) * 0.45F / h);
        assertEquals(fit, EventHudOverlay.placement(card, config, 427, 240).scale(), 1e-4F, "at most 30% wide and 45% high");
        // A 100 by 60 screen would need a smaller scale, but 0.4 is the floor.
        assertEquals(0.4F, EventHudOverlay.placement(card, config, 100, 60).scale(), "never below 0.4");
        // Huge offsets are held back at a 2-pixel margin from the screen edge, whichever way they
        // push.
        config.setOffset(4000, 4000);
        EventHudOverlay.Placement pushed = EventHudOverlay.placement(card, config, 1920, 1080);
        assertEquals(List.of(1920F - w - 2, 1080F - h - 2), List.of(pushed.x(), pushed.y()));
        config.setOffset(-4000, -4000);
        pushed = EventHudOverlay.placement(card, config, 1920, 1080);
        assertEquals(List.of(2F, 2F), List.of(pushed.x(), pushed.y()));
    }

    @Test
    void withTheChatOpenTheCardMovesBesideOrShrinksAboveIt() {
        TestGame g = TestGame.start("config.yml", "language: en\n", "events.yml", TestGame.NO_EVENTS);
        // A local player, so the client side receives the round and draws the card.
        g.local("Alex", "en_us");
        g.console("/chatgames forcestart math");
        g.tick();
        // From bottom right to bottom left, the corner where the chat panel sits.
        EventHudClientConfig.get().cycleAnchor();
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new ChatScreen());
        for (int[] size : List.of(new int[] {854, 480}, new int[] {427, 240})) {
            mc.guiWidth = size[0];
            mc.guiHeight = size[1];
            int[] card = box(hud(frame()).get(0));
            String where = Arrays.toString(size) + " " + Arrays.toString(card);
            int chatRight = 320 + 12 + 2;
            int chatTop = size[1] - 40 - 180 - 4;
            int inputTop = size[1] - 16;
            assertTrue(card[0] >= 2 && card[1] >= 2 && card[2] <= size[0] - 2, where);
            assertFalse(card[0] < chatRight && card[1] < inputTop && card[3] > chatTop, "over the chat panel " + where);
            assertTrue(card[3] <= inputTop, "over the input line " + where);
        }
        // The loop ends on 427 by 240, where there is no room beside or above the chat, so the
        // card's right edge lands at 425.
        assertEquals(427 - 2, box(hud(frame()).get(0))[2], "no room beside or above: shrunk into the top right corner");
        mc.guiWidth = 854;
        mc.guiHeight = 480;
        // On 854 by 480 the left edge is 338, four pixels right of the panel's 334.
        assertEquals(338, box(hud(frame()).get(0))[0], "slid right of the chat panel");
    }
}
