/*
 * Builds the settings screen for the event HUD. It shows a side panel of buttons that edit the
 * shared client config, a scrollable region for those rows, fixed footer buttons and a live HUD
 * preview that can be dragged with the right mouse button. init sets the panel geometry and
 * creates each row at a Y relative to the content. layoutRows turns those into screen positions
 * using the scroll amount, and refreshLabels rewrites the button texts from the config. Dragging
 * stores the HUD position as an offset from the anchor's base position, and releasing rebuilds the
 * screen so the panel can dock again. Closing saves the config and returns to the parent screen.
 */
package com.mitavex.chatgames.client;

import com.mitavex.chatgames.network.EventHudPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public class EventHudSettingsScreen extends Screen {
    private static final int ROW_HEIGHT = 20;
    private static final int PANEL_MAX_WIDTH = 250;
    /**
     * Colors are ARGB ints. The panel background has an alpha below 0xFF, so the preview and the
     * world stay faintly visible behind it.
     */
    private static final int PANEL_BG = 0xE0101319;
    private static final int PANEL_BORDER = 0xFF3D536D;
    private static final int TEXT_TITLE = 0xFFFFFFFF;
    private static final int TEXT_SOFT = 0xFFB8C0D9;
    private static final int TEXT_ACCENT = 0xFFEAC36D;

    private final Screen parent;
    private final EventHudClientConfig config;
    /**
     * Widgets inside the scrollable region, each with its Y relative to the top of the content.
     * The footer buttons are not added here, so they never scroll.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Text lines inside the scrollable region. Suppliers are called on every frame, so the offsets
     * line follows a drag without needing a rebuild.
     */
    private final List<Label> labels = new ArrayList<>();

    private PreviewMode previewMode = PreviewMode.EVENT;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Screen-space top and bottom of the scrollable region. contentHeight is the full content
     * height, and scroll is kept within 0..maxScroll().
     */
    private int viewTop;
    private int viewBottom;
    private int contentHeight;
    private int scroll;
    private List<FormattedCharSequence> description = List.of();

    private boolean draggingHud;
    /**
     * Distance from the cursor to the HUD's top-left corner when the drag started. It keeps the
     * HUD from jumping under the cursor.
     */
    private double grabX;
    private double grabY;

    private Button enabledButton;
    private Button opacityButton;
    private Button scaleButton;
    private Button sizeModeButton;
    private Button anchorButton;
    private Button avoidChatButton;
    private Button previewModeButton;

    public EventHudSettingsScreen(Screen parent) {
        super(Component.translatable("gui.mitavex_chatgames.hud_games"));
        this.parent = parent;
        this.config = EventHudClientConfig.get();
    }

    @Override
    protected void init() {
        // init runs again on rebuildWidgets and on resize. Without these clears, the old rows and
        // labels would pile up as duplicates.
        rows.clear();
        labels.clear();

        // Keeps an 8 px margin on each side of narrow screens: a width of 200 gives 184, and a
        // width of 400 gives the 250 maximum.
        panelWidth = Math.min(PANEL_MAX_WIDTH, this.width - 16);
        // Dock the panel to the side opposite the HUD when there is room, so the live
        // preview stays visible and draggable; otherwise center the panel.
        boolean canDock = this.width - panelWidth - 24 >= 150;
        // Returns null when the preview is hidden, so the HUD side is then guessed from the anchor
        // alone.
        EventHudOverlay.Placement panelHud = previewPlacement();
        boolean hudOnRight = panelHud != null
                ? panelHud.x() + panelHud.width() / 2.0F > this.width / 2.0F
                : config.getAnchor() == EventHudClientConfig.HudAnchor.TOP_RIGHT
                        || config.getAnchor() == EventHudClientConfig.HudAnchor.BOTTOM_RIGHT;
        // Example with a width of 427 and a panel of 250: 427-250-24 = 153, which is at least 150,
        // so the panel docks. It sits at x 8 if the HUD is on the right, and at 427-250-8 = 169 if
        // not.
        panelX = canDock
                ? (hudOnRight ? 8 : this.width - panelWidth - 8)
                : (this.width - panelWidth) / 2;
        panelY = 6;
        panelHeight = this.height - 12;

        int innerX = panelX + 10;
        int innerWidth = panelWidth - 20;
        // Very small viewports cannot spare vertical space for the description line,
        // and tight ones shrink the row gap so every widget fits.
        description = this.height >= 250
                ? this.font.split(Component.translatable("gui.mitavex_chatgames.description"), innerWidth)
                : List.of();
        // Leaves 22 px for the title, then 10 px per description line plus a 4 px gap. With panelY
        // 6 and two lines, viewTop is 6+22+20+4 = 52.
        viewTop = panelY + 22 + description.size() * 10 + (description.isEmpty() ? 0 : 4);
        int footerY = panelY + panelHeight - ROW_HEIGHT - 6;
        viewBottom = footerY - 6;
        // A view at least 252 px tall gets 4 px gaps between rows, otherwise 2 px.
        int rowStep = ROW_HEIGHT + (viewBottom - viewTop >= 252 ? 4 : 2);

        int y = 0;
        // Rows are built at Y 0. layoutRows later sets the real Y from the content offset passed
        // to addRow.
        enabledButton = addRow(Button.builder(Component.empty(), button -> {
            config.setEnabled(!config.isEnabled());
            refreshLabels();
        }).bounds(innerX, 0, innerWidth, ROW_HEIGHT).build(), y);
        y += rowStep;

        // Each stepper changes the value by 0.05 per press. Clicking the middle button resets
        // opacity to 0.9 and scale to 1.0.
        opacityButton = addStepperRow(innerX, innerWidth, y,
                () -> config.setOpacity(config.getOpacity() - 0.05F),
                () -> config.setOpacity(0.9F),
                () -> config.setOpacity(config.getOpacity() + 0.05F));
        y += rowStep;

        scaleButton = addStepperRow(innerX, innerWidth, y,
                () -> config.setScale(config.getScale() - 0.05F),
                () -> config.setScale(1.0F),
                () -> config.setScale(config.getScale() + 0.05F));
        y += rowStep;

        sizeModeButton = addRow(Button.builder(Component.empty(), button -> {
            config.cycleSizeMode();
            refreshLabels();
        }).bounds(innerX, 0, innerWidth, ROW_HEIGHT).build(), y);
        y += rowStep;

        anchorButton = addRow(Button.builder(Component.empty(), button -> {
            config.cycleAnchor();
            refreshLabels();
            // A new anchor can move the HUD to the other side. Rebuilding reruns init so the panel
            // can dock on the opposite side.
            rebuildWidgets();
        }).bounds(innerX, 0, innerWidth, ROW_HEIGHT).build(), y);
        y += rowStep;

        avoidChatButton = addRow(Button.builder(Component.empty(), button -> {
            config.setAvoidChat(!config.isAvoidChat());
            refreshLabels();
        }).bounds(innerX, 0, innerWidth, ROW_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.mitavex_chatgames.avoid_chat.tooltip")))
                .build(), y);
        y += rowStep;

        previewModeButton = addRow(Button.builder(Component.empty(), button -> {
            previewMode = previewMode.next();
            refreshLabels();
        }).bounds(innerX, 0, innerWidth, ROW_HEIGHT).build(), y);
        // Adds an extra 4 px before the movement section.
        y += rowStep + 4;

        labels.add(new Label(() -> Component.translatable("gui.mitavex_chatgames.move_hud"), y, TEXT_ACCENT));
        y += 12;

        // Arrow pad: up is centered on its own row, with left, down and right on the next row.
        // Each press moves the HUD by 4 px.
        int padCenter = innerX + innerWidth / 2;
        addRow(Button.builder(Component.literal("↑"), button -> config.move(0, -4))
                .bounds(padCenter - 10, 0, 20, ROW_HEIGHT).build(), y);
        y += ROW_HEIGHT + 2;
        addRow(Button.builder(Component.literal("←"), button -> config.move(-4, 0))
                .bounds(padCenter - 32, 0, 20, ROW_HEIGHT).build(), y);
        addRow(Button.builder(Component.literal("↓"), button -> config.move(0, 4))
                .bounds(padCenter - 10, 0, 20, ROW_HEIGHT).build(), y);
        addRow(Button.builder(Component.literal("→"), button -> config.move(4, 0))
                .bounds(padCenter + 12, 0, 20, ROW_HEIGHT).build(), y);
        y += ROW_HEIGHT + 4;

        labels.add(new Label(() -> Component.translatable(
                "gui.mitavex_chatgames.offsets", config.getOffsetX(), config.getOffsetY()), y, TEXT_SOFT));
        y += 11;
        labels.add(new Label(() -> Component.translatable("gui.mitavex_chatgames.drag_hint"), y, 0xFF8FA4BC));
        // Adds the 11 px height of the last label, so the drag hint can scroll fully into view.
        contentHeight = y + 11;

        // The reset button takes two fifths of the width after the 4 px gap. With innerWidth 230
        // that is 226*2/5 = 90, leaving 136 for save.
        int resetWidth = (innerWidth - 4) * 2 / 5;
        addRenderableWidget(Button.builder(Component.translatable("gui.mitavex_chatgames.reset"), button -> {
            config.reset();
            refreshLabels();
            // Reset can change the anchor and offsets, so the layout is rebuilt as it is after an
            // anchor change.
            rebuildWidgets();
        }).bounds(innerX, footerY, resetWidth, ROW_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.mitavex_chatgames.save_back"), button -> onClose())
                .bounds(innerX + resetWidth + 4, footerY, innerWidth - resetWidth - 4, ROW_HEIGHT).build());

        // The content or the view may have shrunk since the last init, so the kept scroll value is
        // clamped again.
        scroll = Mth.clamp(scroll, 0, maxScroll());
        layoutRows();
        // Must come after every button field has been assigned, because refreshLabels sets a
        // message on each of them.
        refreshLabels();
    }

    private <T extends AbstractWidget> T addRow(T widget, int contentY) {
        rows.add(new Row(widget, contentY));
        return addRenderableWidget(widget);
    }

    /**
     * Adds three buttons in one row: "-", a value button and "+". It returns the value button so
     * refreshLabels can show the current number. With width 230, the middle button is 230-2*26 =
     * 178 wide.
     */
    private Button addStepperRow(int x, int width, int contentY, Runnable dec, Runnable reset, Runnable inc) {
        int small = 24;
        addRow(Button.builder(Component.literal("-"), button -> {
            dec.run();
            refreshLabels();
        }).bounds(x, 0, small, ROW_HEIGHT).build(), contentY);
        Button value = addRow(Button.builder(Component.empty(), button -> {
            reset.run();
            refreshLabels();
        }).bounds(x + small + 2, 0, width - 2 * (small + 2), ROW_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.mitavex_chatgames.click_reset")))
                .build(), contentY);
        addRow(Button.builder(Component.literal("+"), button -> {
            inc.run();
            refreshLabels();
        }).bounds(x + width - small, 0, small, ROW_HEIGHT).build(), contentY);
        return value;
    }

    private void layoutRows() {
        for (Row row : rows) {
            int y = viewTop + row.contentY() - scroll;
            row.widget().setY(y);
            // A row is shown only when it lies fully inside the view, so rows cut off by scrolling
            // are hidden instead of drawn over the header or footer.
            row.widget().visible = y >= viewTop && y + row.widget().getHeight() <= viewBottom;
        }
    }

    private int maxScroll() {
        // Example: 300 px of content in a 200 px view allows 100 px of scroll. Content that fits
        // gives 0.
        return Math.max(0, contentHeight - (viewBottom - viewTop));
    }

    /**
     * Rebuilds each button text from the current config. Every handler that changes a setting
     * calls it right after.
     */
    private void refreshLabels() {
        enabledButton.setMessage(Component.translatable("gui.mitavex_chatgames.visible", yesNo(config.isEnabled())));
        opacityButton.setMessage(Component.translatable("gui.mitavex_chatgames.opacity",
                Math.round(config.getOpacity() * 100)));
        scaleButton.setMessage(Component.translatable("gui.mitavex_chatgames.size",
                Math.round(config.getScale() * 100)));
        sizeModeButton.setMessage(Component.translatable("gui.mitavex_chatgames.mode", sizeModeText()));
        anchorButton.setMessage(Component.translatable("gui.mitavex_chatgames.position", anchorText()));
        avoidChatButton.setMessage(Component.translatable("gui.mitavex_chatgames.avoid_chat", yesNo(config.isAvoidChat())));
        previewModeButton.setMessage(Component.translatable("gui.mitavex_chatgames.preview_mode", previewMode.text()));
    }

    private static Component yesNo(boolean value) {
        return Component.translatable(value ? "gui.mitavex_chatgames.yes" : "gui.mitavex_chatgames.no");
    }

    private Component sizeModeText() {
        return switch (config.getSizeMode()) {
            case COMPACT -> Component.translatable("gui.mitavex_chatgames.size_mode.compact");
            case NORMAL -> Component.translatable("gui.mitavex_chatgames.size_mode.normal");
            case LARGE -> Component.translatable("gui.mitavex_chatgames.size_mode.large");
        };
    }

    private Component anchorText() {
        return switch (config.getAnchor()) {
            case TOP_LEFT -> Component.translatable("gui.mitavex_chatgames.anchor.top_left");
            case TOP_RIGHT -> Component.translatable("gui.mitavex_chatgames.anchor.top_right");
            case BOTTOM_RIGHT -> Component.translatable("gui.mitavex_chatgames.anchor.bottom_right");
            case BOTTOM_LEFT -> Component.translatable("gui.mitavex_chatgames.anchor.bottom_left");
        };
    }

    private EventHudPayload previewPayload() {
        return EventHudOverlay.buildPreviewPayload(previewMode == PreviewMode.CHAT_GAME);
    }

    private EventHudOverlay.Card previewCard() {
        return EventHudOverlay.Card.build(font, previewPayload(), config.getSizeMode());
    }

    /**
     * Returns null when the preview mode is HIDDEN, and every caller checks for null before using
     * the result.
     */
    private EventHudOverlay.Placement previewPlacement() {
        if (previewMode == PreviewMode.HIDDEN) {
            return null;
        }
        return EventHudOverlay.placement(previewCard(), config, this.width, this.height);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so pressing a button never starts a drag.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        EventHudOverlay.Placement hud = previewPlacement();
        // Button 1 is the right mouse button. A drag starts only on the visible preview and not
        // where the panel covers it.
        if (event.button() == 1 && hud != null && hud.contains(event.x(), event.y()) && !isOverPanel(event.x(), event.y())) {
            draggingHud = true;
            grabX = event.x() - hud.x();
            grabY = event.y() - hud.y();
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (draggingHud) {
            EventHudOverlay.Placement hud = previewPlacement();
            if (hud != null) {
                // Keeps the HUD 2 px inside the screen edges. Math.max keeps the upper bound at
                // least 2 when the HUD is wider or taller than the screen.
                int x = Mth.clamp((int) Math.round(event.x() - grabX), 2, Math.max(2, this.width - hud.width() - 2));
                int y = Mth.clamp((int) Math.round(event.y() - grabY), 2, Math.max(2, this.height - hud.height() - 2));
                // Stores the position as an offset from the anchor's base position. For example, a
                // base x of 300 and a dragged x of 280 give an offset x of -20.
                int[] base = EventHudOverlay.basePosition(config.getAnchor(), this.width, this.height,
                        hud.width(), hud.height());
                config.setOffset(x - base[0], y - base[1]);
            }
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (draggingHud) {
            draggingHud = false;
            // Rebuilding lets the panel dock on the side away from the HUD's new position.
            rebuildWidgets();
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        boolean insideView = mouseX >= panelX && mouseX < panelX + panelWidth && mouseY >= viewTop && mouseY < viewBottom;
        if (insideView && maxScroll() > 0) {
            // One wheel notch upward (scrollY 1) moves the content 16 px back toward the top.
            scroll = Mth.clamp(scroll - (int) Math.round(scrollY * 16), 0, maxScroll());
            layoutRows();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        // Saves the config before leaving, so changes are kept when the screen closes through
        // onClose.
        config.save();
        minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        EventHudOverlay.Placement hud = previewPlacement();
        if (hud != null) {
            // When the HUD is disabled, the preview is still drawn but dimmed: opacity 0.9 becomes
            // 0.675, and it never goes below 0.4.
            EventHudOverlay.draw(graphics, font, previewCard(), previewPayload(),
                    hud.x(), hud.y(), hud.scale(),
                    config.isEnabled() ? config.getOpacity() : Math.max(0.4F, config.getOpacity() * 0.75F), 0.65F);
            boolean hovered = hud.contains(mouseX, mouseY) && !isOverPanel(mouseX, mouseY);
            if (draggingHud || hovered) {
                graphics.outline((int) hud.x() - 2, (int) hud.y() - 2, hud.width() + 4, hud.height() + 4,
                        draggingHud ? 0xFFFFD965 : 0xAAFFFFFF);
            }
            // Starts a new stratum so the panel and widgets drawn afterwards layer over the
            // preview.
            graphics.nextStratum();
        }

        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL_BG);
        graphics.outline(panelX, panelY, panelWidth, panelHeight, PANEL_BORDER);

        int centerX = panelX + panelWidth / 2;
        graphics.centeredText(this.font, this.title, centerX, panelY + 8, TEXT_TITLE);
        int descriptionY = panelY + 22;
        for (FormattedCharSequence line : description) {
            graphics.centeredText(this.font, line, centerX, descriptionY, TEXT_SOFT);
            descriptionY += 10;
        }

        for (Label label : labels) {
            int y = viewTop + label.contentY() - scroll;
            // Uses the 9 px text height, so a label is drawn only when it fits fully inside the
            // view, like the rows.
            if (y >= viewTop && y + 9 <= viewBottom) {
                graphics.centeredText(this.font, label.text().get(), centerX, y, label.color());
            }
        }

        int scrollMax = maxScroll();
        if (scrollMax > 0) {
            int trackHeight = viewBottom - viewTop;
            // The thumb size is proportional to the visible share of the content. A 200 px track
            // with 300 px of content gives a 133 px thumb, and it is never smaller than 12 px.
            int thumbHeight = Math.max(12, trackHeight * trackHeight / contentHeight);
            // Moves the thumb in proportion to the scroll: halfway through the scroll puts it
            // halfway down the free track.
            int thumbY = viewTop + (trackHeight - thumbHeight) * scroll / scrollMax;
            int barX = panelX + panelWidth - 5;
            graphics.fill(barX, viewTop, barX + 2, viewBottom, 0x40FFFFFF);
            graphics.fill(barX, thumbY, barX + 2, thumbY + thumbHeight, 0xC0FFFFFF);
        }

        // Called last so the widgets are drawn on top of the panel background.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private boolean isOverPanel(double mouseX, double mouseY) {
        return mouseX >= panelX && mouseX < panelX + panelWidth && mouseY >= panelY && mouseY < panelY + panelHeight;
    }

    private record Row(AbstractWidget widget, int contentY) {
    }

    private record Label(Supplier<Component> text, int contentY, int color) {
    }

    private enum PreviewMode {
        EVENT("gui.mitavex_chatgames.preview_mode.event"),
        CHAT_GAME("gui.mitavex_chatgames.preview_mode.chat_game"),
        HIDDEN("gui.mitavex_chatgames.preview_mode.hidden");

        private final String key;

        PreviewMode(String key) {
            this.key = key;
        }

        private Component text() {
            return Component.translatable(key);
        }

        /**
         * Wraps around in declaration order, so HIDDEN goes back to EVENT.
         */
        private PreviewMode next() {
            PreviewMode[] values = values();
            return values[(ordinal() + 1) % values.length];
        }
    }
}
