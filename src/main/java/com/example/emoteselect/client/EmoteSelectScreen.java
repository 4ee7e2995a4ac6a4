/*
 * Draws and drives a menu of emotes, cosmetics, pets and friends: a scrollable tab column, a
 * header with a search box, and a scrolling grid of cards. In dashboard mode it instead draws a
 * full-width, unscaled list of sections. In normal mode each frame and each input event divides
 * mouse coordinates by uiScale() and rebuilds the same Layout, so drawing and hit-testing agree on
 * every position. entries() filters enum values or social data by category, search text and
 * cosmetic group, and caches the result under a string key. Category, cosmetic group and scroll
 * positions are static, so they carry over to the next screen instance.
 */
package com.example.emoteselect.client;

import com.example.emoteselect.EmoteType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Instance fields hold state for one opening, such as search text, focus, drag state and the entry
 * cache. The static fields keep the chosen category, group and scroll position after the screen
 * closes. A screen built with a parent runs in dashboard mode, which takes its own render and
 * click paths and does not build a Layout.
 */
public class EmoteSelectScreen extends Screen {
    /**
     * Panel size in virtual pixels. Together with the tab column and its 12 px gap, the whole menu
     * needs 94 + 12 + 286 = 392 px across, which is the width uiScale() and layout() fit to the
     * window.
     */
    private static final int PANEL_WIDTH = 286;
    private static final int PANEL_HEIGHT = 292;
    private static final int TAB_WIDTH = 94;
    private static final int TAB_HEIGHT = 28;
    private static final int TAB_GAP = 2;
    /**
     * Visible height of the tab column. Eight tabs at a 30 px stride, less the last gap, are 238
     * px tall, so that list can scroll by 28 px. The two-tab social list never scrolls.
     */
    private static final int TAB_VIEWPORT_HEIGHT = 210;
    /**
     * Height of the top band that holds the title, subtitle and search box; contentTop() places
     * the card grid below it.
     */
    private static final int HEADER_HEIGHT = 58;
    /**
     * Grid cards are 76 by 52 with 8 px gaps, so each column starts 84 px after the previous one
     * and each row starts 60 px below the previous one.
     */
    private static final int CARD_WIDTH = 76;
    private static final int CARD_HEIGHT = 52;
    private static final int CARD_GAP_X = 8;
    private static final int CARD_GAP_Y = 8;
    /**
     * Bundle cards take a whole row and are more than twice as tall as a normal card, so the
     * layout code closes any half-filled row before placing one.
     */
    private static final int BUNDLE_CARD_HEIGHT = 112;
    private static final int CARD_COLUMNS = 3;
    /**
     * Three rows also fix the content viewport: 3 × 52 + 2 × 8 = 172 px, which
     * contentViewportHeight() returns.
     */
    private static final int CARD_ROWS = 3;
    private static final int VISIBLE_CARDS = CARD_COLUMNS * CARD_ROWS;
    private static final int SECTION_HEIGHT = 14;
    private static final int ARROW_SIZE = 18;
    private static final long PAGE_SLIDE_MS = 180L;
    /**
     * Drawn inside a framed box whenever particlePreview() has no texture for a particle emote.
     */
    private static final Identifier TREE_PARTICLE_FALLBACK = Identifier.fromNamespaceAndPath("emoteselect", "textures/gui/tree_client_logo.png");
    /**
     * Holds emote ids whose missing preview was already printed. Because the set is static and
     * add() returns false for repeats, each id is printed at most once while the class is loaded.
     */
    private static final Set<String> MISSING_PARTICLE_PREVIEW_LOGS = new HashSet<>();

    /**
     * Static, so the no-argument constructor reopens the last chosen category. The constructors
     * that take a category overwrite it, and switchCategory() changes it on tab clicks.
     */
    private static Category category = Category.COSMETICS;
    private static CosmeticGroup cosmeticGroup = CosmeticGroup.HATS;
    private static int scrollOffset;
    /**
     * Pixel offset of the card grid. Render and scroll code clamp it to 0..maxContentScroll. It is
     * static so it survives reopening, but the category constructors and resetPage() set it back
     * to zero.
     */
    private static double contentScroll;
    /**
     * Pixel offset of the tab column, clamped each frame to maxTabScroll() because the tab list
     * changes length between the social and main sets.
     */
    private int tabScroll;
    /**
     * Live search text, capped at 28 characters by charTyped(). A change in it also changes the
     * entries() cache key.
     */
    private String search = "";
    /**
     * While true, keyPressed and charTyped route keys into the search text. Every left click in
     * normal mode reassigns it from whether the click hit the box.
     */
    private boolean searchFocused;
    /**
     * Switches the Friends list from saved friends to online players who are not yet friends. It
     * also swaps the search placeholder and the footer hint.
     */
    private boolean addingFriend;
    /**
     * Set only by a click on the particle slider and cleared on any mouse release. While it is
     * set, drag events keep updating the scale.
     */
    private boolean draggingParticleScale;
    private int previousScrollOffset = -1;
    private int pageAnimationDirection;
    private long pageAnimationStartMillis;
    /**
     * Starts empty. Every real key begins with a category name, so the first entries() call always
     * rebuilds the list.
     */
    private String cachedEntriesKey = "";
    private List<Entry> cachedEntries = List.of();
    /**
     * Set only by the package-private constructor. It makes every render, click and scroll take
     * the dashboard paths.
     */
    private boolean dashboard;
    /**
     * Sub-screens opened from dashboard cards get this screen as their parent instead of this
     * menu.
     */
    private Screen dashboardParent;
    private int dashboardScroll;
    /**
     * Separate MenuScroll instances for the dashboard and the tab column. Each call passes in the
     * current offset, the wheel amount and the maximum, and the result becomes the new offset.
     */
    private final MenuScroll dashboardWheel = new MenuScroll();
    private final MenuScroll tabWheel = new MenuScroll();
    /**
     * Screen-pixel offset added to the coordinates of the live player preview in dashboard mode.
     * It is set from outside through setDashboardOrigin().
     */
    private int dashboardOriginX;
    private int dashboardOriginY;

    /**
     * Leaves the static category, group and scroll offsets as the previous screen left them.
     */
    public EmoteSelectScreen() {
        super(Component.literal(ClientTranslations.get("hub.menu")));
    }

    /**
     * Jumps to the given category, clears both scroll offsets and scrolls the tab column so the
     * chosen tab is visible. For example, ARROWTRAIL is index 7 in the main list: 7 × 30 − 210 +
     * 28 = 28, and maxTabScroll() is also 28, so tabScroll becomes 28.
     */
    public EmoteSelectScreen(Category initialCategory) {
        this();
        category = initialCategory;
        scrollOffset = 0;
        contentScroll = 0.0;
        // tabs() reads the static category assigned just above, so FRIENDS or CHAT are looked up
        // in the two-tab social list. GAMES appears in neither list, gives −1, and leaves
        // tabScroll at 0.
        int index = tabs().indexOf(initialCategory);
        if (index >= 0) {
            tabScroll = Math.min(maxTabScroll(tabs()), Math.max(0, index * (TAB_HEIGHT + TAB_GAP) - TAB_VIEWPORT_HEIGHT + TAB_HEIGHT));
        }
    }

    /**
     * Chains to the category constructor, so the category and scroll reset apply before dashboard
     * mode is switched on.
     */
    EmoteSelectScreen(Category initialCategory, Screen parent) {
        this(initialCategory);
        this.dashboard = true;
        this.dashboardParent = parent;
    }

    /**
     * Only drawShowcasePreview() reads these values, and only in dashboard mode, where it adds
     * them to the coordinates of the live entity preview.
     */
    void setDashboardOrigin(int originX, int originY) {
        this.dashboardOriginX = originX;
        this.dashboardOriginY = originY;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (dashboard) {
            renderDashboard(graphics, mouseX, mouseY);
            return;
        }

        // Filled before the scale is pushed, so the dim backdrop covers the whole window in real
        // pixels rather than the virtual area.
        graphics.fill(0, 0, this.width, this.height, 0xD9080B12);
        float uiScale = uiScale();
        // From here to popMatrix every coordinate is virtual. The mouse position is divided by the
        // same factor so hover tests line up with what is drawn.
        graphics.pose().pushMatrix();
        graphics.pose().scale(uiScale, uiScale);
        mouseX = Math.round(mouseX / uiScale);
        mouseY = Math.round(mouseY / uiScale);
        Layout layout = layout();

        // Drop shadow 5 px right and 6 px down, painted first so the panel gradient covers all but
        // its offset edge.
        graphics.fill(layout.panelX() + 5, layout.panelY() + 6, layout.panelX() + PANEL_WIDTH + 5, layout.panelY() + PANEL_HEIGHT + 6, 0x99000000);
        graphics.fillGradient(layout.panelX(), layout.panelY(), layout.panelX() + PANEL_WIDTH, layout.panelY() + PANEL_HEIGHT, 0xF0070A12, 0xF0182034);
        graphics.outline(layout.panelX(), layout.panelY(), PANEL_WIDTH, PANEL_HEIGHT, 0xCC75C9FF);

        graphics.fill(layout.panelX(), layout.panelY(), layout.panelX() + PANEL_WIDTH, layout.panelY() + HEADER_HEIGHT, 0xEE1A2438);
        graphics.fill(layout.panelX(), layout.panelY() + HEADER_HEIGHT - 2, layout.panelX() + PANEL_WIDTH, layout.panelY() + HEADER_HEIGHT, 0xFF65C7FF);
        // Dark backing for the tab column, starting 8 px left of the tabs and extending past the
        // viewport bottom.
        graphics.fill(layout.tabX() - 8, layout.panelY(), layout.tabX() + TAB_WIDTH + 5, layout.tabY() + TAB_VIEWPORT_HEIGHT + 10, 0xE9080D17);
        graphics.outline(layout.tabX() - 8, layout.panelY(), TAB_WIDTH + 13, TAB_VIEWPORT_HEIGHT + 20, 0x884B5875);

        graphics.fill(layout.panelX() + 12, layout.panelY() + 11, layout.panelX() + 17, layout.panelY() + 34, 0xFFFFD166);
        drawText(graphics, category.title(), layout.panelX() + 24, layout.panelY() + 9, 0xFFFFFFFF);
        drawText(graphics, category.subtitle(), layout.panelX() + 24, layout.panelY() + 24, 0xFFB8C7E6);

        drawSearch(graphics, layout.searchX(), layout.searchY(), mouseX, mouseY);
        // These widgets depend on the category, and their rectangles match the hit tests in
        // mouseClicked, so moving one means moving both.
        if (category == Category.FRIENDS) {
            drawAddFriendButton(graphics, layout.addFriendX(), layout.searchY(), mouseX, mouseY);
        }
        if (hasParticleScaleSlider()) {
            drawParticleScaleSlider(graphics, layout, mouseX, mouseY);
        }
        if (category == Category.COSMETICS) {
            drawCosmeticGroups(graphics, layout, mouseX, mouseY);
        }

        List<Category> tabs = tabs();
        // Clamped every frame because switching between the social and main tab sets changes the
        // content height.
        tabScroll = Math.min(tabScroll, maxTabScroll(tabs));
        // Each tab's y is tabY + index × 30 − tabScroll. The scissor hides tabs scrolled past
        // either edge of the 210 px viewport.
        graphics.enableScissor(layout.tabX(), layout.tabY(), layout.tabX() + TAB_WIDTH, layout.tabY() + TAB_VIEWPORT_HEIGHT);
        for (int index = 0; index < tabs.size(); index++) {
            drawTab(graphics, layout.tabX(), layout.tabY() + index * (TAB_HEIGHT + TAB_GAP) - tabScroll, tabs.get(index), mouseX, mouseY);
        }
        graphics.disableScissor();
        drawTabScrollbar(graphics, layout, tabs);

        List<Entry> entries = entries();
        // Clamped every frame because typing in the search or toggling favourites can shorten the
        // list below the current offset.
        contentScroll = Math.max(0, Math.min(maxContentScroll(layout, entries), contentScroll));
        drawVisibleEntries(graphics, layout, entries, mouseX, mouseY);
        drawContentScrollbar(graphics, layout, entries);

        if (entries.isEmpty()) {
            // 143 is half of PANEL_WIDTH, so the message sits at the horizontal center of the
            // panel.
            graphics.centeredText(this.font, ClientTranslations.get("common.nothing_found"), layout.panelX() + 143, layout.panelY() + 146, 0xFF9AAABD);
        }

        graphics.fill(layout.panelX() + 12, layout.panelY() + PANEL_HEIGHT - 22, layout.panelX() + PANEL_WIDTH - 12, layout.panelY() + PANEL_HEIGHT - 21, 0x333C4761);
        graphics.centeredText(this.font, footer(), layout.panelX() + 143, layout.panelY() + PANEL_HEIGHT - 14, 0xFF8EA0C4);
        // Drawn last and above the panel, at virtual y 7, so it sits over the screen top rather
        // than inside the header.
        if (category == Category.NAMETAG) {
            drawNametagOverview(graphics);
        }
        // Balances the pushMatrix above; the scale must not leak into later screen rendering.
        graphics.pose().popMatrix();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only button 0 is handled by this screen; every other button goes to the base screen
        // first.
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }
        if (dashboard) {
            return clickDashboard(event);
        }

