// Stand-in for the game's Minecraft: the client singleton holding the GUI, the open screen, the local player, the font and the options.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    /** Null until the host marks the local player in. */
    public LocalPlayer player;
    public final Font font = new Font();
    public final Options options = new Options();
    /** The GUI size screens and frames use; the host may change it. */
    public int guiWidth = 427;
    public int guiHeight = 240;
    /** The open screen, or null. */
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens screen at the current GUI size, or closes the open one when null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }
}
