// Stand-in for the game's texture manager: the textures registered under their ids. Registering
// over an id closes the texture it replaces; release() closes and forgets one.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void release(Identifier id) {
        AbstractTexture old = byPath.remove(id);
        if (old != null) {
            old.close();
        }
    }

    /** The texture registered under the id, or null (the game gives its missing texture). */
    public AbstractTexture getTexture(Identifier id) {
        return byPath.get(id);
    }
}
