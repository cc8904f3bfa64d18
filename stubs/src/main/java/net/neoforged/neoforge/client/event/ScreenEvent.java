// Stand-in for NeoForge's ScreenEvent: events about a client screen, posted on NeoForge.EVENT_BUS.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        /** After the screen's own init: listeners may add widgets to it. */
        public static class Post extends Init {
            private final List<GuiEventListener> listeners;
            private final Consumer<GuiEventListener> add;

            public Post(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add) {
                super(screen);
                this.listeners = listeners;
                this.add = add;
            }

            public List<GuiEventListener> getListenersList() {
                return listeners;
            }

            public void addListener(GuiEventListener listener) {
                add.accept(listener);
            }
        }
    }

    /**
     * Render.Pre here cannot be cancelled, unlike NeoForge, where cancelling it skips the screen's
     * drawing for that frame.
     */
    public abstract static class Render extends ScreenEvent {
        protected Render(Screen screen) {
            super(screen);
        }

        /** Before the screen draws its frame. */
        public static class Pre extends Render {
            public Pre(Screen screen) {
                super(screen);
            }
        }
    }
}
