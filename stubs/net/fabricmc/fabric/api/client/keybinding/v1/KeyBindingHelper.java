// Stand-in for Fabric API's key binding helper: the registered key mappings, by name.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    public static final Map<String, KeyMapping> REGISTERED = new LinkedHashMap<>();

    private KeyBindingHelper() {
    }

    public static KeyMapping registerKeyBinding(KeyMapping mapping) {
        REGISTERED.put(mapping.getName(), mapping);
        return mapping;
    }
}
