// Stand-in for the game's ChatComponent: the chat panel size in GUI pixels for the chat width and height options.
package net.minecraft.client.gui.components;

public class ChatComponent {
    public static int getWidth(double widthOption) {
        return (int) Math.floor(widthOption * 280.0 + 40.0);
    }

    public static int getHeight(double heightOption) {
        return (int) Math.floor(heightOption * 160.0 + 20.0);
    }
}
