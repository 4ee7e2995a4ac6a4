/*
 * Runs the clicker game's screen on top of a shared TreeClickerState. tick advances the state and
 * times the golden leaf, the leaf rain and the critical flash. buttons() rebuilds the whole button
 * list from the current state on every call, and both extractRenderState and mouseClicked call it,
 * so a click always hits what was just drawn. skillPage chooses which page both of them build.
 */
package com.example.emoteselect.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The tree clicker: the tree page (points, income, the tree, shop, abilities and bonus events) and
 * the skill page (skill tree, master unlock, endgame upgrades). The state is loaded on open and
 * saved on close.
 */
public final class TreeClickerScreen extends Screen {
    private static final int TREE_WIDTH = 120;
    private static final int TREE_HEIGHT = 140;
    /** Leaf rain comes every 45 s the screen is open and can be caught for 10 s. */
    private static final int RAIN_EVERY = 900;
    private static final int RAIN_TICKS = 200;
    /**
     * The order must match the rows of the timers array in buttons(): row i holds the active-until
     * and ready times of ABILITIES[i].
     */
    private static final TreeClickerSkills.Skill[] ABILITIES = {
        TreeClickerSkills.Skill.TITAN_STRIKE, TreeClickerSkills.Skill.LIGHTNING_MODE, TreeClickerSkills.Skill.TREE_POWER
    };

