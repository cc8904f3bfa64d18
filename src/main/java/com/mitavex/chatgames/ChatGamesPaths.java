/*
 * Gives the mod loader's config directory as a path.
 */
package com.mitavex.chatgames;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class ChatGamesPaths {
    private ChatGamesPaths() {
    }

    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }
}
