package com.example.emoteselect.client;

import java.util.Locale;

/**
 * The tree clicker's skill tree: five branches of six skills. Each skill needs the one before it
 * in its branch at level 1 or more; the first skill of a branch needs nothing. Levels are stored by
 * ordinal, so constants are only ever added at the end.
 */
final class TreeClickerSkills {
    private TreeClickerSkills() {
    }

    enum Skill {
        // Clicking
        STRONG_CLICK(10, 1, null),
        LUMBERJACK(5, 2, STRONG_CLICK),
        DOUBLE_STRIKE(5, 2, LUMBERJACK),
        CRITICAL_CLICK(5, 3, DOUBLE_STRIKE),
        // At most 6: the click code divides by 35 - 5 * level.
        POWER_HIT(5, 3, CRITICAL_CLICK),
        TITAN_STRIKE(1, 5, POWER_HIT),
        // Combo
        COMBO(5, 1, null),
        COMBO_TIME(5, 2, COMBO),
        OVERDRIVE(5, 2, COMBO_TIME),
        HASTE(5, 3, OVERDRIVE),
        LIGHTNING_CLICK(5, 3, HASTE),
        LIGHTNING_MODE(1, 5, LIGHTNING_CLICK),
        // Luck
        FORTUNE(5, 2, null),
        LUCKY_CLICK(5, 2, FORTUNE),
        GOLDEN_LEAF(5, 3, LUCKY_CLICK),
        JACKPOT(5, 3, GOLDEN_LEAF),
        GOLDEN_TREE(3, 4, JACKPOT),
        FORTUNE_MASTER(1, 8, GOLDEN_TREE),
        // Production
        AUTO_CLICKER_I(10, 1, null),
        AUTO_CLICKER_II(5, 2, AUTO_CLICKER_I),
        AUTO_CLICKER_III(5, 3, AUTO_CLICKER_II),
        AUTO_CRIT(5, 3, AUTO_CLICKER_III),
        TREE_FACTORY(1, 6, AUTO_CRIT),
        OFFLINE_PRODUCTION(5, 2, TREE_FACTORY),
        // Nature
        ROOT_SURGE(5, 2, null),
        LEAF_RAIN(5, 2, ROOT_SURGE),
        // Under 20: each level takes 5% off the ability cooldowns.
        NATURE_ENERGY(10, 2, LEAF_RAIN),
        TREE_BLESSING(10, 2, NATURE_ENERGY),
        // At most 3: a loaded Ancient Tree event is capped at 14 s, 8 s + 2 s per level.
        ANCIENT_TREE(3, 4, TREE_BLESSING),
        TREE_POWER(1, 8, ANCIENT_TREE);

        final int maxLevel;
        private final int cost;
        final Skill requires;

        Skill(int maxLevel, int cost, Skill requires) {
            this.maxLevel = maxLevel;
            this.cost = cost;
            this.requires = requires;
        }

        /** Skill points per level. */
        int cost() {
            return cost;
        }

        String label() {
            return ClientTranslations.get("tree_clicker.skill." + name().toLowerCase(Locale.ROOT));
        }
    }

    static final Skill[] ALL = Skill.values();
    static final int COUNT = ALL.length;

    /** The skill's prerequisite is learned and the skill is below its max level. */
    static boolean available(int[] levels, Skill skill) {
        return skill != null && levels[skill.ordinal()] < skill.maxLevel
            && (skill.requires == null || levels[skill.requires.ordinal()] > 0);
    }
}
