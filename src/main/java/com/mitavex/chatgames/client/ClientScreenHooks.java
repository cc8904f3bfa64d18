/*
 * Adds a button that opens the HUD settings screen, with the current screen as its parent. On the
 * pause screen the button goes below the lowest visible widget, or into the top-left corner if it
 * does not fit there. On survival and creative inventories one button is kept in a static field
 * and moved again on every render to follow the container's position. Logging out clears the HUD
 * state.
 */
package com.mitavex.chatgames.client;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

public final class ClientScreenHooks {
    /**
     * The last inventory button created. Each inventory init replaces it, and render only moves it
     * while the current screen still contains it.
     */
    private static Button inventoryButton;

    private ClientScreenHooks() {}

    public static void onScreenInit(final Screen screen, final List<? extends GuiEventListener> listeners, final Consumer<AbstractWidget> addWidget) {
        if (screen instanceof PauseScreen pauseScreen) {
            addPauseMenuButton(listeners, addWidget, pauseScreen);
        } else if (screen instanceof InventoryScreen || screen instanceof CreativeModeInventoryScreen) {
            // Both inventory screen types extend AbstractContainerScreen, which supplies the
            // position and size that placement needs.
            AbstractContainerScreen<?> container = (AbstractContainerScreen<?>) screen;
            // The 0,0 bounds are placeholders that placeInventoryButton overwrites before the
            // widget is added.
            inventoryButton = Button.builder(Component.literal("\u2699 HUD"), b -> open(screen))
                .bounds(0, 0, 44, 20)
                .tooltip(Tooltip.create(Component.translatable("gui.mitavex_chatgames.hud_games.tooltip")))
                .build();
            placeInventoryButton(container, inventoryButton);
            addWidget.accept(inventoryButton);
        }
    }

    public static void onScreenRender(final Screen screen) {
        // The contains check keeps a button left over from an earlier screen from being moved on a
        // screen that does not hold it.
        if (inventoryButton != null && screen instanceof AbstractContainerScreen<?> container && container.children().contains(inventoryButton)) {
            placeInventoryButton(container, inventoryButton);
        }
    }

    public static void onLoggingOut() {
        EventHudState.clear();
    }

    private static void open(final Screen parent) {
        Minecraft.getInstance().setScreen(new EventHudSettingsScreen(parent));
    }

    private static void addPauseMenuButton(final List<? extends GuiEventListener> listeners, final Consumer<AbstractWidget> addWidget, final PauseScreen screen) {
        int lowestButtonBottom = 0;
        for (GuiEventListener listener : listeners) {
            if (listener instanceof AbstractWidget widget && widget.visible) {
                lowestButtonBottom = Math.max(lowestButtonBottom, widget.getBottom());
            }
        }

        // On a 427-wide screen the width is 204 and x is (427 - 204) / 2 = 111, centred, with a
        // 6-pixel gap under the lowest widget.
        int width = Math.min(204, screen.width - 8);
        int x = (screen.width - width) / 2;
        int y = lowestButtonBottom + 6;
        // With a height of 240 and a lowest bottom of 220, y is 226 and 226 + 20 = 246 is more
        // than 236, so the button falls back to 98 wide at 4,4.
        if (lowestButtonBottom == 0 || y + 20 > screen.height - 4) {
            width = Math.min(98, screen.width - 8);
            x = 4;
            y = 4;
        }
        addWidget.accept(Button.builder(Component.translatable("gui.mitavex_chatgames.hud_games"), b -> open(screen)).bounds(x, y, width, 20)
            .tooltip(Tooltip.create(Component.translatable("gui.mitavex_chatgames.hud_games.tooltip"))).build());
    }

    private static void placeInventoryButton(final AbstractContainerScreen<?> screen, final Button button) {
        int left = screen.getLeftPos();
        int top = screen.getTopPos();
        int inventoryRight = left + screen.getImageWidth();
        int x;
        int y;
        // With left 100 and an image width of 176, the inventory's right edge is 276. The 44-wide
        // button sits beside it at x 280 if 280 + 44 <= width - 2. Otherwise it aligns with the
        // right edge above the panel, 22 pixels up, or 54 pixels up on the creative screen.
        if (inventoryRight + 4 + button.getWidth() <= screen.width - 2) {
            x = inventoryRight + 4;
            y = top + 4;
        } else {
            x = Math.max(2, inventoryRight - button.getWidth());
            int aboveY = screen instanceof CreativeModeInventoryScreen ? top - 32 - 22 : top - 22;
            // Clamping to 2 keeps the button from going above the top of the screen when the panel
            // sits high.
            y = Math.max(2, aboveY);
        }
        button.setX(x);
        button.setY(y);
    }
}
