/*
 * Repositions pieces of the vanilla HUD with one wrapper per Hud extraction method, each tied to
 * its own VanillaHudElement constant. All fifteen wrappers follow the same shape: call the
 * element's begin on the graphics, run the original with its arguments unchanged, then pop the
 * pose matrix in finally. Each begin must be matched by exactly one pop, or later HUD drawing
 * inherits a wrong pose.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.VanillaHudElement;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(targets = "net.minecraft.client.gui.Hud")
public abstract class VanillaHudLayoutMixin {

    /**
     * begin is called before the try, so if begin throws, nothing is popped. The pop below assumes
     * begin pushed one matrix onto g.pose().
     */
    @WrapMethod(method = "extractItemHotbar")
    private void tree$hotbar(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.HOTBAR.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            // The pop runs on both normal return and exceptions, so a failing hotbar draw cannot
            // leave an extra matrix on the stack for the rest of the HUD.
            g.pose().popMatrix();
        }
    }

    @WrapMethod(method = "extractCrosshair")
    private void tree$crosshair(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.CROSSHAIR.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            g.pose().popMatrix();
        }
    }

    @WrapMethod(method = "extractEffects")
    private void tree$effects(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.EFFECTS.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            g.pose().popMatrix();
        }
    }

    /**
     * Boss bars, scoreboard, tab list, title and overlay message share the
     * graphics-plus-DeltaTracker signature, so their wrappers differ only in the VanillaHudElement
     * constant.
     */
    @WrapMethod(method = "extractBossOverlay")
    private void tree$boss(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.BOSS.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            g.pose().popMatrix();
        }
    }

    @WrapMethod(method = "extractScoreboardSidebar")
    private void tree$scoreboard(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.SCOREBOARD.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            g.pose().popMatrix();
        }
    }

    @WrapMethod(method = "extractTabList")
    private void tree$tab(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.TAB.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            g.pose().popMatrix();
        }
    }

    @WrapMethod(method = "extractTitle")
    private void tree$title(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.TITLE.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            g.pose().popMatrix();
        }
    }

    @WrapMethod(method = "extractOverlayMessage")
    private void tree$action(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.ACTION.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            g.pose().popMatrix();
        }
    }

    @WrapMethod(method = "extractSavingIndicator")
    private void tree$saving(GuiGraphicsExtractor g, DeltaTracker deltaTracker, Operation<Void> original) {
        VanillaHudElement.SAVING.begin(g);
        try {
            original.call(g, deltaTracker);
        } finally {
            g.pose().popMatrix();
        }
    }

    /**
     * The item-name and vehicle-health methods take only the graphics, so these wrappers forward
     * just g.
     */
    @WrapMethod(method = "extractSelectedItemName")
    private void tree$item_name(GuiGraphicsExtractor g, Operation<Void> original) {
        VanillaHudElement.ITEM_NAME.begin(g);
        try {
            original.call(g);
        } finally {
            g.pose().popMatrix();
        }
    }

    @WrapMethod(method = "extractVehicleHealth")
    private void tree$vehicle(GuiGraphicsExtractor g, Operation<Void> original) {
        VanillaHudElement.VEHICLE.begin(g);
        try {
            original.call(g);
        } finally {
            g.pose().popMatrix();
        }
    }

    /**
     * All eleven arguments, including x and y, are forwarded unchanged. The wrapper alters nothing
     * except what begin does to g and the pop afterwards.
     */
    @WrapMethod(method = "extractHearts")
    private void tree$hearts(
            GuiGraphicsExtractor g,
            Player player,
            int x,
            int y,
            int rowHeight,
            int maxHealth,
            float absorption,
            int health,
            int lastHealth,
            int blinkCount,
            boolean highlight,
            Operation<Void> original) {
        VanillaHudElement.HEARTS.begin(g);
        try {
            original.call(g, player, x, y, rowHeight, maxHealth, absorption, health, lastHealth, blinkCount, highlight);
        } finally {
            g.pose().popMatrix();
        }
    }

    /**
     * This handler is static to match the static extractArmor target, because a WrapMethod handler
     * must share the target's static-ness. armorRows and the other arguments pass straight
     * through.
     */
    @WrapMethod(method = "extractArmor")
    private static void tree$armor(
            GuiGraphicsExtractor g,
            Player player,
            int x,
            int y,
            int rowHeight,
            int armorRows,
            Operation<Void> original) {
        VanillaHudElement.ARMOR.begin(g);
        try {
            original.call(g, player, x, y, rowHeight, armorRows);
        } finally {
            g.pose().popMatrix();
        }
    }

    /**
     * The player and the x,y anchor reach the original exactly as received.
     */
    @WrapMethod(method = "extractFood")
    private void tree$food(GuiGraphicsExtractor g, Player player, int x, int y, Operation<Void> original) {
        VanillaHudElement.FOOD.begin(g);
        try {
            original.call(g, player, x, y);
        } finally {
            g.pose().popMatrix();
        }
    }

    /**
     * rowHeight is forwarded as given, just as in the hearts and armor wrappers.
     */
    @WrapMethod(method = "extractAirBubbles")
    private void tree$air(
            GuiGraphicsExtractor g,
            Player player,
            int x,
            int y,
            int rowHeight,
            Operation<Void> original) {
        VanillaHudElement.AIR.begin(g);
        try {
            original.call(g, player, x, y, rowHeight);
        } finally {
            g.pose().popMatrix();
        }
    }
}
