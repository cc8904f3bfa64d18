// Stand-in for the game's registries: values by id, with a default value for unknown ids.
package net.minecraft.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Function<T, Identifier> keyOf;
    private final Map<Identifier, T> values = new HashMap<>();
    private final T defaultValue;

    public Registry(Function<T, Identifier> keyOf, T defaultValue, List<T> values) {
        this.keyOf = keyOf;
        this.defaultValue = defaultValue;
        for (T value : values) {
            this.values.put(keyOf.apply(value), value);
        }
    }

    /** The value with this id, or the default value (air for items) when there is none. */
    public T getValue(Identifier id) {
        return values.getOrDefault(id, defaultValue);
    }

    public Identifier getKey(T value) {
        return keyOf.apply(value);
    }

    public Holder<T> wrapAsHolder(T value) {
        return Holder.direct(value);
    }
}
