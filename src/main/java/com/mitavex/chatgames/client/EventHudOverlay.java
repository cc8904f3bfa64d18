/*
 * Draws a live event card on the client HUD from the latest server payload and local display
 * settings. Each frame, renderLive reads the payload and config, Card.build wraps and limits the
 * text at the size mode's nominal width, placement scales the card to the screen and anchors it to
 * a corner, and avoidChat moves it off the chat panel when chat is open. The static anim fields
 * then ease the drawn position and scale toward that target, and draw paints the card under a
 * translate-and-scale pose. Setting animX to NaN means "no previous frame", so the next visible
 * frame snaps to the target instead of sliding.
 */
package com.mitavex.chatgames.client;

import com.mitavex.chatgames.network.EventHudPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * Static-only holder: the animation fields below are shared, so there is one animated card per
 * client.
 */
public final class EventHudOverlay {
    /**
     * Gap for left and top anchors, also the start offset of Card.build's vertical layout.
     */
    private static final int MARGIN = 4;
    /**
     * Bottom anchors sit this far above the screen bottom rather than MARGIN.
     */
    private static final int BOTTOM_MARGIN = 50;
    /**
     * Height of one wrapped text line; Card.build and draw must use the same value.
     */
    private static final int LINE = 10;
    /**
     * Ranking rows are one pixel taller than text lines.
     */
    private static final int ROW = 11;
    /**
     * NaN marks that no frame was drawn since the card was last hidden; while it is NaN, animY and
     * animScale hold stale values and are not read.
     */
    private static float animX = Float.NaN;
    private static float animY;
    private static float animScale;
    /**
     * Time of the previous animated frame, used only to compute the easing step.
     */
    private static long lastFrameNanos;

    private EventHudOverlay() {
    }

    /** Renders the live HUD. Hidden while the settings screen is open. */
    public static void renderLive(GuiGraphicsExtractor graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        EventHudPayload payload = EventHudState.get();
        EventHudClientConfig config = EventHudClientConfig.get();
        Screen screen = minecraft.gui.screen();
        // When any of these fails, animX is reset so the card snaps into place when it next
        // appears.
        if (minecraft.player == null || minecraft.gui.hud.isHidden() || !payload.active() || !config.isEnabled()
                || screen instanceof EventHudSettingsScreen) {
            animX = Float.NaN;
            return;
        }
        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();
        // The card is rebuilt every frame, so payload text changes show up immediately.
        Card card = Card.build(minecraft.font, payload, config.getSizeMode());
        Placement target = placement(card, config, screenWidth, screenHeight);
        // Chat avoidance runs only when the option is on and the open screen is the chat screen.
        if (config.isAvoidChat() && screen instanceof ChatScreen) {
            target = avoidChat(minecraft, target, card, screenWidth, screenHeight);
        }

        // Animate position and scale towards the target.
        long now = System.nanoTime();
        if (Float.isNaN(animX)) {
            animX = target.x();
            animY = target.y();
            animScale = target.scale();
        } else {
            // dt is in seconds, clamped to [0, 0.1], so a stall moves the card at most about 75%
            // of the remaining distance in one frame (k = 1 - e^-1.4 ≈ 0.75).
            float dt = Math.min(0.1F, Math.max(0F, (now - lastFrameNanos) / 1_000_000_000F));
            // Exponential easing that does not depend on frame rate: two steps of dt leave the
            // same gap as one step of 2·dt. At 60 fps, dt ≈ 0.0167 gives k ≈ 0.21, so each frame
            // closes about a fifth of the gap.
            float k = 1F - (float) Math.exp(-14F * dt);
            animX += (target.x() - animX) * k;
            animY += (target.y() - animY) * k;
            animScale += (target.scale() - animScale) * k;
        }
        lastFrameNanos = now;
        // The remaining fraction drives the timer bar under the header.
        draw(graphics, minecraft.font, card, payload, animX, animY, animScale, config.getOpacity(),
                EventHudState.remainingFraction());
    }

    /** A laid-out HUD placement in screen space. */
    public record Placement(float x, float y, float scale, int width, int height) {
        /**
         * Half-open bounds: a point on the right or bottom edge is outside.
         */
        public boolean contains(double px, double py) {
            return px >= x && px < x + width && py >= y && py < y + height;
        }