        // From here on the click is hit-tested in the order the widgets overlap, and the first
        // match returns true. The coordinates are divided by uiScale() but not rounded, unlike
        // render. inside() compares doubles, so this is harmless.
        Layout layout = layout();
        double mouseX = event.x() / uiScale();
        double mouseY = event.y() / uiScale();
        // Runs on every left click. A click anywhere outside the box therefore unfocuses the
        // search before any other action.
        searchFocused = inside(mouseX, mouseY, layout.searchX(), layout.searchY(), layout.searchWidth(), 18);
        if (searchFocused) {
            return true;
        }
        // The 18 px "+" button 22 px left of the search box enters add mode. It clears the search
        // so the full online list shows and focuses the box for typing a name.
        if (category == Category.FRIENDS && inside(mouseX, mouseY, layout.addFriendX(), layout.searchY(), 18, 18)) {
            addingFriend = true;
            searchFocused = true;
            search = "";
            resetPage();
            return true;
        }
        // Same rectangle as the studio button drawn by drawNametagOverview().
        if (category == Category.NAMETAG && inside(mouseX, mouseY, layout.searchX(), layout.searchY() + 23, layout.searchWidth(), 18)) {
            Minecraft.getInstance().gui.setScreen(new NametagStudioScreen(this));
            return true;
        }
        // Clicking anywhere on the 12 px strip jumps the value to the click position at once and
        // starts a drag that mouseDragged continues.
        if (hasParticleScaleSlider() && inside(mouseX, mouseY, layout.searchX(), layout.searchY() + 24, layout.searchWidth(), 12)) {
            draggingParticleScale = true;
            updateParticleScale(mouseX, layout);
            return true;
        }
        if (category == Category.COSMETICS) {
            int groupX = layout.panelX() + 12;
            int groupY = layout.panelY() + HEADER_HEIGHT + 5;
            // Five groups share 236 px, so each button is 47 px wide with a 2 px gap, the same
            // math drawCosmeticGroups() uses.
            int groupWidth = 236 / CosmeticGroup.values().length;
            for (CosmeticGroup group : CosmeticGroup.values()) {
                if (inside(mouseX, mouseY, groupX + group.ordinal() * (groupWidth + 2), groupY, groupWidth, 15)) {
                    cosmeticGroup = group;
                    resetPage();
                    return true;
                }
            }
        }

        List<Category> tabs = tabs();
        for (int index = 0; index < tabs.size(); index++) {
            Category tab = tabs.get(index);
            int tabY = layout.tabY() + index * (TAB_HEIGHT + TAB_GAP) - tabScroll;
            // The first test keeps tabs scrolled partly out of the viewport from catching clicks
            // on their hidden part.
            if (inside(mouseX, mouseY, layout.tabX(), layout.tabY(), TAB_WIDTH, TAB_VIEWPORT_HEIGHT) && inside(mouseX, mouseY, layout.tabX(), tabY, TAB_WIDTH, TAB_HEIGHT)) {
                // CHAT and GAMES open their own screens instead of changing the category shown
                // here.
                if (tab == Category.CHAT) {
                    Minecraft.getInstance().gui.setScreen(new FriendChatScreen());
                    return true;
                }
                if (tab == Category.GAMES) {
                    Minecraft.getInstance().gui.setScreen(new GameSelectScreen());
                    return true;
                }
                switchCategory(tab);
                return true;
            }
        }

