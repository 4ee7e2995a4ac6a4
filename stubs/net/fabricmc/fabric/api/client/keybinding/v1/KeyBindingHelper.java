// Stand-in for Fabric API's key binding registration; the host's `key NAME` presses a registered one.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static KeyMapping registerKeyBinding(KeyMapping mapping) {
        REGISTERED.add(mapping);
        return mapping;
    }
}
