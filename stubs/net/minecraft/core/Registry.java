// Stand-in for the game's registry: values by id, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> values = new LinkedHashMap<>();

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        registry.values.put(id, value);
        return value;
    }

    /** The value registered under the id, or null. */
    public T getValue(Identifier id) {
        return values.get(id);
    }

    /** The ids registered, in registration order. */
    public Set<Identifier> keySet() {
        return values.keySet();
    }
}
