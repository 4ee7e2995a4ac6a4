/*
 * Assigns each PvP HUD widget to the category it is grouped under, using the fixed MODULES list.
 * category() looks a widget up in that list, and Category.label() turns a category into display
 * text through a translation key.
 */
package com.example.emoteselect.client;

import java.util.List;
import java.util.Locale;

final class PvpModuleCatalog {

    enum Category {
        OVERVIEW,
        COMBAT_HUD,
        HIT_FEEDBACK,
        ITEMS,
        AUDIO,
        STATS;

        /**
         * The key is built from the lowercased constant name, so COMBAT_HUD becomes
         * "pvp.category.combat_hud". Locale.ROOT keeps the lowercasing the same whatever the
         * user's locale is.
         */
        String label() {
            return ClientTranslations.get("pvp.category." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Pairs a widget with its category; a widget's position in MODULES has no effect on lookups
     * beyond which entry matches first.
     */
    record Module(UiWidget widget, Category category) {}

    /**
     * List.of gives an immutable list, so the widget-to-category mapping can only change by
     * editing this declaration.
     */
    static final List<Module> MODULES = List.of(
            new Module(UiWidget.CPS, Category.COMBAT_HUD),
            new Module(UiWidget.PING, Category.COMBAT_HUD),
            new Module(UiWidget.TPS, Category.COMBAT_HUD),
            new Module(UiWidget.KEYSTROKES, Category.COMBAT_HUD),
            new Module(UiWidget.COMBO_COUNTER, Category.COMBAT_HUD),
            new Module(UiWidget.HIT_COLOR, Category.HIT_FEEDBACK),
            new Module(UiWidget.DAMAGE_NUMBERS, Category.HIT_FEEDBACK),
            new Module(UiWidget.ARMOR, Category.ITEMS),
            new Module(UiWidget.TOOL, Category.ITEMS),
            new Module(UiWidget.ITEM_COUNTER, Category.ITEMS),
            new Module(UiWidget.TOTEMS, Category.ITEMS),
            new Module(UiWidget.POTIONS, Category.ITEMS),
            new Module(UiWidget.KILLS, Category.STATS),
            new Module(UiWidget.DEATHS, Category.STATS),
            new Module(UiWidget.HIT_COUNTER, Category.STATS),
            new Module(UiWidget.COMBO_TIMER, Category.COMBAT_HUD),
            new Module(UiWidget.COMBAT_TIMER, Category.COMBAT_HUD),
            new Module(UiWidget.TARGET_DISTANCE, Category.COMBAT_HUD),
            new Module(UiWidget.SPRINT_STATUS, Category.COMBAT_HUD),
            new Module(UiWidget.GOLDEN_APPLES, Category.ITEMS),
            new Module(UiWidget.ENDER_PEARLS, Category.ITEMS),
            new Module(UiWidget.ARROWS, Category.ITEMS),
            new Module(UiWidget.HIT_SOUND, Category.AUDIO),
            new Module(UiWidget.LOW_HP_SOUND, Category.AUDIO),
            new Module(UiWidget.LOW_HEALTH_WARNING, Category.COMBAT_HUD)
    );

    /**
     * Linear scan that returns the category of the first entry whose widget is the same constant.
     * It returns null for any widget not listed, so callers must handle null.
     */
    static Category category(UiWidget widget) {
        for (Module module : MODULES) {
            if (module.widget() == widget) {
                return module.category();
            }
        }
        return null;
    }

    private PvpModuleCatalog() {
    }
}
