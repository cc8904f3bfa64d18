/*
 * Reads and writes one YAML file as a nested map, first writing the supplied default text when the
 * file does not exist. Failures are logged rather than thrown, so a bad load gives callers an
 * empty map and a failed save gives them no signal.
 */
package com.mitavex.chatgames.config;

import com.mitavex.chatgames.ChatGamesCore;
import com.mitavex.chatgames.shadow.snakeyaml.DumperOptions;
import com.mitavex.chatgames.shadow.snakeyaml.LoaderOptions;
import com.mitavex.chatgames.shadow.snakeyaml.Yaml;
import com.mitavex.chatgames.shadow.snakeyaml.constructor.SafeConstructor;
import com.mitavex.chatgames.shadow.snakeyaml.representer.Representer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class YamlFile {
    private final Path path;
    private final String defaultContent;
    private final Yaml yaml;

    public YamlFile(Path path, String defaultContent) {
        this.path = path;
        this.defaultContent = defaultContent;

        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setPrettyFlow(true);
        dumperOptions.setIndent(2);

        // Block style with a two-space indent makes dumps multi-line. SafeConstructor limits
        // loading to standard YAML types.
        yaml = new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(dumperOptions), dumperOptions);
    }

    /**
     * Returns an empty LinkedHashMap when the file is empty, its top level is not a mapping,
     * parsing fails, or the file could not be created.
     */
    public Map<String, Object> loadOrCreate() {
        ensureExists();
        try (InputStream inputStream = Files.newInputStream(path)) {
            Object loaded = yaml.load(inputStream);
            if (loaded instanceof Map<?, ?> map) {
                return (Map<String, Object>) map;
            }
        } catch (Exception exception) {
            ChatGamesCore.LOGGER.error("Could not load YAML file {}", path, exception);
        }
        return new LinkedHashMap<>();
    }

    public void save(Map<String, Object> data) {
        try {
            Files.createDirectories(path.getParent());
            // newBufferedWriter truncates and overwrites any existing file.
            try (Writer writer = Files.newBufferedWriter(path)) {
                yaml.dump(data, writer);
            }
        } catch (IOException exception) {
            ChatGamesCore.LOGGER.error("Could not save YAML file {}", path, exception);
        }
    }

    private void ensureExists() {
        // An existing file is never overwritten, even if it is empty or invalid.
        if (Files.exists(path)) {
            return;
        }
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, defaultContent);
        } catch (IOException exception) {
            ChatGamesCore.LOGGER.error("Could not create default YAML file {}", path, exception);
        }
    }
}
