// Stand-in for the game's registry holder: a value, and the key it is registered under (if any).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    ResourceKey<T> key();

    default java.util.Optional<ResourceKey<T>> unwrapKey() {
        return java.util.Optional.ofNullable(key());
    }

    default boolean is(ResourceKey<T> other) {
        return key() != null && key().equals(other);
    }

    static <T> Holder<T> direct(T value) {
        return of(null, value);
    }

    static <T> Holder<T> of(ResourceKey<T> key, T value) {
        return new Holder<>() {
            @Override
            public T value() {
                return value;
            }

            @Override
            public ResourceKey<T> key() {
                return key;
            }
        };
    }
}
