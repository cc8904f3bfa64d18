// Stand-in for the game's GuiEventListener: marks anything a screen holds as a child.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
