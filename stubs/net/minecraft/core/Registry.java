// Stand-in for the game's registry: values by id, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> values = new LinkedHashMap<>();

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        registry.values.put(id, value);
        return value;
    }

    /** The value registered under the id, or null. */
    public T getValue(Identifier id) {
        return values.get(id);
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(values.get(id));
    }

    /** The id the value is registered under, or null. */
    public Identifier getKey(T value) {
        return values.entrySet().stream().filter(entry -> entry.getValue().equals(value)).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public Set<Identifier> keySet() {
        return values.keySet();
    }
}
