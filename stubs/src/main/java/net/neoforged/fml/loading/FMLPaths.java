// Stand-in for FML's FMLPaths: the config folder of the game directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    /** <gameDir>/config, where gameDir is the mitavex.gameDir property (default "run") from the working directory. */
    public Path get() {
        return Path.of(System.getProperty("mitavex.gameDir", "run")).toAbsolutePath().resolve("config");
    }
}
