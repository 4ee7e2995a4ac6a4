// Stand-in for the game's translatable contents: a key and its arguments. The stand-in has the
// game's English lines only for the keys it knows; other keys show as the key itself.
package net.minecraft.network.chat.contents;

import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    public static final Map<String, String> ENGLISH = Map.of(
            "death.attack.player", "%s was slain by %s",
            "death.attack.player.item", "%s was slain by %s using %s",
            "death.attack.arrow", "%s was shot by %s",
            "death.attack.generic", "%s died",
            "block.minecraft.stone", "Stone");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String text() {
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        try {
            return String.format(ENGLISH.getOrDefault(key, key), shown);
        } catch (java.util.IllegalFormatException e) {
            return key;
        }
    }
}
