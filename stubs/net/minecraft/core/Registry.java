// Stand-in for the game's registry: values by id.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.Identifier;

public interface Registry<T> {
    Identifier getKey(T value);

    Optional<T> getOptional(Identifier id);
}