        List<Entry> entries = entries();
        // Clicks outside the grid area, with 3 px of slack above and below, skip the card loop and
        // go to the base screen.
        if (!inside(mouseX, mouseY, layout.panelX() + 8, contentTop(layout) - 3, PANEL_WIDTH - 16, contentViewportHeight() + 6)) {
            return super.mouseClicked(event, doubleClick);
        }
        // Card positions come from visibleEntries(), which uses the current contentScroll exactly
        // as drawing does.
        for (VisibleEntry visible : visibleEntries(layout, entries)) {
            Entry entry = visible.entry();
            if (entry.section()) {
                continue;
            }
            Card card = visible.card();
            // Bundle cards are wider and taller than grid cards, so their hit box must use the
            // same sizes as drawBundleCard().
            int width = entry.bundle() == null ? CARD_WIDTH : bundleCardWidth(layout);
            int height = entry.bundle() == null ? CARD_HEIGHT : BUNDLE_CARD_HEIGHT;
            if (!inside(mouseX, mouseY, card.x(), card.y(), width, height)) {
                continue;
            }
            // A bundle card toggles: if isActiveBundle() reports every part as on, the whole
            // bundle is cleared; otherwise all its cosmetics and its arrow trail are applied.
            if (entry.bundle() != null) {
                if (isActiveBundle(entry.bundle())) {
                    EmoteSelectClient.clearCosmeticBundle();
                } else {
                    EmoteSelectClient.applyCosmeticBundle(entry.bundle().cosmetics(), entry.bundle().arrowTrail());
                }
                return true;
            }
            // Pet cards always open the pet selection screen, with this menu as the screen to
            // return to.
            if (entry.pet() != null) {
                Minecraft.getInstance().gui.setScreen(new TreePetSelectionScreen(this, entry.pet()));
                return true;
            }
            // The 16 px square in the top-left corner matches the star drawn at card + (5, 6). It
            // is tested before the category actions, so it always toggles the favourite.
            if (entry.emote() != null && inside(mouseX, mouseY, card.x() + 4, card.y() + 4, 16, 16)) {
                EmoteSelectPreferences.toggleFavorite(entry.emote());
                return true;
            }
            // In AFK and ARROWTRAIL the card toggles a stored preference: clicking the current
            // choice clears it, and any other card replaces it.
            if (entry.emote() != null && category == Category.AFK) {
                EmoteSelectPreferences.setAfkEmote(EmoteSelectPreferences.isAfkEmote(entry.emote()) ? null : entry.emote());
                return true;
            }
            if (entry.emote() != null && category == Category.ARROWTRAIL) {
                EmoteSelectPreferences.setArrowTrailParticle(EmoteSelectPreferences.isArrowTrailParticle(entry.emote()) ? null : entry.emote());
                return true;
            }
            if (entry.emote() != null) {
                // The turtle opens its shoulder screen only when it is off. When it is already on,
                // the click falls through to sendFromMenu below.
                if (category == Category.COSMETICS && entry.emote() == EmoteType.SCHILDKROETEN_PET && !isActiveEntry(entry.emote())) {
                    Minecraft.getInstance().gui.setScreen(new TurtleShoulderScreen(this));
                    return true;
                }
                // One duck card stands for both variants. If either is active, that variant is
                // sent again; otherwise the texture choice screen opens.
                if (category == Category.COSMETICS && entry.emote() == EmoteType.DUCK_PET) {
                    EmoteType activeDuck = activeDuckPetVariant();
                    if (activeDuck != null) {
                        EmoteSelectClient.sendFromMenu(activeDuck);
                    } else {
                        Minecraft.getInstance().gui.setScreen(new DuckPetTextureScreen(this));
                    }
                    return true;
                }
                EmoteSelectClient.sendFromMenu(entry.emote());
                // Non-cosmetic emotes close the menu after being sent, while cosmetic toggles keep
                // it open so several can be changed in a row.
                if (!ClientEmoteState.isCosmetic(entry.emote())) {
                    onClose();
                }
                return true;
            }
            // On request cards the 12 px "x" square near the top-right corner declines, and a
            // click anywhere else on the card accepts.
            if (entry.request()) {
                if (inside(mouseX, mouseY, card.x() + CARD_WIDTH - 18, card.y() + 7, 12, 12)) {
                    EmoteSelectClient.declineFriendRequest(entry.label());
                } else {
                    EmoteSelectClient.acceptFriendRequest(entry.label());
                }
                return true;
            }
            if (entry.locationRequest()) {
                if (inside(mouseX, mouseY, card.x() + CARD_WIDTH - 18, card.y() + 7, 12, 12)) {
                    EmoteSelectClient.declineLocationRequest(entry.label());
                } else {
                    EmoteSelectClient.acceptLocationRequest(entry.label());
                }
                return true;
            }
            // Reached for cards of players not yet in the friend list, which the list shows in add
            // mode. The click sends a request, then leaves add mode and clears the search.
            if (category == Category.FRIENDS && !EmoteSelectPreferences.isFriend(entry.label())) {
                EmoteSelectClient.sendFriendRequest(entry.label());
                addingFriend = false;
                searchFocused = false;
                search = "";
                resetPage();
                return true;
            }
            // Any other friend card opens the per-friend action screen.
            Minecraft.getInstance().gui.setScreen(new FriendActionScreen(entry.label()));
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Dashboard mode is drawn unscaled, so its test uses raw coordinates and covers the whole
        // window.
        if (dashboard && inside(mouseX, mouseY, 0, 0, this.width, this.height)) {
            dashboardScroll = dashboardWheel.scroll(dashboardScroll, verticalAmount, dashboardMaxScroll());
            return true;
        }
        mouseX /= uiScale();
        mouseY /= uiScale();
        Layout layout = layout();
        // The scroll region starts 8 px left of the tabs to include the column's padding, matching
        // the backing drawn in render.
        if (inside(mouseX, mouseY, layout.tabX() - 8, layout.tabY(), TAB_WIDTH + 13, TAB_VIEWPORT_HEIGHT)) {
            tabScroll = tabWheel.scroll(tabScroll, verticalAmount, maxTabScroll(tabs()));
            return true;
        }
        // The region reaches 42 px below the grid, so scrolling over the footer also moves the
        // cards. The converted amount is subtracted and clamped to the same 0..maxContentScroll
        // range render enforces.
        if (inside(mouseX, mouseY, layout.panelX(), contentTop(layout) - 4, PANEL_WIDTH, contentViewportHeight() + 42)) {
            List<Entry> entries = entries();
            contentScroll = Math.max(0, Math.min(maxContentScroll(layout, entries), contentScroll - MenuScroll.pixels(verticalAmount)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (draggingParticleScale) {
            // Only the x coordinate matters; dragging outside the slider clamps the value at 0.5
            // or 3.0.
            updateParticleScale(event.x() / uiScale(), layout());
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Cleared for every button and before super, so a drag can never continue after any
        // release.
        draggingParticleScale = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Keys are intercepted only while the search box has focus; otherwise the base screen
        // handles them, including escape closing the menu.
        if (searchFocused) {
            // 259: backspace
            if (event.key() == 259 && !search.isEmpty()) {
                search = search.substring(0, search.length() - 1);
                // The filtered list changes, so the scroll is reset to the top.
                resetPage();
                return true;
            }
            // 256: escape
            if (event.key() == 256) {
                // Returning true here keeps the base screen from closing, so the first escape only
                // leaves the box.
                searchFocused = false;
                return true;
            }
            // 257: enter
            if (event.key() == 257) {
                // Enter sends a friend request only in add mode on the Friends tab with non-blank
                // text. In every other case it just drops focus, since the list already filters as
                // you type.
                if (addingFriend && category == Category.FRIENDS && !search.trim().isEmpty()) {
                    EmoteSelectClient.sendFriendRequest(search);
                    search = "";
                    addingFriend = false;
                    searchFocused = false;
                    return true;
                }
                searchFocused = false;
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (searchFocused && isAllowedInput(event)) {
            // The 28-character cap counts String length. A character over the cap still returns
            // true, so it is swallowed rather than passed on.
            if (search.length() < 28) {
                search += event.codepointAsString();
                resetPage();
            }
            return true;
        }
        return super.charTyped(event);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while the menu is open.
        return false;
    }

    /**
     * Besides resetting the scroll, it drops search focus, add mode and any focused child widget,
     * so no state from the old tab carries over.
     */
    private void switchCategory(Category newCategory) {
        category = newCategory;
        resetPage();
        searchFocused = false;
        addingFriend = false;
        setFocused(null);
    }

    /**
     * previousScrollOffset −1 and start time 0 together mean "no page slide running".
     */
    private void resetPage() {
        scrollOffset = 0;
        contentScroll = 0.0;
        previousScrollOffset = -1;
        pageAnimationDirection = 0;
        pageAnimationStartMillis = 0L;
    }

    /**
     * The box width comes from layout() (112 px). The magnifier is a 6 px square outline plus a 3
     * by 2 px handle, tinted blue while focused.
     */
    private void drawSearch(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        int width = layout().searchWidth();
        boolean hovered = inside(mouseX, mouseY, x, y, width, 18);
        int outline = searchFocused ? 0xFF65C7FF : hovered ? 0xFF8BA4D6 : 0x774B5875;
        graphics.fill(x + 2, y + 3, x + width + 2, y + 21, 0x66000000);
        graphics.fill(x, y, x + width, y + 18, searchFocused ? 0xDD101929 : 0xBB0B101A);
        graphics.outline(x, y, width, 18, outline);
        graphics.outline(x + 7, y + 5, 6, 6, searchFocused ? 0xFF65C7FF : 0xFF6F7B93);
        graphics.fill(x + 13, y + 11, x + 16, y + 13, searchFocused ? 0xFF65C7FF : 0xFF6F7B93);

        // With an empty search a grey placeholder shows: the player-name hint in add mode, the
        // search hint otherwise.
        String text = search.isEmpty() ? addingFriend ? ClientTranslations.get("common.player_name") : ClientTranslations.get("common.search") : search;
        drawText(graphics, trimToWidth(text, width - 30), x + 21, y + 5, search.isEmpty() ? 0xFF6F7B93 : 0xFFFFFFFF);
        // Integer division by 350 flips parity every 350 ms, so the caret shows for 350 ms and
        // hides for 350 ms. It sits after the text trimmed to the box's inner width.
        if (searchFocused && System.currentTimeMillis() / 350L % 2L == 0L) {
            int cursorX = x + 21 + this.font.width(trimToWidth(search, width - 32));
            graphics.fill(cursorX, y + 4, cursorX + 1, y + 14, 0xFFFFFFFF);
        }
    }

    /**
     * Draws the five group buttons, with the selected one highlighted, in the rectangles
     * mouseClicked tests.
     */
    private void drawCosmeticGroups(GuiGraphicsExtractor graphics, Layout layout, int mouseX, int mouseY) {
        int x = layout.panelX() + 12;
        int y = layout.panelY() + HEADER_HEIGHT + 5;
        int groupWidth = 236 / CosmeticGroup.values().length;
        for (CosmeticGroup group : CosmeticGroup.values()) {
            int buttonX = x + group.ordinal() * (groupWidth + 2);
            boolean selected = cosmeticGroup == group;
            boolean hovered = inside(mouseX, mouseY, buttonX, y, groupWidth, 15);
            graphics.fill(buttonX, y, buttonX + groupWidth, y + 15, selected ? 0xFF22596B : hovered ? 0xFF27364D : 0xFF111A2A);
            graphics.outline(buttonX, y, groupWidth, 15, selected ? 0xFF65C7FF : hovered ? 0xFF8BA4D6 : 0xFF40506A);
            graphics.centeredText(this.font, trimToWidth(group.label(), groupWidth - 4), buttonX + groupWidth / 2, y + 4, selected ? 0xFFFFFFFF : 0xFFB8C7E6);
        }
    }

    private void drawAddFriendButton(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, x, y, 18, 18);
        // Fill priority is add mode first, then hover, then idle.
        int fill = addingFriend ? 0xEE2B6BFF : hovered ? 0xCC252D43 : 0xAA0B101A;
        graphics.fill(x, y, x + 18, y + 18, fill);
        graphics.outline(x, y, 18, 18, addingFriend ? 0xFFFFFFFF : 0xFF65C7FF);
        graphics.centeredText(this.font, "+", x + 9, y + 5, 0xFFFFFFFF);
    }

    /**
     * Maps the stored scale range 0.5..3.0 onto the track. For example, scale 1.0 on a 112 px
     * track gives (0.5 / 2.5) × 112 = 22.4, rounded to 22 px from the left edge for the knob.
     */
    private void drawParticleScaleSlider(GuiGraphicsExtractor graphics, Layout layout, int mouseX, int mouseY) {
        int x = layout.searchX();
        int y = layout.searchY() + 24;
        int w = layout.searchWidth();
        float scale = currentParticleScale();
        int knob = x + Math.round((scale - 0.5F) / 2.5F * w);
        boolean hovered = inside(mouseX, mouseY, x, y - 2, w, 16);
        graphics.fill(x, y + 4, x + w, y + 8, 0xAA0A0D14);
        graphics.outline(x, y + 2, w, 8, hovered || draggingParticleScale ? 0xFFFFFFFF : 0xFF65C7FF);
        graphics.fill(x, y + 4, knob, y + 8, 0xFF65C7FF);
        graphics.fill(knob - 3, y, knob + 3, y + 12, 0xFFFFD166);
        // The label and the stored value both follow the category: ARROWTRAIL reads the
        // arrow-trail scale, PARTICLES the particle scale.
        String label = category == Category.ARROWTRAIL ? "Arrowtrail %.1fx" : "Partikel %.1fx";
        graphics.centeredText(this.font, String.format(Locale.ROOT, label, scale), x + w / 2, y + 14, 0xFFB8C7E6);
    }

    private void drawTab(GuiGraphicsExtractor graphics, int x, int y, Category tab, int mouseX, int mouseY) {
        boolean active = category == tab;
        // Hover counts only inside the tab viewport, the same double test the click handler uses.
        boolean hovered = inside(mouseX, mouseY, x, layout().tabY(), TAB_WIDTH, TAB_VIEWPORT_HEIGHT) && inside(mouseX, mouseY, x, y, TAB_WIDTH, TAB_HEIGHT);
        int fill = active ? 0xDD1D365A : hovered ? 0xAA252D43 : 0x00111520;
        graphics.fill(x, y, x + TAB_WIDTH, y + TAB_HEIGHT, fill);
        if (active) {
            graphics.fill(x, y + 3, x + 3, y + TAB_HEIGHT - 3, 0xFFFFD166);
        }
        drawText(graphics, trimToWidth(tab.title(), TAB_WIDTH - 16), x + 10, y + 10, active ? 0xFFFFFFFF : 0xFFD8E2F5);
    }

    /**
     * Shown only when the tabs overflow. With 8 tabs the thumb is max(18, 210 × 210 / 238) = 185
     * px and moves over the remaining 25 px as tabScroll goes from 0 to 28.
     */
    private void drawTabScrollbar(GuiGraphicsExtractor graphics, Layout layout, List<Category> tabs) {
        int maxScroll = maxTabScroll(tabs);
        if (maxScroll == 0) {
            return;
        }
        int thumbHeight = Math.max(18, TAB_VIEWPORT_HEIGHT * TAB_VIEWPORT_HEIGHT / tabContentHeight(tabs));
        int thumbY = layout.tabY() + (TAB_VIEWPORT_HEIGHT - thumbHeight) * tabScroll / maxScroll;
        int x = layout.tabX() + TAB_WIDTH + 1;
        graphics.fill(x, layout.tabY(), x + 2, layout.tabY() + TAB_VIEWPORT_HEIGHT, 0x553C4761);
        graphics.fill(x, thumbY, x + 2, thumbY + thumbHeight, 0xFF65C7FF);
    }

    /**
     * Stride 30 per tab minus the trailing gap; max() keeps an empty list at 0 instead of −2.
     */
    private static int tabContentHeight(List<Category> tabs) {
        return Math.max(0, tabs.size() * (TAB_HEIGHT + TAB_GAP) - TAB_GAP);
    }

    /**
     * Eight main tabs give 238 − 210 = 28; the two social tabs give 58 − 210, clamped to 0.
     */
    private static int maxTabScroll(List<Category> tabs) {
        return Math.max(0, tabContentHeight(tabs) - TAB_VIEWPORT_HEIGHT);
    }

    /**
     * Drawn 7 px inside the panel's right edge, only when cards overflow. For content 232 in a 172
     * px viewport the thumb is round(172 × 172 / 232) = 128 px. At contentScroll 30 of a maximum
     * 60 it sits round(44 × 0.5) = 22 px down.
     */
    private void drawContentScrollbar(GuiGraphicsExtractor graphics, Layout layout, List<Entry> entries) {
        int viewport = contentViewportHeight();
        int content = contentHeight(entries);
        if (content <= viewport) {
            return;
        }
        int x = layout.panelX() + PANEL_WIDTH - 7;
        int y = contentTop(layout);
        int thumbH = Math.max(18, Math.round(viewport * (viewport / (float) content)));
        int thumbY = y + Math.round((viewport - thumbH) * (float) (contentScroll / Math.max(1.0, content - viewport)));
        graphics.fill(x, y, x + 2, y + viewport, 0x553C4761);
        graphics.fill(x - 1, thumbY, x + 3, thumbY + thumbH, 0xFF65C7FF);
    }

    private void drawScrollArrows(GuiGraphicsExtractor graphics, Layout layout, List<Entry> entries, int mouseX, int mouseY) {
        if (totalCards(entries) <= VISIBLE_CARDS) {
            return;
        }
        drawArrow(graphics, layout.previousPageX(), layout.pageNavY(), "<", scrollOffset > 0, mouseX, mouseY);
        drawArrow(graphics, layout.nextPageX(), layout.pageNavY(), ">", scrollOffset < maxOffset(entries), mouseX, mouseY);
        int totalPages = Math.max(1, (totalCards(entries) + VISIBLE_CARDS - 1) / VISIBLE_CARDS);
        int page = Math.min(totalPages, cardIndexForOffset(entries, scrollOffset) / VISIBLE_CARDS + 1);
        String pageText = page + "/" + totalPages;
        graphics.centeredText(this.font, pageText, layout.pageLabelX(), layout.pageNavY() + 6, 0xFF8EA0C4);
    }

    private void drawArrow(GuiGraphicsExtractor graphics, int x, int y, String label, boolean enabled, int mouseX, int mouseY) {
        boolean hovered = enabled && inside(mouseX, mouseY, x, y, ARROW_SIZE, ARROW_SIZE);
        int fill = enabled ? hovered ? 0xEE2B6BFF : 0xCC171C29 : 0x66171C29;
        int outline = enabled ? 0xFF65C7FF : 0x554B5875;
        graphics.fill(x, y, x + ARROW_SIZE, y + ARROW_SIZE, fill);
        graphics.outline(x, y, ARROW_SIZE, ARROW_SIZE, outline);
        graphics.centeredText(this.font, label, x + ARROW_SIZE / 2, y + 6, enabled ? 0xFFFFFFFF : 0xFF5C667A);
    }

    /**
     * The clip starts 10 px into the panel and is 250 px wide, stopping short of the scrollbar. It
     * extends 3 px above and below the viewport so hover growth and shadows aren't cut off.
     */
    private void drawVisibleEntries(GuiGraphicsExtractor graphics, Layout layout, List<Entry> entries, int mouseX, int mouseY) {
        int clipX = layout.panelX() + 10;
        int clipY = contentTop(layout) - 3;
        int clipW = PANEL_WIDTH - 16 - 20;
        int clipH = contentViewportHeight() + 6;
        graphics.enableScissor(clipX, clipY, clipX + clipW, clipY + clipH);
        drawEntriesAtOffset(graphics, layout, entries, 0, 0, mouseX, mouseY);
        graphics.disableScissor();
    }

    private float pageAnimationProgress() {
        if (previousScrollOffset < 0 || pageAnimationStartMillis <= 0L) {
            return 1.0F;
        }
        float raw = (System.currentTimeMillis() - pageAnimationStartMillis) / (float) PAGE_SLIDE_MS;
        float clamped = Math.max(0.0F, Math.min(1.0F, raw));
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * Dispatches each visible entry by kind, checked in this order: section header, emote, bundle,
     * pet, request, then plain friend card. A record with several kinds filled would draw as the
     * first kind that matches.
     */
    private void drawEntriesAtOffset(GuiGraphicsExtractor graphics, Layout layout, List<Entry> entries, int offset, int xOffset, int mouseX, int mouseY) {
        for (VisibleEntry visible : visibleEntries(layout, entries, offset)) {
            Entry entry = visible.entry();
            Card card = new Card(visible.card().x() + xOffset, visible.card().y());
            if (entry.section()) {
                drawSectionHeader(graphics, layout, entry.label(), card.y());
                continue;
            }
            if (entry.emote() != null) {
                drawEmoteCard(graphics, card, entry.emote(), mouseX, mouseY);
                continue;
            }
            if (entry.bundle() != null) {
                drawBundleCard(graphics, layout, card, entry.bundle(), mouseX, mouseY);
                continue;
            }
            if (entry.pet() != null) {
                drawPetCard(graphics, card, entry.pet(), mouseX, mouseY);
                continue;
            }
            if (entry.request() || entry.locationRequest()) {
                drawRequestCard(graphics, card, entry.label(), entry.locationRequest(), mouseX, mouseY);
            } else {
                drawFriendCard(graphics, card, entry.label(), mouseX, mouseY);
            }
        }
    }

    /**
     * A pet counts as active only when pets are enabled and the stored pet id equals this one. The
     * lower line then shows the pet's stored name instead of the "choose" hint.
     */
    private void drawPetCard(GuiGraphicsExtractor graphics, Card card, TreePetDefinition pet, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, card.x(), card.y(), CARD_WIDTH, CARD_HEIGHT);
        boolean active = EmoteSelectPreferences.petEnabled() && pet.id().equals(EmoteSelectPreferences.petId());
        int accent = active ? 0xFF75F0A6 : 0xFFFFD166;
        drawCardBase(graphics, card, hovered, accent, active);
        graphics.centeredText(this.font, trimToWidth(pet.label(), CARD_WIDTH - 10), card.x() + CARD_WIDTH / 2, card.y() + 12, 0xFFFFFFFF);
        graphics.centeredText(this.font, trimToWidth(active ? EmoteSelectPreferences.petName() : ClientTranslations.get("pet.card.choose"), CARD_WIDTH - 10), card.x() + CARD_WIDTH / 2, card.y() + 30, active ? 0xFF75F0A6 : 0xFF8EA0C4);
    }

    private void drawEmoteCard(GuiGraphicsExtractor graphics, Card card, EmoteType emote, int mouseX, int mouseY) {
        drawEmoteCard(graphics, card, emote, category, mouseX, mouseY);
    }

    /**
     * The category is a parameter so the dashboard can draw cards from several categories in one
     * view. The normal grid passes the current category.
     */
    private void drawEmoteCard(GuiGraphicsExtractor graphics, Card card, EmoteType emote, Category cardCategory, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, card.x(), card.y(), CARD_WIDTH, CARD_HEIGHT);
        boolean cosmetic = ClientEmoteState.isCosmetic(emote);
        boolean activeEntry = isActiveEntry(emote, cardCategory);
        // Accent priority is active green, then cosmetic violet, then looping orange, then plain
        // blue.
        int accent = activeEntry ? 0xFF75F0A6 : cosmetic ? 0xFF8A9BFF : emote.infinite() ? 0xFFFF8A5C : 0xFF65C7FF;
        // The hint key is chosen in priority order: on, arrow-trail hint, off for cosmetics, loop
        // for infinite emotes, otherwise start.
        String tag = ClientTranslations.get(activeEntry ? "common.on" : cardCategory == Category.ARROWTRAIL ? "emote.hint.arrowtrail" : cosmetic ? "common.off" : emote.infinite() ? "emote.hint.loop" : "emote.hint.start");
        drawCardBase(graphics, card, hovered, accent, activeEntry);
        // Three card looks: nametag styles show animated text, particle and arrow-trail cards show
        // a texture, and everything else shows the player or a block figure.
        if (ClientEmoteState.isNametagCosmetic(emote)) {
            drawNametagCard(graphics, card, emote, tag, accent, hovered, activeEntry);
        } else if (cardCategory == Category.PARTICLES || cardCategory == Category.ARROWTRAIL) {
            drawParticleCardPreview(graphics, card, emote, accent);
            if (hovered || activeEntry) {
                drawHoverName(graphics, card, emoteLabel(emote), accent);
            }
            if (activeEntry) {
                drawActiveBadge(graphics, card, accent);
            } else if (hovered) {
                drawMiniMode(graphics, card, tag, accent);
            }
        } else {
            drawShowcasePreview(graphics, card, emote, accent, cosmetic, cardCategory, mouseX, mouseY);
            if (hovered || activeEntry) {
                drawHoverName(graphics, card, emoteLabel(emote), accent);
            }
            if (activeEntry) {
                drawActiveBadge(graphics, card, accent);
            } else if (hovered) {
                drawMiniMode(graphics, card, tag, accent);
            }
        }
        // Drawn last so the favourite marker stays on top of every preview.
        drawStar(graphics, card.x() + 5, card.y() + 6, EmoteSelectPreferences.isFavorite(emote));
    }

    /**
     * Draws a wide bundle card: accent stripe and square icon, the bundle name shrunk to fit, a
     * list of its parts and an on/off tag. Width and height match the click handler's bundle hit
     * box.
     */
    private void drawBundleCard(GuiGraphicsExtractor graphics, Layout layout, Card card, CosmeticBundle bundle, int mouseX, int mouseY) {
        int width = bundleCardWidth(layout);
        boolean hovered = inside(mouseX, mouseY, card.x(), card.y(), width, BUNDLE_CARD_HEIGHT);
        boolean active = isActiveBundle(bundle);
        int accent = active ? 0xFF75F0A6 : 0xFF8A9BFF;
        graphics.fill(card.x() + 2, card.y() + 3, card.x() + width + 2, card.y() + BUNDLE_CARD_HEIGHT + 3, 0x66000000);
        graphics.fill(card.x(), card.y(), card.x() + width, card.y() + BUNDLE_CARD_HEIGHT, hovered ? 0xEE263246 : 0xDD171C29);
        graphics.outline(card.x(), card.y(), width, BUNDLE_CARD_HEIGHT, hovered ? 0xFFE7F0FF : 0x884B5875);
        graphics.fill(card.x(), card.y(), card.x() + 7, card.y() + BUNDLE_CARD_HEIGHT, accent);
        graphics.fill(card.x() + 19, card.y() + 15, card.x() + 31, card.y() + 27, accent);
        graphics.fill(card.x() + 21, card.y() + 17, card.x() + 29, card.y() + 25, 0xFF0B0F18);
        drawCompactCardTitle(graphics, bundle.name(), card.x() + 43, card.y() + 13, width - 76);
        drawBundleContents(graphics, bundle, card.x() + 43, card.y() + 39, width - 88);
        drawTag(graphics, active ? ClientTranslations.get("common.on") : ClientTranslations.get("common.off"), card.x() + width - 50, card.y() + BUNDLE_CARD_HEIGHT - 21, accent);
        graphics.centeredText(this.font, "+", card.x() + width - 20, card.y() + 17, 0xFF8B95AC);
    }

    /**
     * Lines are drawn at 72% size, 10 font units apart (7.2 px). The trim width is divided by the
     * scale so text is cut in unscaled units; for example 142 px becomes 197 units.
     */
    private void drawBundleContents(GuiGraphicsExtractor graphics, CosmeticBundle bundle, int x, int y, int maxWidth) {
        float scale = 0.72F;
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        int line = 0;
        for (String text : bundle.contentLines()) {
            graphics.text(this.font, trimToWidth("- " + text, Math.round(maxWidth / scale)), 0, line * 10, 0xFF96A5C2);
            line++;
        }
        graphics.pose().popMatrix();
    }

    /**
     * Shows the style twice: its own name in large wave text, then the local player's name in a
     * smaller wave. The 1 px glow line on top takes its color from the first of eight letter slots
     * at the current time.
     */
    private void drawNametagCard(GuiGraphicsExtractor graphics, Card card, EmoteType emote, String tag, int accent, boolean hovered, boolean active) {
        float time = System.currentTimeMillis() / 50.0F;
        int glow = NametagEffectRenderer.color(emote, time, 0, 8);
        graphics.fill(card.x() + 5, card.y() + 4, card.x() + CARD_WIDTH - 5, card.y() + 5, glow);
        // Removes the translated nametag prefix from the label, so the card shows only the style
        // part.
        String title = emoteLabel(emote).replace(ClientTranslations.get("nametag.label_prefix"), "");
        drawNametagPreview(graphics, trimToWidth(title, CARD_WIDTH - 14), emote, card.x() + 8, card.y() + 12, CARD_WIDTH - 14, true);
        String sample = previewName();
        drawNametagPreview(graphics, trimToWidth(sample, CARD_WIDTH - 20), emote, card.x() + 10, card.y() + 27, CARD_WIDTH - 20, false);
        if (hovered || active) {
            drawHoverName(graphics, card, title, accent);
        }
        if (active) {
            drawActiveBadge(graphics, card, accent);
        } else if (hovered) {
            drawMiniMode(graphics, card, tag, accent);
        }
    }

    /**
     * Draws a strip above the panel with the player's name in the active style (rainbow when none
     * is active), with divider lines either side. It also draws the studio button below the search
     * box.
     */
    private void drawNametagOverview(GuiGraphicsExtractor graphics) {
        String name = previewName();
        EmoteType style = activeNametagStyle();
        if (style == null) {
            style = EmoteType.NAMETAG_RAINBOW;
        }
        int y = 7;
        int center = virtualWidth() / 2;
        // Width is the name width plus 70, at least 150 and at most the virtual width minus 44. A
        // 60 px name gives 130, raised to 150.
        int previewWidth = Math.min(virtualWidth() - 44, Math.max(150, this.font.width(name) + 70));
        graphics.fill(center - previewWidth / 2, y - 3, center + previewWidth / 2, y + 20, 0x99070A12);
        graphics.fill(center - previewWidth / 2 + 8, y + 7, center - this.font.width(name) / 2 - 12, y + 8, 0xAA3C4761);
        graphics.fill(center + this.font.width(name) / 2 + 12, y + 7, center + previewWidth / 2 - 8, y + 8, 0xAA3C4761);
        drawNametagCombinedPreview(graphics, name, style, center - this.font.width(name) / 2, y + 2, previewWidth - 24);
        Layout layout = layout();
        drawMiniButton(graphics, layout.searchX(), layout.searchY() + 23, layout.searchWidth(), ClientTranslations.get("nametag.studio.short"), 0xFF65C7FF);
    }

    private void drawMiniButton(GuiGraphicsExtractor graphics, int x, int y, int width, String label, int accent) {
        graphics.fill(x, y, x + width, y + 18, 0xAA0B101A);
        graphics.outline(x, y, width, 18, accent);
        graphics.centeredText(this.font, trimToWidth(label, width - 8), x + width / 2, y + 5, 0xFFFFFFFF);
    }

    /**
     * Centers the label between two hairlines on a 14 px band that runs from 14 px inside the
     * panel to 48 px before its right edge.
     */
    private void drawSectionHeader(GuiGraphicsExtractor graphics, Layout layout, String label, int y) {
        int textWidth = this.font.width(label);
        int left = layout.panelX() + 14;
        int right = layout.panelX() + PANEL_WIDTH - 48;
        int center = left + (right - left) / 2;
        int accent = sectionAccent(label);
        graphics.fill(left, y + 1, right, y + SECTION_HEIGHT - 1, 0x55131B2A);
        graphics.fill(left, y + 1, left + 3, y + SECTION_HEIGHT - 1, accent);
        graphics.fill(left + 8, y + 5, center - textWidth / 2 - 7, y + 6, 0x884B5875);
        graphics.fill(center + textWidth / 2 + 7, y + 5, right - 8, y + 6, 0x884B5875);
        graphics.centeredText(this.font, label, center, y + 1, 0xFFE6EEFF);
    }

    /**
     * Draws a friend card with the name, a status line, a "POS" tag and an "x" glyph. The whole
     * card's click target is handled in mouseClicked; the "x" here has no hit test of its own.
     */
    private void drawFriendCard(GuiGraphicsExtractor graphics, Card card, String friend, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, card.x(), card.y(), CARD_WIDTH, CARD_HEIGHT);
        boolean regularFriend = EmoteSelectPreferences.isFriend(friend);
        // Compared case-insensitively against the level's player list, so it can only be true for
        // players in the same world.
        boolean online = onlinePlayers().stream().anyMatch(name -> name.equalsIgnoreCase(friend));
        int accent = regularFriend ? 0xFF75F0A6 : 0xFF65C7FF;
        drawCardBase(graphics, card, hovered, accent, false);
        drawText(graphics, trimToWidth(friend, CARD_WIDTH - 30), card.x() + 14, card.y() + 7, 0xFFFFFFFF);
        String location = EmoteSelectPreferences.sharedLocation(friend);
        // A shared location takes priority. Otherwise a saved friend shows online or last-seen
        // text, and a card for someone not yet a friend always reads online.
        String detail = !location.isEmpty() ? location : regularFriend ? online ? "Online" : lastSeenText(friend) : "Online";
        drawText(graphics, trimToWidth(detail, CARD_WIDTH - 56), card.x() + 14, card.y() + 22, online ? 0xFF75F0A6 : 0xFF96A5C2);
        drawTag(graphics, "POS", card.x() + CARD_WIDTH - 42, card.y() + CARD_HEIGHT - 16, accent);
        graphics.centeredText(this.font, "x", card.x() + CARD_WIDTH - 9, card.y() + 7, 0xFFFF8A5C);
    }

    /**
     * The x position matches the decline square tested in mouseClicked.
     */
    private void drawRequestCard(GuiGraphicsExtractor graphics, Card card, String requester, boolean locationRequest, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, card.x(), card.y(), CARD_WIDTH, CARD_HEIGHT);
        int accent = 0xFFFFD166;
        drawCardBase(graphics, card, hovered, accent, false);
        drawText(graphics, trimToWidth(requester, CARD_WIDTH - 36), card.x() + 14, card.y() + 7, 0xFFFFFFFF);
        drawText(graphics, locationRequest ? "Koords?" : "Anfrage", card.x() + 14, card.y() + 22, accent);
        drawTag(graphics, "OK", card.x() + CARD_WIDTH - 42, card.y() + CARD_HEIGHT - 16, 0xFF75F0A6);
        graphics.centeredText(this.font, "x", card.x() + CARD_WIDTH - 12, card.y() + 8, 0xFFFF8A5C);
    }

    /**
     * Hover grows the card by 1 px on each side, so the shadow, halo and outline shift with it
     * while the content stays in place.
     */
    private void drawCardBase(GuiGraphicsExtractor graphics, Card card, boolean hovered, int accent, boolean active) {
        int grow = hovered ? 1 : 0;
        int x = card.x() - grow;
        int y = card.y() - grow;
        int w = CARD_WIDTH + grow * 2;
        int h = CARD_HEIGHT + grow * 2;
        int base = active ? 0xEE1C2D43 : hovered ? 0xEE263246 : 0xDD171C29;
        int border = active ? accent : hovered ? 0xFFE7F0FF : 0x884B5875;
        graphics.fill(x + 3, y + 4, x + w + 3, y + h + 4, 0x77000000);
        if (hovered || active) {
            graphics.fill(x - 2, y - 2, x + w + 2, y + h + 2, active ? 0x3322FF99 : 0x334BE4FF);
        }
        graphics.fillGradient(x, y, x + w, y + h, base, 0xEE08101D);
        graphics.fill(x + 9, y + 9, x + w - 9, y + h - 20, !hovered && !active ? 0x123C4761 : 0x224BE4FF);
        graphics.fill(x + 18, y + h - 13, x + w - 18, y + h - 11, 0x553C4761);
        graphics.outline(x, y, w, h, border);
        graphics.fill(x + 1, y + 1, x + 3, y + h - 1, accent);
    }

    private void drawShowcasePreview(GuiGraphicsExtractor graphics, Card card, EmoteType emote, int accent, boolean cosmetic, int mouseX, int mouseY) {
        drawShowcasePreview(graphics, card, emote, accent, cosmetic, category, mouseX, mouseY);
    }

    /**
     * Cosmetics in the COSMETICS or AURA grid get a live player preview when a player and level
     * exist. Every other case falls back to a small block figure.
     */
    private void drawShowcasePreview(GuiGraphicsExtractor graphics, Card card, EmoteType emote, int accent, boolean cosmetic, Category cardCategory, int mouseX, int mouseY) {
        Minecraft client = Minecraft.getInstance();
        if ((cardCategory == Category.COSMETICS || cardCategory == Category.AURA) && cosmetic && client.player != null && client.level != null) {
            // The entity draw is given screen coordinates. In normal mode virtual positions are
            // multiplied by uiScale(); in dashboard mode the scale is 1 and the origin set by
            // setDashboardOrigin() is added.
            float scale = dashboard ? 1.0F : uiScale();
            int originX = dashboard ? dashboardOriginX : 0;
            int originY = dashboard ? dashboardOriginY : 0;
            graphics.enableScissor(card.x() + 2, card.y() + 2, card.x() + CARD_WIDTH - 2, card.y() + CARD_HEIGHT - 10);
            try {
                // The entity draw runs inside ClientEmoteState.withPreviewCosmetic for this
                // player, cosmetic and game time, so the preview is tied to the card's cosmetic.
                ClientEmoteState.withPreviewCosmetic(client.player.getId(), emote, client.level.getGameTime(), () -> InventoryScreen.extractEntityInInventoryFollowsMouse(
                        graphics,
                        Math.round((card.x() + 7) * scale) + originX,
                        Math.round((card.y() + 3) * scale) + originY,
                        Math.round((card.x() + CARD_WIDTH - 7) * scale) + originX,
                        Math.round((card.y() + CARD_HEIGHT - 12) * scale) + originY,
                        Math.round(12.0F * scale),
                        0.0F,
                        Math.round(mouseX * scale) + originX,
                        Math.round(mouseY * scale) + originY,
                        client.player
                ));
            } finally {
                // In a finally block so the scissor is released even if the preview throws;
                // otherwise the clip would stay on for the rest of the frame.
                graphics.disableScissor();
            }
            return;
        }
        int centerX = card.x() + CARD_WIDTH / 2;
        int centerY = card.y() + 23;
        long time = System.currentTimeMillis();
        // Only cosmetics sway, by up to 2 px. sin(t / 780) repeats about every 4.9 seconds.
        int sway = cosmetic ? Math.round((float) Math.sin(time / 780.0) * 2.0F) : 0;
        graphics.fill(centerX - 8 + sway, centerY - 14, centerX + 8 + sway, centerY + 2, 0xFF0B101A);
        graphics.fill(centerX - 6 + sway, centerY - 12, centerX + 6 + sway, centerY - 4, accent);
        graphics.fill(centerX - 10 + sway, centerY - 2, centerX + 10 + sway, centerY + 13, 0xFF101827);
        // Masks the alpha byte down to 0xAA while keeping the color, so the body is a translucent
        // copy of the accent.
        graphics.fill(centerX - 7 + sway, centerY, centerX + 7 + sway, centerY + 11, accent & 0xAAFFFFFF);
        if (emote.infinite()) {
            graphics.fill(centerX - 14 + sway, centerY - 4, centerX - 10 + sway, centerY + 9, 0xFFFF8A5C);
            graphics.fill(centerX + 10 + sway, centerY - 4, centerX + 14 + sway, centerY + 9, 0xFFFF8A5C);
        }
        if (cosmetic) {
            graphics.fill(centerX - 16 + sway, centerY - 1, centerX - 11 + sway, centerY + 11, 0x668A9BFF);
            graphics.fill(centerX + 11 + sway, centerY - 1, centerX + 16 + sway, centerY + 11, 0x668A9BFF);
        }
    }

    /**
     * Draws the particle's own texture at 32 px when a mapping exists, otherwise a framed fallback
     * logo plus a one-time console line.
     */
    private void drawParticleCardPreview(GuiGraphicsExtractor graphics, Card card, EmoteType emote, int accent) {
        ParticlePreview preview = particlePreview(emote);
        if (preview == null) {
            logMissingParticlePreview(emote);
            drawFallbackParticlePreview(graphics, card, accent);
            return;
        }
        int x = card.x() + 22;
        int y = card.y() + 7;
        drawParticleTexture(graphics, preview.texture(), x, y, 32);
    }

    /**
     * Draws the whole 16 by 16 texture into a 32 px square, doubling it.
     */
    private void drawParticleTexture(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int size) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, size, size, 16, 16, 16, 16);
    }

