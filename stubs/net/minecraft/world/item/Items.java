// Stand-in for the game's item constants and item registry.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

/**
 * Each item has only an id and a durability here; the game's items also carry stack size,
 * components and behaviour, and block items link to their block.
 */
public final class Items {
    public static final Map<Identifier, Item> REGISTRY = new LinkedHashMap<>();
    public static final Item AIR = register("air", 0);
    public static final Item ARMOR_STAND = register("armor_stand", 0);
    public static final Item ARROW = register("arrow", 0);
    /**
     * The game has a separate constant for each of the sixteen colours, such as RED_BED and
     * CYAN_BED; only red and cyan exist here, grouped in a Colored record.
     */
    public static final Colored BED = new Colored(register("red_bed", 0), register("cyan_bed", 0));
    public static final Item BLAZE_ROD = register("blaze_rod", 0);
    public static final Item BOOK = register("book", 0);
    public static final Item BUNDLE = register("bundle", 0);
    public static final Item CHEST = register("chest", 0);
    public static final Item CLOCK = register("clock", 0);
    public static final Item COMPARATOR = register("comparator", 0);
    public static final Item COMPASS = register("compass", 0);
    public static final Item DAYLIGHT_DETECTOR = register("daylight_detector", 0);
    public static final Item DIAMOND_BOOTS = register("diamond_boots", 429);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", 528);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", 363);
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", 495);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", 1561);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1561);
    public static final Colored DYE = new Colored(register("red_dye", 0), register("cyan_dye", 0));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", 0);
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", 0);
    public static final Item ENDER_PEARL = register("ender_pearl", 0);
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", 0);
    public static final Item FILLED_MAP = register("filled_map", 0);
    public static final Item GLASS = register("glass", 0);
    public static final Item GLASS_PANE = register("glass_pane", 0);
    public static final Item GLISTERING_MELON_SLICE = register("glistering_melon_slice", 0);
    public static final Item GOAT_HORN = register("goat_horn", 0);
    public static final Item GOLDEN_APPLE = register("golden_apple", 0);
    public static final Item GOLDEN_SWORD = register("golden_sword", 32);
    public static final Item GRASS_BLOCK = register("grass_block", 0);
    public static final Item IRON_AXE = register("iron_axe", 250);
    public static final Item IRON_SWORD = register("iron_sword", 250);
    public static final Item ITEM_FRAME = register("item_frame", 0);
    public static final Item JUKEBOX = register("jukebox", 0);
    public static final Item LEATHER_BOOTS = register("leather_boots", 65);
    public static final Item LEATHER_CHESTPLATE = register("leather_chestplate", 80);
    public static final Item MAP = register("map", 0);
    public static final Item MINECART = register("minecart", 0);
    public static final Item MUSIC_DISC_CAT = register("music_disc_cat", 0);
    public static final Item NAME_TAG = register("name_tag", 0);
    public static final Item NOTE_BLOCK = register("note_block", 0);
    public static final Item OAK_LOG = register("oak_log", 0);
    public static final Item OAK_SAPLING = register("oak_sapling", 0);
    public static final Item PAPER = register("paper", 0);
    public static final Item PLAYER_HEAD = register("player_head", 0);
    public static final Item POTION = register("potion", 0);
    public static final Item RECOVERY_COMPASS = register("recovery_compass", 0);
    public static final Item REDSTONE = register("redstone", 0);
    public static final Item REDSTONE_BLOCK = register("redstone_block", 0);
    public static final Item REPEATER = register("repeater", 0);
    public static final Item SKELETON_SKULL = register("skeleton_skull", 0);
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", 0);
    public static final Item SPYGLASS = register("spyglass", 0);
    public static final Item STONE = register("stone", 0);
    public static final Item STONE_BUTTON = register("stone_button", 0);
    public static final Item SUGAR = register("sugar", 0);
    public static final Item SUNFLOWER = register("sunflower", 0);
    public static final Item TARGET = register("target", 0);
    public static final Item TIPPED_ARROW = register("tipped_arrow", 0);
    public static final Item TNT = register("tnt", 0);
    public static final Item TORCH = register("torch", 0);
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", 0);
    public static final Item WRITABLE_BOOK = register("writable_book", 0);
    public static final Item WRITTEN_BOOK = register("written_book", 0);
    public static final Item SHIELD = register("shield", 336);

    /** An item that comes in each dye colour: the colours the mod names. */
    public record Colored(Item red, Item cyan) {
    }

    private Items() {
    }

    private static Item register(String id, int maxDamage) {
        Item item = new Item(Identifier.withDefaultNamespace(id), maxDamage);
        REGISTRY.put(item.id(), item);
        return item;
    }
}
