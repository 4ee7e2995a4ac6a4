/*
 * Shows a settings screen where client features are listed, switched on or off, and configured,
 * either as a centred panel or as a full-width dashboard. In the panel, a search field and
 * category filters narrow a card grid, and a card's settings button swaps the grid for a scrolling
 * detail view. That view is built from collapsible sections. The dashboard lists the same features
 * as rows that expand in place, and has a PvP sub-view with tabs. Drawing, click handling and
 * height calculation each walk the same rows in the same order, so they must stay in step. All
 * three share the selected feature, the scroll offsets, the drag flags and a cached filtered list
 * that is rebuilt after filterDirty is set.
 */
package com.example.emoteselect.client;

import com.example.emoteselect.client.voice.VoiceChatIntegration;

import java.text.Collator;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class UiSettingsScreen extends Screen {
    /**
     * Pixel sizes shared by the drawing code, the hit-testing code and the height sums. Each
     * control row advances by CONTROL_H (25), each section header by SECTION_H (24), and GAP (7)
     * follows an expanded section. Changing one of these moves the drawn controls and their click
     * areas together only because both sides read these constants.
     */
    private static final int HEADER_H = 42;
    private static final int SEARCH_H = 22;
    private static final int CARD_GAP = 8;
    private static final int FILTER_H = 20;
    private static final int CONTROL_H = 25;
    private static final int SECTION_H = 24;
    private static final int GAP = 7;

    /**
     * Query typed into the search field. The grid and the dashboard both filter on it, and
     * charTyped caps it at 32 characters.
     */
    private String search = "";
    private boolean searchFocused;
    /**
     * Feature whose details are shown. A plain card click also sets it, so the toggle and flash
     * code act on that feature.
     */
    private UiWidget selected = UiWidget.FPS;
    private ModCategory category = ModCategory.ALL;
    private boolean detailOpen;
    /**
     * Cached result of filteredWidgets. It is only rebuilt while filterDirty is true, so any
     * change to the search, the category, favourites or the PvP tab has to set filterDirty, or the
     * old list and order stay on screen.
     */
    private List<UiWidget> visibleWidgets = List.of();
    private boolean filterDirty = true;
    /**
     * Pixel offsets of the grid and the detail view. Each frame, and each click, clampScroll
     * limits them to 0 through the current maximum, so a shorter list or a resize cannot leave
     * them past the end.
     */
    private double listScroll;
    private double detailScroll;
    private boolean draggingListScrollbar;
    private boolean draggingDetailScrollbar;
    /**
     * Index of the slider being dragged, or -1 when none is. Indices are the cases of
     * setSliderValue, for example 0 for the rainbow speed or 15 to 18 for the camera values.
     */
    private int draggingSlider = -1;
    /**
     * Expanded state of the five detail sections. These flags are shared by every feature, so
     * collapsing Appearance for one feature collapses it for all, and detailContentHeight and
     * handleDetailClick read them to skip collapsed rows.
     */
    private boolean generalExpanded = true;
    private boolean appearanceExpanded = true;
    private boolean layoutExpanded = true;
    private boolean advancedExpanded = true;
    private boolean actionsExpanded = true;
    /**
     * Card that was toggled last and when. drawModCard flashes its border white for the first 160
     * ms after the toggle.
     */
    private UiWidget lastToggled;
    private long lastToggledAt;
    /**
     * Icon stacks built on first use. The map is static, so every instance of the screen shares
     * one cache.
     */
    private static final Map<UiWidget, ItemStack> ICON_ITEMS = new EnumMap<>(UiWidget.class);
    /**
     * True when the screen runs as the full-width dashboard instead of the centred panel. It picks
     * the render, click, drag and scroll paths.
     */
    private final boolean dashboard;
    private final AutoGgPanel autoGgPanel = new AutoGgPanel();
    /**
     * Screen that colour pickers and some feature screens open onto in dashboard mode, in place of
     * this screen.
     */
    private final Screen dashboardParent;
    private double dashboardScroll;
    /**
     * Geometry of the inline detail captured by clickDashboard when a row's detail is clicked. A
     * later dashboard slider drag maps the mouse x through it, because dashboard rows have no
     * Layout to recompute it from.
     */
    private int dashboardSliderX;
    private int dashboardSliderW;
    /**
     * PvP sub-view state. pvpScroll keeps each tab's scroll offset, and modsScroll keeps the main
     * list's offset, so switching views or tabs returns to the earlier position.
     */
    private boolean pvpDashboard;
    private PvpModuleCatalog.Category pvpCategory = PvpModuleCatalog.Category.OVERVIEW;
    private final Map<PvpModuleCatalog.Category, Double> pvpScroll = new EnumMap<>(PvpModuleCatalog.Category.class);
    private double modsScroll;
    private boolean draggingDashboardScrollbar;

    /**
     * Grid filter categories. ALL matches every feature, and the other four are what categoryOf
     * assigns. label() builds a translation key from the lower-cased name, such as
     * "mods.grid.category.hud".
     */
    private enum ModCategory {
        ALL, HUD, VISUAL, UTILITY, SOCIAL;
        String label() { return ClientTranslations.get("mods.grid.category." + name().toLowerCase(Locale.ROOT)); }
    }

    /**
     * Opens the centred panel mode with no dashboard parent.
     */
    protected UiSettingsScreen() { this(false, null); }

    UiSettingsScreen(boolean dashboard, Screen dashboardParent) {
        super(Component.literal(ClientTranslations.get("mods.title")));
        this.dashboard = dashboard;
        this.dashboardParent = dashboardParent;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // The dashboard draws its own layout and none of the panel chrome below.
        if (dashboard) {
            renderDashboard(g, mx, my);
            return;
        }
        extractTransparentBackground(g);
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        // The layout is recomputed every frame from the current screen size, and the scroll is
        // clamped before anything uses it.
        Layout l = layout();
        clampScroll(l);
        // Drop shadow offset 6 px right and 7 px down, then the themed panel, outline, header band
        // and a 2 px accent line at the header's bottom edge.
        g.fill(l.x() + 6, l.y() + 7, l.x() + l.w() + 6, l.y() + l.h() + 7, 0x99000000);
        g.fillGradient(l.x(), l.y(), l.x() + l.w(), l.y() + l.h(),
                theme.panelTop(), theme.panelBottom());
        g.outline(l.x(), l.y(), l.w(), l.h(), theme.accent());
        g.fill(l.x(), l.y(), l.x() + l.w(), l.y() + HEADER_H, 0xEE1A2438);
        g.fill(l.x(), l.y() + HEADER_H - 2, l.x() + l.w(), l.y() + HEADER_H, theme.accent());

        if (detailOpen) {
            // Back button at panel offset (12, 9), 24×24. mouseClicked tests the same rectangle to
            // close the detail view.
            boolean backHover = inside(mx, my, l.x() + 12, l.y() + 9, 24, 24);
            g.fill(l.x() + 12, l.y() + 9, l.x() + 36, l.y() + 33,
                    backHover ? 0xEE29364B : 0xCC171C29);
            g.outline(l.x() + 12, l.y() + 9, 24, 24,
                    backHover ? 0xFFFFFFFF : theme.accent());
            g.centeredText(font, "<", l.x() + 24, l.y() + 16, 0xFFFFFFFF);
            g.text(font, trim(selected.label(), l.w() - 70),
                    l.x() + 47, l.y() + 16, 0xFFFFFFFF);
            drawDetails(g, l, mx, my, theme);
        } else {
            g.text(font, ClientTranslations.get("mods.title"), l.x() + 18, l.y() + 16, 0xFFFFFFFF);
            drawSearch(g, l, mx, my, theme);
            drawFilters(g, l, mx, my, theme);
            drawModGrid(g, l, mx, my, theme);
        }
    }

    /**
     * Draws the search box. An empty query shows the translated placeholder in a dim colour, and
     * the box outline is white while focused, accent while hovered, and grey otherwise.
     */
    private void drawSearch(GuiGraphicsExtractor g, Layout l, int mx, int my, MenuTheme theme) {
        boolean hovered = inside(mx, my, l.searchX(), l.searchY(), l.searchW(), SEARCH_H);
        g.fill(l.searchX(), l.searchY(), l.searchX() + l.searchW(), l.searchY() + SEARCH_H,
                0xC6080B12);
        g.outline(l.searchX(), l.searchY(), l.searchW(), SEARCH_H,
                searchFocused ? 0xFFFFFFFF : hovered ? theme.accent() : 0x77536480);
        String value = search.isEmpty() ? ClientTranslations.get("common.search") : search;
        g.text(font, trim(value, l.searchW() - 20), l.searchX() + 9, l.searchY() + 7,
                search.isEmpty() ? 0xFF71809B : 0xFFFFFFFF);
        // The caret blinks in 500 ms halves: currentTimeMillis / 500 is even for one half of each
        // second. It sits after the visible, trimmed query text.
        if (searchFocused && System.currentTimeMillis() / 500 % 2 == 0) {
            int cursor = l.searchX() + 9 + font.width(trim(search, l.searchW() - 24));
            g.fill(cursor, l.searchY() + 5, cursor + 1, l.searchY() + 17, 0xFFFFFFFF);
        }
    }

    /**
     * Draws the five category buttons in one row under the search box. Each is (available - 4 gaps
     * of 5) / 5 wide, at least 36. With listW 400, that is (388 - 20) / 5 = 73. mouseClicked
     * rebuilds the same positions to hit-test them.
     */
    private void drawFilters(GuiGraphicsExtractor g, Layout l, int mx, int my, MenuTheme theme) {
        int x = l.listX();
        int y = l.searchY() + SEARCH_H + 8;
        int available = l.listW() - 12;
        int gap = 5;
        int width = Math.max(36, (available - gap * 4) / 5);
        for (ModCategory value : ModCategory.values()) {
            boolean active = value == category;
            boolean hover = inside(mx, my, x, y, width, FILTER_H);
            g.fill(x, y, x + width, y + FILTER_H,
                    active ? 0xCC255F55 : hover ? 0xDD263347 : 0xAA111722);
            g.outline(x, y, width, FILTER_H,
                    active ? 0xFF75F0A6 : hover ? theme.accent() : 0x66536480);
            g.centeredText(font, trim(value.label(), width - 6),
                    x + width / 2, y + 6, active ? 0xFFFFFFFF : 0xFFB8C4D8);
            x += width + gap;
        }
    }

    /**
     * Lays the filtered cards out row by row under a scissor clip of the list area. The card at
     * index i goes to column i % cols and row i / cols. With 3 columns, i = 4 lands in column 1 of
     * row 1.
     */
    private void drawModGrid(GuiGraphicsExtractor g, Layout l, int mx, int my, MenuTheme theme) {
        List<UiWidget> widgets = filteredWidgets();
        g.enableScissor(l.listX(), l.listY(), l.listX() + l.listW(), l.listY() + l.listH());
        int cols = gridColumns(l), cardW = gridCardWidth(l, widgets), cardH = gridCardHeight(l);
        for (int i = 0; i < widgets.size(); i++) {
            int x = l.listX() + i % cols * (cardW + CARD_GAP);
            int y = l.listY() + i / cols * (cardH + CARD_GAP) - (int) Math.round(listScroll);
            // Only cards overlapping the visible band are drawn. The scissor trims the ones that
            // stick out.
            if (y + cardH >= l.listY() && y <= l.listY() + l.listH()) drawModCard(g, l, x, y, cardW, cardH, widgets.get(i), mx, my, theme);
        }
        if (widgets.isEmpty()) {
            g.centeredText(font, ClientTranslations.get("common.nothing_found"),
                    l.listX() + l.listW() / 2, l.listY() + 20, 0xFF91A2C1);
        }
        g.disableScissor();
        // Drawn after the scissor is released so the bar is not clipped by the list area.
        drawListScrollbar(g, l, widgets, mx, my, theme);
    }

    /**
     * Draws one card: a shadow, a background and border coloured by the enabled state, a left
     * stripe, an icon in a frame, a label, a state dot, a favourite star and a settings button.
     * The star and the settings button occupy the same spots that mouseClicked tests.
     */
    private void drawModCard(GuiGraphicsExtractor g, Layout l, int x, int y, int w, int h, UiWidget widget,
                             int mx, int my, MenuTheme theme) {
        boolean enabled = isCardEnabled(widget);
        // Hover also requires the pointer inside the list, so the clipped part of a half-visible
        // card does not highlight or show a tooltip.
        boolean hovered = inside(mx, my, x, y, w, h) && inside(mx, my, l.listX(), l.listY(), l.listW(), l.listH());
        // Cards other than the last toggled one get 999 ms, which is past the flash window.
        long elapsed = widget == lastToggled ? System.currentTimeMillis() - lastToggledAt : 999;
        int border = enabled ? 0xFF75F0A6 : hovered ? theme.accent() : 0xFF46536B;
        // Within 160 ms of a toggle, the border is white when elapsed / 40 is even, which gives
        // two white blinks, at 0–39 ms and 80–119 ms.
        if (elapsed < 160 && elapsed / 40 % 2 == 0) border = 0xFFFFFFFF;
        g.fill(x + 3, y + 3, x + w + 3, y + h + 3, 0x66000000);
        g.fill(x, y, x + w, y + h, enabled ? 0xEE18312D : hovered ? 0xEE1F2B3E : 0xDD111A2A);
        g.outline(x, y, w, h, border);
        g.fill(x + 1, y + 1, x + 4, y + h - 1, enabled ? 0xFF75F0A6 : 0xFF56647A);
        // Large cards, at least 68 tall and 55 wide, get a 32 px icon, and others get 16 px. The
        // icon is centred with 14 px kept free for the label and at least 7 px from the top. With
        // h = 80 and a 32 px icon, iconY = y + (80 - 32 - 14) / 2 = y + 17.
        int iconSize = h >= 68 && w >= 55 ? 32 : 16;
        int iconX = x + (w - iconSize) / 2;
        int iconY = y + Math.max(7, (h - iconSize - 14) / 2);
        int frameX = iconX - 4;
        int frameY = iconY - 4;
        int frameSize = iconSize + 8;
        g.fill(frameX + 2, frameY + 3, frameX + frameSize + 2, frameY + frameSize + 3, 0x77000000);
        g.fill(frameX, frameY, frameX + frameSize, frameY + frameSize, 0xFF0A1321);
        g.outline(frameX, frameY, frameSize, frameSize,
                enabled ? 0xFF63E6AC : hovered ? theme.accent() : 0xFF526780);
        g.fill(frameX + 3, frameY + 3, frameX + 7, frameY + 5, enabled ? 0xFF63E6AC : 0xFF72C9F0);
        g.fill(frameX + frameSize - 7, frameY + frameSize - 5,
                frameX + frameSize - 3, frameY + frameSize - 3,
                enabled ? 0xFFFFD166 : 0xFF72C9F0);
        // Items and the AutoGG glyph are drawn at 16 px, so the pose is scaled by iconSize / 16 (2
        // for large cards) and restored afterwards.
        g.pose().pushMatrix();
        g.pose().translate(iconX, iconY);
        g.pose().scale(iconSize / 16f, iconSize / 16f);
        if (widget == UiWidget.AUTO_GG) drawAutoGgIcon(g, 0, 0);
        else g.fakeItem(iconItem(widget), 0, 0);
        g.pose().popMatrix();
        g.centeredText(font, trim(widget.label(), w - 14), x + w / 2, y + h - 15,
                enabled ? 0xFFFFFFFF : 0xFFCFD8E8);
        g.fill(x + 10, y + 10, x + 14, y + 14, enabled ? 0xFF75F0A6 : 0xFF68758C);
        // The star is drawn around x + 25. mouseClicked treats the 20×20 square starting at (x +
        // 16, y + 3) as the star.
        boolean favorite = EmoteSelectPreferences.isFavoriteMod(widget.id());
        g.centeredText(font, favorite ? "★" : "☆", x + 25, y + 7,
                favorite ? 0xFFFFD166 : 0xFF8798B5);
        // The settings button covers 22×20 at (x + w - 26, y + 4), the same rectangle mouseClicked
        // uses to open the details.
        boolean settingsHover = hovered && inside(mx, my, x + w - 26, y + 4, 22, 20);
        g.fill(x + w - 26, y + 4, x + w - 4, y + 24,
                settingsHover ? 0xDD354B62 : 0x88404D62);
        g.centeredText(font, "...", x + w - 15, y + 9, 0xFFFFFFFF);
        if (hovered) {
            // Over the settings button, the tooltip names that action. Elsewhere, it is the label
            // plus the translated description, falling back to the category label when no
            // description key exists.
            String tip = settingsHover ? ClientTranslations.get("mods.grid.settings") :
                    widget.label() + " - " + ClientTranslations.getOrDefault(
                            "mods.grid.description." + widget.id(), categoryOf(widget).label());
            g.setTooltipForNextFrame(font, Component.literal(tip), mx, my);
        }
    }

    /**
     * Builds each feature's icon stack once and keeps it in ICON_ITEMS. The switch has no default
     * branch, so every UiWidget constant needs a case here for the code to compile. Several
     * features share an item, such as CLOCK for TIMER, GAME_TIME, WORLD_PLAY_TIME and
     * COMBAT_TIMER.
     */
    private ItemStack iconItem(UiWidget widget) {
        return ICON_ITEMS.computeIfAbsent(widget, value -> new ItemStack(switch (value) {
            case FPS -> Items.REDSTONE;
            case PING -> Items.ENDER_PEARL;
            case CPS -> Items.GOLDEN_SWORD;
            case DISTANCE -> Items.MAP;
            case SPEED -> Items.SUGAR;
            case KEYSTROKES -> Items.COMPASS;
            case DIRECTION -> Items.OAK_SAPLING;
            case WEATHER -> Items.SUNFLOWER;
            case ARMOR -> Items.DIAMOND_CHESTPLATE;
            case TOOL -> Items.DIAMOND_PICKAXE;
            case TOTEMS -> Items.TOTEM_OF_UNDYING;
            case DEATHS -> Items.SKELETON_SKULL;
            case KILLS -> Items.DIAMOND_SWORD;
            case POTIONS -> Items.POTION;
            case COORDS -> Items.STONE_BUTTON;
            case TIMER -> Items.CLOCK;
            case COMBO_TIMER -> Items.IRON_AXE;
            case CHAT_HEADS -> Items.PLAYER_HEAD;
            case PLAYER_HEAD_LOCATORBAR -> Items.RECOVERY_COMPASS;
            case REAL_TIME -> Items.DAYLIGHT_DETECTOR;
            case GAME_TIME, WORLD_PLAY_TIME -> Items.CLOCK;
            case TPS -> Items.REPEATER;
            case BLOCK_INFO -> Items.SPYGLASS;
            case AFK_TIMER -> Items.BED.red();
            case LOCATOR_BAR -> Items.FILLED_MAP;
            case CUSTOM_GLINT -> Items.ENCHANTED_BOOK;
            case STATISTICS -> Items.BOOK;
            case BIOME -> Items.GRASS_BLOCK;
            case BLOCK_OUTLINE -> Items.GLASS;
            case XP_BAR -> Items.EXPERIENCE_BOTTLE;
            case ARMOR_VISIBILITY -> Items.LEATHER_CHESTPLATE;
            case ITEM_COUNTER -> Items.CHEST;
            case NO_FOG -> Items.GLASS_PANE;
            case RED_ENTITY_CROSSHAIR -> Items.TARGET;
            case TNT_OPTIMIZER -> Items.REDSTONE_BLOCK;
            case COLOR_SATURATION -> Items.DYE.cyan();
            case HIT_COLOR -> Items.DYE.red();
            case MUSIC_NOW_PLAYING -> Items.MUSIC_DISC_CAT;
            case TREE_MUSIC -> Items.JUKEBOX;
            case TREE_AREAS -> Items.OAK_LOG;
            case CUSTOM_DEATH_MESSAGE -> Items.PAPER;
            case DAMAGE_NUMBERS -> Items.BLAZE_ROD;
            case TREE_PROFILES -> Items.NAME_TAG;
            case BETTER_EMOTES -> Items.ARMOR_STAND;
            case LIGHTLEVEL -> Items.TORCH;
            case VOICE_CHAT -> Items.GOAT_HORN;
            case NO_WHEEL -> Items.MINECART;
            case TNT_TIMER -> Items.TNT;
            case KILL_MESSAGE -> Items.WRITTEN_BOOK;
            case ITEM_MODEL -> Items.ITEM_FRAME;
            case SOUND_MANAGER -> Items.NOTE_BLOCK;
            case AUTO_GG -> Items.PAPER;
            case VANILLA_CUSTOMIZER -> Items.COMPARATOR;
            case COMBO_COUNTER, HIT_COUNTER -> Items.IRON_SWORD;
            case COMBAT_TIMER -> Items.CLOCK;
            case TARGET_DISTANCE -> Items.SPYGLASS;
            case SPRINT_STATUS -> Items.LEATHER_BOOTS;
            case GOLDEN_APPLES -> Items.GOLDEN_APPLE;
            case ENDER_PEARLS -> Items.ENDER_PEARL;
            case ARROWS -> Items.ARROW;
            case HIT_SOUND, LOW_HP_SOUND -> Items.NOTE_BLOCK;
            case LOW_HEALTH_WARNING -> Items.GLISTERING_MELON_SLICE;
        }));
    }

    /**
     * On/off state shown for a feature. Features that keep their own configuration are read from
     * it. TIMER counts as on while its end time is still in the future, and VOICE_CHAT while the
     * integration reports a connection. Everything else uses the per-widget enabled flag.
     */
    private boolean isCardEnabled(UiWidget widget) {
        return switch (widget) {
            case TIMER -> EmoteSelectPreferences.timerEndMillis() > System.currentTimeMillis();
            case AUTO_GG -> EmoteSelectPreferences.autoGgSettings().enabled();
            case TNT_OPTIMIZER -> EmoteSelectPreferences.tntOptimizerMode() != EmoteSelectPreferences.TntOptimizerMode.OFF;
            case VANILLA_CUSTOMIZER -> VanillaCustomizerRuntime.camera().enabled();
            case VOICE_CHAT -> VoiceChatIntegration.connected();
            default -> EmoteSelectPreferences.isUiWidgetEnabled(widget.id());
        };
    }

    /**
     * Frames the detail area and draws the content under a scissor. The content starts 20 px in
     * and is shifted up by the rounded detailScroll, and the scrollbar is drawn after the clip is
     * released.
     */
    private void drawDetails(GuiGraphicsExtractor g, Layout l, int mx, int my, MenuTheme theme) {
        g.fill(l.detailX() + 10, l.detailY() - 5, l.detailX() + l.detailW() - 10,
                l.detailY() + l.detailH(), 0x33080B12);
        g.enableScissor(l.detailX() + 10, l.detailY(), l.detailX() + l.detailW() - 10,
                l.detailY() + l.detailH());
        drawDetailContent(g, l.detailX() + 20, l.detailY() - (int) Math.round(detailScroll), l.controlW(), mx, my, theme);
        g.disableScissor();
        drawDetailScrollbar(g, l, mx, my, theme);
    }

    /**
     * Draws the detail sections for the selected feature, at (x, y) with control width w. Both the
     * panel and the expanded dashboard rows use it. The rows and their heights must match
     * handleDetailClick and detailContentHeight step by step.
     */
    private void drawDetailContent(GuiGraphicsExtractor g, int x, int y, int w, int mx, int my,
                                   MenuTheme theme) {
        // AutoGG draws its own panel, and voice chat only shows status text with no controls, so
        // both return before the shared sections.
        if (selected == UiWidget.AUTO_GG) {
            autoGgPanel.render(g, font, x, y, w, mx, my);
            return;
        }
        if (selected == UiWidget.VOICE_CHAT) {
            // Three states: the mod is missing, it is installed and connected, or it is installed
            // but not connected.
            String status = !VoiceChatIntegration.installed()
                    ? ClientTranslations.get("voice.status.not_installed")
                    : VoiceChatIntegration.connected()
                    ? ClientTranslations.get("voice.status.connected")
                    : ClientTranslations.get("voice.status.unavailable");
            g.text(font, ClientTranslations.get("voice.status.label"), x, y + 8, theme.warmAccent());
            g.text(font, trim(status, w), x, y + 29,
                    VoiceChatIntegration.connected() ? 0xFF75F0A6 : 0xFFFFCC72);
            if (VoiceChatIntegration.connected()) {
                g.text(font, ClientTranslations.get(VoiceChatIntegration.muted()
                        ? "voice.microphone.muted" : "voice.microphone.ready"), x, y + 54, theme.text());
                g.text(font, ClientTranslations.get(VoiceChatIntegration.pushToTalkPressed()
                        ? "voice.ptt.pressed" : "voice.ptt.idle"), x, y + 74, theme.text());
            }
            return;
        }
        int cy = y;
        // CPS puts two statistic lines, 2 × CONTROL_H, above the General section.
        // handleDetailClick and detailContentHeight add the same offset.
        if (selected == UiWidget.CPS) {
            g.text(font, trim(ClientTranslations.get("pvp.cps_average",
                            String.format(Locale.ROOT, "%.1f", CpsCounter.averageLeft()),
                            String.format(Locale.ROOT, "%.1f", CpsCounter.averageRight())), w),
                    x, cy + 6, 0xFF9BAEBB);
            cy += CONTROL_H;
            g.text(font, trim(ClientTranslations.get("pvp.cps_peak", CpsCounter.peakLeft(),
                            CpsCounter.peakRight()), w), x, cy + 6, 0xFF9BAEBB);
            cy += CONTROL_H;
        }
        cy = section(g, x, cy, w, ClientTranslations.get("mods.ui.section.general"),
                generalExpanded, mx, my, theme);
        if (generalExpanded) {
            toggle(g, x, cy, w, ClientTranslations.get("mods.ui.enabled"), isCardEnabled(selected), mx, my, theme);
            cy += CONTROL_H;
            // Only PLAYER_HEAD_LOCATORBAR needs multiplayer. Off a multiplayer server, a warning
            // takes one extra row, which the click and height code also skip.
            if (requiresMultiplayer(selected) && !TreeMinecraftCompat.isMultiplayerServer()) {
                g.text(font, trim(ClientTranslations.get("mods.multiplayer_only"), w), x, cy + 6, 0xFFFFA47A);
                cy += CONTROL_H;
            }
            cy += GAP;
        }
        // Features with a HUD position get Appearance (colour, rainbow, rainbow speed,
        // transparency, which makes 4 rows) and Layout (default and free position, which makes 2
        // rows).
        if (isHudConfigurable(selected)) {
            cy = section(g, x, cy, w, ClientTranslations.get("mods.ui.section.appearance"),
                    appearanceExpanded, mx, my, theme);
            if (appearanceExpanded) {
                colorButton(g, x, cy, w, ClientTranslations.get("common.color"),
                        EmoteSelectPreferences.hudColor(selected.id()), mx, my, theme);
                cy += CONTROL_H;
                toggle(g, x, cy, w, ClientTranslations.get("mods.ui.rainbow"),
                        EmoteSelectPreferences.hudRainbow(selected.id()), mx, my, theme);
                cy += CONTROL_H;
                // Slider index 0 runs from 0.1 to 5 and is greyed out, and not draggable, while
                // rainbow is off.
                slider(g, x, cy, w, ClientTranslations.get("mods.ui.rainbow_speed"),
                        EmoteSelectPreferences.hudRainbowSpeed(selected.id()), 0.1f, 5f, 0, mx, my,
                        EmoteSelectPreferences.hudRainbow(selected.id()));
                cy += CONTROL_H;
                toggle(g, x, cy, w, ClientTranslations.get("mods.ui.transparent_background"),
                        EmoteSelectPreferences.hudTransparent(selected.id()), mx, my, theme);
                cy += CONTROL_H + GAP;
            }
            cy = section(g, x, cy, w, ClientTranslations.get("mods.ui.section.layout"),
                    layoutExpanded, mx, my, theme);
            if (layoutExpanded) {
                button(g, x, cy, w, ClientTranslations.get("common.default_position",
                        standardPositionLabel()), mx, my, theme);
                cy += CONTROL_H;
                button(g, x, cy, w, ClientTranslations.get("common.free_position"), mx, my, theme);
                cy += CONTROL_H + GAP;
            }
        }
        if (hasAdvanced(selected)) {
            // The customizer's advanced header reads "camera" because all of its advanced controls
            // are camera settings.
            cy = section(g, x, cy, w, ClientTranslations.get(selected == UiWidget.VANILLA_CUSTOMIZER
                    ? "vanilla.category.camera" : "mods.ui.section.advanced"), advancedExpanded, mx, my, theme);
            if (advancedExpanded) { cy = drawAdvanced(g, x, cy, w, mx, my, theme); cy += GAP; }
        }
        if (hasAction(selected)) {
            cy = section(g, x, cy, w, ClientTranslations.get("mods.ui.section.actions"),
                    actionsExpanded, mx, my, theme);
            if (actionsExpanded) button(g, x, cy, w, ClientTranslations.get("mods.ui.open_feature"), mx, my, theme);
        }
    }

    /**
     * Draws the advanced rows for the selected feature and returns the y below them. Each case
     * must produce exactly advancedHeight / CONTROL_H rows, in the order handleAdvancedClick tests
     * them. For example, LOCATOR_BAR has 3 rows, giving 75, and VANILLA_CUSTOMIZER has 7, giving
     * 175.
     */
    private int drawAdvanced(GuiGraphicsExtractor g, int x, int y, int w, int mx, int my,
                             MenuTheme theme) {
        int cy = y;
        switch (selected) {
            case LOCATOR_BAR -> {
                button(g, x, cy, w, ClientTranslations.get("locator_bar.display",
                        EmoteSelectPreferences.locatorBarMode().label()), mx, my, theme); cy += CONTROL_H;
                button(g, x, cy, w, ClientTranslations.get("common.free_position"), mx, my, theme); cy += CONTROL_H;
                button(g, x, cy, w, ClientTranslations.get("common.reset"), mx, my, theme); cy += CONTROL_H;
            }
            case BLOCK_OUTLINE -> {
                toggle(g, x, cy, w, ClientTranslations.get("mods.ui.rainbow"),
                        EmoteSelectPreferences.blockOutlineRainbow(), mx, my, theme); cy += CONTROL_H;
                slider(g, x, cy, w, ClientTranslations.get("mods.ui.width"),
                        EmoteSelectPreferences.blockOutlineWidth(), 1f, 8f, 2, mx, my, true); cy += CONTROL_H;
                colorButton(g, x, cy, w, ClientTranslations.get("common.color"),
                        EmoteSelectPreferences.blockOutlineColor(), mx, my, theme); cy += CONTROL_H;
                button(g, x, cy, w, ClientTranslations.get("common.reset"), mx, my, theme); cy += CONTROL_H;
            }
            case CUSTOM_GLINT -> {
                slider(g, x, cy, w, ClientTranslations.get("custom_glint.speed"),
                        EmoteSelectPreferences.glintSpeed(), 0.25f, 4f, 1, mx, my, true); cy += CONTROL_H;
                colorButton(g, x, cy, w, ClientTranslations.get("common.color"),
                        EmoteSelectPreferences.glintColor(), mx, my, theme); cy += CONTROL_H;
            }
            case TNT_OPTIMIZER -> {
                button(g, x, cy, w, ClientTranslations.get("tnt_optimizer.mode",
                        EmoteSelectPreferences.tntOptimizerMode().label()), mx, my, theme); cy += CONTROL_H;
                toggle(g, x, cy, w, ClientTranslations.get("mods.ui.debug"),
                        EmoteSelectPreferences.tntOptimizerDebug(), mx, my, theme); cy += CONTROL_H;
            }
            case VANILLA_CUSTOMIZER -> {
                VanillaCustomizerConfig.Camera camera = EmoteSelectPreferences.vanillaCustomizer().camera;
                toggle(g, x, cy, w, ClientTranslations.get("vanilla.camera.bobbing"), camera.bobbing, mx, my, theme); cy += CONTROL_H;
                // Camera sliders use indices 15 to 18 and range 0 to 2. They are disabled while
                // their parent toggle (bobbing, or damage tilt for index 18) is off, and
                // startSlider ignores them then.
                slider(g, x, cy, w, ClientTranslations.get("vanilla.camera.strength"), camera.strength, 0, 2, 15, mx, my, camera.bobbing); cy += CONTROL_H;
                slider(g, x, cy, w, ClientTranslations.get("vanilla.camera.horizontal"), camera.horizontal, 0, 2, 16, mx, my, camera.bobbing); cy += CONTROL_H;
                slider(g, x, cy, w, ClientTranslations.get("vanilla.camera.vertical"), camera.vertical, 0, 2, 17, mx, my, camera.bobbing); cy += CONTROL_H;
                toggle(g, x, cy, w, ClientTranslations.get("vanilla.camera.damage_tilt"), camera.damageTilt, mx, my, theme); cy += CONTROL_H;
                slider(g, x, cy, w, ClientTranslations.get("vanilla.camera.tilt_strength"), camera.damageTiltStrength, 0, 2, 18, mx, my, camera.damageTilt); cy += CONTROL_H;
                button(g, x, cy, w, ClientTranslations.get("vanilla.camera.reset"), mx, my, theme); cy += CONTROL_H;
            }
            case XP_BAR -> {
                toggle(g, x, cy, w, ClientTranslations.get("mods.ui.rainbow"), EmoteSelectPreferences.xpBarRainbow(), mx, my, theme); cy += CONTROL_H;
                colorButton(g, x, cy, w, ClientTranslations.get("common.color"), EmoteSelectPreferences.xpBarColor(), mx, my, theme); cy += CONTROL_H;
                button(g, x, cy, w, ClientTranslations.get("common.reset"), mx, my, theme); cy += CONTROL_H;
            }
            // Indices 7 to 10 map to the head, chest, legs and feet slots, each with range 0 to 1.
            // setSliderValue uses the same mapping.
            case ARMOR_VISIBILITY -> { for (int i = 7; i <= 10; i++) { cy = armorSlider(g, x, cy, w, ClientTranslations.get(switch (i) { case 7 -> "armor_visibility.helmet"; case 8 -> "armor_visibility.chestplate"; case 9 -> "armor_visibility.leggings"; default -> "armor_visibility.boots"; }), i == 7 ? EquipmentSlot.HEAD : i == 8 ? EquipmentSlot.CHEST : i == 9 ? EquipmentSlot.LEGS : EquipmentSlot.FEET, i, mx, my); } }
            case ARMOR -> { toggle(g, x, cy, w, ClientTranslations.get("mods.ui.slot_style"), EmoteSelectPreferences.armorHudSlots(), mx, my, theme); cy += CONTROL_H; toggle(g, x, cy, w, ClientTranslations.get("mods.ui.vertical"), EmoteSelectPreferences.armorHudVertical(), mx, my, theme); cy += CONTROL_H; }
            case COLOR_SATURATION -> {
                // Indices 3 to 6 are hue (-1 to 1), saturation (0 to 2), brightness (0.02 to 2)
                // and contrast (0 to 2). setSliderValue applies the same ranges when a slider is
                // dragged.
                for (int i = 3; i <= 6; i++) { slider(g, x, cy, w, ClientTranslations.get(switch (i) { case 3 -> "color_saturation.hue"; case 4 -> "color_saturation.saturation"; case 5 -> "color_saturation.brightness"; default -> "color_saturation.contrast"; }), i == 3 ? EmoteSelectPreferences.colorSaturationHue() : i == 4 ? EmoteSelectPreferences.colorSaturationSaturation() : i == 5 ? EmoteSelectPreferences.colorSaturationBrightness() : EmoteSelectPreferences.colorSaturationContrast(), i == 3 ? -1f : i == 5 ? 0.02f : 0f, i == 3 ? 1f : 2f, i, mx, my, true); cy += CONTROL_H; }
                button(g, x, cy, w, ClientTranslations.get("common.reset"), mx, my, theme); cy += CONTROL_H;
            }
            case HIT_COLOR -> { toggle(g, x, cy, w, ClientTranslations.get("mods.ui.armor_tint"), EmoteSelectPreferences.hitColorArmor(), mx, my, theme); cy += CONTROL_H; colorButton(g, x, cy, w, ClientTranslations.get("common.color"), EmoteSelectPreferences.hitColor(), mx, my, theme); cy += CONTROL_H; }
            case HIT_SOUND -> {
                slider(g, x, cy, w, ClientTranslations.get("pvp.volume"), EmoteSelectPreferences.pvpHitVolume(), 0f, 1f, 13, mx, my, true); cy += CONTROL_H;
            }
            case LOW_HP_SOUND, LOW_HEALTH_WARNING -> {
                // LOW_HP_SOUND and LOW_HEALTH_WARNING share the threshold slider (index 11, range 1
                // to 20). Only LOW_HP_SOUND adds the cooldown and volume sliders.
                slider(g, x, cy, w, ClientTranslations.get("pvp.health_threshold"), EmoteSelectPreferences.pvpLowHealthThreshold(), 1f, 20f, 11, mx, my, true); cy += CONTROL_H;
                if (selected == UiWidget.LOW_HP_SOUND) {
                    slider(g, x, cy, w, ClientTranslations.get("pvp.warning_cooldown"), EmoteSelectPreferences.pvpWarningCooldown(), 1f, 60f, 12, mx, my, true); cy += CONTROL_H;
                    slider(g, x, cy, w, ClientTranslations.get("pvp.volume"), EmoteSelectPreferences.pvpWarningVolume(), 0f, 1f, 14, mx, my, true); cy += CONTROL_H;
                }
            }
            default -> {}
        }
        return cy;
    }

    private int armorSlider(GuiGraphicsExtractor g, int x, int y, int w, String label, EquipmentSlot slot,
                            int index, int mx, int my) {
        slider(g, x, y, w, label, EmoteSelectPreferences.armorVisibility(slot), 0f, 1f,
                index, mx, my, true);
        return y + CONTROL_H;
    }

    /**
     * Draws a collapsible header 21 px tall with a "v" or ">" marker and returns y + 24, leaving a
     * 3 px gap. handleDetailClick toggles the matching flag on that same 21 px band.
     */
    private int section(GuiGraphicsExtractor g, int x, int y, int w, String label,
                        boolean expanded, int mx, int my, MenuTheme theme) {
        boolean hovered = inside(mx, my, x, y, w, SECTION_H - 3);
        g.fill(x, y, x + w, y + SECTION_H - 3, hovered ? 0xEE273348 : 0xCC151C29);
        g.outline(x, y, w, SECTION_H - 3, hovered ? 0xFFFFFFFF : theme.accent());
        g.text(font, expanded ? "v" : ">", x + 8, y + 7, 0xFFFFD166);
        g.text(font, trim(label, w - 34), x + 23, y + 7, 0xFFFFFFFF);
        return y + SECTION_H;
    }

    /**
     * Label on the left and a 52 px on/off switch on the right. Only the switch highlights on
     * hover, but handleDetailClick accepts a click anywhere on the 25 px row.
     */
    private void toggle(GuiGraphicsExtractor g, int x, int y, int w, String label, boolean on,
                        int mx, int my, MenuTheme theme) {
        g.text(font, trim(label, w - 68), x + 2, y + 8, 0xFFDDE5F5);
        int tx = x + w - 52;
        boolean hovered = inside(mx, my, tx, y + 3, 52, CONTROL_H - 6);
        g.fill(tx, y + 3, tx + 52, y + CONTROL_H - 3,
                on ? 0xFF177F6E : hovered ? 0xEE2A3549 : 0xCC171C29);
        g.outline(tx, y + 3, 52, CONTROL_H - 6, on ? 0xFF75F0A6 : theme.accent());
        g.centeredText(font, ClientTranslations.get(on ? "common.on" : "common.off"),
                tx + 26, y + 9, on ? 0xFFFFFFFF : 0xFFAAB5CC);
    }

    private void button(GuiGraphicsExtractor g, int x, int y, int w, String label, int mx, int my,
                        MenuTheme theme) {
        boolean hovered = inside(mx, my, x, y + 3, w, CONTROL_H - 6);
        g.fill(x, y + 3, x + w, y + CONTROL_H - 3, hovered ? 0xEE29364B : 0xCC171C29);
        g.outline(x, y + 3, w, CONTROL_H - 6, hovered ? 0xFFFFFFFF : theme.accent());
        g.centeredText(font, trim(label, w - 16), x + w / 2, y + 9, 0xFFFFFFFF);
    }

    /**
     * A button with a 14 px colour swatch at its left. The label centre is shifted 8 px right so
     * it clears the swatch.
     */
    private void colorButton(GuiGraphicsExtractor g, int x, int y, int w, String label, int color,
                             int mx, int my, MenuTheme theme) {
        boolean hovered = inside(mx, my, x, y + 3, w, CONTROL_H - 6);
        g.fill(x, y + 3, x + w, y + CONTROL_H - 3, hovered ? 0xEE29364B : 0xCC171C29);
        g.outline(x, y + 3, w, CONTROL_H - 6, hovered ? 0xFFFFFFFF : theme.accent());
        g.fill(x + 7, y + 7, x + 21, y + CONTROL_H - 7, color); g.outline(x + 7, y + 7, 14, CONTROL_H - 14, 0xFFFFFFFF);
        g.centeredText(font, trim(label, w - 54), x + w / 2 + 8, y + 9, 0xFFFFFFFF);
    }

    /**
     * Draws a labelled slider. The value text sits just left of the track, the track starts at
     * sliderX, and the knob is placed at the value's share of min..max.
     */
    private void slider(GuiGraphicsExtractor g, int x, int y, int w, String label, float value,
                        float min, float max, int index, int mx, int my, boolean enabled) {
        int textColor = enabled ? 0xFFDDE5F5 : 0xFF69758C;
        g.text(font, trim(label, Math.max(70, w / 2)), x + 2, y + 8, textColor);
        // The low-HP threshold (11) and warning cooldown (12) print health points and seconds. Other
        // indices from 7 print value × 100 as a percentage (0.35 gives "35%"), lower ones one
        // decimal with an x (2.5 gives "2.5x").
        String valueText = index == 11 || index == 12
                ? String.format(Locale.ROOT, index == 12 ? "%.1fs" : "%.1f", value)
                : index >= 7
                ? Math.round(value * 100) + "%"
                : String.format(Locale.ROOT, "%.1fx", value);
        int sx = sliderX(x, w), sw = sliderW(w), sy = y + 11;
        // Out-of-range values pin the knob to an end. For example, value 2.55 with range 0.1 to 5
        // gives t = 0.5 and a knob at the middle of the track.
        float t = Math.max(0f, Math.min(1f, (value - min) / (max - min)));
        int knob = sx + Math.round(t * sw);
        g.text(font, valueText, sx - font.width(valueText) - 7, y + 8, textColor);
        g.fill(sx, sy, sx + sw, sy + 4, enabled ? 0xFF344259 : 0xFF202838);
        g.fill(sx, sy, knob, sy + 4, enabled ? 0xFF65C7FF : 0xFF465064);
        g.fill(knob - 3, sy - 4, knob + 4, sy + 8, enabled ? 0xFFFFD166 : 0xFF6A7488);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        // Only button 0 is handled here. Presses of other buttons go to the base screen.
        if (e.button() != 0) return super.mouseClicked(e, doubleClick);
        // The dashboard has its own click handling for every left click.
        if (dashboard) return clickDashboard(e);
        // Scroll is clamped first so the hit-tests below use the same offsets the last frame drew
        // with.
        Layout l = layout(); clampScroll(l);
        if (detailOpen) {
            if (inside(e.x(), e.y(), l.x() + 12, l.y() + 9, 24, 24)) {
                detailOpen = false; return true;
            }
            if (startDetailScrollbarDrag(e.x(), e.y(), l)) return true;
            // Clicks outside the detail area are passed to the base screen. Clicks inside are
            // shifted into content space by adding detailScroll, so handleDetailClick can compare
            // them against unscrolled row positions.
            if (!inside(e.x(), e.y(), l.detailX() + 10, l.detailY(), l.detailW() - 20, l.detailH()))
                return super.mouseClicked(e, doubleClick);
            return handleDetailClick(e.x(), e.y() + detailScroll, l);
        }
        if (inside(e.x(), e.y(), l.searchX(), l.searchY(), l.searchW(), SEARCH_H)) {
            searchFocused = true; return true;
        }
        // A click anywhere but the search box drops its focus before the other hit-tests.
        searchFocused = false;
        int filterX = l.listX(), filterY = l.searchY() + SEARCH_H + 8;
        // Same width as drawFilters: 20 is its four 5 px gaps and 5 is the number of categories.
        // These literals must change with drawFilters.
        int filterW = Math.max(36, (l.listW() - 12 - 20) / 5);
        for (ModCategory value : ModCategory.values()) {
            if (inside(e.x(), e.y(), filterX, filterY, filterW, FILTER_H)) {
                // A new category restarts the list at the top and forces the filtered list to be
                // rebuilt.
                category = value; listScroll = 0; filterDirty = true; return true;
            }
            filterX += filterW + 5;
        }
        if (startListScrollbarDrag(e.x(), e.y(), l)) return true;
        if (!inside(e.x(), e.y(), l.listX(), l.listY(), l.listW(), l.listH()))
            return super.mouseClicked(e, doubleClick);
        List<UiWidget> widgets = filteredWidgets();
        int cols = gridColumns(l), cardW = gridCardWidth(l, widgets), cardH = gridCardHeight(l);
        // Converts the click to grid space, with scroll added. The column and row come from
        // dividing by the card pitch, card size plus CARD_GAP.
        double gx = e.x() - l.listX(), gy = e.y() - l.listY() + listScroll;
        int col = (int) Math.floor(gx / (cardW + CARD_GAP)), row = (int) Math.floor(gy / (cardH + CARD_GAP));
        int index = row * cols + col;
        // Clicks in the gaps between cards or past the last card are consumed with no effect. With
        // cardW 120, gx = 125 gives column 0 but an offset of 125, which is at least 120, so it
        // hit the gap.
        if (col < 0 || col >= cols || index < 0 || index >= widgets.size() ||
                gx - col * (cardW + CARD_GAP) >= cardW
                || gy - row * (cardH + CARD_GAP) >= cardH)
            return true;
        int cardX = l.listX() + col * (cardW + CARD_GAP);
        int cardY = l.listY() + row * (cardH + CARD_GAP) - (int) Math.round(listScroll);
        UiWidget widget = widgets.get(index);
        // The settings button opens the detail view for this card with its scroll reset.
        if (inside(e.x(), e.y(), cardX + cardW - 26, cardY + 4, 22, 20)) {
            selected = widget; detailScroll = 0; detailOpen = true; return true;
        }
        // The star toggles the favourite. Favourites sort first, so the list is marked for
        // rebuilding.
        if (inside(e.x(), e.y(), cardX + 16, cardY + 3, 20, 20)) {
            EmoteSelectPreferences.toggleFavoriteMod(widget.id());
            filterDirty = true; return true;
        }
        // A click on the card body selects and toggles it. TIMER is handled here directly so that
        // it starts immediately instead of opening the duration screen that toggleSelected would
        // show.
        selected = widget;
        if (widget == UiWidget.TIMER) {
            if (isCardEnabled(widget)) EmoteSelectPreferences.stopTimer();
            else EmoteSelectPreferences.startTimer();
        } else {
            toggleSelected();
        }
        lastToggled = widget; lastToggledAt = System.currentTimeMillis();
        return true;
    }

    /**
     * Hit-tests the detail view, with my already in content coordinates. It walks the rows in the
     * order drawDetailContent draws them and advances cy by the same amounts, returning true when
     * a row consumed the click. Voice chat has no controls and returns false.
     */
    private boolean handleDetailClick(double mx, double my, Layout l) {
        // The AutoGG panel hit-tests the screen positions it was drawn at, so the scroll comes off.
        if (selected == UiWidget.AUTO_GG) return autoGgPanel.click(mx, my - detailScroll);
        if (selected == UiWidget.VOICE_CHAT) return false;
        int x = l.detailX() + 20, w = l.controlW(), cy = l.detailY();
        if (selected == UiWidget.CPS) cy += CONTROL_H * 2;
        if (inside(mx, my, x, cy, w, SECTION_H - 3)) { generalExpanded = !generalExpanded; return true; }
        cy += SECTION_H;
        if (generalExpanded) {
            // The General section's only row is the enabled toggle, and the whole row toggles it.
            if (inside(mx, my, x, cy, w, CONTROL_H)) { toggleSelected(); return true; }
            // Skips past the toggle, the multiplayer notice when it is shown, and the section gap.
            cy += CONTROL_H + (requiresMultiplayer(selected) && !TreeMinecraftCompat.isMultiplayerServer() ? CONTROL_H : 0) + GAP;
        }
        if (isHudConfigurable(selected)) {
            if (inside(mx, my, x, cy, w, SECTION_H - 3)) { appearanceExpanded = !appearanceExpanded; return true; }
            cy += SECTION_H;
            if (appearanceExpanded) {
                // Appearance rows in drawing order: colour picker, rainbow toggle, rainbow speed
                // slider, transparency toggle.
                if (inside(mx, my, x, cy, w, CONTROL_H)) { openHudColor(); return true; }
                cy += CONTROL_H;
                if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.toggleHudRainbow(selected.id()); return true; }
                cy += CONTROL_H;
                // The rainbow speed slider only starts a drag while rainbow is on, matching its
                // greyed-out drawing.
                if (startSlider(mx, my, x, cy, w, 0, EmoteSelectPreferences.hudRainbow(selected.id()))) return true;
                cy += CONTROL_H;
                if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.toggleHudTransparent(selected.id()); return true; }
                cy += CONTROL_H + GAP;
            }
            if (inside(mx, my, x, cy, w, SECTION_H - 3)) { layoutExpanded = !layoutExpanded; return true; }
            cy += SECTION_H;
            if (layoutExpanded) {
                // The first Layout row cycles the default anchor, and the second opens the
                // free-positioning screen for the selected feature.
                if (inside(mx, my, x, cy, w, CONTROL_H)) { cycleDefaultPosition(); return true; }
                cy += CONTROL_H;
                if (inside(mx, my, x, cy, w, CONTROL_H)) {
                    Minecraft.getInstance().gui.setScreen(new HudWidgetPositionScreen(selected));
                    return true;
                }
                cy += CONTROL_H + GAP;
            }
        }
        if (hasAdvanced(selected)) {
            if (inside(mx, my, x, cy, w, SECTION_H - 3)) { advancedExpanded = !advancedExpanded; return true; }
            cy += SECTION_H;
            if (advancedExpanded && handleAdvancedClick(mx, my, x, cy, w)) return true;
            // Skips the advanced rows using advancedHeight, so that table must agree with the
            // number of rows drawAdvanced draws.
            if (advancedExpanded) cy += advancedHeight(selected) + GAP;
        }
        if (hasAction(selected)) {
            if (inside(mx, my, x, cy, w, SECTION_H - 3)) { actionsExpanded = !actionsExpanded; return true; }
            cy += SECTION_H;
            if (actionsExpanded && inside(mx, my, x, cy, w, CONTROL_H)) { openFeature(); return true; }
        }
        return false;
    }

    /**
     * Hit-tests the advanced rows that start at y, mirroring drawAdvanced for each feature.
     * Toggles and buttons act on the whole 25 px row, and sliders start a drag through
     * startSlider.
     */
    private boolean handleAdvancedClick(double mx, double my, int x, int y, int w) {
        int cy = y;
        switch (selected) {
            case BLOCK_OUTLINE -> {
                if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.toggleBlockOutlineRainbow(); return true; } cy += CONTROL_H;
                if (startSlider(mx, my, x, cy, w, 2, true)) return true; cy += CONTROL_H;
                if (inside(mx, my, x, cy, w, CONTROL_H)) { openColor(ClientTranslations.get("block_outline.color_title"), EmoteSelectPreferences.blockOutlineColor(), EmoteSelectPreferences::setBlockOutlineColor); return true; } cy += CONTROL_H;
                if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.resetBlockOutline(); return true; }
            }
            case CUSTOM_GLINT -> {
                if (startSlider(mx, my, x, cy, w, 1, true)) return true; cy += CONTROL_H;
                if (inside(mx, my, x, cy, w, CONTROL_H)) { openColor(ClientTranslations.get("custom_glint.color_title"), EmoteSelectPreferences.glintColor(), EmoteSelectPreferences::setGlintColor); return true; }
            }
            case TNT_OPTIMIZER -> {
                if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.cycleTntOptimizerMode(); return true; } cy += CONTROL_H;
                if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.toggleTntOptimizerDebug(); return true; }
            }
            case VANILLA_CUSTOMIZER -> {
                VanillaCustomizerConfig config = EmoteSelectPreferences.vanillaCustomizer();
                // Customizer edits change the config object returned by vanillaCustomizer() and
                // hand it back through setVanillaCustomizer.
                if (inside(mx, my, x, cy, w, CONTROL_H)) { config.camera.bobbing = !config.camera.bobbing; EmoteSelectPreferences.setVanillaCustomizer(config); return true; } cy += CONTROL_H;
                for (int i = 15; i <= 17; i++) { if (startSlider(mx, my, x, cy, w, i, config.camera.bobbing)) return true; cy += CONTROL_H; }
                if (inside(mx, my, x, cy, w, CONTROL_H)) { config.camera.damageTilt = !config.camera.damageTilt; EmoteSelectPreferences.setVanillaCustomizer(config); return true; } cy += CONTROL_H;
                if (startSlider(mx, my, x, cy, w, 18, config.camera.damageTilt)) return true; cy += CONTROL_H;
                // The reset row replaces the camera settings with a freshly constructed Camera.
                if (inside(mx, my, x, cy, w, CONTROL_H)) { config.camera = new VanillaCustomizerConfig.Camera(); EmoteSelectPreferences.setVanillaCustomizer(config); return true; }
            }
            case XP_BAR -> {
                if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.toggleXpBarRainbow(); return true; } cy += CONTROL_H;
                if (inside(mx, my, x, cy, w, CONTROL_H)) { openColor(ClientTranslations.get("xp_bar.color_title"), EmoteSelectPreferences.xpBarColor(), EmoteSelectPreferences::setXpBarColor); return true; } cy += CONTROL_H;
                if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.resetXpBar(); return true; }
            }
            case ARMOR_VISIBILITY -> { for (int i = 7; i <= 10; i++) { if (startSlider(mx, my, x, cy, w, i, true)) return true; cy += CONTROL_H; } }
            case ARMOR -> { if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.toggleArmorHudSlots(); return true; } cy += CONTROL_H; if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.toggleArmorHudVertical(); return true; } }
            case COLOR_SATURATION -> { for (int i = 3; i <= 6; i++) { if (startSlider(mx, my, x, cy, w, i, true)) return true; cy += CONTROL_H; } if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.resetColorSaturation(); return true; } }
            case HIT_COLOR -> { if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.toggleHitColorArmor(); return true; } cy += CONTROL_H; if (inside(mx, my, x, cy, w, CONTROL_H)) { openColor(ClientTranslations.get("hit_color.color_title"), EmoteSelectPreferences.hitColor(), EmoteSelectPreferences::setHitColor); return true; } }
            // Both low-health features share index 11, and only LOW_HP_SOUND has the cooldown (12)
            // and volume (14) rows after it.
            case LOW_HEALTH_WARNING -> { if (startSlider(mx, my, x, cy, w, 11, true)) return true; }
            case LOW_HP_SOUND -> { if (startSlider(mx, my, x, cy, w, 11, true)) return true; cy += CONTROL_H; if (startSlider(mx, my, x, cy, w, 12, true)) return true; cy += CONTROL_H; if (startSlider(mx, my, x, cy, w, 14, true)) return true; }
            case HIT_SOUND -> { if (startSlider(mx, my, x, cy, w, 13, true)) return true; }
            case LOCATOR_BAR -> { if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.cycleLocatorBarMode(); return true; } cy += CONTROL_H; if (inside(mx, my, x, cy, w, CONTROL_H)) { Minecraft.getInstance().gui.setScreen(new LocatorBarPositionScreen()); return true; } cy += CONTROL_H; if (inside(mx, my, x, cy, w, CONTROL_H)) { EmoteSelectPreferences.clearHudLayout(UiWidget.LOCATOR_BAR.id()); return true; } }
            default -> { }
        }
        return false;
    }

    /**
     * Switches the selected feature on or off. Features with their own configuration flip their
     * own flag, a stopped TIMER opens the duration screen instead, and TNT_OPTIMIZER moves from
     * OFF to BALANCED and from any other mode to OFF. All other features flip the per-widget flag.
     * CHAT_HEADS then calls ChatHeadsIntegration.sync().
     */
    private void toggleSelected() {
        if (selected == UiWidget.VANILLA_CUSTOMIZER) {
            VanillaCustomizerConfig config = EmoteSelectPreferences.vanillaCustomizer();
            config.enabled = !config.enabled;
            EmoteSelectPreferences.setVanillaCustomizer(config);
            return;
        }
        if (selected == UiWidget.AUTO_GG) {
            AutoGgConfig config = EmoteSelectPreferences.autoGg();
            config.enabled = !config.enabled;
            EmoteSelectPreferences.setAutoGg(config);
            return;
        }
        if (selected == UiWidget.TIMER) {
            if (EmoteSelectPreferences.timerEndMillis() > System.currentTimeMillis()) EmoteSelectPreferences.stopTimer();
            else Minecraft.getInstance().gui.setScreen(new TimerDurationScreen());
            return;
        }
        if (selected == UiWidget.TNT_OPTIMIZER) {
            EmoteSelectPreferences.setTntOptimizerMode(EmoteSelectPreferences.tntOptimizerMode() == EmoteSelectPreferences.TntOptimizerMode.OFF
                    ? EmoteSelectPreferences.TntOptimizerMode.BALANCED : EmoteSelectPreferences.TntOptimizerMode.OFF);
            return;
        }
        EmoteSelectPreferences.toggleUiWidget(selected.id());
        if (selected == UiWidget.CHAT_HEADS) ChatHeadsIntegration.sync();
    }

    /**
     * Opens the picker on the feature's HUD colour. The callback reads selected when the picker
     * reports a colour.
     */
    private void openHudColor() {
        openColor(ClientTranslations.get("common.color_title", selected.label()),
                EmoteSelectPreferences.hudColor(selected.id()),
                color -> EmoteSelectPreferences.setHudColor(selected.id(), color));
    }

    /**
     * In dashboard mode the picker is given dashboardParent, and in panel mode this screen.
     */
    private void openColor(String title, int color, IntConsumer consumer) {
        Minecraft.getInstance().gui.setScreen(new ColorPickerScreen(dashboard ? dashboardParent : this, title, color, consumer));
    }

    /**
     * KEYSTROKES is reset to a fixed layout (12, 82, scale 1) instead of cycling.
     * standardPositionLabel shows the matching "left top" label for it.
     */
    private void cycleDefaultPosition() {
        if (selected == UiWidget.KEYSTROKES) EmoteSelectPreferences.setKeystrokesLayout(12, 82, 1f);
        else EmoteSelectPreferences.cycleUiWidgetPosition(selected.id());
    }

    /**
     * Opens the full screen for features listed by hasAction. The two screens that take a parent
     * get the dashboard parent in dashboard mode.
     */
    private void openFeature() {
        Screen screen = switch (selected) {
            case STATISTICS -> new ClientStatisticsScreen();
            case TREE_AREAS -> new TreeAreasScreen();
            case CUSTOM_DEATH_MESSAGE -> new CustomDeathMessageScreen(dashboard ? dashboardParent : this);
            case TREE_PROFILES -> new TreeProfilesScreen();
            case BETTER_EMOTES -> new BetterEmotesScreen();
            case ITEM_MODEL -> new ItemModelSettingsScreen(dashboard ? dashboardParent : this);
            case TREE_MUSIC -> new TreeMusicScreen();
            case SOUND_MANAGER -> new TreeSoundManagerScreen();
            default -> null;
        };
        if (screen != null) Minecraft.getInstance().gui.setScreen(screen);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (selected == UiWidget.AUTO_GG && detailOpen && autoGgPanel.drag(e.x())) return true;
        if (dashboard && draggingDashboardScrollbar) {
            updateDashboardScrollbar(e.y());
            return true;
        }
        if (dashboard && draggingSlider >= 0) { setSliderValue(draggingSlider, e.x(), dashboardSliderX, dashboardSliderW); return true; }
        Layout l = layout();
        // The minimum thumb sizes 24 and 28 match those used to draw each bar, so the thumb
        // follows the pointer.
        if (draggingListScrollbar) { listScroll = scrollFromThumb(e.y(), l.listY(), l.listH(), listContentHeight(l, filteredWidgets()), 24); return true; }
        if (draggingDetailScrollbar) { detailScroll = scrollFromThumb(e.y(), l.detailY(), l.detailH(), detailContentHeight(), 28); return true; }
        if (draggingSlider >= 0) { setSliderValue(draggingSlider, e.x(), l.detailX() + 20, l.controlW()); return true; }
        return super.mouseDragged(e, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        autoGgPanel.release();
        draggingDashboardScrollbar = draggingListScrollbar = draggingDetailScrollbar = false; draggingSlider = -1; return super.mouseReleased(e);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (dashboard) {
            // In the dashboard, only the area below the header scrolls, and the event is not
            // consumed elsewhere.
            if (!inside(mx, my, 0, dashboardContentY(), width, Math.max(0, height - dashboardContentY()))) return false;
            dashboardScroll = clamp(dashboardScroll - MenuScroll.pixels(sy), 0, dashboardMaxScroll());
            return true;
        }
        Layout l = layout();
        if (!detailOpen && inside(mx, my, l.listX(), l.listY(), l.listW(), l.listH())) {
            listScroll = clamp(listScroll - MenuScroll.pixels(sy), 0, maxListScroll(l, filteredWidgets())); return true;
        }
        if (detailOpen && inside(mx, my, l.detailX() + 10, l.detailY(), l.detailW() - 20, l.detailH())) {
            detailScroll = clamp(detailScroll - MenuScroll.pixels(sy), 0, maxDetailScroll(l)); return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        if (selected == UiWidget.AUTO_GG && detailOpen && autoGgPanel.key(e)) return true;
        if (searchFocused) {
            // Key 259 removes the last character of a non-empty search. Both scroll positions reset
            // because the same field filters the grid and the dashboard.
            if (e.key() == 259 && !search.isEmpty()) { search = search.substring(0, search.length() - 1); listScroll = 0; dashboardScroll = 0; filterDirty = true; return true; }
            // While the search is focused, key 257 or 256 only drops the focus.
            if (e.key() == 257 || e.key() == 256) { searchFocused = false; return true; }
        }
        // In the standalone panel, key 256 closes the detail view and is consumed here.
        if (e.key() == 256 && detailOpen && !dashboard) { detailOpen = false; return true; }
        return super.keyPressed(e);
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        if (selected == UiWidget.AUTO_GG && detailOpen && autoGgPanel.character(e)) return true;
        if (searchFocused && e.isAllowedChatCharacter()) {
            if (search.length() < 32) { search += e.codepointAsString(); listScroll = 0; dashboardScroll = 0; filterDirty = true; }
            return true;
        }
        return super.charTyped(e);
    }

    /**
     * Starts a drag when the click lands on the track, extended 5 px past each end and 23 px tall
     * from y + 2. The value jumps to the click position at once. Disabled sliders never start.
     */
    private boolean startSlider(double mx, double my, int x, int y, int w, int index, boolean enabled) {
        if (enabled && inside(mx, my, sliderX(x, w) - 5, y + 2, sliderW(w) + 10, SECTION_H - 1)) {
            draggingSlider = index; setSliderValue(index, mx, x, w); return true;
        }
        return false;
    }

    private void setSliderValue(int index, double mx, int x, int w) {
        // t is the click's share of the track, clamped to 0..1, and the divisor is at least 1.
        // Each case maps t linearly onto the range the slider is drawn with. For index 12, t = 0.5
        // gives 1 + 29.5 = 30.5 s.
        float t = (float) clamp((mx - sliderX(x, w)) / Math.max(1, sliderW(w)), 0, 1);
        switch (index) {
            case 0 -> EmoteSelectPreferences.setHudRainbowSpeed(selected.id(), 0.1f + t * 4.9f);
            case 1 -> EmoteSelectPreferences.setGlintSpeed(0.25f + t * 3.75f);
            case 2 -> EmoteSelectPreferences.setBlockOutlineWidth(1f + t * 7f);
            case 3 -> EmoteSelectPreferences.setColorSaturationHue(-1f + t * 2f);
            case 4 -> EmoteSelectPreferences.setColorSaturationSaturation(t * 2f);
            case 5 -> EmoteSelectPreferences.setColorSaturationBrightness(0.02f + t * 1.98f);
            case 6 -> EmoteSelectPreferences.setColorSaturationContrast(t * 2f);
            case 7 -> EmoteSelectPreferences.setArmorVisibility(EquipmentSlot.HEAD, t);
            case 8 -> EmoteSelectPreferences.setArmorVisibility(EquipmentSlot.CHEST, t);
            case 9 -> EmoteSelectPreferences.setArmorVisibility(EquipmentSlot.LEGS, t);
            case 10 -> EmoteSelectPreferences.setArmorVisibility(EquipmentSlot.FEET, t);
            case 11 -> EmoteSelectPreferences.setPvpLowHealthThreshold(1f + t * 19f);
            case 12 -> EmoteSelectPreferences.setPvpWarningCooldown(1f + t * 59f);
            case 13 -> EmoteSelectPreferences.setPvpHitVolume(t);
            case 14 -> EmoteSelectPreferences.setPvpWarningVolume(t);
            case 15, 16, 17, 18 -> {
                VanillaCustomizerConfig config = EmoteSelectPreferences.vanillaCustomizer();
                // Camera values snap to steps of 0.05.
                float value = Math.round(t * 40) / 20f;
                if (index == 15) config.camera.strength = value;
                if (index == 16) config.camera.horizontal = value;
                if (index == 17) config.camera.vertical = value;
                if (index == 18) config.camera.damageTiltStrength = value;
                EmoteSelectPreferences.setVanillaCustomizer(config);
            }
            default -> { }
        }
    }

    private boolean startListScrollbarDrag(double mx, double my, Layout l) {
        // The grab zone is the 11 px strip at the list's right edge, which is the width
        // listScrollbarReserve keeps free when the list scrolls.
        if (maxListScroll(l, filteredWidgets()) > 0 && inside(mx, my, l.listX() + l.listW() - 11, l.listY(), 11, l.listH())) { draggingListScrollbar = true; return true; }
        return false;
    }

    private boolean startDetailScrollbarDrag(double mx, double my, Layout l) {
        // The detail bar's grab zone is 10 px wide, starting 18 px inside the detail area's right
        // edge. It only exists while the content is taller than the view.
        if (maxDetailScroll(l) > 0 && inside(mx, my, l.detailX() + l.detailW() - 18, l.detailY(), 10, l.detailH())) { draggingDetailScrollbar = true; return true; }
        return false;
    }

    private void drawListScrollbar(GuiGraphicsExtractor g, Layout l, List<UiWidget> widgets, int mx, int my, MenuTheme theme) {
        drawScrollbar(g, l.listX() + l.listW() - 7, l.listY(), l.listH(), listContentHeight(l, widgets), listScroll, draggingListScrollbar, mx, my, theme, 24);
    }

    private void drawDetailScrollbar(GuiGraphicsExtractor g, Layout l, int mx, int my, MenuTheme theme) {
        drawScrollbar(g, l.detailX() + l.detailW() - 14, l.detailY(), l.detailH(), detailContentHeight(), detailScroll, draggingDetailScrollbar, mx, my, theme, 28);
    }

    /**
     * Draws a track and a thumb sized by the visible share of the content, never below minThumb,
     * and positioned by scroll / max. With h 200 and content 400, the thumb is 100 tall and at
     * scroll 100 sits 50 px down. Nothing is drawn when the content fits.
     */
    private void drawScrollbar(GuiGraphicsExtractor g, int x, int y, int h, int contentH, double scroll,
                               boolean dragging, int mx, int my, MenuTheme theme, int minThumb) {
        int max = Math.max(0, contentH - h); if (max <= 0) return;
        int thumbH = Math.max(minThumb, Math.round(h * ((float) h / contentH)));
        int thumbY = y + Math.round((h - thumbH) * ((float) scroll / max));
        boolean hovered = dragging || inside(mx, my, x - 3, thumbY, 9, thumbH);
        g.fill(x, y, x + 3, y + h, 0x66344257); g.fill(x - 2, thumbY, x + 5, thumbY + thumbH, hovered ? 0xFFFFFFFF : theme.accent());
    }

    /**
     * Inverse of drawScrollbar: centres the thumb on mouseY and converts its position to a scroll
     * offset. With h 200, content 400 and thumb 100, mouseY = y + 100 gives t = 50 / 100 = 0.5, a
     * scroll of 100. Content shorter than h is treated as h, so the thumb never exceeds the track.
     */
    private double scrollFromThumb(double mouseY, int y, int h, int contentH, int minThumb) {
        int max = Math.max(0, contentH - h); int thumbH = Math.max(minThumb, Math.round(h * ((float) h / Math.max(h, contentH))));
        float t = (float) ((mouseY - y - thumbH / 2.0) / Math.max(1, h - thumbH)); return clamp(t * max, 0, max);
    }

    /**
     * Rebuilds the visible feature list when filterDirty is set and otherwise returns the cached
     * copy. In the PvP view it keeps features with a PvP category, narrowed to the current tab
     * unless the tab is OVERVIEW. It then applies the grid category, and matches the query against
     * the label, id, description and category label.
     */
    private List<UiWidget> filteredWidgets() {
        if (!filterDirty) return visibleWidgets;
        String needle = search.trim().toLowerCase(Locale.ROOT);
        List<UiWidget> result = new ArrayList<>();
        for (UiWidget widget : UiWidget.values()) {
            if (pvpDashboard && (PvpModuleCatalog.category(widget) == null
                    || pvpCategory != PvpModuleCatalog.Category.OVERVIEW
                    && PvpModuleCatalog.category(widget) != pvpCategory)) continue;
            ModCategory type = categoryOf(widget);
            if (category != ModCategory.ALL && category != type) continue;
            String description = ClientTranslations.getOrDefault("mods.grid.description." + widget.id(), "");
            if (!needle.isEmpty() && !widget.label().toLowerCase(Locale.ROOT).contains(needle)
                    && !widget.id().contains(needle)
                    && !description.toLowerCase(Locale.ROOT).contains(needle)
                    && !type.label().toLowerCase(Locale.ROOT).contains(needle)) continue;
            result.add(widget);
        }
        Collator collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.PRIMARY);
        // Favourites come first, because Boolean.compare(right, left) ranks true first. Within
        // each group the order is alphabetical by label through a PRIMARY-strength collator, which
        // ignores case and accent differences.
        result.sort((left, right) -> {
            int favorites = Boolean.compare(EmoteSelectPreferences.isFavoriteMod(right.id()),
                    EmoteSelectPreferences.isFavoriteMod(left.id()));
            return favorites != 0 ? favorites : collator.compare(left.label(), right.label());
        });
        // The cached list is stored as an unmodifiable copy, and filterDirty is cleared until
        // something sets it again.
        visibleWidgets = List.copyOf(result);
        filterDirty = false;
        return visibleWidgets;
    }

    /**
     * Grid category of each feature. Any feature not listed here falls into HUD.
     */
    private ModCategory categoryOf(UiWidget widget) {
        return switch (widget) {
            case CHAT_HEADS, PLAYER_HEAD_LOCATORBAR, TREE_AREAS, CUSTOM_DEATH_MESSAGE,
                    TREE_PROFILES, BETTER_EMOTES, VOICE_CHAT, KILL_MESSAGE, AUTO_GG -> ModCategory.SOCIAL;
            case CUSTOM_GLINT, BLOCK_OUTLINE, XP_BAR, ARMOR_VISIBILITY, NO_FOG,
                    RED_ENTITY_CROSSHAIR, COLOR_SATURATION, HIT_COLOR, LIGHTLEVEL, ITEM_MODEL,
                    VANILLA_CUSTOMIZER -> ModCategory.VISUAL;
            case STATISTICS, TNT_OPTIMIZER, TREE_MUSIC, NO_WHEEL, TNT_TIMER,
                    SOUND_MANAGER, HIT_SOUND, LOW_HP_SOUND -> ModCategory.UTILITY;
            default -> ModCategory.HUD;
        };
    }

    /**
     * Total pixel height of the detail content, summing the same rows drawDetailContent draws and
     * skipping collapsed sections. For FPS with every section expanded: 24 + 25 + 7, plus 24 + 100
     * + 7, plus 24 + 50 + 7, which is 268.
     */
    private int detailContentHeight() {
        // The AutoGG height uses the width its panel is drawn at. In the dashboard that is width -
        // 60, which equals the inline detail width w - 20.
        if (selected == UiWidget.AUTO_GG) return autoGgPanel.height(font, dashboard ? Math.max(90, width - 60) : layout().controlW());
        if (selected == UiWidget.VOICE_CHAT) return 110;
        int h = (selected == UiWidget.CPS ? CONTROL_H * 2 : 0) + SECTION_H + (generalExpanded ? CONTROL_H + (requiresMultiplayer(selected) && !TreeMinecraftCompat.isMultiplayerServer() ? CONTROL_H : 0) + GAP : 0);
        if (isHudConfigurable(selected)) h += SECTION_H + (appearanceExpanded ? CONTROL_H * 4 + GAP : 0) + SECTION_H + (layoutExpanded ? CONTROL_H * 2 + GAP : 0);
        if (hasAdvanced(selected)) h += SECTION_H + (advancedExpanded ? advancedHeight(selected) + GAP : 0);
        if (hasAction(selected)) h += SECTION_H + (actionsExpanded ? CONTROL_H : 0);
        return h;
    }

    /**
     * Draws the dashboard: a title, the PvP back link, warning and tabs in the PvP view, a search
     * box, the rows clipped below dashboardContentY, and a scrollbar. A feature row is a 30 px
     * card in a 35 px slot. The open row grows to 42 plus the detail height, with its detail drawn
     * from y + 38.
     */
    private void renderDashboard(GuiGraphicsExtractor g, int mx, int my) {
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        int x = 16;
        int w = Math.max(110, width - 40);
        int searchY = pvpDashboard ? 40 : 31;
        int contentY = dashboardContentY();
        g.text(font, ClientTranslations.get(pvpDashboard ? "pvp.title" : "mods.title"), x, 13,
                theme.warmAccent());
        if (pvpDashboard) {
            String back = ClientTranslations.get("pvp.back");
            g.text(font, trim(back, Math.max(30, w / 2)),
                    x + w - Math.min(font.width(back), w / 2), 13,
                    theme.accent());
            g.fill(x, 27, x + 2, 35, 0xFFFFC15E);
            g.text(font, trim(ClientTranslations.get("pvp.warning"), w - 10),
                    x + 7, 27, 0xFFFFD58A);
            drawPvpTabs(g, mx, my, x, w);
        }
        g.fill(x, searchY, x + w, searchY + 20, 0xFF142232);
        g.outline(x, searchY, w, 20, searchFocused ? 0xFFFFFFFF : 0xFF405A6D);
        g.text(font, search.isBlank() ? ClientTranslations.get("common.search")
                        : trim(search, w - 20), x + 9, searchY + 6,
                search.isBlank() ? 0xFF8A9EAE : 0xFFF1F7FA);
        List<DashboardModRow> rows = dashboardRows();
        // The rows are rebuilt every frame, so the scroll is clamped to the current content before
        // use.
        dashboardScroll = clamp(dashboardScroll, 0, dashboardMaxScroll(rows));
        g.enableScissor(0, contentY, width, height);
        if (rows.isEmpty()) g.text(font, ClientTranslations.get("common.nothing_found"), x,
                contentY + 12, 0xFF9BAEBB);
        for (DashboardModRow row : rows) {
            int y = contentY + row.y() - (int) Math.round(dashboardScroll);
            if (y + row.height() < contentY || y > height) continue;
            if (row.section()) {
                g.text(font, pvpDashboard ? pvpCategory.label() : row.category().label(), x, y + 4, theme.warmAccent());
                g.fill(x, y + 19, x + w, y + 20, 0xFF294254);
                continue;
            }
            UiWidget widget = row.widget();
            boolean pvpEntry = row.pvpEntry();
            // A non-section row with no widget is the PvP hub entry. It shows the CPS icon and a
            // ">" instead of on/off, and keeps its favourite under "master_pvp".
            boolean enabled = !pvpEntry && isCardEnabled(widget);
            String id = pvpEntry ? "master_pvp" : widget.id();
            boolean hovered = inside(mx, my, x, y, w, 30);
            g.fill(x, y, x + w, y + 30, hovered ? 0xFF223749 : 0xFF142232);
            g.fill(x, y, x + 3, y + 30, enabled ? 0xFF75F0A6 : 0xFF53677A);
            if (widget == UiWidget.AUTO_GG) drawAutoGgIcon(g, x + 7, y + 7);
            else g.fakeItem(iconItem(pvpEntry ? UiWidget.CPS : widget), x + 7, y + 7);
            g.text(font, EmoteSelectPreferences.isFavoriteMod(id) ? "\u2605" : "\u2606",
                    x + 29, y + 10, EmoteSelectPreferences.isFavoriteMod(id)
                            ? 0xFFFFD166 : 0xFF8B9FB0);
            g.text(font, trim(pvpEntry ? ClientTranslations.get("pvp.title") : widget.label(), w - 126),
                    x + 48, y + 10, 0xFFF1F7FA);
            g.text(font, pvpEntry ? ">" : ClientTranslations.get(enabled ? "common.on" : "common.off"),
                    x + w - 48, y + 10, enabled ? 0xFF75F0A6 : 0xFF9BAEBB);
            if (!pvpEntry && detailOpen && selected == widget) {
                int detailX = x + 10, detailY = y + 38, detailW = w - 20;
                g.fill(x, y + 30, x + w, y + row.height() - 4, 0xFF101C2A);
                drawDetailContent(g, detailX, detailY, detailW, mx, my, theme);
            }
        }
        g.disableScissor();
        int max = dashboardMaxScroll(rows);
        if (max > 0) {
            // The thumb takes track² / (track + max) px, at least 24 and at most the track. With
            // track 300 and max 300, that is 150 px, moved over the remaining 150 px in proportion
            // to the scroll.
            int track = Math.max(1, height - contentY), thumb = Math.min(track, Math.max(24, track * track / (track + max)));
            int top = contentY + (int) (dashboardScroll * (track - thumb) / max);
            g.fill(width - 8, contentY, width - 5, height, 0xFF263849);
            g.fill(width - 8, top, width - 5, top + thumb, 0xFF65C7FF);
        }
    }

    /**
     * Handles a dashboard left click, checked in this order: PvP back link, PvP tabs, search box,
     * scrollbar strip, then rows from top to bottom. The first match wins, and clicks above the
     * content area or below the screen are ignored.
     */
    private boolean clickDashboard(MouseButtonEvent e) {
        if (e.button() != 0) return false;
        autoGgPanel.blur();
        int x = 16, w = Math.max(110, width - 40), contentY = dashboardContentY();
        // The back link's click area is the right half of the header band, y from 6 to 28.
        if (pvpDashboard && inside(e.x(), e.y(), x + w / 2, 6, w / 2, 22)) { setPvpDashboard(false); return true; }
        if (pvpDashboard) {
            // Tab positions repeat drawPvpTabs: equal widths with 4 px gaps, placed by ordinal at
            // y 65.
            int columns = pvpTabColumns(); int tabWidth = (w - 4 * (columns - 1)) / columns;
            for (PvpModuleCatalog.Category tab : PvpModuleCatalog.Category.values()) {
                int i = tab.ordinal(); int tx = x + i * (tabWidth + 4);
                if (inside(e.x(), e.y(), tx, 65, tabWidth, 18)) {
                    // Switching tabs saves the current tab's offset and restores the new tab's
                    // offset, or 0 for a tab not seen yet. It also closes any open detail.
                    pvpScroll.put(pvpCategory, dashboardScroll);
                    pvpCategory = tab; dashboardScroll = pvpScroll.getOrDefault(tab, 0.0);
                    filterDirty = true; detailOpen = false; searchFocused = false; return true;
                }
            }
        }
        if (inside(e.x(), e.y(), x, pvpDashboard ? 40 : 31, w, 20)) { searchFocused = true; return true; }
        searchFocused = false;
        if (e.y() < contentY || e.y() >= height) return false;
        // The 12 px strip at the right edge starts a scrollbar drag and jumps to the pointer, but
        // only when the dashboard can scroll.
        if (inside(e.x(), e.y(), width - 12, contentY, 12, height - contentY)
                && dashboardMaxScroll() > 0) {
            draggingDashboardScrollbar = true;
            updateDashboardScrollbar(e.y());
            return true;
        }
        for (DashboardModRow row : dashboardRows()) {
            if (row.section()) continue;
            int y = contentY + row.y() - (int) Math.round(dashboardScroll);
            if (y + row.height() < contentY || y > height) continue;
            UiWidget widget = row.widget();
            if (inside(e.x(), e.y(), x, y, w, 30)) {
                // Inside a row's 30 px card, from left to right: the star zone at x + 23 to 46
                // toggles the favourite, the hub entry opens the PvP view, the rightmost 57 px
                // toggle the feature, and anything else opens or closes its detail. Clicking the
                // open row closes it, and clicking another row moves the detail there.
                if (inside(e.x(), e.y(), x + 23, y, 23, 30)) {
                    EmoteSelectPreferences.toggleFavoriteMod(row.pvpEntry() ? "master_pvp" : widget.id());
                    filterDirty = true;
                } else if (row.pvpEntry()) {
                    setPvpDashboard(true);
                } else if (inside(e.x(), e.y(), x + w - 57, y, 57, 30)) {
                    selected = widget; toggleSelected();
                } else {
                    detailOpen = !(detailOpen && selected == widget); selected = widget;
                }
                return true;
            }
            // Clicks below the card of the open row go to its detail. The AutoGG panel receives
            // the raw event, and other features go through handleDetailClick.
            if (!row.pvpEntry() && detailOpen && selected == widget && y + row.height() > contentY
                    && inside(e.x(), e.y(), x, y + 30, w, row.height() - 30)) {
                if (selected == UiWidget.AUTO_GG) return autoGgPanel.click(e);
                int detailX = x + 10, detailY = y + 38, detailW = w - 20;
                // Saved so that mouseDragged can keep moving a slider started here.
                dashboardSliderX = detailX; dashboardSliderW = detailW;
                // Only the detail fields are read by handleDetailClick.
                Layout synthetic = new Layout(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        detailX - 20, detailY, detailW + 48, row.height());
                // detailX - 20 and detailW + 48 cancel the +20 and -48 that handleDetailClick and
                // controlW() apply, so the hit-tests use the drawn x and width whenever detailW is
                // at least 80. The y is passed unshifted because detailY already includes the
                // scroll.
                return handleDetailClick(e.x(), e.y(), synthetic);
            }
        }
        return false;
    }

    /**
     * One dashboard line. y is its offset from the top of the content before scrolling, and height
     * is its full slot. Section rows carry only a category, and a non-section row with a null
     * widget is the PvP hub.
     */
    private record DashboardModRow(UiWidget widget, ModCategory category, int y, int height, boolean section) {
        boolean pvpEntry() { return !section && widget == null; }
    }

    /**
     * Builds the dashboard rows from the filtered list. The PvP view is one flat run of rows. The
     * main view groups features under HUD, Visual, Utility and Social headers of 25 px. Each group
     * is followed by a 10 px space, and empty groups are left out.
     */
    private List<DashboardModRow> dashboardRows() {
        List<DashboardModRow> rows = new ArrayList<>();
        int y = 0;
        if (pvpDashboard) {
            for (UiWidget widget : filteredWidgets()) {
                int height = detailOpen && selected == widget ? 42 + detailContentHeight() : 35;
                rows.add(new DashboardModRow(widget, categoryOf(widget), y, height, false));
                y += height;
            }
            return rows;
        }
        for (ModCategory group : List.of(ModCategory.HUD, ModCategory.VISUAL, ModCategory.UTILITY, ModCategory.SOCIAL)) {
            List<UiWidget> widgets = filteredWidgets().stream().filter(widget -> categoryOf(widget) == group).toList();
            String needle = search.trim().toLowerCase(Locale.ROOT);
            // The PvP hub joins the Utility group when the category filter allows Utility and the
            // query is empty or matches its title, "master_pvp" or the group label.
            boolean includePvp = group == ModCategory.UTILITY
                    && (category == ModCategory.ALL || category == ModCategory.UTILITY)
                    && (needle.isEmpty()
                    || ClientTranslations.get("pvp.title").toLowerCase(Locale.ROOT).contains(needle)
                    || "master_pvp".contains(needle)
                    || group.label().toLowerCase(Locale.ROOT).contains(needle));
            if (widgets.isEmpty() && !includePvp) continue;
            rows.add(new DashboardModRow(null, group, y, 25, true)); y += 25;
            List<UiWidget> entries = new ArrayList<>(widgets);
            if (includePvp) {
                Collator collator = Collator.getInstance(Locale.getDefault());
                collator.setStrength(Collator.PRIMARY);
                boolean favorite = EmoteSelectPreferences.isFavoriteMod("master_pvp");
                int index = 0;
                // Finds the hub's place in the favourites-first, then alphabetical order the
                // entries already follow. The loop stops at the first entry that should come after
                // the hub: a non-favourite when the hub is a favourite, or an equal-rank entry
                // whose label sorts after the hub title.
                while (index < entries.size()) {
                    UiWidget entry = entries.get(index);
                    int order = Boolean.compare(EmoteSelectPreferences.isFavoriteMod(entry.id()), favorite);
                    if (order < 0 || order == 0
                            && collator.compare(ClientTranslations.get("pvp.title"), entry.label()) < 0)
                        break;
                    index++;
                }
                // A null entry stands for the PvP hub row.
                entries.add(index, null);
            }
            for (UiWidget widget : entries) {
                int height = detailOpen && selected == widget ? 42 + detailContentHeight() : 35;
                rows.add(new DashboardModRow(widget, group, y, height, false)); y += height;
            }
            y += 10;
        }
        return rows;
    }

    private int dashboardMaxScroll() { return dashboardMaxScroll(dashboardRows()); }

    /**
     * Draws a 16×16 icon from fills: a two-tone box with a small tail below and the same glyph at
     * x 3 and x 9. It uses the 16 px item scale, so card scaling applies to it as it does to
     * items.
     */
    private static void drawAutoGgIcon(GuiGraphicsExtractor g, int x, int y) {
        g.fill(x + 1, y + 1, x + 15, y + 12, 0xFF294D60);
        g.fill(x + 2, y + 2, x + 14, y + 11, 0xFF65C7DD);
        g.fill(x + 3, y + 11, x + 6, y + 14, 0xFF294D60);
        g.fill(x + 4, y + 10, x + 6, y + 12, 0xFF65C7DD);
        for (int start = 3; start <= 9; start += 6) {
            g.fill(x + start, y + 4, x + start + 3, y + 5, 0xFF102932);
            g.fill(x + start, y + 5, x + start + 1, y + 9, 0xFF102932);
            g.fill(x + start, y + 8, x + start + 3, y + 9, 0xFF102932);
            g.fill(x + start + 2, y + 6, x + start + 3, y + 9, 0xFF102932);
        }
    }

    /**
     * Scrolling range: content top, plus the bottom of the last row, plus 10 px of padding, minus
     * the screen height. It is 0 when everything fits.
     */
    private int dashboardMaxScroll(List<DashboardModRow> rows) {
        if (rows.isEmpty()) return 0;
        DashboardModRow last = rows.getLast();
        return Math.max(0, dashboardContentY() + last.y() + last.height() + 10 - height);
    }

    /**
     * One tab per PvP category, all in a single row.
     */
    private int pvpTabColumns() { return PvpModuleCatalog.Category.values().length; }

    /**
     * Content starts below the search box at 31–51 (61), or in the PvP view below the tabs at
     * 65–83 (89).
     */
    private int dashboardContentY() { return pvpDashboard ? 89 : 61; }

    /**
     * Draws the PvP tabs in one row with short labels, the current tab highlighted, and the full
     * category name as a tooltip on hover.
     */
    private void drawPvpTabs(GuiGraphicsExtractor g, int mx, int my, int x, int w) {
        int columns = pvpTabColumns(); int tabWidth = (w - 4 * (columns - 1)) / columns;
        for (PvpModuleCatalog.Category tab : PvpModuleCatalog.Category.values()) {
            int i = tab.ordinal(); int tx = x + i * (tabWidth + 4); int ty = 65;
            boolean hover = inside(mx, my, tx, ty, tabWidth, 18);
            g.fill(tx, ty, tx + tabWidth, ty + 18, tab == pvpCategory ? 0xFF305B60 : hover ? 0xFF273C49 : 0xFF142232);
            g.centeredText(font, trim(ClientTranslations.get("pvp.category.short." + tab.name().toLowerCase(Locale.ROOT)), tabWidth - 6),
                    tx + tabWidth / 2, ty + 5, 0xFFEAF6F8);
            if (hover) g.setTooltipForNextFrame(font, Component.literal(tab.label()), mx, my);
        }
    }

    /**
     * Switches between the main dashboard and the PvP view. It keeps the scroll of the view being
     * left and restores the other's saved scroll, clears the search and its focus, closes any
     * detail and stops drags.
     */
    private void setPvpDashboard(boolean value) {
        if (pvpDashboard) pvpScroll.put(pvpCategory, dashboardScroll);
        else modsScroll = dashboardScroll;
        pvpDashboard = value;
        dashboardScroll = value ? pvpScroll.getOrDefault(pvpCategory, 0.0) : modsScroll;
        search = ""; searchFocused = false; filterDirty = true;
        detailOpen = false; draggingSlider = -1; draggingDashboardScrollbar = false;
    }

    private void updateDashboardScrollbar(double mouseY) {
        int track = Math.max(1, height - dashboardContentY());
        // Passing track + max as the content height makes scrollFromThumb's maximum equal
        // dashboardMaxScroll. The minimum thumb of 24 is capped at the track height.
        dashboardScroll = scrollFromThumb(mouseY, dashboardContentY(), track,
                track + dashboardMaxScroll(), Math.min(24, track));
    }

    /**
     * Pixel height of each feature's advanced rows: the row count drawAdvanced draws times 25. 0
     * means the feature has no advanced section at all.
     */
    private int advancedHeight(UiWidget widget) {
        return switch (widget) {
            case ARMOR, CUSTOM_GLINT, TNT_OPTIMIZER, HIT_COLOR -> 50;
            case LOCATOR_BAR, XP_BAR -> 75;
            case BLOCK_OUTLINE, ARMOR_VISIBILITY -> 100;
            case COLOR_SATURATION -> 125;
            case VANILLA_CUSTOMIZER -> 175;
            case HIT_SOUND, LOW_HEALTH_WARNING -> CONTROL_H;
            case LOW_HP_SOUND -> 75;
            default -> 0;
        };
    }
    private boolean hasAdvanced(UiWidget widget) { return advancedHeight(widget) > 0; }
    /**
     * Features with an "open" action. This list must name the same features openFeature builds
     * screens for.
     */
    private boolean hasAction(UiWidget widget) {
        return widget == UiWidget.STATISTICS || widget == UiWidget.TREE_MUSIC || widget == UiWidget.TREE_AREAS
                || widget == UiWidget.CUSTOM_DEATH_MESSAGE || widget == UiWidget.TREE_PROFILES
                || widget == UiWidget.BETTER_EMOTES || widget == UiWidget.ITEM_MODEL
                || widget == UiWidget.SOUND_MANAGER;
    }
    /**
     * Features not listed here get the Appearance and Layout sections, through isHudConfigurable.
     */
    private boolean hasPositionButton(UiWidget widget) {
        return widget != UiWidget.VANILLA_CUSTOMIZER && widget != UiWidget.AUTO_GG
                && widget != UiWidget.HIT_SOUND && widget != UiWidget.LOW_HP_SOUND
                && widget != UiWidget.DAMAGE_NUMBERS
                && widget != UiWidget.CHAT_HEADS && widget != UiWidget.PLAYER_HEAD_LOCATORBAR && widget != UiWidget.LOCATOR_BAR
                && widget != UiWidget.CUSTOM_GLINT && widget != UiWidget.BLOCK_OUTLINE && widget != UiWidget.XP_BAR
                && widget != UiWidget.ARMOR_VISIBILITY && widget != UiWidget.NO_FOG
                && widget != UiWidget.RED_ENTITY_CROSSHAIR && widget != UiWidget.TNT_OPTIMIZER
                && widget != UiWidget.COLOR_SATURATION && widget != UiWidget.HIT_COLOR
                && widget != UiWidget.STATISTICS && widget != UiWidget.TREE_AREAS
                && widget != UiWidget.CUSTOM_DEATH_MESSAGE && widget != UiWidget.TREE_PROFILES
                && widget != UiWidget.BETTER_EMOTES && widget != UiWidget.LIGHTLEVEL
                && widget != UiWidget.VOICE_CHAT && widget != UiWidget.NO_WHEEL
                && widget != UiWidget.TNT_TIMER && widget != UiWidget.KILL_MESSAGE
                && widget != UiWidget.ITEM_MODEL && widget != UiWidget.TREE_MUSIC
                && widget != UiWidget.SOUND_MANAGER;
    }
    private boolean isHudConfigurable(UiWidget widget) { return widget == UiWidget.KEYSTROKES || hasPositionButton(widget); }
    private boolean requiresMultiplayer(UiWidget widget) { return widget == UiWidget.PLAYER_HEAD_LOCATORBAR; }
    private String standardPositionLabel() { return selected == UiWidget.KEYSTROKES ? ClientTranslations.get("position.left_top") : EmoteSelectPreferences.uiWidgetPosition(selected.id()).label(); }
    /**
     * The slider track starts at 60% of the control width, at least 82 px in, and takes the rest
     * minus 2 px, at least 38. With w 300, the track starts at x + 180 and is 118 px wide.
     */
    private int sliderX(int x, int w) { return x + Math.max(82, w * 3 / 5); }
    private int sliderW(int w) { return Math.max(38, w - Math.max(82, w * 3 / 5) - 2); }
    /**
     * Three card columns once the list is 430 px wide, otherwise two.
     */
    private int gridColumns(Layout l) { return l.listW() >= 430 ? 3 : 2; }
    /**
     * About four card rows fit the list. With listH 350, cards are (350 - 24) / 4 = 81 tall, never
     * less than 56.
     */
    private int gridCardHeight(Layout l) { return Math.max(56, (l.listH() - 24) / 4); }
    /**
     * Columns share the list width after the gaps and, when the list scrolls, the 11 px scrollbar
     * strip. Cards are at least 50 wide.
     */
    private int gridCardWidth(Layout l, List<UiWidget> widgets) { return Math.max(50, (l.listW() - listScrollbarReserve(l, widgets) - CARD_GAP * (gridColumns(l) - 1)) / gridColumns(l)); }
    /**
     * Rows are the card count divided by the columns, rounded up, so 10 cards in 3 columns make 4
     * rows. The height is rows × (card + gap) with the trailing gap removed.
     */
    private int listContentHeight(Layout l, List<UiWidget> widgets) { int rows = (widgets.size() + gridColumns(l) - 1) / gridColumns(l); return Math.max(0, rows * (gridCardHeight(l) + CARD_GAP) - CARD_GAP); }
    private int listScrollbarReserve(Layout l, List<UiWidget> widgets) { return maxListScroll(l, widgets) > 0 ? 11 : 0; }
    private int maxListScroll(Layout l, List<UiWidget> widgets) { return Math.max(0, listContentHeight(l, widgets) - l.listH()); }
    private int maxDetailScroll(Layout l) { return Math.max(0, detailContentHeight() - l.detailH()); }
    private void clampScroll(Layout l) { listScroll = clamp(listScroll, 0, maxListScroll(l, filteredWidgets())); detailScroll = clamp(detailScroll, 0, maxDetailScroll(l)); }
    /**
     * Centres a panel of up to 780×550, at least 200×170. The grid begins 35 px below the search
     * box to leave room for the filter row at +8. The detail view is at most 560 wide, centred,
     * and starts just below the header.
     */
    private Layout layout() {
        int w = Math.max(200, Math.min(780, width - 20)), h = Math.max(170, Math.min(550, height - 16));
        int x = (width - w) / 2, y = (height - h) / 2, searchX = x + 16, searchY = y + HEADER_H + 10, searchW = w - 32;
        int listX = searchX, listY = searchY + SEARCH_H + 35, listH = Math.max(20, y + h - listY - 12);
        int detailW = Math.min(560, w - 24), detailX = x + (w - detailW) / 2, detailY = y + HEADER_H + 12, detailH = Math.max(20, y + h - detailY - 12);
        return new Layout(x, y, w, h, searchX, searchY, searchW, listX, listY, w - 32, listH, detailX, detailY, detailW, detailH);
    }
    /**
     * Returns the text unchanged when it fits or when maxWidth is 8 or less. Otherwise it cuts the
     * text to fit maxWidth together with a "..." suffix.
     */
    private String trim(String text, int maxWidth) { if (maxWidth <= 8 || font.width(text) <= maxWidth) return text; return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("..."))) + "..."; }
    private static double clamp(double value, double min, double max) { return Math.max(min, Math.min(max, value)); }
    /**
     * Half-open test: a point on the right or bottom edge is outside.
     */
    private static boolean inside(double mx, double my, int x, int y, int w, int h) { return mx >= x && my >= y && mx < x + w && my < y + h; }

    /**
     * The game keeps running while this screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    /**
     * Screen rectangles of the panel, search box, grid and detail view, computed by layout(). The
     * dashboard builds one with only the detail fields set.
     */
    private record Layout(int x, int y, int w, int h, int searchX, int searchY, int searchW, int listX,
                          int listY, int listW, int listH, int detailX, int detailY, int detailW, int detailH) {
        /**
         * Detail controls are 48 px narrower than the detail area, at least 80. That leaves the 20
         * px left inset and room on the right for the detail scrollbar.
         */
        int controlW() { return Math.max(80, detailW - 48); }
    }
}