    private void drawFallbackParticlePreview(GuiGraphicsExtractor graphics, Card card, int accent) {
        int x = card.x() + 22;
        int y = card.y() + 7;
        graphics.fill(x, y, x + 32, y + 32, 0xAA0A0D14);
        graphics.outline(x, y, 32, 32, accent);
        graphics.blit(RenderPipelines.GUI_TEXTURED, TREE_PARTICLE_FALLBACK, x + 7, y + 7, 0.0F, 0.0F, 18, 18, 256, 96);
    }

    private void logMissingParticlePreview(EmoteType emote) {
        if (MISSING_PARTICLE_PREVIEW_LOGS.add(emote.id())) {
            System.out.println("[TREE_COSMETICS] Missing preview texture for " + emote.id());
        }
    }

    /**
     * Several emotes share one texture, and some textures are animated with a frame count and
     * ticks per frame. Any emote not listed returns null and gets the fallback.
     */
    private ParticlePreview particlePreview(EmoteType emote) {
        return switch (emote) {
            case PARTICLE_HEART -> particle("heart");
            case PARTICLE_FIRE -> particle("flame");
            case PARTICLE_ENCHANT -> particle("enchanted_hit");
            case PARTICLE_SOUL -> animatedParticle("soul", 11, 5);
            case PARTICLE_PORTAL -> animatedParticle("spell", 8, 4);
            case PARTICLE_CRIT -> particle("critical_hit");
            case PARTICLE_LAVA -> particle("lava");
            case PARTICLE_CLOUD -> particle("generic_0");
            case PARTICLE_SMOKE -> particle("generic_0");
            case PARTICLE_WHITE_SMOKE -> particle("generic_0");
            case PARTICLE_NAUTILUS -> particle("nautilus");
            case PARTICLE_TOTEM -> animatedParticle("glitter", 8, 3);
            case PARTICLE_BUBBLE -> particle("bubble");
            case PARTICLE_NOTE -> particle("note");
            case PARTICLE_RAIN -> particle("drip_fall");
            case PARTICLE_SNOWFLAKE -> particle("generic_0");
            case PARTICLE_INFESTED -> particle("infested");
            case PARTICLE_CHARGED_CREEPER, PARTICLE_WAX_ON -> animatedParticle("spark", 8, 3);
            case PARTICLE_END_ROD -> animatedParticle("spark", 8, 4);
            case PARTICLE_LEAVES -> animatedParticle("pale_oak", 12, 5);
            case PARTICLE_CHERRY_LEAVES -> animatedParticle("cherry", 12, 5);
            case PARTICLE_GLOW, PARTICLE_GLOW_SQUID_INK -> particle("glow");
            case PARTICLE_COPPER_FLAME -> particle("copper_fire_flame");
            case PARTICLE_SOUL_FIRE -> particle("soul_fire_flame");
            case PARTICLE_SMALL_FLAME -> particle("flame");
            case PARTICLE_SONIC_BOOM -> animatedParticle("sonic_boom", 16, 2);
            case PARTICLE_ELDER_GUARDIAN -> animatedParticle("effect", 8, 3);
            case PARTICLE_SWEEP -> animatedParticle("sweep", 8, 3);
            case PARTICLE_ANGRY -> particle("angry");
            case PARTICLE_DAMAGE -> particle("damage");
            case PARTICLE_SPLASH -> animatedParticle("splash", 4, 3);
            case PARTICLE_BUBBLE_POP -> animatedParticle("bubble_pop", 5, 3);
            case PARTICLE_BUBBLE_COLUMN, PARTICLE_DOLPHIN -> particle("bubble");
            case PARTICLE_CURRENT_DOWN, PARTICLE_UNDERWATER -> particle("bubble_white");
            case PARTICLE_CAMPFIRE, PARTICLE_SIGNAL_SMOKE -> animatedParticle("big_smoke", 12, 4);
            case PARTICLE_DRAGON, PARTICLE_WITCH -> animatedParticle("effect", 8, 4);
            case PARTICLE_DRIPPING_LAVA, PARTICLE_DRIPPING_WATER -> particle("drip_hang");
            case PARTICLE_FALLING_LAVA, PARTICLE_FALLING_WATER -> particle("drip_fall");
            case PARTICLE_SCRAPE -> particle("critical_hit");
            case PARTICLE_RAINBOW_DUST -> animatedParticle("generic", 8, 4);
            case PARTICLE_FIREWORK -> animatedParticle("spark", 8, 4);
            case PARTICLE_REVERSE_PORTAL -> animatedParticle("spell", 8, 4);
            case PARTICLE_LARGE_SMOKE -> animatedParticle("big_smoke", 12, 3);
            case PARTICLE_EXPLOSION -> animatedParticle("explosion", 16, 2);
            case PARTICLE_EGG_CRACK -> particle("generic_0");
            case PARTICLE_DUST_PLUME, PARTICLE_MYCE, PARTICLE_POOF, PARTICLE_SQUID_INK, PARTICLE_SNEEZE, PARTICLE_SPIT, PARTICLE_WAX_OFF, PARTICLE_COMPOSTER, PARTICLE_ASH, PARTICLE_SPORE ->
                    particle("generic_0");
            case PARTICLE_FIREFLY -> particle("firefly");
            case PARTICLE_GUST -> animatedParticle("gust", 12, 3);
            default -> null;
        };
    }