    /**
     * label may hold "\n" to draw several centred lines; contains uses half-open bounds, so
     * touching buttons never both match.
     */
    private record Button(int x, int y, int width, int height, String label, int accent, Runnable action) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }
    }

    private final Screen parent;
    final TreeClickerState state = new TreeClickerState();
    /**
     * init runs again whenever the screen is resized, and without this guard each resize would
     * reload and throw away progress made in memory.
     */
    private boolean loaded;
    boolean skillPage;
    /**
     * Every left click clears this before any button runs, so only the reset button's own action
     * can leave it set.
     */
    private boolean confirmReset;
    /** The golden leaf waiting to be picked up, or null. */
    Double goldenLeaf;
    /**
     * Ticks left in the current rain window; the rain button exists only while this is above zero.
     */
    int rainTicks;
    /**
     * Counts only ticks with LEAF_RAIN learned, because the && skips the increment otherwise.
     */
    private int rainClock;
    /**
     * Ticks left to show the critical caption after a critical click.
     */
    private int criticalTicks;

    public TreeClickerScreen(Screen parent) {
        super(Component.literal(ClientTranslations.get("games.tree_clicker")));
        this.parent = parent;
    }

    @Override
    protected void init() {
        if (!loaded) {
            state.load();
            loaded = true;
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        state.tick();
        // A waiting leaf is kept until it is collected or reset, and no new drop is polled
        // meanwhile.
        if (goldenLeaf == null) {
            goldenLeaf = state.pollGoldenDrop();
        }
        if (rainTicks > 0) {
            rainTicks--;
        }
        // The rain starts on ticks 900, 1800 and so on of this counter, and each start sets the
        // window back to the full RAIN_TICKS.
        if (state.level(TreeClickerSkills.Skill.LEAF_RAIN) > 0 && ++rainClock % RAIN_EVERY == 0) {
            rainTicks = RAIN_TICKS;
        }
        if (criticalTicks > 0) {
            criticalTicks--;
        }
    }

    @Override
    public void removed() {
        state.save();
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().gui.setScreen(parent);
    }

    /**
     * The tree box is centred horizontally and raised 20 pixels above centre; mouseClicked
     * hit-tests with the same two methods.
     */
    private int treeX() {
        return width / 2 - TREE_WIDTH / 2;
    }

    private int treeY() {
        return height / 2 - TREE_HEIGHT / 2 - 20;
    }

    private List<Button> buttons() {
        List<Button> buttons = new ArrayList<>();
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        int grey = 0xFF555555;
        if (skillPage) {
            buttons.add(new Button(8, 8, 60, 16, ClientTranslations.get("tree_clicker.tree"), theme.accent(), () -> skillPage = false));
            // Five columns share the width, at most 124 each: width 500 gives (500 - 24) / 5 = 95.
            int columnWidth = Math.min(124, (width - 24) / 5);
            for (TreeClickerSkills.Skill skill : TreeClickerSkills.ALL) {
                // Constants are declared in groups of six per branch, so the ordinal gives the
                // column and row: ordinal 13 lands in column 2, row 1.
                int column = skill.ordinal() / 6;
                int row = skill.ordinal() % 6;
                int level = state.level(skill);
                boolean available = TreeClickerSkills.available(state.skills, skill);
                // Green at max level; the accent when the prerequisite is met and the points cover
                // the cost; grey otherwise.
                int accent = level == skill.maxLevel ? 0xFF7BD88F : available && state.skillPoints >= skill.cost() ? theme.accent() : grey;
                buttons.add(new Button(12 + column * columnWidth, 40 + row * 30, columnWidth - 4, 26,
                    skill.label() + "\n" + ClientTranslations.get("tree_clicker.skill_level", level, skill.maxLevel, skill.cost()),
                    accent, () -> state.buy(skill)));
            }
            // Just below the six skill rows: 40 + 180 + 6 = 226.
            int y = 40 + 6 * 30 + 6;
            if (!state.masterUnlocked) {
                buttons.add(new Button(12, y, 260, 18, ClientTranslations.get("tree_clicker.master", TreeClickerState.MASTER_COST),
                    state.canUnlockMaster() ? theme.warmAccent() : grey, state::unlockMaster));
            } else {
                buttons.add(new Button(12, y, 200, 18, ClientTranslations.get("tree_clicker.endgame_axe",
                    state.endgameAxe, TreeClickerState.ENDGAME_MAX, state.endgameCost(true)), theme.warmAccent(), () -> state.buyEndgame(true)));
                buttons.add(new Button(216, y, 200, 18, ClientTranslations.get("tree_clicker.endgame_roots",
                    state.endgameRoots, TreeClickerState.ENDGAME_MAX, state.endgameCost(false)), theme.warmAccent(), () -> state.buyEndgame(false)));
            }
            return buttons;
        }
        buttons.add(new Button(8, 8, 60, 16, ClientTranslations.get("common.back"), theme.accent(), this::onClose));
        int x = width - 200;
        buttons.add(new Button(x, 40, 188, 18, ClientTranslations.get("tree_clicker.axe", state.axe, number(state.axeCost())),
            state.points >= state.axeCost() ? theme.accent() : grey, state::buyAxe));
        buttons.add(new Button(x, 62, 188, 18, ClientTranslations.get("tree_clicker.farm", state.farm, number(state.farmCost())),
            state.points >= state.farmCost() ? theme.accent() : grey, state::buyFarm));
        long now = System.currentTimeMillis();
        // Times are epoch milliseconds compared with now, so the labels stay current because
        // buttons() is rebuilt every frame.
        long[][] timers = {{state.titanUntil, state.titanReady}, {state.lightningUntil, state.lightningReady}, {state.powerUntil, state.powerReady}};
        for (int i = 0; i < ABILITIES.length; i++) {
            TreeClickerSkills.Skill skill = ABILITIES[i];
            String label;
            int accent = grey;
            if (state.level(skill) == 0) {
                label = ClientTranslations.get("tree_clicker.locked", skill.label());
            } else if (now < timers[i][0]) {
                label = ClientTranslations.get("tree_clicker.active", skill.label(), seconds(timers[i][0] - now));
                accent = theme.warmAccent();
            } else if (now < timers[i][1]) {
                label = ClientTranslations.get("tree_clicker.cooldown", skill.label(), seconds(timers[i][1] - now));
            } else {
                label = ClientTranslations.get("tree_clicker.ready", skill.label());
                accent = theme.accent();
            }
            buttons.add(new Button(x, 96 + i * 22, 188, 18, label, accent, () -> state.activate(skill)));
        }
        buttons.add(new Button(x, 170, 188, 18, ClientTranslations.get("tree_clicker.skills"), theme.accent(), () -> skillPage = true));
        // Reset asks for a second click; any other click disarms it.
        boolean armed = confirmReset;
        buttons.add(new Button(x, 192, 188, 18, ClientTranslations.get(armed ? "tree_clicker.reset_confirm" : "common.reset"),
            0xFFFF6868, () -> {
                if (armed) {
                    state.reset();
                    goldenLeaf = null;
                } else {
                    confirmReset = true;
                }
            }));
        int below = treeY() + TREE_HEIGHT + 8;
        if (goldenLeaf != null) {
            // Captured so the click pays the amount shown on the button.
            double reward = goldenLeaf;
            buttons.add(new Button(width / 2 - 70, below, 140, 18, ClientTranslations.get("tree_clicker.golden_leaf", number(reward)),
                theme.warmAccent(), () -> {
                    state.collectBonus(reward);
                    goldenLeaf = null;
                }));
        }
        if (rainTicks > 0) {
            buttons.add(new Button(width / 2 - 70, below + 22, 140, 18, ClientTranslations.get("tree_clicker.leaf_rain", number(state.rainReward())),
                0xFF7BD88F, () -> {
                    // Unlike the golden leaf, the reward is computed again at click time.
                    state.collectBonus(state.rainReward());
                    rainTicks = 0;
                }));
        }
        return buttons;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        graphics.fillGradient(0, 0, width, height, theme.panelTop(), theme.panelBottom());
        graphics.centeredText(font, title, width / 2, 12, theme.text());
        if (skillPage) {
            graphics.text(font, ClientTranslations.get("tree_clicker.skill_points", state.skillPoints), 80, 12, theme.warmAccent());
        } else {
            long now = System.currentTimeMillis();
            int y = 40;
            graphics.text(font, ClientTranslations.get("tree_clicker.points", number(state.points)), 12, y, theme.warmAccent());
            // One decimal with grouping, e.g. 1234.56 shows as "1,234.6".
            graphics.text(font, ClientTranslations.get("tree_clicker.per_second", String.format(Locale.ROOT, "%,.1f", state.autoRate(now))), 12, y += 14, theme.text());
            graphics.text(font, ClientTranslations.get("tree_clicker.per_click", number(state.axe + state.level(TreeClickerSkills.Skill.STRONG_CLICK))), 12, y += 14, theme.text());
            graphics.text(font, ClientTranslations.get("tree_clicker.combo", state.combo), 12, y += 14, theme.text());
            graphics.text(font, ClientTranslations.get("tree_clicker.level", state.progressLevel, state.skillPoints), 12, y += 14, theme.text());
            y += 10;
            // Each event line that is shown moves y down 12 pixels, so active events stack with no
            // gaps.
            y = event(graphics, "tree_clicker.event.golden", state.goldenUntil - now, y);
            y = event(graphics, "tree_clicker.event.ancient", state.ancientUntil - now, y);
            y = event(graphics, "tree_clicker.event.haste", state.hasteUntil - now, y);
            if (state.level(TreeClickerSkills.Skill.ROOT_SURGE) > 0) {
                // Root surge shows only in the last 10 s before rootUntil: 7000 ms left shows 7 s,
                // while 15000 ms left passes 0 and stays hidden.
                event(graphics, "tree_clicker.event.root_surge", now > state.rootUntil - 10_000 ? state.rootUntil - now : 0, y);
            }
            int treeX = treeX();
            int treeY = treeY();
            boolean golden = now < state.goldenUntil;
            // The trunk runs from inside the canopy down to the bottom of the tree box; the canopy
            // turns gold during the golden event.
            graphics.fill(treeX + 48, treeY + 80, treeX + 72, treeY + TREE_HEIGHT, 0xFF6B4423);
            graphics.fill(treeX, treeY, treeX + TREE_WIDTH, treeY + 84, golden ? 0xFFE8C547 : 0xFF2E8B3E);
            graphics.centeredText(font, ClientTranslations.get(criticalTicks > 0 ? "tree_clicker.critical" : "games.click_tree"),
                width / 2, treeY - 12, criticalTicks > 0 ? 0xFFFF6868 : 0xFFB8C7E6);
        }
        for (Button button : buttons()) {
            boolean hovered = button.contains(mouseX, mouseY);
            graphics.fill(button.x(), button.y(), button.x() + button.width(), button.y() + button.height(), hovered ? 0xE0303A50 : 0xCC1A2030);
            graphics.outline(button.x(), button.y(), button.width(), button.height(), hovered ? -1 : button.accent());
            String[] lines = button.label().split("\n");
            // Lines are 10 pixels tall and centred in the button: height 26 with two lines starts
            // at y + (26 - 20) / 2 + 1 = y + 4.
            int textY = button.y() + (button.height() - lines.length * 10) / 2 + 1;
            for (String line : lines) {
                // Each line is cut to the button width less 4 pixels, so a long translation never
                // spills outside the button.
                graphics.centeredText(font, font.plainSubstrByWidth(line, button.width() - 4), button.x() + button.width() / 2, textY, theme.text());
                textY += 10;
            }
        }
    }

    private int event(GuiGraphicsExtractor graphics, String key, long left, int y) {
        // A zero or negative time left draws nothing and leaves y unchanged.
        if (left <= 0) {
            return y;
        }
        graphics.text(font, ClientTranslations.get(key, seconds(left)), 12, y, EmoteSelectPreferences.menuTheme().warmAccent());
        return y + 12;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button plays; other buttons get the default handling.
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }
        List<Button> buttons = buttons();
        // Cleared before the hit test, so any click, including a click on empty space, disarms a
        // pending reset.
        confirmReset = false;
        for (Button button : buttons) {
            if (button.contains(event.x(), event.y())) {
                button.action().run();
                return true;
            }
        }
        // The whole TREE_WIDTH by TREE_HEIGHT box counts, trunk and gaps included, and only on the
        // tree page. A miss is still reported as handled.
        if (!skillPage && event.x() >= treeX() && event.x() < treeX() + TREE_WIDTH
            && event.y() >= treeY() && event.y() < treeY() + TREE_HEIGHT) {
            state.click();
            if (state.critical) {
                criticalTicks = 10;
            }
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // 256 is GLFW's Escape key: on the skill page it goes back to the tree page instead of
        // closing the screen.
        if (event.key() == 256 && skillPage) {
            skillPage = false;
            return true;
        }
        return super.keyPressed(event);
    }

    private static String number(double value) {
        // Floored before formatting so values never round up: 2.7 shows as "2".
        return String.format(Locale.ROOT, "%,.0f", Math.floor(value));
    }

    private static long seconds(long millis) {
        // Rounds up to whole seconds: 1 ms gives 1, 1000 gives 1, and 1001 gives 2.
        return (millis + 999) / 1000;
    }
}
