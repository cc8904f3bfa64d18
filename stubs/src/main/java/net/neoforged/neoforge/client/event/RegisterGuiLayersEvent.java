// Stand-in for NeoForge's RegisterGuiLayersEvent: a mod-bus event that inserts HUD layers into the ordered layer list.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
    private final List<Map.Entry<Identifier, GuiLayer>> layers;

    /** Takes the list to insert into, e.g. Minecraft.getInstance().gui.layers. */
    public RegisterGuiLayersEvent(List<Map.Entry<Identifier, GuiLayer>> layers) {
        this.layers = layers;
    }

    /** Puts layer just before other, so other draws over it. */
    public void registerBelow(Identifier other, Identifier id, GuiLayer layer) {
        int index = 0;
        while (!layers.get(index).getKey().equals(other)) {
            index++;
        }
        layers.add(index, Map.entry(id, layer));
    }
}