        /**
         * Strict comparisons, so rectangles that only share an edge do not count as overlapping;
         * the other box spans [x0, x1) × [y0, y1).
         */
        private boolean intersects(int x0, int y0, int x1, int y1) {
            return x < x1 && x + width > x0 && y < y1 && y + height > y0;
        }

        /**
         * Moves the placement and keeps its scale and size.
         */
        private Placement at(float newX, float newY) {
            return new Placement(newX, newY, scale, width, height);
        }
    }

    /**
     * The card shrinks to fit the screen, then snaps to its corner with the offset applied and is
     * clamped inside the screen edges.
     */
    public static Placement placement(Card card, EventHudClientConfig config, int screenWidth, int screenHeight) {
        float scale = fitScale(card, config.getScale(), screenWidth, screenHeight);
        int width = Math.round(card.width() * scale);
        int height = Math.round(card.height() * scale);
        int[] base = basePosition(config.getAnchor(), screenWidth, screenHeight, width, height);
        // The Math.max keeps the upper bound at least 2, so a card wider than the screen is pinned
        // at x = 2 instead of the clamp receiving min > max. Example: a 320-wide screen, a
        // 150-wide card at TOP_RIGHT, base 166 plus offset 20 gives 186, which is clamped to 168.
        int x = Mth.clamp(base[0] + config.getOffsetX(), 2, Math.max(2, screenWidth - width - 2));
        int y = Mth.clamp(base[1] + config.getOffsetY(), 2, Math.max(2, screenHeight - height - 2));
        return new Placement(x, y, scale, width, height);
    }

    /** The corner anchor for the card's top-left. */
    public static int[] basePosition(EventHudClientConfig.HudAnchor anchor, int screenWidth, int screenHeight,
            int width, int height) {
        // Both switches cover all four anchors. Example: a bottom anchor on a 240-high screen with
        // an 80-high card gives y = 240 - 80 - 50 = 110.
        int x = switch (anchor) {
            case TOP_LEFT, BOTTOM_LEFT -> MARGIN;
            case TOP_RIGHT, BOTTOM_RIGHT -> screenWidth - width - MARGIN;
        };
        int y = switch (anchor) {
            case TOP_LEFT, TOP_RIGHT -> MARGIN;
            case BOTTOM_LEFT, BOTTOM_RIGHT -> screenHeight - height - BOTTOM_MARGIN;
        };
        return new int[] { x, y };
    }

    // ---------------------------------------------------------------------------------------------
    // Layout
    // ---------------------------------------------------------------------------------------------