    /**
     * Builds a single-frame preview; the path is resolved later in the default namespace.
     */
    private ParticlePreview particle(String name) {
        return new ParticlePreview("textures/particle/" + name + ".png", 1, 1);
    }

    /**
     * The path keeps a %d placeholder that ParticlePreview.texture() fills with the current frame
     * number.
     */
    private ParticlePreview animatedParticle(String name, int frames, int ticksPerFrame) {
        return new ParticlePreview("textures/particle/" + name + "_%d.png", frames, ticksPerFrame);
    }

    /**
     * Strip over the bottom 13 px of the card, with a 1 px accent line above the name.
     */
    private void drawHoverName(GuiGraphicsExtractor graphics, Card card, String label, int accent) {
        int y = card.y() + CARD_HEIGHT - 13;
        graphics.fill(card.x() + 4, y - 2, card.x() + CARD_WIDTH - 4, card.y() + CARD_HEIGHT - 3, 0xCC070A12);
        graphics.fill(card.x() + 5, y - 1, card.x() + CARD_WIDTH - 5, y, accent);
        graphics.centeredText(this.font, trimToWidth(label, CARD_WIDTH - 10), card.x() + CARD_WIDTH / 2, y + 1, 0xFFFFFFFF);
    }

    /**
     * Right-aligned 4 px from the card edge; its width follows the translated "on" text plus 8 px
     * of padding.
     */
    private void drawActiveBadge(GuiGraphicsExtractor graphics, Card card, int accent) {
        String label = ClientTranslations.get("common.on");
        int textWidth = this.font.width(label);
        int width = textWidth + 8;
        int x = card.x() + CARD_WIDTH - width - 4;
        int y = card.y() + 4;
        graphics.fill(x, y, x + width, y + 12, 0xEEFFD166);
        graphics.outline(x, y, width, 12, accent);
        graphics.centeredText(this.font, label, x + width / 2, y + 2, 0xFF101827);
    }

    private void drawMiniMode(GuiGraphicsExtractor graphics, Card card, String mode, int accent) {
        // Capped at 66 px, with the text trimmed to fit, so a long translation cannot cover the
        // whole card.
        int width = Math.min(66, this.font.width(mode) + 8);
        int x = card.x() + CARD_WIDTH - width - 5;
        int y = card.y() + 5;
        graphics.fill(x, y, x + width, y + 11, 0xAA0A0D14);
        graphics.outline(x, y, width, 11, accent);
        graphics.centeredText(this.font, trimToWidth(mode, width - 4), x + width / 2, y + 2, 0xFFEAF2FF);
    }

    private void drawStar(GuiGraphicsExtractor graphics, int x, int y, boolean favorite) {
        // The star is drawn as '*' in gold for favourites and as a grey '+' otherwise.
        graphics.centeredText(this.font, favorite ? "*" : "+", x + 5, y + 1, favorite ? 0xFFFFD166 : 0xFF6F7B93);
    }

    private void drawTag(GuiGraphicsExtractor graphics, String label, int x, int y, int accent) {
        int width = this.font.width(label) + 10;
        graphics.fill(x, y, x + width, y + 13, 0xAA0A0D14);
        graphics.outline(x, y, width, 13, accent);
        graphics.centeredText(this.font, label, x + width / 2, y + 3, 0xFFFFFFFF);
    }

    private void drawText(GuiGraphicsExtractor graphics, String text, int x, int y, int color) {
        graphics.text(this.font, text, x, y, color);
    }

    /**
     * Shrinks a title that doesn't fit, never below half size, and trims only at that floor. On a
     * 154 px slot, a 200 px title draws whole at 0.77; a 400 px title clamps to 0.5 and is trimmed
     * to 308 units.
     */
    private void drawCompactCardTitle(GuiGraphicsExtractor graphics, String title, int x, int y, int maxWidth) {
        int textWidth = this.font.width(title);
        if (textWidth <= maxWidth) {
            drawText(graphics, title, x, y, 0xFFFFFFFF);
            return;
        }

        float scale = Math.max(0.5F, (float) maxWidth / textWidth);
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        graphics.text(this.font, scale <= 0.5F ? trimToWidth(title, Math.round(maxWidth / scale)) : title, 0, 0, 0xFFFFFFFF);
        graphics.pose().popMatrix();
    }

    /**
     * Works by code point, so surrogate pairs stay whole. It stops at the first letter that would
     * pass maxWidth. Title text gets a larger wave (0.65) and a drop shadow, sample text a smaller
     * wave (0.35).
     */
    private void drawNametagPreview(GuiGraphicsExtractor graphics, String text, EmoteType style, int x, int y, int maxWidth, boolean title) {
        float time = System.currentTimeMillis() / 50.0F;
        int[] codePoints = text.codePoints().toArray();
        int drawX = x;
        for (int i = 0; i < codePoints.length; i++) {
            String letter = new String(Character.toChars(codePoints[i]));
            int width = this.font.width(letter);
            if (drawX + width > x + maxWidth) {
                break;
            }
            int color = NametagEffectRenderer.color(style, time, i, codePoints.length);
            int wave = Math.round(NametagEffectRenderer.wave(style, time, i) * (title ? 0.65F : 0.35F));
            if (title) {
                graphics.text(this.font, letter, drawX + 1, y + wave + 1, 0xAA000000);
            }
            graphics.text(this.font, letter, drawX, y + wave, color);
            drawX += width;
        }
    }

    /**
     * Draws each letter in its own pose so the style and the player's active modifiers can move,
     * rotate, scale and fade it. Without a player or level, every modifier is off.
     */
    private void drawNametagCombinedPreview(GuiGraphicsExtractor graphics, String text, EmoteType style, int x, int y, int maxWidth) {
        Minecraft client = Minecraft.getInstance();
        float time = NametagEffectRenderer.renderTime(client);
        int[] codePoints = text.codePoints().toArray();
        NametagEffectRenderer.Modifiers modifiers =
                client.player != null && client.level != null
                        ? NametagEffectRenderer.activeModifiers(client.player.getId(), client.level.getGameTime())
                        : new NametagEffectRenderer.Modifiers(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
        // Letters past this count are skipped but still advance x, so hidden letters keep their
        // space and the name doesn't shift as it appears.
        int visibleLetters = NametagEffectRenderer.visibleLetters(modifiers, time, codePoints.length);
        int drawX = x;
        for (int i = 0; i < codePoints.length; i++) {
            String letter = new String(Character.toChars(codePoints[i]));
            int width = this.font.width(letter);
            if (drawX + width > x + maxWidth) {
                break;
            }
            if (i >= visibleLetters) {
                drawX += width;
                continue;
            }
            NametagEffectRenderer.GlyphTransform transform = NametagEffectRenderer.glyphTransform(style, modifiers, time, i);
            // Translates to the letter's center so rotation and scale pivot there; the glyph is
            // then drawn at −width/2.
            float letterX = drawX + width / 2.0F + transform.x();
            float letterY = y + transform.y();
            int color = NametagEffectRenderer.color(style, time, i, codePoints.length);
            // Replaces the color's alpha byte with the transform's alpha.
            color = (transform.alpha() << 24) | (color & 0xFFFFFF);
            graphics.pose().pushMatrix();
            graphics.pose().translate(letterX, letterY);
            if (transform.rotation() != 0.0F) {
                graphics.pose().rotate(transform.rotation());
            }
            graphics.pose().scale(transform.scaleX(), transform.scaleY());
            // The outline style adds four dark copies offset by 1 px up, down, left and right
            // under the shadow and the letter.
            if (style == EmoteType.NAMETAG_OUTLINE) {
                graphics.text(this.font, letter, -width / 2 - 1, 0, 0xFF05070C);
                graphics.text(this.font, letter, -width / 2 + 1, 0, 0xFF05070C);
                graphics.text(this.font, letter, -width / 2, -1, 0xFF05070C);
                graphics.text(this.font, letter, -width / 2, 1, 0xFF05070C);
            }
            graphics.text(this.font, letter, -width / 2 + 1, 1, 0xAA000000);
            graphics.text(this.font, letter, -width / 2, 0, color);
            // Glitching letters get two tinted copies offset diagonally, one pink and one cyan.
            if (transform.glitch()) {
                graphics.text(this.font, letter, -width / 2 - 1, -1, 0xAAFF3B7F);
                graphics.text(this.font, letter, -width / 2 + 1, 1, 0xAA4BE4FF);
            }
            graphics.pose().popMatrix();
            drawX += width;
        }
    }

    /**
     * Returns the first active style in enum order, so if more than one were active, the earlier
     * constant wins. Returns null when none is active.
     */
    private EmoteType activeNametagStyle() {
        for (EmoteType emote : EmoteType.values()) {
            if (ClientEmoteState.isNametagStyleCosmetic(emote) && isLocalCosmeticActive(emote)) {
                return emote;
            }
        }
        return null;
    }

    /**
     * Falls back to a translated sample name when there is no player, such as on the title screen.
     */
    private String previewName() {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            return client.player.getName().getString();
        }
        return ClientTranslations.get("nametag.preview");
    }

