// Stand-in for the inventory screen's entity preview: records the entity drawn (kind "entity",
// "entity <id>") at its box in screen pixels; no model is drawn.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2,
            int size, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        graphics.drawn.add(new GuiGraphicsExtractor.Drawn("entity", "entity " + entity.getId(), x1, y1, -1));
    }
}
