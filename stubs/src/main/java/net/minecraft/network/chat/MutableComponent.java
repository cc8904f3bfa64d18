// Stand-in for the game's MutableComponent: one text part with a style and appended siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class MutableComponent implements Component {
    private static Map<String, String> translations;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * The given style replaces the current one, while the game's withStyle merges it over the
     * current style and keeps the fields that it leaves unset.
     */
    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    public Style getStyle() {
        return style;
    }

    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(key == null ? text : translate());
        for (Component sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    private String translate() {
        String template = translations().get(key);
        if (template == null) {
            return key;
        }
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        try {
            // String.format accepts any Java specifier, while the game's translation parser
            // handles only %s, positional %n$s and %%.
            return String.format(template, resolved);
        } catch (IllegalFormatException exception) {
            return template;
        }
    }

    /** Every assets/<namespace>/lang/en_us.json on the class path, loaded once. */
    private static synchronized Map<String, String> translations() {
        if (translations != null) {
            return translations;
        }
        Map<String, String> loaded = new HashMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (String namespace : namespaces(loader)) {
                Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        json.entrySet().forEach(entry -> loaded.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        translations = loaded;
        return translations;
    }

    /** The folder names under every assets/ folder (a directory or a jar) on the class path. */
    private static List<String> namespaces(ClassLoader loader) throws IOException {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = loader.getResources("assets");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("jar".equals(root.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) root.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    jar.stream().map(JarEntry::getName)
                            .filter(name -> name.matches("assets/[^/]+/lang/en_us\\.json"))
                            .forEach(name -> names.add(name.split("/")[1]));
                }
            } else {
                File[] children = new File(URI.create(root.toString())).listFiles(File::isDirectory);
                if (children != null) {
                    for (File child : children) {
                        names.add(child.getName());
                    }
                }
            }
        }
        return names.stream().distinct().toList();
    }
}
