// Stand-in for the game's Identifier: a namespaced id such as "minecraft:stone".
package net.minecraft.resources;

public final class Identifier {
    private static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!isValid(namespace, path)) {
            // This stub throws IllegalArgumentException, while the game throws its own exception
            // type, so a catch written for one misses the other.
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    /** Null when the text is not a valid id; without a namespace, "minecraft" is used. */
    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        String namespace = colon > 0 ? text.substring(0, colon) : DEFAULT_NAMESPACE;
        String path = colon >= 0 ? text.substring(colon + 1) : text;
        if (!isValid(namespace, path)) {
            return null;
        }
        return new Identifier(namespace, path);
    }

    private static boolean isValid(String namespace, String path) {
        return namespace.matches("[a-z0-9_.-]*") && path.matches("[a-z0-9_./-]*");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