    /**
     * If the text is too wide, keeps the prefix that fits in maxWidth minus the width of "..." and
     * appends the dots, so the result never exceeds maxWidth.
     */
    private String trimToWidth(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        return this.font.plainSubstrByWidth(text, maxWidth - this.font.width("...")) + "...";
    }

    /**
     * Keeps entries whose bottom reaches the viewport top or whose top is above the viewport
     * bottom, each with 3 px of slack. Partly visible rows are still drawn and clickable, and the
     * scissor trims them.
     */
    private List<VisibleEntry> visibleEntries(Layout layout, List<Entry> entries) {
        return positionedEntries(layout, entries, contentScroll).stream()
                .filter(visible -> visible.card().y() + entryHeight(visible.entry()) >= contentTop(layout) - 3)
                .filter(visible -> visible.card().y() <= contentTop(layout) + contentViewportHeight() + 3)
                .toList();
    }

    private List<VisibleEntry> visibleEntries(Layout layout, List<Entry> entries, int ignoredOffset) {
        return visibleEntries(layout, entries);
    }

    /**
     * Lays out entries as rows of three. Headers and bundles first close any half-filled row and
     * then take their own full row. For example, header, four cards, header, one card give y
     * offsets 0; 14, 14, 14, 74; 134; 148.
     */
    private List<VisibleEntry> positionedEntries(Layout layout, List<Entry> entries, double offsetPixels) {
        List<VisibleEntry> visible = new ArrayList<>();
        int column = 0;
        int x = layout.panelX() + 12;
        int logicalY = 0;
        for (Entry entry : entries) {
            if (entry.section()) {
                if (column != 0) {
                    logicalY += CARD_HEIGHT + CARD_GAP_Y;
                    column = 0;
                }
                int y = contentTop(layout) + logicalY - (int) Math.round(offsetPixels);
                visible.add(new VisibleEntry(entry, new Card(x, y)));
                logicalY += SECTION_HEIGHT;
                continue;
            }
            if (entry.bundle() != null) {
                if (column != 0) {
                    logicalY += CARD_HEIGHT + CARD_GAP_Y;
                    column = 0;
                }
                int y = contentTop(layout) + logicalY - (int) Math.round(offsetPixels);
                visible.add(new VisibleEntry(entry, new Card(x, y)));
                logicalY += BUNDLE_CARD_HEIGHT + CARD_GAP_Y;
                continue;
            }
            int y = contentTop(layout) + logicalY - (int) Math.round(offsetPixels);
            visible.add(new VisibleEntry(entry, new Card(x + column * (CARD_WIDTH + CARD_GAP_X), y)));
            column++;
            if (column >= CARD_COLUMNS) {
                column = 0;
                logicalY += CARD_HEIGHT + CARD_GAP_Y;
            }
        }
        return visible;
    }

    /**
     * Must follow the same rules as positionedEntries(). The trailing gap is removed at the end.
     * Five cards give 60 + 60 − 8 = 112; the example list above gives 200.
     */
    private int contentHeight(List<Entry> entries) {
        int height = 0;
        int column = 0;
        for (Entry entry : entries) {
            if (entry.section()) {
                if (column != 0) {
                    height += CARD_HEIGHT + CARD_GAP_Y;
                    column = 0;
                }
                height += SECTION_HEIGHT;
                continue;
            }
            if (entry.bundle() != null) {
                if (column != 0) {
                    height += CARD_HEIGHT + CARD_GAP_Y;
                    column = 0;
                }
                height += BUNDLE_CARD_HEIGHT + CARD_GAP_Y;
                continue;
            }
            column++;
            if (column >= CARD_COLUMNS) {
                column = 0;
                height += CARD_HEIGHT + CARD_GAP_Y;
            }
        }
        if (column != 0) {
            height += CARD_HEIGHT + CARD_GAP_Y;
        }
        return Math.max(0, height - CARD_GAP_Y);
    }

    private int entryHeight(Entry entry) {
        return entry.section() ? SECTION_HEIGHT : entry.bundle() == null ? CARD_HEIGHT : BUNDLE_CARD_HEIGHT;
    }

    /**
     * 3 rows × 52 + 2 gaps × 8 = 172 px, independent of window size because the whole panel is
     * scaled.
     */
    private int contentViewportHeight() {
        return CARD_ROWS * CARD_HEIGHT + (CARD_ROWS - 1) * CARD_GAP_Y;
    }

    /**
     * For example, 12 cards are 4 rows, 232 px, so the maximum scroll is 232 − 172 = 60.
     */
    private double maxContentScroll(Layout layout, List<Entry> entries) {
        return Math.max(0, contentHeight(entries) - contentViewportHeight());
    }

    private int contentTop(Layout layout) {
        // The COSMETICS tab starts 6 px lower to leave room for the 15 px group button row placed
        // 5 px under the header.
        return layout.panelY() + HEADER_HEIGHT + (category == Category.COSMETICS ? 24 : 18);
    }

    private int sectionAccent(String label) {
        // Compares the header text itself, so only labels spelled exactly like these cases get
        // their color; any other label gets the default blue.
        return switch (label) {
            case "Pets" -> 0xFF75F0A6;
            case "Wings" -> 0xFF8A9BFF;
            case "Hut", "Körper" -> 0xFFFFD166;
            case "T-Shirts" -> 0xFFFF8A5C;
            case "Heiligenschein" -> 0xFFFFF1A8;
            case "Farbe" -> 0xFF65C7FF;
            case "Animation" -> 0xFFFF8A5C;
            default -> 0xFF65C7FF;
        };
    }

    private boolean hasParticleScaleSlider() {
        // The same slider widget serves both tabs; the category decides which stored scale it
        // reads and writes.
        return category == Category.PARTICLES || category == Category.ARROWTRAIL;
    }

    private int bundleCardWidth(Layout layout) {
        return 230;
    }

    /**
     * Inverse of the slider drawing: the offset along the track, clamped to 0..1, maps to
     * 0.5..3.0. A point 84 px into a 112 px track gives 0.75, so 0.5 + 0.75 × 2.5 = 2.375.
     */
    private void updateParticleScale(double mouseX, Layout layout) {
        float progress = (float) ((mouseX - layout.searchX()) / layout.searchWidth());
        float scale = 0.5F + Math.max(0.0F, Math.min(1.0F, progress)) * 2.5F;
        if (category == Category.ARROWTRAIL) {
            EmoteSelectPreferences.setArrowTrailScale(scale);
        } else {
            EmoteSelectPreferences.setParticleScale(scale);
        }
    }

    private float currentParticleScale() {
        return category == Category.ARROWTRAIL ? EmoteSelectPreferences.arrowTrailScale() : EmoteSelectPreferences.particleScale();
    }

    /**
     * Centers the 392 by 292 menu in virtual space, keeping at least 4 px on the left and 8 px on
     * top. For a 408 by 544 virtual area: tabX = 8, panelY = 126, panelX = 114, searchX = 254.
     */
    private Layout layout() {
        int totalWidth = TAB_WIDTH + 12 + PANEL_WIDTH;
        int tabX = Math.max(4, (this.virtualWidth() - totalWidth) / 2);
        int panelY = Math.max(8, (this.virtualHeight() - PANEL_HEIGHT) / 2);
        int tabY = panelY + 10;
        int panelX = tabX + TAB_WIDTH + 12;
        int searchX = panelX + PANEL_WIDTH - 146;
        int searchY = panelY + 14;
        int searchWidth = 112;
        int previousPageX = panelX + 24;
        int pageNavY = panelY + 38;
        return new Layout(panelX, panelY, tabX, tabY, previousPageX, previousPageX + ARROW_SIZE + 56, previousPageX + ARROW_SIZE + 28, pageNavY, searchX, searchY, searchWidth);
    }

    private float uiScale() {
        // Shrinks only, never enlarges, and keeps a 6 px margin on each side. A 300 by 400 window
        // gives min(1, 288/392, 388/292) = 0.7347.
        return Math.min(1.0F, Math.min((this.width - 12.0F) / (TAB_WIDTH + 12 + PANEL_WIDTH), (this.height - 12.0F) / PANEL_HEIGHT));
    }

    private int virtualWidth() {
        // Window size in virtual pixels. At scale 0.7347 a 300 px width becomes round(408.3) =
        // 408.
        return Math.round(this.width / uiScale());
    }

    private int virtualHeight() {
        return Math.round(this.height / uiScale());
    }

    private void scrollPage(List<Entry> entries, int direction) {
        int oldOffset = scrollOffset;
        scroll(entries, direction);
        if (scrollOffset != oldOffset) {
            previousScrollOffset = oldOffset;
            pageAnimationDirection = direction > 0 ? 1 : -1;
            pageAnimationStartMillis = System.currentTimeMillis();
        }
    }

    private static void scroll(List<Entry> entries, int direction) {
        int maxCardStart = Math.max(0, ((totalCards(entries) - 1) / VISIBLE_CARDS) * VISIBLE_CARDS);
        int currentCardIndex = cardIndexForOffset(entries, scrollOffset);
        int nextCardIndex = Math.max(0, Math.min(maxCardStart, currentCardIndex + direction));
        scrollOffset = offsetForCardIndex(entries, nextCardIndex);
    }

    private static int clampedOffset(List<Entry> entries) {
        return Math.max(0, Math.min(maxOffset(entries), scrollOffset));
    }

    private static int maxOffset(List<Entry> entries) {
        int totalCards = totalCards(entries);
        if (totalCards <= VISIBLE_CARDS) {
            return 0;
        }
        int maxCardStart = ((totalCards - 1) / VISIBLE_CARDS) * VISIBLE_CARDS;
        return offsetForCardIndex(entries, maxCardStart);
    }

    private static int totalCards(List<Entry> entries) {
        int count = 0;
        for (Entry entry : entries) {
            if (!entry.section()) {
                count++;
            }
        }
        return count;
    }

    private static int cardIndexForOffset(List<Entry> entries, int offset) {
        int count = 0;
        for (int index = 0; index < Math.min(offset, entries.size()); index++) {
            if (!entries.get(index).section()) {
                count++;
            }
        }
        return count;
    }

    private static int offsetForCardIndex(List<Entry> entries, int cardIndex) {
        int count = 0;
        for (int index = 0; index < entries.size(); index++) {
            if (!entries.get(index).section()) {
                if (count == cardIndex) {
                    return index > 0 && entries.get(index - 1).section() ? index - 1 : index;
                }
                count++;
            }
        }
        return 0;
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The rectangle includes its left and top edges but not its right and bottom ones, so
        // adjacent buttons separated by a gap never both match a point.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    private List<Entry> entries() {
        // The key covers everything that changes the result: category, group, normalized search
        // and a signature of friends, players, requests and emote labels and favourites. A
        // repeated call in the same frame returns the cached list.
        String needle = searchable(search);
        String cacheKey = category.name() + "|" + cosmeticGroup.name() + "|" + needle + "|" + entriesSignature();
        if (cacheKey.equals(cachedEntriesKey)) {
            return cachedEntries;
        }
        // The Friends list shows incoming friend requests first, then location requests, then
        // names. In add mode the names are online players other than you who aren't friends yet;
        // otherwise they are saved friends. The LinkedHashSet drops duplicates.
        if (category == Category.FRIENDS) {
            Set<String> friendNames = new LinkedHashSet<>();
            if (addingFriend) {
                friendNames.addAll(onlinePlayers().stream()
                        .filter(name -> !isLocalPlayer(name))
                        .filter(name -> !EmoteSelectPreferences.isFriend(name))
                        .toList());
            } else {
                friendNames.addAll(EmoteSelectPreferences.friends());
            }
            List<Entry> friends = new ArrayList<>();
            for (String request : EmoteSelectClient.incomingFriendRequests()) {
                if (needle.isEmpty() || searchable(request).contains(needle)) {
                    friends.add(new Entry(null, request, true, false, false));
                }
            }
            for (String request : EmoteSelectClient.incomingLocationRequests()) {
                if (needle.isEmpty() || searchable(request).contains(needle)) {
                    friends.add(new Entry(null, request, false, true, false));
                }
            }
            // Names with a pending friend request are left out here because they already appear as
            // request cards above.
            friends.addAll(friendNames.stream()
                    .filter(name -> !EmoteSelectClient.incomingFriendRequests().contains(name))
                    .filter(name -> needle.isEmpty() || searchable(name).contains(needle))
                    .sorted(java.util.Comparator.comparing(this::searchable))
                    .map(name -> new Entry(null, name, false, false, false))
                    .toList());
            return cacheEntries(cacheKey, friends);
        }
        // CHAT and GAMES open their own screens from the tab, so they cache an empty list.
        if (category == Category.CHAT) {
            return cacheEntries(cacheKey, List.of());
        }
        if (category == Category.GAMES) {
            return cacheEntries(cacheKey, List.of());
        }
        // Pets match the search on either their label or their id.
        if (category == Category.PETS) {
            return cacheEntries(cacheKey, Arrays.stream(TreePetDefinition.values())
                    .filter(pet -> needle.isEmpty() || searchable(pet.label()).contains(needle) || searchable(pet.id()).contains(needle))
                    .map(Entry::new)
                    .toList());
        }
        List<Entry> entries = Arrays.stream(EmoteType.values())
                .filter(emote -> switch (category) {
                    // The COSMETICS grid keeps cosmetics that aren't particles, auras or nametags.
                    // The yellow duck is left out because the single DUCK_PET card stands for both
                    // variants.
                    case COSMETICS -> ClientEmoteState.isCosmetic(emote) && emote != EmoteType.DUCK_PET_YELLOW && !ClientEmoteState.isParticleCosmetic(emote) && !ClientEmoteState.isAuraCosmetic(emote) && !ClientEmoteState.isNametagCosmetic(emote);
                    case PARTICLES -> ClientEmoteState.isParticleCosmetic(emote);
                    case NAMETAG -> ClientEmoteState.isNametagCosmetic(emote);
                    case AFK -> emote.infinite() && !ClientEmoteState.isCosmetic(emote);
                    case AURA -> ClientEmoteState.isAuraCosmetic(emote);
                    // ARROWTRAIL lists the same particle cosmetics as PARTICLES; only the click
                    // action and active check differ.
                    case ARROWTRAIL -> ClientEmoteState.isParticleCosmetic(emote);
                    // Everything else, meaning the EMOTES tab, gets all non-cosmetic emotes.
                    default -> !ClientEmoteState.isCosmetic(emote);
                })
                .filter(emote -> needle.isEmpty() || searchable(emoteLabel(emote)).contains(needle) || searchable(emote.id()).contains(needle))
                .filter(emote -> category != Category.COSMETICS || cosmeticGroup.contains(emote))
                .sorted(category == Category.NAMETAG
                        ? java.util.Comparator.comparingInt(this::nametagSectionOrder)
                        .thenComparing(emote -> !EmoteSelectPreferences.isFavorite(emote))
                        .thenComparing(EmoteSelectScreen::emoteLabel)
                        : java.util.Comparator.comparing((EmoteType emote) -> !EmoteSelectPreferences.isFavorite(emote))
                        .thenComparing(EmoteSelectScreen::emoteLabel))
                .map(emote -> new Entry(emote, emoteLabel(emote), false, false, false))
                .toList();
        // Nametag entries are split into a color section and an animation section, each with a
        // header. A section with no entries gets no header.
        if (category == Category.NAMETAG && !entries.isEmpty()) {
            List<Entry> grouped = new ArrayList<>();
            if (category == Category.NAMETAG) {
                addNametagSection(grouped, entries, false, ClientTranslations.get("emote.section.color"));
                addNametagSection(grouped, entries, true, ClientTranslations.get("emote.section.animation"));
            }
            return cacheEntries(cacheKey, grouped);
        }
        return cacheEntries(cacheKey, entries);
    }

