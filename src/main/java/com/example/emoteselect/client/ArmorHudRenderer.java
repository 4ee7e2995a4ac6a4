/*
 * Draws the player's four armor pieces as a HUD widget, either as hotbar-style slots with a
 * durability bar or as text rows showing remaining and maximum durability. render reads the enable
 * flag, position and scale from EmoteSelectPreferences and passes them to renderAt, which
 * translates and scales the pose stack so every drawing routine works in unscaled local
 * coordinates from (0, 0). width and height report the scaled bounds of the same layouts, and
 * renderPreview draws fixed diamond armor without needing a player. The text labels come from
 * static caches that persist between frames and are refreshed by updateLabels.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ArmorHudRenderer {
    /**
     * Order of the pieces from top (or left) to bottom (or right); the label and signature caches
     * use the same indexes.
     */
    private static final EquipmentSlot[] SLOTS = {
        EquipmentSlot.HEAD,
        EquipmentSlot.CHEST,
        EquipmentSlot.LEGS,
        EquipmentSlot.FEET
    };
    /**
     * Minimum time between label rebuilds when no armor piece has changed.
     */
    private static final long UPDATE_INTERVAL_MILLIS = 100L;
    private static final int TEXT_WIDTH = 58;
    /**
     * Four 18-pixel rows spaced 20 apart: the last row starts at 60 and ends at 78.
     */
    private static final int TEXT_HEIGHT = 78;
    private static final int SLOT_SIZE = 20;
    private static final Identifier HOTBAR_SPRITE =
            Identifier.withDefaultNamespace("hud/hotbar");
    /**
     * Durability text per slot, drawn by renderTextRows and rewritten only in updateLabels.
     */
    private static final String[] LABEL_CACHE = {"--", "--", "--", "--"};
    /**
     * Last seen stack signature per slot, used to detect armor changes between frames.
     */
    private static final String[] SIGNATURE_CACHE = {"", "", "", ""};
    /**
     * Starts at 0, so the first updateLabels call counts as expired.
     */
    private static long lastUpdateMillis;

    private ArmorHudRenderer() {
    }

    public static void render(GuiGraphicsExtractor graphics, Minecraft client) {
        if (
            !EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.ARMOR.id())
            || client.player == null
        ) {
            return;
        }
        float scale = EmoteSelectPreferences.hudScale(UiWidget.ARMOR.id());
        int fallbackX = 6;
        int fallbackY = 6;
        // The fallback of 6, 6 is passed to hudX and hudY along with the widget id.
        int x = EmoteSelectPreferences.hudX(UiWidget.ARMOR.id(), fallbackX);
        int y = EmoteSelectPreferences.hudY(UiWidget.ARMOR.id(), fallbackY);
        renderAt(graphics, client, x, y, scale);
    }

    public static void renderAt(
        GuiGraphicsExtractor graphics,
        Minecraft client,
        int x,
        int y,
        float scale
    ) {
        // Checked again here because renderAt can be called directly, not only through render.
        if (client.player == null) {
            return;
        }
        // Every draw below uses local coordinates; the pop at the end restores the caller's
        // transform.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        if (EmoteSelectPreferences.armorHudSlots()) {
            renderSlots(graphics, client);
        } else {
            renderTextRows(graphics, client);
        }
        graphics.pose().popMatrix();
    }

    public static void renderPreview(
        GuiGraphicsExtractor graphics,
        Minecraft client,
        int x,
        int y,
        float scale
    ) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        // The finally block pops the matrix even if drawing throws, keeping the pose stack
        // balanced.
        try {
            Item[] items = {
                Items.DIAMOND_HELMET,
                Items.DIAMOND_CHESTPLATE,
                Items.DIAMOND_LEGGINGS,
                Items.DIAMOND_BOOTS
            };
            boolean slots = EmoteSelectPreferences.armorHudSlots();
            // Text mode always stacks rows vertically, so only slot mode honors the vertical
            // preference.
            boolean vertical =
                !slots || EmoteSelectPreferences.armorHudVertical();
            for (int i = 0; i < items.length; ++i) {
                ItemStack stack = new ItemStack(items[i]);
                // Removes a quarter of the durability, matching the fixed "75 %" label in text
                // mode.
                stack.setDamageValue(stack.getMaxDamage() / 4);
                int sx = vertical ? 0 : i * SLOT_SIZE;
                int sy = vertical ? i * SLOT_SIZE : 0;
                if (slots) {
                    // Draws an 18x18 region of the 182x22 hotbar sprite starting at u = 2 + 20 *
                    // i, v = 2, so each piece sits on a different cell of the hotbar image.
                    graphics.blitSprite(
                        RenderPipelines.GUI_TEXTURED,
                        HOTBAR_SPRITE,
                        182,
                        22,
                        2 + i * SLOT_SIZE,
                        2,
                        sx,
                        sy,
                        18,
                        18
                    );
                } else {
                    graphics.fill(
                        sx,
                        sy,
                        sx + TEXT_WIDTH,
                        sy + 18,
                        EmoteSelectPreferences.hudTransparent(
                            UiWidget.ARMOR.id()
                        ) ? 0x66000000 : 0xDD05070D
                    );
                    graphics.outline(
                        sx,
                        sy,
                        TEXT_WIDTH,
                        18,
                        0xFF4B5875
                    );
                    graphics.text(
                        client.font,
                        "75 %",
                        sx + 21,
                        sy + 5,
                        EmoteSelectPreferences.hudTextColor(UiWidget.ARMOR.id())
                    );
                }
                // The 16-pixel item sits 1 pixel inside its 18-pixel cell.
                graphics.item(stack, sx + 1, sy + 1);
                if (slots) {
                    renderDurabilityBar(graphics, stack, sx + 3, sy + 15);
                }
            }
        } finally {
            graphics.pose().popMatrix();
        }
    }

    public static int width(float scale) {
        // Horizontal slots give 4 * 20 = 80, vertical slots 20, and text rows 58; at scale 1.5
        // horizontal slots report 120.
        int base = EmoteSelectPreferences.armorHudSlots()
            && !EmoteSelectPreferences.armorHudVertical()
            ? SLOTS.length * SLOT_SIZE
            : EmoteSelectPreferences.armorHudSlots() ? SLOT_SIZE : TEXT_WIDTH;
        return Math.round(base * scale);
    }

    public static int height(float scale) {
        // Mirrors width: horizontal slots are 20 tall, vertical slots 80, text rows 78.
        int base = EmoteSelectPreferences.armorHudSlots()
            && !EmoteSelectPreferences.armorHudVertical()
            ? SLOT_SIZE
            : EmoteSelectPreferences.armorHudSlots()
                ? SLOTS.length * SLOT_SIZE : TEXT_HEIGHT;
        return Math.round(base * scale);
    }

    private static void renderTextRows(
        GuiGraphicsExtractor graphics,
        Minecraft client
    ) {
        // Refreshes the cached labels before drawing so the rows use current text.
        updateLabels(client);
        for (int i = 0; i < SLOTS.length; ++i) {
            ItemStack stack = client.player.getItemBySlot(SLOTS[i]);
            int slotY = i * SLOT_SIZE;
            graphics.fill(
                0,
                slotY,
                TEXT_WIDTH,
                slotY + 18,
                EmoteSelectPreferences.hudTransparent(UiWidget.ARMOR.id())
                    ? 0x66000000 : 0xDD05070D
            );
            graphics.outline(
                0,
                slotY,
                TEXT_WIDTH,
                18,
                0xFF4B5875
            );
            graphics.item(stack, 1, slotY + 1);
            graphics.text(
                client.font,
                LABEL_CACHE[i],
                21,
                slotY + 5,
                EmoteSelectPreferences.hudTextColor(UiWidget.ARMOR.id())
            );
        }
    }

    private static void renderSlots(
        GuiGraphicsExtractor graphics,
        Minecraft client
    ) {
        boolean vertical = EmoteSelectPreferences.armorHudVertical();
        for (int i = 0; i < SLOTS.length; ++i) {
            ItemStack stack = client.player.getItemBySlot(SLOTS[i]);
            int x = vertical ? 0 : i * SLOT_SIZE;
            int y = vertical ? i * SLOT_SIZE : 0;
            graphics.blitSprite(
                RenderPipelines.GUI_TEXTURED,
                HOTBAR_SPRITE,
                182,
                22,
                2 + i * SLOT_SIZE,
                2,
                x,
                y,
                18,
                18
            );
            graphics.item(stack, x + 1, y + 1);
            renderDurabilityBar(graphics, stack, x + 3, y + 15);
        }
    }

    private static void renderDurabilityBar(
        GuiGraphicsExtractor graphics,
        ItemStack stack,
        int x,
        int y
    ) {
        // Empty stacks and items without durability get no bar.
        if (stack.isEmpty() || !stack.isDamageableItem()) {
            return;
        }

        // The floor of 1 prevents division by zero when the maximum damage is 0.
        int maxDurability = Math.max(1, stack.getMaxDamage());
        float durabilityRatio = Math.max(
            0.0F,
            Math.min(1.0F, (float) (maxDurability - stack.getDamageValue()) / maxDurability)
        );
        // A bar always shows at least one pixel; e.g. max 100 and damage 25 give ratio 0.75,
        // round(9.75) = 10 filled pixels, red 64 and green 191.
        int filledWidth = Math.max(1, Math.round(durabilityRatio * 13.0F));
        int red = Math.round(255.0F * (1.0F - durabilityRatio));
        int green = Math.round(255.0F * durabilityRatio);
        // Packs an opaque ARGB color, shifting from green at full durability to red when nearly
        // broken.
        int color = 0xFF000000 | red << 16 | green << 8;

        // Black 13x2 background with the colored fill on its top pixel row only.
        graphics.fill(x, y, x + 13, y + 2, 0xFF000000);
        graphics.fill(x, y, x + filledWidth, y + 1, color);
    }

    private static void updateLabels(Minecraft client) {
        long now = System.currentTimeMillis();
        boolean expired = now - lastUpdateMillis >= UPDATE_INTERVAL_MILLIS;
        boolean changed = false;
        // Labels are rebuilt when the interval has passed or any armor piece changed.
        for (int i = 0; i < SLOTS.length; ++i) {
            ItemStack stack = client.player.getItemBySlot(SLOTS[i]);
            String signature = signature(stack);
            // Signatures are updated before the early return, so a change is detected only once
            // and later frames wait for the interval.
            if (!signature.equals(SIGNATURE_CACHE[i])) {
                SIGNATURE_CACHE[i] = signature;
                changed = true;
            }
        }
        if (!expired && !changed) {
            return;
        }
        // All four labels are rebuilt together, even if only one slot changed.
        for (int i = 0; i < SLOTS.length; ++i) {
            ItemStack stack = client.player.getItemBySlot(SLOTS[i]);
            LABEL_CACHE[i] = stack.isEmpty() ? "--" : durability(stack);
        }
        lastUpdateMillis = now;
    }

    private static String signature(ItemStack stack) {
        if (stack.isEmpty()) {
            return "empty";
        }
        // Any change to the item, damage, maximum damage or count produces a different signature
        // and forces a rebuild.
        return stack.getItem() + "|" + stack.getDamageValue()
            + "|" + stack.getMaxDamage() + "|" + stack.getCount();
    }

    private static String durability(ItemStack stack) {
        if (!stack.isDamageableItem()) {
            return "-";
        }
        // Shows remaining over maximum, e.g. max 363 with damage 100 gives "263/363"; empty slots
        // get "--" from the caller instead.
        return stack.getMaxDamage() - stack.getDamageValue()
            + "/" + stack.getMaxDamage();
    }
}
