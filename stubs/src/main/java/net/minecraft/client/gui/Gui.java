// Stand-in for the game's Gui: holds the HUD layers, and renders one frame for the host.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    public final Hud hud = new Hud();
    /**
     * The HUD layers in drawing order, starting with the game's own (which draw nothing here).
     * The host posts new RegisterGuiLayersEvent(layers) on the mod bus to let mods add theirs.
     */
    public final List<Map.Entry<Identifier, GuiLayer>> layers = new ArrayList<>(List.of(
            Map.entry(VanillaGuiLayers.HOTBAR, (graphics, deltaTracker) -> {}),
            Map.entry(VanillaGuiLayers.CHAT, (graphics, deltaTracker) -> {})));
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return minecraft.screen;
    }

    /**
     * Renders one frame: every layer in order (each preceded by a "layer id" line), then the open
     * screen. The returned graphics holds the frame's draw calls in its lines.
     */
    public GuiGraphicsExtractor render(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft.guiWidth, minecraft.guiHeight);
        DeltaTracker deltaTracker = new DeltaTracker(0.0F);
        for (Map.Entry<Identifier, GuiLayer> layer : layers) {
            graphics.lines.add("layer " + layer.getKey());
            layer.getValue().render(graphics, deltaTracker);
        }
        Screen screen = minecraft.screen;
        if (screen != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen));
            screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }

    /** Whether the HUD is hidden (the game's F1); the host may set it. */
    public static class Hud {
        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}
