// Stand-in for the game's Component: chat text made of literal or translatable parts.
package net.minecraft.network.chat;

public interface Component {
    /** The whole text, siblings included, with translatable parts resolved. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
