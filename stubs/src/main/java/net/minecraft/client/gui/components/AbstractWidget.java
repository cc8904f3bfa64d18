// Stand-in for the game's AbstractWidget: a rectangle with a message and tooltip that takes left clicks while visible.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public abstract class AbstractWidget implements GuiEventListener {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    public boolean visible = true;
    private Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBottom() {
        return y + height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /** Runs the widget's action on a left click inside it while visible. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The game also requires the widget to be active and plays a click sound; this stub has
        // neither.
        if (visible && event.button() == 0 && isMouseOver(event.x(), event.y())) {
            onClick();
            return true;
        }
        return false;
    }

    protected boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    protected abstract void onClick();

    /** Draws the widget while visible, and its tooltip beside the mouse while hovered. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        extractWidgetRenderState(graphics, mouseX, mouseY);
        // The game draws tooltips in a framed box above the screen, possibly after a delay; here
        // the lines are recorded at once.
        if (tooltip != null && isMouseOver(mouseX, mouseY)) {
            Font font = Minecraft.getInstance().font;
            int lineY = mouseY - 12;
            for (FormattedCharSequence line : font.split(tooltip.message, 170)) {
                graphics.text(font, line, mouseX + 12, lineY, 0xFFFFFFFF, true);
                lineY += 10;
            }
        }
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY);
}
