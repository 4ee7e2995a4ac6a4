/*
 * Lets the player pick an item and edit that item's model scale, hand offset and rotation. The
 * constructor picks the starting item. Each - or + button reads the item's current settings from
 * ItemModelPreferences, changes one value and writes the whole set back. Each frame reads the
 * settings again, so the numbers shown always match what is stored. Selecting a new item only
 * changes which id is read and written.
 */
package com.example.emoteselect.client;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Chooses an item by id (the held item at first) and steps its model scale, hand offset and
 * rotation with - and +; each step is saved at once. Reset gives the item the defaults.
 */
public class ItemModelSettingsScreen extends FeatureScreen {
    private static final int WIDTH = 300;
    private static final int HEIGHT = 236;
    /**
     * Four parallel arrays indexed by row. Their order must match values() and the Settings
     * constructor call in change. ROWS also forms the label's translation key.
     */
    private static final String[] ROWS = {"scale", "hand_x", "hand_y", "hand_z", "rotation_x", "rotation_y", "rotation_z"};
    private static final float[] STEP = {0.1F, 0.05F, 0.05F, 0.05F, 15.0F, 15.0F, 15.0F};
    private static final float[] MIN = {0.1F, -1.0F, -1.0F, -1.0F, -180.0F, -180.0F, -180.0F};
    private static final float[] MAX = {3.0F, 1.0F, 1.0F, 1.0F, 180.0F, 180.0F, 180.0F};

    /**
     * The item being edited. Its registry id, from id(), is the key for every read and write of
     * preferences.
     */
    private Item item;
    private EditBox itemField;
    /**
     * Text drawn below the rows. select clears it on success.
     */
    private String error = "";

    public ItemModelSettingsScreen(Screen parent) {
        super(Component.literal(ClientTranslations.get("item_model.title")), parent);
        Minecraft client = Minecraft.getInstance();
        // With no player, or an empty main hand, the diamond sword is used.
        ItemStack held = client.player == null ? ItemStack.EMPTY : client.player.getItemInHand(InteractionHand.MAIN_HAND);
        item = held.isEmpty() ? Items.DIAMOND_SWORD : held.getItem();
    }

    @Override
    protected void init() {
        int x = (width - WIDTH) / 2;
        int y = (height - HEIGHT) / 2;
        itemField = addRenderableWidget(new EditBox(font, x + 32, y + 28, 170, 20, Component.empty()));
        itemField.setMaxLength(64);
        // The field starts with the current item's id. After that it keeps whatever the user
        // typed.
        itemField.setValue(id().toString());
        addRenderableWidget(FeaturePanel.button("item_model.select", x + 208, y + 28, 80, button -> select()));
        for (int row = 0; row < ROWS.length; row++) {
            // A per-iteration copy, so each lambda keeps its own row.
            int index = row;
            // Rows are 22 px apart. extractRenderState uses the same formula, so labels line up
            // with their buttons.
            int ry = y + 56 + row * 22;
            addRenderableWidget(FeaturePanel.button("item_model.less", x + 196, ry, 20, button -> change(index, -1)));
            addRenderableWidget(FeaturePanel.button("item_model.more", x + 268, ry, 20, button -> change(index, 1)));
        }
        addRenderableWidget(FeaturePanel.button("common.reset", x + 12, y + HEIGHT - 28, 80,
                button -> ItemModelPreferences.set(id(), ItemModelPreferences.Settings.DEFAULT)));
        addRenderableWidget(FeaturePanel.button("common.back", x + WIDTH - 92, y + HEIGHT - 28, 80, button -> onClose()));
    }

    private Identifier id() {
        return BuiltInRegistries.ITEM.getKey(item);
    }

    /** Takes the item whose id is in the field; an unknown id is refused. */
    private void select() {
        Optional<Item> found;
        try {
            // Identifier.parse can throw on a malformed id, which is caught below. A well-formed
            // but unregistered id gives an empty Optional instead.
            found = BuiltInRegistries.ITEM.getOptional(Identifier.parse(itemField.getValue().trim()));
        } catch (RuntimeException malformed) {
            found = Optional.empty();
        }
        error = found.isPresent() ? "" : ClientTranslations.get("item_model.unknown_item");
        // On failure the previous item stays selected.
        found.ifPresent(value -> item = value);
    }

    private static float[] values(ItemModelPreferences.Settings s) {
        return new float[] {s.scale(), s.handX(), s.handY(), s.handZ(), s.rotationX(), s.rotationY(), s.rotationZ()};
    }

    /**
     * Snaps the value to a multiple of its step, moves one step and clamps it. For example, scale
     * 1.0 with + gives round(10 + 1) × 0.1 = 1.1. Scale 3.0 with + gives 3.1, which is clamped to
     * 3.0. Rotation 180 with + stays at 180.
     */
    private void change(int row, int direction) {
        float[] v = values(ItemModelPreferences.get(id()));
        // Whole steps, so stepping back lands exactly on the default again.
        v[row] = Math.clamp(Math.round(v[row] / STEP[row] + direction) * STEP[row], MIN[row], MAX[row]);
        // The whole set is saved at once, with the other six values unchanged.
        ItemModelPreferences.set(id(), new ItemModelPreferences.Settings(v[0], v[1], v[2], v[3], v[4], v[5], v[6]));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);
        int x = (width - WIDTH) / 2;
        int y = (height - HEIGHT) / 2;
        FeaturePanel.draw(g, font, x, y, WIDTH, HEIGHT, title.getString());
        g.item(new ItemStack(item), x + 12, y + 30);
        float[] v = values(ItemModelPreferences.get(id()));
        for (int row = 0; row < ROWS.length; row++) {
            int ry = y + 56 + row * 22;
            g.text(font, ClientTranslations.get("item_model." + ROWS[row]), x + 12, ry + 6, 0xFF9AA8C7);
            // Scale shows one decimal, the hand offsets two and the rotations none. Locale.ROOT
            // keeps a dot as the decimal separator.
            String value = String.format(Locale.ROOT, row == 0 ? "%.1f" : row < 4 ? "%.2f" : "%.0f", v[row]);
            g.centeredText(font, value, x + 242, ry + 6, 0xFFFFFFFF);
        }
        g.text(font, error, x + 100, y + HEIGHT - 22, 0xFFFF6868);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // This key code runs select, like the Select button, and is consumed. Any other key goes
        // to the parent screen.
        if (event.key() == 257) {
            select();
            return true;
        }
        return super.keyPressed(event);
    }
}
