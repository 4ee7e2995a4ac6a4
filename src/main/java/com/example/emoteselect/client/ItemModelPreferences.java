package com.example.emoteselect.client;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Per-item model settings, saved with the preferences by item id. The scale applies where the
 * item is held (hand contexts) and in the hotbar; offsets and rotations only in the hands.
 */
public final class ItemModelPreferences {
    private ItemModelPreferences() {
    }

    /** Hand offsets in model units (-1..1), rotations in degrees (-180..180), scale 0.1..3. */
    public record Settings(float scale, float handX, float handY, float handZ, float rotationX, float rotationY, float rotationZ) {
        public static final Settings DEFAULT = new Settings(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
    }

    public static float scale(Identifier item, ItemDisplayContext context, boolean hotbar) {
        boolean hand = context.firstPerson()
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        return hand || hotbar ? get(item).scale() : 1.0F;
    }

    public static Settings get(Identifier item) {
        return EmoteSelectPreferences.itemModel(item.toString());
    }

    /** Default settings remove the item's entry. */
    public static void set(Identifier item, Settings settings) {
        EmoteSelectPreferences.setItemModel(item.toString(), settings);
    }
}
