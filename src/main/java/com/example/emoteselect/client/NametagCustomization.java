package com.example.emoteselect.client;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The icons and frames a nametag can carry, each shown as a game item. The ids are what the
 * preferences and NametagCustomizationPayload hold; "none" is no icon or frame.
 */
public final class NametagCustomization {
    private static final List<Icon> ICONS = List.of(
            new Icon("sword", Items.DIAMOND_SWORD), new Icon("apple", Items.GOLDEN_APPLE),
            new Icon("totem", Items.TOTEM_OF_UNDYING), new Icon("name_tag", Items.NAME_TAG),
            new Icon("pearl", Items.ENDER_PEARL), new Icon("compass", Items.COMPASS),
            new Icon("clock", Items.CLOCK), new Icon("skull", Items.SKELETON_SKULL),
            new Icon("head", Items.PLAYER_HEAD), new Icon("tnt", Items.TNT),
            new Icon("torch", Items.TORCH), new Icon("book", Items.BOOK),
            new Icon("arrow", Items.ARROW), new Icon("sapling", Items.OAK_SAPLING),
            new Icon("sunflower", Items.SUNFLOWER), new Icon("redstone", Items.REDSTONE));
    private static final List<Frame> FRAMES = List.of(
            new Frame("stone", Items.STONE), new Frame("glass", Items.GLASS), new Frame("grass", Items.GRASS_BLOCK),
            new Frame("oak", Items.OAK_LOG), new Frame("redstone", Items.REDSTONE_BLOCK));

    private NametagCustomization() {
    }

    public record Icon(String id, Item item) {
        public String itemId() {
            return item.id().toString();
        }

        public String label() {
            return ClientTranslations.get("nametag.icon." + id);
        }

        public ItemStack stack() {
            return new ItemStack(item);
        }
    }

    public record Frame(String id, Item item) {
        public ItemStack stack() {
            return new ItemStack(item);
        }
    }

    public static List<Icon> icons() {
        return ICONS;
    }

    public static List<Frame> frames() {
        return FRAMES;
    }

    /** The icon with this id; null for "none" or an unknown id. */
    public static Icon icon(String id) {
        return ICONS.stream().filter(icon -> icon.id().equals(id)).findFirst().orElse(null);
    }

    /** The frame with this id; null for "none" or an unknown id. */
    public static Frame frame(String id) {
        return FRAMES.stream().filter(frame -> frame.id().equals(id)).findFirst().orElse(null);
    }
}
