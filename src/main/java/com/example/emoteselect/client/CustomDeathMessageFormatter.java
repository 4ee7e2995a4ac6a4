package com.example.emoteselect.client;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Rewrites the game's death messages by the user's template while CUSTOM_DEATH_MESSAGE is on. A
 * death message is a translatable "death." message; only those with a killer (a second argument)
 * are rewritten. The names keep their own components, so hover data survives.
 */
public final class CustomDeathMessageFormatter {
    private static final String[] PLACEHOLDERS = {"{victim}", "{killer}", "{weapon}"};

    private CustomDeathMessageFormatter() {
    }

    /**
     * The same instance when there is nothing to rewrite, so the chat mixin can tell. A rewritten
     * message is plain text with parts, never a death message, so it passes again unchanged.
     */
    public static Component rewrite(Component message) {
        if (!EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.CUSTOM_DEATH_MESSAGE.id())
                || !(message.getContents() instanceof TranslatableContents death)
                || !death.getKey().startsWith("death.") || death.getArgs().length < 2) {
            return message;
        }
        return format(EmoteSelectPreferences.deathMessageTemplate(), death.getArgs());
    }

    /** The template with each placeholder replaced by the argument at its index, or "" if absent. */
    static MutableComponent format(String template, Object... args) {
        MutableComponent out = Component.empty();
        int from = 0;
        while (true) {
            int at = -1;
            int which = -1;
            for (int i = 0; i < PLACEHOLDERS.length; i++) {
                int found = template.indexOf(PLACEHOLDERS[i], from);
                if (found >= 0 && (at < 0 || found < at)) {
                    at = found;
                    which = i;
                }
            }
            if (at < 0) {
                return out.append(template.substring(from));
            }
            out.append(template.substring(from, at));
            Object arg = which < args.length ? args[which] : "";
            out.append(arg instanceof Component component ? component : Component.literal(String.valueOf(arg)));
            from = at + PLACEHOLDERS[which].length();
        }
    }
}