    /** Everything the card shows, already wrapped and limited, at the mode's nominal size. */
    public record Card(boolean chatGame, int width, int height, int objectiveTop, List<FormattedCharSequence> objective,
            int detailTop, List<FormattedCharSequence> chatDetails, List<String> ranking, int selfTop,
            List<FormattedCharSequence> self) {

        /**
         * Lays sections top to bottom from y = 38, just below the header and the time strip that
         * draw paints up to row 35. Each non-empty section adds 6 of padding, its rows and a 4
         * gap; an empty section adds nothing. Example in NORMAL mode with 2 objective lines, 3
         * ranking rows and 1 self line: 38 → 68 → 111 → 129, so the height is 133.
         */
        public static Card build(Font font, EventHudPayload payload, EventHudClientConfig.HudSizeMode mode) {
            // Any mode other than chat_game uses the ranking layout.
            boolean chatGame = "chat_game".equalsIgnoreCase(payload.mode());
            int width = switch (mode) {
                case COMPACT -> 150;
                case NORMAL -> 180;
                case LARGE -> 220;
            };
            int objectiveLimit = switch (mode) {
                case COMPACT -> 2;
                case NORMAL -> 3;
                case LARGE -> 4;
            };
            int detailLimit = switch (mode) {
                case COMPACT -> chatGame ? 2 : 3;
                case NORMAL -> 3;
                case LARGE -> chatGame ? 4 : 5;
            };
            int selfLimit = mode == EventHudClientConfig.HudSizeMode.LARGE ? 2 : 1;
            // Text starts at x 12, so this keeps the same 12 px inset on the right.
            int textWidth = width - 24;

            int y = MARGIN + 34;
            List<FormattedCharSequence> objective = limit(
                    font.split(Component.literal(payload.objective()), textWidth), objectiveLimit);
            int objectiveTop = y;
            if (!objective.isEmpty()) {
                y += 6 + objective.size() * LINE + 4;
            }
            List<FormattedCharSequence> chatDetails = new ArrayList<>();
            List<String> ranking = new ArrayList<>();
            // The limit counts wrapped rows, not source lines, so a long first line can push later
            // lines out; rows past the limit are dropped.
            if (chatGame) {
                for (String line : payload.lines()) {
                    for (FormattedCharSequence wrapped : font.split(Component.literal(line), textWidth)) {
                        if (chatDetails.size() < detailLimit) {
                            chatDetails.add(wrapped);
                        }
                    }
                }
            } else {
                // Ranking lines are kept unwrapped; draw trims them to fit.
                payload.lines().stream().limit(detailLimit).forEach(ranking::add);
            }
            int detailTop = y;
            int detailRows = chatGame ? chatDetails.size() : ranking.size();
            if (detailRows > 0) {
                // These row heights must match the panel heights in draw.
                y += 6 + detailRows * (chatGame ? LINE : ROW) + 4;
            }
            // A blank self line produces no section; a present one wraps at width - 20, slightly
            // wider than the other text.
            List<FormattedCharSequence> self = payload.selfLine().isBlank()
                    ? List.of()
                    : limit(font.split(Component.literal(payload.selfLine()), width - 20), selfLimit);
            int selfTop = y;
            if (!self.isEmpty()) {
                y += 5 + self.size() * LINE + 3;
            }
            return new Card(chatGame, width, y + 4, objectiveTop, objective, detailTop, chatDetails, ranking,
                    selfTop, self);
        }

        private static <T> List<T> limit(List<T> list, int max) {
            // Returns a subList view of the wrapped list rather than a copy.
            return list.size() <= max ? list : list.subList(0, max);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Drawing
    // ---------------------------------------------------------------------------------------------

    /** Draws the HUD card at the given screen position/scale/opacity. */
    public static void draw(GuiGraphicsExtractor graphics, Font font, Card card, EventHudPayload payload,
            float x, float y, float scale, float opacity, float remainingFraction) {
        Palette palette = paletteFor(payload.title(), card.chatGame());
        long time = System.currentTimeMillis();
        // pulse swings between 0.44 and 1.0, with a period of about 1.38 s (2π·220 ms).
        float pulse = 0.72F + (0.28F * (float) Math.sin(time / 220D));
        int width = card.width();
        int height = card.height();

        // Everything up to popMatrix is drawn in card-local nominal units, so Card's coordinates
        // apply as-is; the push and pop must stay paired.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);

        // Dark background gradient, then the edges: lighter border on the top and left, darker
        // border on the bottom and right, and the header band over rows 1 to 18.
        graphics.fillGradient(0, 0, width, height, withOpacity(0xE0141620, opacity),
                withOpacity(0xD00C0E15, opacity));
        graphics.fill(0, 0, width, 1, withOpacity(palette.border(), opacity));
        graphics.fill(0, height - 1, width, height, withOpacity(palette.borderDark(), opacity));
        graphics.fill(0, 1, 1, height - 1, withOpacity(palette.border(), opacity));
        graphics.fill(width - 1, 1, width, height - 1, withOpacity(palette.borderDark(), opacity));
        graphics.fillGradient(1, 1, width - 1, 18, withOpacity(palette.headerStart(), opacity),
                withOpacity(palette.headerEnd(), opacity));

        String kicker = Component.translatable(card.chatGame()
                ? "gui.mitavex_chatgames.preview.chat_game"
                : "gui.mitavex_chatgames.preview.live").getString();
        graphics.text(font, kicker, 7, 5, withOpacity(palette.kicker(), opacity), true);
        // The title starts 8 px after the kicker and is trimmed to leave 22 px on the right for
        // the accent glyph drawn at width - 15.
        int titleX = 7 + font.width(kicker) + 8;
        graphics.text(font, trim(font, payload.title(), width - 22 - titleX), titleX, 5, withOpacity(0xFFFFFFFF, opacity),
                true);
        graphics.text(font, animatedAccent(payload.title(), time), width - 15, 5,
                withOpacity(pulseColor(palette.time(), pulse), opacity), true);

        int barWidth = width - 2;
        graphics.fill(1, 18, width - 1, 20, withOpacity(0x60252C3A, opacity));
        // The fill is proportional to the time left. Example: width 180 and fraction 0.5 give
        // barWidth 178, so rows 18 to 20 are filled from x 1 to 90.
        graphics.fill(1, 18, 1 + Math.round(barWidth * remainingFraction), 20, withOpacity(palette.time(), opacity));

        graphics.fill(8, 23, width - 8, 35, withOpacity(0x60252C3A, opacity));
        graphics.text(font, Component.translatable("gui.mitavex_chatgames.preview.time").getString(),
                12, 25, withOpacity(0xFFB8C0D9, opacity), false);
        String clock = formatTime(payload.remainingSeconds());
        // In the last ten seconds the clock pulses in a fixed color instead of the palette's time
        // color.
        int clockColor = payload.remainingSeconds() <= 10 ? pulseColor(0xFFFF6B6B, pulse) : palette.time();
        graphics.text(font, clock, width - 12 - font.width(clock), 25, withOpacity(clockColor, opacity), true);

        if (!card.objective().isEmpty()) {
            int top = card.objectiveTop();
            // The panel is 6 + rows × LINE tall, Card.build's section height without the trailing
            // 4 gap; text starts 4 below its top.
            graphics.fill(8, top, width - 8, top + 6 + card.objective().size() * LINE,
                    withOpacity(0x50303848, opacity));
            int lineY = top + 4;
            for (FormattedCharSequence line : card.objective()) {
                graphics.text(font, line, 12, lineY, withOpacity(0xFFEAF2FF, opacity), false);
                lineY += LINE;
            }
        }
        int detailRows = card.chatGame() ? card.chatDetails().size() : card.ranking().size();
        if (detailRows > 0) {
            int top = card.detailTop();
            graphics.fill(8, top, width - 8, top + 6 + detailRows * (card.chatGame() ? LINE : ROW),
                    withOpacity(0x50303848, opacity));
            int lineY = top + 4;
            if (card.chatGame()) {
                int index = 0;
                for (FormattedCharSequence line : card.chatDetails()) {
                    // The accent follows the wrapped-row index, so a wrapped continuation gets a
                    // different color from its first row.
                    int accent = switch (index++) {
                        case 0 -> 0xFFFFD85E;
                        case 1 -> 0xFF9FE3FF;
                        case 2 -> 0xFFB8FFB6;
                        default -> 0xFFFFFFFF;
                    };
                    graphics.text(font, line, 12, lineY, withOpacity(accent, opacity), false);
                    lineY += LINE;
                }
            } else {
                int rank = 1;
                for (String line : card.ranking()) {
                    // The rank comes from list order and is not parsed from the text; only the
                    // first three get distinct colors.
                    int rankColor = switch (rank) {
                        case 1 -> 0xFFFFD85E;
                        case 2 -> 0xFFE8F1FF;
                        case 3 -> 0xFFFFA86A;
                        default -> 0xFFFFFFFF;
                    };
                    graphics.text(font, "#" + rank, 12, lineY, withOpacity(rankColor, opacity), true);
                    // The label column starts at x 30, after the "#n" prefix, and width - 42
                    // leaves a 12 px right inset.
                    drawLeaderboardLine(graphics, font, line, 30, lineY, width - 42, opacity);
                    lineY += ROW;
                    rank++;
                }
            }
        }
        if (!card.self().isEmpty()) {
            int top = card.selfTop();
            graphics.fillGradient(8, top, width - 8, top + 5 + card.self().size() * LINE,
                    withOpacity(palette.footerStart(), opacity), withOpacity(palette.footerEnd(), opacity));
            // A zero color, which would be fully transparent, means "use the palette's self
            // color".
            int selfColor = payload.selfLineColor() == 0 ? palette.self() : payload.selfLineColor();
            int lineY = top + 3;
            for (FormattedCharSequence line : card.self()) {
                graphics.text(font, line, 12, lineY, withOpacity(selfColor, opacity), true);
                lineY += LINE;
            }
        }

        graphics.pose().popMatrix();
    }

    /** A sample payload for previewing the HUD. */
    public static EventHudPayload buildPreviewPayload(boolean chatGameMode) {
        // Fixed sample values: 23 seconds shows 00:23 and 287 shows 04:47; the texts come from
        // translation keys in the current language.
        if (chatGameMode) {
            return new EventHudPayload(true, "chat_game",
                    tr("gui.mitavex_chatgames.preview.chat_title"),
                    tr("gui.mitavex_chatgames.preview.chat_objective"),
                    23,
                    List.of(
                            tr("gui.mitavex_chatgames.preview.chat_line1"),
                            tr("gui.mitavex_chatgames.preview.chat_line2"),
                            tr("gui.mitavex_chatgames.preview.chat_line3")),
                    tr("gui.mitavex_chatgames.preview.chat_self"),
                    0xFFFFD965);
        }
        return new EventHudPayload(true, "event",
                tr("gui.mitavex_chatgames.preview.title"),
                tr("gui.mitavex_chatgames.preview.objective"),
                287,
                List.of(
                        tr("gui.mitavex_chatgames.preview.top1"),
                        tr("gui.mitavex_chatgames.preview.top2"),
                        tr("gui.mitavex_chatgames.preview.top3")),
                tr("gui.mitavex_chatgames.preview.self"),
                0xFFFF7B7B);
    }

    /** Resolves a translation key to its text in the client language. */
    private static String tr(String key) {
        return Component.translatable(key).getString();
    }

    /**
     * Shrinks the card so it takes at most 30% of the screen width and 45% of the height above the
     * bottom margin, never above the wanted scale and never below 0.4.
     */
    private static float fitScale(Card card, float wanted, int screenWidth, int screenHeight) {
        // Example: on a 320×240 screen, a 180×133 card with wanted scale 1.0 gives byWidth 0.533
        // and byHeight 0.643, so the scale is 0.533.
        float byWidth = screenWidth * 0.30F / card.width();
        float byHeight = (screenHeight - BOTTOM_MARGIN) * 0.45F / card.height();
        // The 0.4 floor takes priority over both the wanted scale and the fit, so on very small
        // screens the card can exceed those fractions.
        return Math.max(0.4F, Math.min(wanted, Math.min(byWidth, byHeight)));
    }

    /**
     * Keeps the card off the chat panel while it is open. Preference order: slide right of the
     * panel, slide above it, the top-right corner, then the top-right corner at a reduced scale.
     */
    private static Placement avoidChat(Minecraft minecraft, Placement target, Card card, int screenWidth,
            int screenHeight) {
        double chatScale = minecraft.options.chatScale().get();
        // Right edge of the chat region: the panel width for the chat width option, plus padding
        // scaled by chat scale, plus 2.
        int chatRight = ChatComponent.getWidth(minecraft.options.chatWidth().get())
                + (int) Math.ceil(12D * chatScale) + 2;
        int chatHeight = (int) Math.ceil(ChatComponent.getHeight(minecraft.options.chatHeightFocused().get())
                * chatScale);
        // The chat region spans from chatTop down to inputTop, where the input band starts 16 px
        // above the bottom.
        int chatTop = screenHeight - 40 - chatHeight - 4;
        int inputTop = screenHeight - 16;

        // The configured spot is kept whenever it already avoids both regions.
        if (isClear(target, chatRight, chatTop, inputTop, screenWidth)) {
            return target;
        }
        // First candidate: move right of chat only if needed, and lift the card just enough to
        // clear the input band. Second: keep x and sit 4 px above the chat. Third: the top-right
        // corner.
        List<Placement> candidates = List.of(
                target.at(Math.max(target.x(), chatRight + 4), Math.min(target.y(), inputTop - 2 - target.height())),
                target.at(target.x(), chatTop - 4 - target.height()),
                target.at(screenWidth - target.width() - 2, 2.0F));
        for (Placement candidate : candidates) {
            if (isClear(candidate, chatRight, chatTop, inputTop, screenWidth)) {
                return candidate;
            }
        }
        // No clean spot: top-right with whatever scale fits between the chat region and the edge.
        float rightScale = Math.min((screenWidth - chatRight - 6F) / card.width(), (inputTop - 6F) / card.height());
        float topScale = Math.min((screenWidth - 4.0F) / card.width(), (chatTop - 6F) / card.height());
        float scale = Math.max(0.3F, Math.min(target.scale(), Math.max(rightScale, topScale)));
        int width = Math.round(card.width() * scale);
        int height = Math.round(card.height() * scale);
        return new Placement(screenWidth - width - 2, 2.0F, scale, width, height);
    }

    private static boolean isClear(Placement placement, int chatRight, int chatTop, int inputTop, int screenWidth) {
        // Needs a 2 px margin on the left, top and right; the bottom is covered by the input band,
        // which extends down to Integer.MAX_VALUE. The chat rectangle runs from x 0 to chatRight.
        return placement.x() >= 2 && placement.y() >= 2 && placement.x() + placement.width() <= screenWidth - 2
                && !placement.intersects(0, chatTop, chatRight, inputTop)
                && !placement.intersects(0, inputTop, screenWidth, Integer.MAX_VALUE);
    }

    private static String formatTime(int totalSeconds) {
        // Negative values show as 00:00; minutes are not capped, so 3725 seconds shows 62:05.
        int safeSeconds = Math.max(0, totalSeconds);
        return String.format(Locale.ROOT, "%02d:%02d", safeSeconds / 60, safeSeconds % 60);
    }

    private static String trim(Font font, String text, int width) {
        // Allows at least 12 px, and reserves the ellipsis width before cutting the text so the
        // result still fits.
        int available = Math.max(12, width);
        if (font.width(text) <= available) {
            return text;
        }
        return font.plainSubstrByWidth(text, Math.max(0, available - font.width("...")))
                + "...";
    }

    private static void drawLeaderboardLine(GuiGraphicsExtractor graphics, Font font, String line, int x, int y,
            int width, float opacity) {
        // Splits at the last " - ", so a label that contains the separator stays whole.
        int separatorIndex = line.lastIndexOf(" - ");
        if (separatorIndex < 0) {
            graphics.text(font, trim(font, line, width), x, y, withOpacity(0xFFF7FBFF, opacity), false);
            return;
        }
        String label = line.substring(0, separatorIndex).trim();
        String value = line.substring(separatorIndex + 3).trim();
        int valueWidth = font.width(value);
        // The value is right-aligned at full width; the label gets what is left minus 6, with a
        // floor of 24 px even when the value is wide.
        int labelWidth = Math.max(24, width - valueWidth - 6);
        graphics.text(font, trim(font, label, labelWidth), x, y, withOpacity(0xFFF7FBFF, opacity), false);
        graphics.text(font, value, x + width - valueWidth, y, withOpacity(0xFFDCD280, opacity), false);
    }

    /** Picks the event theme: per-game titles first, then generic keywords, then a neutral palette. */
    private static Palette paletteFor(String title, boolean chatGameMode) {
        // Substring matching with the first match winning: chat-game themes are checked before the
        // generic ones, and outside chat mode only the generic ones apply. Short keys such as
        // "mat" or "salt" match any title that contains those letters.
        String lowered = title.toLowerCase(Locale.ROOT);

        // --- Minigame themes ---
        if (chatGameMode) {
            if (lowered.contains("trivia")) {
                return new Palette(0xFF2A6BA8, 0xFF163A63, 0xFF4D9EE0, 0xFF102947, 0xFFFFE27A, 0xFFFFECA8,
                        0xFF9FE3FF, 0xFF1A3553);
            }
            if (lowered.contains("mat")) {
                return new Palette(0xFF0C8A74, 0xFF065246, 0xFF32B89B, 0xFF063930, 0xFFB8FFF2, 0xFFD7FFF8,
                        0xFFB8FFCE, 0xFF173B37);
            }
            if (lowered.contains("adivina la palabra") || lowered.contains("unscramble")) {
                return new Palette(0xFF6B4CDB, 0xFF37277E, 0xFF8F77FF, 0xFF261B58, 0xFFE9DEFF, 0xFFD3B9FF,
                        0xFFC7B8FF, 0xFF31294E);
            }
            if (lowered.contains("reves") || lowered.contains("reverse")) {
                return new Palette(0xFFB66A1A, 0xFF66390B, 0xFFE49A43, 0xFF4A2907, 0xFFFFE3C0, 0xFFFFC66F,
                        0xFFFFD59F, 0xFF47311B);
            }
            if (lowered.contains("fast") || lowered.contains("escritura")) {
                return new Palette(0xFFB33A3A, 0xFF651F1F, 0xFFE46F6F, 0xFF471616, 0xFFFFD8D8, 0xFFFFBABA,
                        0xFFFFD79F, 0xFF442525);
            }
            if (lowered.contains("numero") || lowered.contains("guess")) {
                return new Palette(0xFF679A1B, 0xFF35510C, 0xFF9EDB33, 0xFF243807, 0xFFE9FFC0, 0xFFDFFF7A,
                        0xFFC8FF9F, 0xFF2F4218);
            }
        }

        // --- Generic keyword themes ---
        if (lowered.contains("caza") || lowered.contains("bounty")) {
            return new Palette(0xFF7E1F2A, 0xFF441319, 0xFF8A313C, 0xFF4C1820, 0xFFC8FF8B, 0xFFFFD965,
                    0xFF9BFFB1, 0xFF21361D);
        }
        if (lowered.contains("pesca") || lowered.contains("fish")) {
            return new Palette(0xFF1684A7, 0xFF0B4460, 0xFF2B9CC4, 0xFF0A2B3F, 0xFFBDF6FF, 0xFF6BE4FF,
                    0xFF92FFDC, 0xFF163740);
        }
        if (lowered.contains("salt") || lowered.contains("jump")) {
            return new Palette(0xFF6D4DFF, 0xFF3D2898, 0xFF856CFF, 0xFF291D64, 0xFFE6DAFF, 0xFFC0A1FF,
                    0xFFB8FFB6, 0xFF30254F);
        }
        if (lowered.contains("mob") || lowered.contains("dano") || lowered.contains("damage")) {
            return new Palette(0xFFB65E16, 0xFF64310A, 0xFFD77C2E, 0xFF412006, 0xFFFFE2B0, 0xFFFFB75C,
                    0xFFFFD59F, 0xFF432C17);
        }
        return new Palette(0xFF1D7C3A, 0xFF0D4B21, 0xFF3FA461, 0xFF0A3118, 0xFFD7FFE2, 0xFFFFE66B,
                0xFF8FFFAB, 0xFF1B3927);
    }

    private static String animatedAccent(String title, long time) {
        String lowered = title.toLowerCase(Locale.ROOT);
        // The glyph flips every 300 ms; the keyword groups follow paletteFor's generic themes, not
        // its chat-game ones.
        boolean even = (time / 300L) % 2L == 0L;
        if (lowered.contains("caza") || lowered.contains("bounty")) {
            return even ? "\u2623" : "\u2620";
        }
        if (lowered.contains("pesca") || lowered.contains("fish")) {
            return even ? "\u2726" : "\u2248";
        }
        if (lowered.contains("salt") || lowered.contains("jump")) {
            return even ? "\u25B2" : "\u2726";
        }
        if (lowered.contains("mob") || lowered.contains("dano") || lowered.contains("damage")) {
            return even ? "\u2694" : "\u2739";
        }
        return even ? "\u2726" : "\u2605";
    }

    /**
     * ARGB colors read by draw; the footer gradient's end color is derived rather than stored.
     */
    private record Palette(int headerStart, int headerEnd, int border, int borderDark, int kicker, int time,
            int self, int footerStart) {
        private int footerEnd() {
            // The footer gradient ends at 55% of footerStart's RGB, with alpha unchanged.
            return pulseColor(footerStart, 0.55F);
        }
    }

    /**
     * Scales each RGB channel by factor and keeps alpha; factors above 1 saturate at 255. Example:
     * 0xFF804020 at 0.5 gives 0xFF402010.
     */
    private static int pulseColor(int color, float factor) {
        int a = (color >>> 24);
        int r = Mth.clamp((int) (((color >> 16) & 0xFF) * factor), 0, 255);
        int g = Mth.clamp((int) (((color >> 8) & 0xFF) * factor), 0, 255);
        int b = Mth.clamp((int) ((color & 0xFF) * factor), 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Scales a color's alpha by the given opacity (1.0 keeps it intact). */
    private static int withOpacity(int color, float opacity) {
        // Example: 0xE0141620 at opacity 0.5 becomes alpha 112 (0x70), giving 0x70141620;
        // opacities above 1 clamp at 255.
        int alpha = (color >>> 24) & 0xFF;
        int adjustedAlpha = Mth.clamp(Math.round(alpha * opacity), 0, 255);
        return (adjustedAlpha << 24) | (color & 0x00FFFFFF);
    }
}
