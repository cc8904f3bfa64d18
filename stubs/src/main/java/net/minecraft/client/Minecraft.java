// Stand-in for the game's Minecraft: the client singleton holding the GUI, the local player, the font and the options.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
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

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