    private List<Entry> cacheEntries(String key, List<Entry> entries) {
        cachedEntriesKey = key;
        // List.copyOf stores an unmodifiable copy, so callers cannot change the cached list.
        cachedEntries = List.copyOf(entries);
        return cachedEntries;
    }

    /**
     * Changes in friend count, add mode, online names, request counts, any emote label or any
     * favourite all change this string and force a rebuild.
     */
    private String entriesSignature() {
        StringBuilder builder = new StringBuilder();
        builder.append(EmoteSelectPreferences.friends().size()).append('|')
                .append(addingFriend).append('|')
                .append(String.join(",", onlinePlayers())).append('|')
                .append(EmoteSelectClient.incomingFriendRequests().size()).append('|')
                .append(EmoteSelectClient.incomingLocationRequests().size()).append('|');
        for (EmoteType emote : EmoteType.values()) {
            builder.append(emote.id()).append(':')
                    .append(emoteLabel(emote)).append(':')
                    .append(EmoteSelectPreferences.isFavorite(emote)).append(';');
        }
        return builder.toString();
    }

    /**
     * Adds a header and the emotes whose modifier flag equals modifierSection, keeping their
     * sorted order. Nothing is added when no emote matches.
     */
    private void addNametagSection(List<Entry> entries, List<Entry> all, boolean modifierSection, String label) {
        List<Entry> section = all.stream()
                .filter(entry -> entry.emote() != null && ClientEmoteState.isNametagModifierCosmetic(entry.emote()) == modifierSection)
                .toList();
        if (!section.isEmpty()) {
            entries.add(new Entry(null, label, false, false, true));
            entries.addAll(section);
        }
    }

    private static String emoteLabel(EmoteType emote) {
        // Uses the translation for "emote.<id>" when there is one, otherwise the enum's built-in
        // label.
        return ClientTranslations.getOrDefault("emote." + emote.id(), emote.label());
    }

    /**
     * Accepts everything allowed in chat, plus the German umlauts and ß as an explicit list.
     */
    private static boolean isAllowedInput(CharacterEvent event) {
        if (event.isAllowedChatCharacter()) {
            return true;
        }
        return "äöüÄÖÜß".contains(event.codepointAsString());
    }

    private String searchable(String text) {
        // Trims, lowercases with the root locale and spells out umlauts and ß, so both spellings
        // match. For example, " Größe" becomes "groesse".
        return text.trim().toLowerCase(Locale.ROOT).replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss");
    }

    /**
     * Empty outside a world. Duplicate names are removed while keeping the level's order.
     */
    private List<String> onlinePlayers() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return List.of();
        }
        return client.level.players().stream()
                .map(player -> player.getName().getString())
                .distinct()
                .toList();
    }

    private boolean isLocalPlayer(String name) {
        Minecraft client = Minecraft.getInstance();
        return client.player != null && client.player.getName().getString().equalsIgnoreCase(name);
    }

    private boolean isLocalCosmeticActive(EmoteType emote) {
        // The duck card counts as active when either duck variant is active.
        if (emote == EmoteType.DUCK_PET) {
            return activeDuckPetVariant() != null;
        }
        Minecraft client = Minecraft.getInstance();
        // Needs both a level and a player; without them every cosmetic reads as inactive.
        return client.level != null && client.player != null && ClientEmoteState.isRealCosmeticActive(client.player.getId(), emote, client.level.getGameTime());
    }

    /**
     * The normal duck is checked before the yellow one, so if both were active the normal duck is
     * returned.
     */
    private EmoteType activeDuckPetVariant() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) {
            return null;
        }
        long gameTime = client.level.getGameTime();
        if (ClientEmoteState.isRealCosmeticActive(client.player.getId(), EmoteType.DUCK_PET, gameTime)) {
            return EmoteType.DUCK_PET;
        }
        if (ClientEmoteState.isRealCosmeticActive(client.player.getId(), EmoteType.DUCK_PET_YELLOW, gameTime)) {
            return EmoteType.DUCK_PET_YELLOW;
        }
        return null;
    }

    private boolean isActiveEntry(EmoteType emote) {
        return isActiveEntry(emote, category);
    }

    private boolean isActiveEntry(EmoteType emote, Category cardCategory) {
        // AFK and ARROWTRAIL cards reflect stored choices; every other category reflects the live
        // cosmetic state of the local player.
        return switch (cardCategory) {
            case AFK -> EmoteSelectPreferences.isAfkEmote(emote);
            case ARROWTRAIL -> EmoteSelectPreferences.isArrowTrailParticle(emote);
            default -> isLocalCosmeticActive(emote);
        };
    }

    private String footer() {
        // A switch expression over the enum must cover every constant, so adding a Category
        // without a case here will not compile.
        return switch (category) {
            case EMOTES -> ClientTranslations.get("footer.emotes");
            case COSMETICS -> ClientTranslations.get("footer.cosmetics");
            case PETS -> ClientTranslations.get("footer.pets");
            case PARTICLES -> ClientTranslations.get("footer.particles");
            case NAMETAG -> ClientTranslations.get("footer.nametag");
            case AFK -> ClientTranslations.get("footer.afk");
            case AURA -> ClientTranslations.get("footer.aura");
            case ARROWTRAIL -> ClientTranslations.get("footer.arrowtrail");
            case FRIENDS -> ClientTranslations.get(addingFriend ? "friends.request_hint" : "friends.add_hint");
            case CHAT -> ClientTranslations.get("footer.chat");
            case GAMES -> ClientTranslations.get("footer.games");
        };
    }

    private List<CosmeticBundle> cosmeticBundles() {
        return List.of(
                new CosmeticBundle("angel", List.of(EmoteType.ENGEL_FLUEGEL, EmoteType.ENGELS_RING, EmoteType.PARTICLE_CLOUD, EmoteType.PARTICLE_GLOW), EmoteType.PARTICLE_GLOW),
                new CosmeticBundle("farmer", List.of(EmoteType.STROHHUT, EmoteType.DUCK_PET, EmoteType.BEE_PET, EmoteType.PARTICLE_LEAVES), EmoteType.PARTICLE_LEAVES),
                new CosmeticBundle("animal", List.of(EmoteType.DUCK_PET, EmoteType.SCHILDKROETEN_PET, EmoteType.BEE_PET, EmoteType.KANINCHEN_PET), null)
        );
    }

    private boolean isActiveBundle(CosmeticBundle bundle) {
        // A bundle counts as active only when the arrow-trail preference matches: its trail must
        // be selected, and a bundle without a trail needs no trail selected. All its cosmetics
        // must also be live.
        if (bundle.arrowTrail() != null && !EmoteSelectPreferences.isArrowTrailParticle(bundle.arrowTrail())) {
            return false;
        }
        if (bundle.arrowTrail() == null && EmoteSelectPreferences.arrowTrailParticle() != null) {
            return false;
        }
        for (EmoteType cosmetic : bundle.cosmetics()) {
            if (!isLocalCosmeticActive(cosmetic)) {
                return false;
            }
        }
        return true;
    }

    private int nametagSectionOrder(EmoteType emote) {
        return ClientEmoteState.isNametagModifierCosmetic(emote) ? 1 : 0;
    }

    private List<Category> tabs() {
        // The social categories share a two-tab column; all other categories get the eight main
        // tabs.
        if (category == Category.FRIENDS || category == Category.CHAT || category == Category.GAMES) {
            return List.of(Category.FRIENDS, Category.CHAT);
        }
        return List.of(Category.COSMETICS, Category.PETS, Category.AURA, Category.NAMETAG, Category.EMOTES, Category.AFK, Category.PARTICLES, Category.ARROWTRAIL);
    }

    /**
     * Draws everything directly in real pixels: a title, a search bar, then a list scrolled by
     * dashboardScroll, clipped from y 54 down, with a scrollbar on the right edge. Card
     * coordinates come from dashboardItems(), and the scroll is clamped to the current list every
     * frame.
     */
    private void renderDashboard(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int widthPx = Math.max(80, this.width - 40);
        graphics.text(this.font, ClientTranslations.get("category.cosmetics.title"), 16, 12, 0xFFFFD166);
        graphics.fill(16, 28, 16 + widthPx, 48, 0xFF142232);
        graphics.outline(16, 28, widthPx, 20, searchFocused ? 0xFFFFFFFF : 0xFF405A6D);
        // Uses isBlank rather than isEmpty, so whitespace-only text still shows the placeholder.
        graphics.text(this.font, search.isBlank() ? ClientTranslations.get("common.search") : trimToWidth(search, widthPx - 16), 24, 34, search.isBlank() ? 0xFF8FA5B4 : 0xFFF1F7FA);
        List<DashboardItem> items = dashboardItems();
        dashboardScroll = Math.min(dashboardScroll, dashboardMaxScroll(items));
        graphics.enableScissor(0, 54, this.width, this.height);
        for (DashboardItem item : items) {
            int y = 54 + item.y() - dashboardScroll;
            // Skips items entirely above the clip top or below the window; headers are treated as
            // 25 px tall, cards as 52 px.
            if (y + (item.section() ? 25 : CARD_HEIGHT) < 54 || y > this.height) {
                continue;
            }
            if (item.section()) {
                graphics.text(this.font, item.title(), 16, y + 3, 0xFF65C7FF);
                graphics.fill(16, y + 18, this.width - 16, y + 19, 0xFF294254);
            } else if (item.pet() != null) {
                drawPetCard(graphics, new Card(item.x(), y), item.pet(), mouseX, mouseY);
            } else if (item.emote() != null) {
                drawEmoteCard(graphics, new Card(item.x(), y), item.emote(), item.category(), mouseX, mouseY);
            }
        }
        graphics.disableScissor();
        int max = dashboardMaxScroll(items);
        if (max > 0) {
            // The thumb shrinks as the overflow grows, but never below 24 px. With a 400 px window
            // (track 342) and 220 px of overflow the thumb is 208 px and moves over 134 px.
            int trackH = Math.max(1, this.height - 58);
            int thumb = Math.max(24, trackH * trackH / (trackH + max));
            int top = 54 + dashboardScroll * (trackH - thumb) / max;
            graphics.fill(this.width - 8, 54, this.width - 5, this.height, 0xFF263849);
            graphics.fill(this.width - 8, top, this.width - 5, top + thumb, 0xFF65C7FF);
        }
    }

    /**
     * Dashboard clicks use raw coordinates. A click on the search bar focuses it, and any other
     * click unfocuses it before the cards are tested.
     */
    private boolean clickDashboard(MouseButtonEvent event) {
        if (inside(event.x(), event.y(), 16, 28, Math.max(80, this.width - 40), 20)) {
            searchFocused = true;
            return true;
        }
        searchFocused = false;
        for (DashboardItem item : dashboardItems()) {
            if (item.section()) {
                continue;
            }
            int y = 54 + item.y() - dashboardScroll;
            // Cards whose top has scrolled above y 54 can't be clicked, even on their visible
            // lower part.
            if (y < 54 || !inside(event.x(), event.y(), item.x(), y, CARD_WIDTH, CARD_HEIGHT)) {
                continue;
            }
            if (item.pet() != null) {
                Minecraft.getInstance().gui.setScreen(new TreePetSelectionScreen(dashboardParent, item.pet()));
                return true;
            }
            EmoteType emote = item.emote();
            if (emote == null) {
                continue;
            }
            // The checks run in order: star corner, AFK toggle, arrow-trail toggle, turtle or duck
            // screens when off, otherwise send. Sub-screens get dashboardParent so they return to
            // the host.
            if (inside(event.x(), event.y(), item.x() + 4, y + 4, 16, 16)) {
                EmoteSelectPreferences.toggleFavorite(emote);
            } else if (item.category() == Category.AFK) {
                EmoteSelectPreferences.setAfkEmote(EmoteSelectPreferences.isAfkEmote(emote) ? null : emote);
            } else if (item.category() == Category.ARROWTRAIL) {
                EmoteSelectPreferences.setArrowTrailParticle(EmoteSelectPreferences.isArrowTrailParticle(emote) ? null : emote);
            } else if (emote == EmoteType.SCHILDKROETEN_PET && !isActiveEntry(emote, item.category())) {
                Minecraft.getInstance().gui.setScreen(new TurtleShoulderScreen(dashboardParent));
            } else if (emote == EmoteType.DUCK_PET && activeDuckPetVariant() == null) {
                Minecraft.getInstance().gui.setScreen(new DuckPetTextureScreen(dashboardParent));
            } else {
                // For the duck this branch runs only when a variant is active, so the active
                // variant is sent instead of the base one.
                EmoteSelectClient.sendFromMenu(emote == EmoteType.DUCK_PET ? activeDuckPetVariant() : emote);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the dashboard layout in list coordinates: each non-empty cosmetic group, with pets
     * after the PETS group's cosmetics, then the aura, emote, particle, nametag, AFK and
     * arrow-trail sections. Each section has a 25 px header and an 84 by 60 grid stride.
     */
    private List<DashboardItem> dashboardItems() {
        List<DashboardItem> items = new ArrayList<>();
        String needle = searchable(search);
        // Fits as many columns as the window allows, from 1 to 5. A 400 px window gives (400 − 32
        // + 8) / 84 = 4.
        int cols = Math.max(1, Math.min(5, (this.width - 32 + CARD_GAP_X) / (CARD_WIDTH + CARD_GAP_X)));
        int y = 0;
        for (CosmeticGroup group : CosmeticGroup.values()) {
            List<EmoteType> cosmetics = Arrays.stream(EmoteType.values())
                    .filter(emote -> ClientEmoteState.isCosmetic(emote) && emote != EmoteType.DUCK_PET_YELLOW && !ClientEmoteState.isParticleCosmetic(emote) && !ClientEmoteState.isAuraCosmetic(emote) && !ClientEmoteState.isNametagCosmetic(emote) && group.contains(emote))
                    .filter(emote -> needle.isEmpty() || searchable(emoteLabel(emote)).contains(needle))
                    .sorted(java.util.Comparator.comparing((EmoteType emote) -> !EmoteSelectPreferences.isFavorite(emote)).thenComparing(EmoteSelectScreen::emoteLabel))
                    .toList();
            List<TreePetDefinition> pets = group == CosmeticGroup.PETS ? Arrays.stream(TreePetDefinition.values())
                    .filter(pet -> needle.isEmpty() || searchable(pet.label()).contains(needle))
                    .toList() : List.of();
            if (cosmetics.isEmpty() && pets.isEmpty()) {
                continue;
            }
            items.add(new DashboardItem(group.label(), Category.COSMETICS, null, null, 16, y, true));
            y += 25;
            int index = 0;
            for (EmoteType emote : cosmetics) {
                // index++ gives the old index for x, and index − 1 then gives the same old index
                // for the row. With 4 columns the fifth card (old index 4) goes to x 16 and one
                // row (60 px) down.
                items.add(new DashboardItem(emoteLabel(emote), Category.COSMETICS, emote, null, 16 + (index++ % cols) * (CARD_WIDTH + CARD_GAP_X), y + ((index - 1) / cols) * (CARD_HEIGHT + CARD_GAP_Y), false));
            }
            // Pets continue the same counter, so they fill the grid right after the cosmetics
            // instead of starting a new row.
            for (TreePetDefinition pet : pets) {
                items.add(new DashboardItem(pet.label(), Category.PETS, null, pet, 16 + (index++ % cols) * (CARD_WIDTH + CARD_GAP_X), y + ((index - 1) / cols) * (CARD_HEIGHT + CARD_GAP_Y), false));
            }
            // Moves past the section's rows plus 10 px. Five items in four columns take (5 + 3) /
            // 4 = 2 rows, so 130 px.
            y += ((index + cols - 1) / cols) * (CARD_HEIGHT + CARD_GAP_Y) + 10;
        }
        for (Category section : List.of(Category.AURA, Category.EMOTES, Category.PARTICLES, Category.NAMETAG, Category.AFK, Category.ARROWTRAIL)) {
            List<EmoteType> emotes = Arrays.stream(EmoteType.values())
                    .filter(emote -> switch (section) {
                        case PARTICLES, ARROWTRAIL -> ClientEmoteState.isParticleCosmetic(emote);
                        case NAMETAG -> ClientEmoteState.isNametagCosmetic(emote);
                        case AFK -> emote.infinite() && !ClientEmoteState.isCosmetic(emote);
                        case AURA -> ClientEmoteState.isAuraCosmetic(emote);
                        default -> !ClientEmoteState.isCosmetic(emote);
                    })
                    .filter(emote -> needle.isEmpty() || searchable(emoteLabel(emote)).contains(needle))
                    .sorted(java.util.Comparator.comparing((EmoteType emote) -> !EmoteSelectPreferences.isFavorite(emote)).thenComparing(EmoteSelectScreen::emoteLabel))
                    .toList();
            if (emotes.isEmpty()) {
                continue;
            }
            items.add(new DashboardItem(section.title(), section, null, null, 16, y, true));
            y += 25;
            for (int i = 0; i < emotes.size(); i++) {
                items.add(new DashboardItem(emoteLabel(emotes.get(i)), section, emotes.get(i), null, 16 + (i % cols) * (CARD_WIDTH + CARD_GAP_X), y + (i / cols) * (CARD_HEIGHT + CARD_GAP_Y), false));
            }
            y += ((emotes.size() + cols - 1) / cols) * (CARD_HEIGHT + CARD_GAP_Y) + 10;
        }
        return items;
    }

    private int dashboardMaxScroll() {
        return dashboardMaxScroll(dashboardItems());
    }

    private int dashboardMaxScroll(List<DashboardItem> items) {
        // Uses the last item's position, which is always in the lowest row because items are added
        // top to bottom. Example: last card at list y 500 in a 400 px window gives 54 + 500 + 52 +
        // 14 − 400 = 220.
        if (items.isEmpty()) {
            return 0;
        }
        DashboardItem last = items.getLast();
        return Math.max(0, 54 + last.y() + (last.section() ? 25 : CARD_HEIGHT) + 14 - this.height);
    }

    /**
     * x is a screen x; y is relative to the top of the scrolled list, which begins at screen y 54.
     * category records which tab's rules apply when the item is clicked.
     */
    private record DashboardItem(String title, Category category, EmoteType emote, TreePetDefinition pet, int x, int y, boolean section) {}

    /**
     * A value of 0 or less means never seen. Otherwise the elapsed time is reported in the largest
     * whole unit below the next threshold: 7500 s is 125 minutes, which is 2 hours.
     */
    private String lastSeenText(String friend) {
        long lastSeen = EmoteSelectPreferences.lastSeen(friend);
        if (lastSeen <= 0L) {
            return ClientTranslations.get("friends.never_seen");
        }
        long elapsedSeconds = Math.max(0L, (System.currentTimeMillis() - lastSeen) / 1000L);
        if (elapsedSeconds < 60L) {
            return ClientTranslations.get("friends.last_seen", ClientTranslations.get("friends.just_now"));
        }
        long minutes = elapsedSeconds / 60L;
        if (minutes < 60L) {
            return ClientTranslations.get("friends.last_seen", ClientTranslations.get("friends.minutes_ago", minutes));
        }
        long hours = minutes / 60L;
        if (hours < 24L) {
            return ClientTranslations.get("friends.last_seen", ClientTranslations.get("friends.hours_ago", hours));
        }
        long days = hours / 24L;
        return ClientTranslations.get("friends.last_seen", ClientTranslations.get("friends.days_ago", days));
    }

    /**
     * Sub-tabs of the COSMETICS grid; each maps to a translated section label.
     */
    private enum CosmeticGroup {
        HATS("hats"),
        PETS("pets"),
        WINGS("wings"),
        HALOS("halos"),
        FUNNY("funny");

        private final String key;

        CosmeticGroup(String key) {
            this.key = key;
        }

        private String label() {
            return ClientTranslations.get("emote.section." + key);
        }

        private boolean contains(EmoteType emote) {
            return switch (this) {
                case HATS -> emote == EmoteType.STROHHUT || emote == EmoteType.ASTRONAUTEN_HUT;
                case PETS -> emote == EmoteType.BEE_PET
                        || emote == EmoteType.SCHILDKROETEN_PET
                        || emote == EmoteType.SLIME_PET
                        || emote == EmoteType.KANINCHEN_PET
                        || emote == EmoteType.DUCK_PET;
                case WINGS -> emote == EmoteType.LAVA_WINGS
                        || emote == EmoteType.ENGEL_FLUEGEL
                        || emote == EmoteType.VOID_WING;
                case HALOS -> emote == EmoteType.ENGELS_RING
                        || emote == EmoteType.VOID_HALO;
                // FUNNY catches every cosmetic the other groups don't claim, so every cosmetic
                // lands in exactly one group.
                case FUNNY -> !HATS.contains(emote)
                        && !PETS.contains(emote)
                        && !WINGS.contains(emote)
                        && !HALOS.contains(emote);
            };
        }
    }

    private static String cosmeticGroupLabel(EmoteType emote) {
        return switch (emote) {
            case STROHHUT, ASTRONAUTEN_HUT -> ClientTranslations.get("emote.section.hats");
            case BEE_PET, SCHILDKROETEN_PET, SLIME_PET, KANINCHEN_PET, DUCK_PET, DUCK_PET_YELLOW -> ClientTranslations.get("emote.group.pets");
            case LAVA_WINGS, ENGEL_FLUEGEL, VOID_WING -> ClientTranslations.get("emote.group.wings");
            case ENGELS_RING, VOID_HALO -> ClientTranslations.get("emote.section.halos");
            case AURA_CHARGED_CREEPER, AURA_WITHER, AURA_BLAZE, AURA_RAINBOW, AURA_ENCHANTMENT_GLINT -> ClientTranslations.get("emote.group.aura");
            case HUHN_COSMETIC, TWO_D, ROTE_JACKE, LEFT_PIRATE_HAND, LEFT_PIRATE_SWORD, RIGHT_PIRATE_HAND, RIGHT_PIRATE_SWORD -> ClientTranslations.get("emote.section.funny");
            default -> ClientTranslations.get("emote.group.toggle");
        };
    }

    /**
     * Each key builds the translation keys for the header title and subtitle.
     */
    public enum Category {
        EMOTES("emotes"),
        COSMETICS("cosmetics"),
        PETS("pets"),
        PARTICLES("particles"),
        NAMETAG("nametag"),
        AFK("afk"),
        AURA("aura"),
        ARROWTRAIL("arrowtrail"),
        FRIENDS("friends"),
        CHAT("chat"),
        GAMES("games");

        private final String key;

        Category(String key) {
            this.key = key;
        }

        private String title() {
            return ClientTranslations.get("category." + key + ".title");
        }

        private String subtitle() {
            return ClientTranslations.get("category." + key + ".subtitle");
        }
    }

    /**
     * Positions shared by drawing and hit-testing, all in virtual pixels for the current window
     * size.
     */
    private record Layout(int panelX, int panelY, int tabX, int tabY, int previousPageX, int nextPageX, int pageLabelX, int pageNavY, int searchX, int searchY, int searchWidth) {
        private int addFriendX() {
            // The 18 px add button sits 22 px left of the search box, leaving a 4 px gap.
            return searchX - 22;
        }
    }

    private record Card(int x, int y) {}

    private record VisibleEntry(Entry entry, Card card) {}

    /**
     * One grid item, which is a section header, emote, bundle, pet, friend, friend request or
     * location request. The kind follows from which field is set or which flag is true. label
     * always holds the display or player name.
     */
    private record Entry(EmoteType emote, CosmeticBundle bundle, TreePetDefinition pet, String label, boolean request, boolean locationRequest, boolean section) {
        private Entry(EmoteType emote, String label, boolean request, boolean locationRequest, boolean section) {
            this(emote, null, null, label, request, locationRequest, section);
        }

        private Entry(CosmeticBundle bundle) {
            this(null, bundle, null, bundle.name(), false, false, false);
        }

        private Entry(TreePetDefinition pet) {
            this(null, null, pet, pet.label(), false, false, false);
        }
    }

    /**
     * Cosmetics applied together, plus an optional arrow-trail particle; the id selects the
     * translated name.
     */
    private record CosmeticBundle(String id, List<EmoteType> cosmetics, EmoteType arrowTrail) {
        private String name() {
            return ClientTranslations.get("bundle." + id + ".name");
        }

        private String contentLabel() {
            return String.join(" ", contentLines());
        }

        /**
         * One line per cosmetic label, then a translated arrow-trail line when the bundle has a
         * trail.
         */
        private List<String> contentLines() {
            List<String> lines = new ArrayList<>();
            cosmetics.stream().map(EmoteSelectScreen::emoteLabel).forEach(lines::add);
            if (arrowTrail != null) {
                lines.add(ClientTranslations.get("bundle.arrowtrail", emoteLabel(arrowTrail)));
            }
            return lines;
        }
    }

    /**
     * Describes a vanilla particle texture, either a single file or a numbered animation with a
     * frame count and speed.
     */
    private record ParticlePreview(String texturePattern, int frames, int ticksPerFrame) {
        private Identifier texture() {
            if (frames <= 1) {
                return Identifier.withDefaultNamespace(texturePattern);
            }
            // Each frame lasts ticksPerFrame × 50 ms, one game tick being 50 ms. For soul, 11
            // frames at 5 ticks means 250 ms per frame and a 2.75 s loop.
            long tick = System.currentTimeMillis() / Math.max(1L, ticksPerFrame * 50L);
            int frame = (int) (tick % frames);
            return Identifier.withDefaultNamespace(String.format(Locale.ROOT, texturePattern, frame));
        }
    }
}
