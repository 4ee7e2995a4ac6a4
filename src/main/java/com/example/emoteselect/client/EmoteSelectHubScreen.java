package com.example.emoteselect.client;

import com.example.emoteselect.client.treenetwork.TreeNetworkManager;
import com.example.emoteselect.network.TreeSkinSyncPayload;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.util.Util;
import net.minecraft.world.level.storage.LevelResource;

public class EmoteSelectHubScreen extends Screen {
    private static final int MIN_WIDTH = 430;
    private static final int MIN_HEIGHT = 244;
    /**
     * Width in pixels of the left icon strip; Layout.mainX starts the main area this far right,
     * and sidebar buttons are 10 px narrower (x + 5, 38 wide).
     */
    private static final int SIDEBAR_WIDTH = 48;
    private static final Identifier DASHBOARD_BRAND = Identifier.fromNamespaceAndPath("emoteselect", "textures/gui/dashboard/brand.png");
    /**
     * Height used only by drawSidebarButton for its button and hit box.
     */
    private static final int SIDEBAR_BUTTON_HEIGHT = 25;
    /**
     * Height shared by toolbar buttons, toolbar arrows and the toolbar hit strip in
     * handleToolbarClick, so drawing and clicking agree.
     */
    private static final int TAB_HEIGHT = 24;
    private static final int TOOLBAR_ARROW_WIDTH = 24;
    private static final int TOOLBAR_GAP = 6;
    /**
     * Duration of one toolbar page slide; toolbarAnimationProgress commits the new
     * toolbarPageIndex only after this many milliseconds have passed.
     */
    private static final long TOOLBAR_ANIMATION_MS = 260L;
    private static final String DISCORD_URL = "https://chat.example/invite";
    /**
     * Formats a screenshot's modification time as day.month.year hour:minute in the system default
     * zone (see screenshotDate).
     */
    private static final DateTimeFormatter SCREENSHOT_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    /**
     * Results asked for per content search request; a reply with exactly this many entries sets
     * contentSearchHasMore, so a shorter reply ends paging.
     */
    private static final int CONTENT_PAGE_SIZE = 20;
    /**
     * Height of the home player card, also used by homeTotalHeight and to place the quick-settings
     * card under it in single-column mode.
     */
    private static final int HOME_PLAYER_CARD_HEIGHT = 210;
    /**
     * Vertical step between quick-setting rows in the two-column home layout; the single-column
     * layout uses 32 instead.
     */
    private static final int HOME_QUICK_ROW_STEP = 44;

    /**
     * Sidebar selection; under DOWNLOAD it stays fixed while currentPage moves between
     * RESOURCE_PACK, DATA_PACKS and SHADER.
     */
    private DashboardPage dashboardPage = DashboardPage.HOME;
    /**
     * The page actually drawn and clicked; every page-specific branch in the input handlers tests
     * this field.
     */
    private Page currentPage = Page.HOME;
    /**
     * Hosted screen for the current sidebar page, or null when the page is drawn by this class.
     */
    private Screen embeddedPage;
    /**
     * Page that embeddedPage belongs to; input is forwarded only while it equals currentPage, so a
     * page change that leaves embeddedPage set cannot leak input into it.
     */
    private Page embeddedPageType;
    /**
     * Last size passed to embeddedPage.init; -1 makes renderEmbeddedPage call init on the next
     * frame.
     */
    private int embeddedWidth = -1;
    private int embeddedHeight = -1;
    /**
     * One hosted screen per Page, created on first visit and kept for the life of this hub, so a
     * hosted page keeps its state across sidebar switches.
     */
    private final Map<Page, Screen> embeddedPages = new HashMap<>();
    /**
     * Last screenshot listing, newest first, reused until screenshotCacheUntil.
     */
    private List<Path> cachedScreenshots = List.of();
    /**
     * Util.getMillis deadline for reusing cachedScreenshots; it starts at 0, so the first call
     * always lists the folder.
     */
    private long screenshotCacheUntil;
    /**
     * Scroll offsets in pixels for the gallery, home and games pages; each draw method clamps its
     * own value to the current maximum.
     */
    private int galleryScroll;
    private int homeScroll;
    private int gamesScroll;
    /**
     * Each scroll area has its own MenuScroll instance, so any state one keeps is not shared with
     * another area.
     */
    private final MenuScroll homeWheel = new MenuScroll();
    private final MenuScroll gamesWheel = new MenuScroll();
    private final MenuScroll galleryWheel = new MenuScroll();
    private final MenuScroll contentWheel = new MenuScroll();
    private final MenuScroll localContentWheel = new MenuScroll();
    /**
     * Battle game whose row is expanded in the games list; gameEntries inserts bot and friend rows
     * only under this one, so at most one is open.
     */
    private FriendBattleManager.BattleGame expandedBattleGame;
    /**
     * Set by a click on a scrollbar strip and cleared by every mouse release; while set,
     * mouseDragged maps the pointer's y to a scroll value.
     */
    private boolean draggingContentScroll;
    /**
     * Toolbar page index plus slide state; toolbarAnimationFrom and toolbarAnimationTo are both -1
     * when no slide is running.
     */
    private int toolbarPageIndex;
    private int toolbarAnimationFrom = -1;
    private int toolbarAnimationTo = -1;
    private long toolbarAnimationStartMillis;
    /**
     * Download pages open on the local-files tab; BROWSE starts remote searches.
     */
    private ContentTab contentTab = ContentTab.MY;
    private String contentSearch = "";
    private boolean contentSearchFocused;
    /**
     * Page the current search results belong to; it starts null, so the first BROWSE draw of any
     * pack page starts a search.
     */
    private Page contentSearchPage;
    /**
     * Content search in flight, or null; updateContentSearch consumes it when done and sets it
     * back to null.
     */
    private CompletableFuture<List<TreeContentService.Entry>> contentSearchFuture;
    private List<TreeContentService.Entry> contentSearchResults = List.of();
    /**
     * Start offset of the request in flight: 0 replaces contentSearchResults, anything else
     * appends to them.
     */
    private int contentSearchOffset;
    private boolean contentSearchHasMore;
    private String contentStatus = "";
    /**
     * Browse-list scroll is counted in cards, not pixels: contentScrollTarget is the first card
     * the list is moving to, contentScrollFrom the position it started from, and
     * contentScrollStartMillis the start of the 180 ms slide.
     */
    private int contentScrollTarget;
    private int contentScrollFrom;
    /**
     * Index of the first file row shown in the local-files list.
     */
    private int contentMineScroll;
    private long contentScrollStartMillis;
    /**
     * Project ids with a download in flight; guards against double downloads and switches the card
     * button label.
     */
    private final Set<String> downloadingContent = new HashSet<>();
    private SkinTab skinTab = SkinTab.MY_SKINS;
    private String skinSearch = "";
    private boolean skinSearchFocused;
    private CompletableFuture<SkinBrowseService.SearchPage> skinSearchFuture;
    private List<SkinBrowseService.SkinResult> skinResults = List.of();
    private String skinSearchStatus = "";
    /**
     * Sentinel that differs from the initial empty search text, so the first BROWSE frame starts a
     * search; typing resets it to force a new search.
     */
    private String lastSkinSearch = "\0";
    /**
     * Position in skinResults shown by the browse carousel, the cursor for the next remote page,
     * and whether the service reported more pages.
     */
    private int skinBrowseIndex;
    private String skinBrowseCursor = "";
    private boolean skinBrowseHasMore;
    /**
     * Separate carousel positions for MY_SKINS and FAVORITES, wrapped modulo list size each time
     * they are read.
     */
    private int localSkinIndex;
    private int favoriteSkinIndex;
    private String playerSearch = "";
    private boolean playerSearchFocused;
    private CompletableFuture<SkinBrowseService.SkinResult> playerSearchFuture;
    private SkinBrowseService.SkinResult playerResult;
    private String playerSearchStatus = "";
    /**
     * Per-skin button labels and in-flight sets for remote skins, keyed by uuid; a uuid in
     * savingSkins or applyingSkins blocks a second request for it.
     */
    private final Map<String, String> skinSaveStates = new HashMap<>();
    private final Set<String> savingSkins = new HashSet<>();
    private final Map<String, String> skinApplyStates = new HashMap<>();
    private final Set<String> applyingSkins = new HashSet<>();
    /**
     * In-flight local applies keyed by localSkinKey, plus the literal key "default" for a skin
     * reset.
     */
    private final Set<String> applyingLocalSkins = new HashSet<>();
    /**
     * File waiting for delete confirmation; while non-null the delete dialog is drawn and
     * mouseClicked sends every left click to it.
     */
    private Path pendingSkinDelete;
    private String localSkinStatus = "";
    /**
     * File of the local skin the carousel drew last; drawLocalSkinCarousel sets it every frame and
     * a confirmed delete of that file clears it.
     */
    private Path selectedLocalSkin;
    /**
     * Remote skin waiting for a name before saving; this or pendingRenameSkin being non-null opens
     * the name dialog, and closeSkinNameDialog clears both along with their text and focus.
     */
    private SkinBrowseService.SkinResult pendingSaveSkin;
    private String saveSkinName = "";
    private boolean saveSkinNameFocused;
    private Path pendingRenameSkin;
    private String renameSkinName = "";
    private boolean renameSkinNameFocused;

    public EmoteSelectHubScreen() {
        // The title is resolved once here from the translation key; sidebar labels are resolved on
        // every draw.
        super(Component.literal(ClientTranslations.get("hub.menu")));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Consumes finished skin and player lookups before anything is drawn, so results appear in
        // the same frame; this is the only place those futures are read.
        updateSkinSearch();
        graphics.fill(0, 0, width, height, 0xFF070D16);
        MenuTheme theme = EmoteSelectPreferences.menuTheme();
        Layout layout = layout();
        graphics.fill(layout.x(), layout.y(), layout.x() + layout.width(), layout.y() + layout.height(), 0xFF0C1421);
        graphics.outline(layout.x(), layout.y(), layout.width(), layout.height(), 0xFF263548);
        drawSidebar(graphics, layout, mouseX, mouseY, theme);
        drawMainArea(graphics, layout, mouseX, mouseY, theme);
        // Tooltip is drawn after the main area so it sits on top of page content.
        drawSidebarTooltip(graphics, layout, mouseX, mouseY);
        // Dialogs come last so their full-screen dim layer covers the sidebar, content and
        // tooltip.
        drawSkinDeleteDialog(graphics, layout, mouseX, mouseY, theme);
        drawSkinNameDialog(graphics, layout, mouseX, mouseY, theme);
    }

    /**
     * Only button 0 events are routed through the dashboard; every other button goes straight to
     * Screen. The checks below run in order, and the first one that consumes the click wins.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }
        Layout layout = layout();
        // Open dialogs are modal: their handlers return true for every click, even outside the
        // dialog, so nothing underneath reacts.
        if (pendingSaveSkin != null || pendingRenameSkin != null) {
            return handleSkinNameDialogClick(event.x(), event.y(), layout);
        }
        if (pendingSkinDelete != null) {
            return handleSkinDeleteDialogClick(event.x(), event.y(), layout);
        }
        // Sidebar slots are tested in enum order, the same order drawSidebar uses, so slot i is
        // always DashboardPage.values()[i].
        DashboardPage[] pages = DashboardPage.values();
        for (int i = 0; i < pages.length; i++) {
            if (inside(event.x(), event.y(), layout.sidebarButtonX(), layout.sidebarButtonY(i), layout.sidebarButtonWidth(), layout.sidebarSlotHeight())) {
                selectDashboardPage(pages[i]);
                return true;
            }
        }
        Content content = layout.content();
        // Hosted pages get their clicks shifted to content-relative coordinates, matching the pose
        // translation in renderEmbeddedPage.
        if (embeddedPage != null && embeddedPageType == currentPage && inside(event.x(), event.y(), content.x(), content.y(), content.width(), content.height())) {
            return embeddedPage.mouseClicked(localEvent(event, content), doubleClick);
        }
        if (currentPage == Page.HOME && handleHomeClick(event.x(), event.y(), content)) {
            return true;
        }
        // Download tabs are tested before the content manager because they sit in the 31 px strip
        // above downloadContent's area.
        if (dashboardPage == DashboardPage.DOWNLOAD && handleDownloadClick(event.x(), event.y(), content)) {
            return true;
        }
        if (currentPage == Page.DISCORD && inside(event.x(), event.y(), content.x(), content.y(), content.width(), content.height())) {
            ConfirmLinkScreen.confirmLinkNow(this, URI.create(DISCORD_URL));
            return true;
        }
        // The gallery scrollbar is tested before the cards, so a click on the right 11 px strip
        // scrolls instead of opening a screenshot.
        if (currentPage == Page.GALLERY && handleGalleryScrollbarClick(event.x(), event.y(), content)) {
            return true;
        }
        // Games use the same scrollbar strip test inline rather than handleContentScrollbarClick,
        // whose flag picks only home or gallery.
        if (currentPage == Page.GAMES && gamesMaxScroll(content) > 0 && inside(event.x(), event.y(), content.x() + content.width() - 11, content.y(), 11, content.height())) {
            // Maps click height to scroll: with content y 100, height 200 and max 300, a click at
            // y 200 gives (100 * 300) / 200 = 150.
            gamesScroll = Math.max(0, Math.min(gamesMaxScroll(content), (int) (((event.y() - content.y()) * gamesMaxScroll(content)) / Math.max(1, content.height()))));
            draggingContentScroll = true;
            return true;
        }
        if (currentPage == Page.CROSSHAIR && handleCrosshairClick(event.x(), event.y(), content)) {
            return true;
        }
        if (currentPage == Page.SKINS && handleSkinsClick(event.x(), event.y(), content)) {
            return true;
        }
        if (currentPage == Page.GALLERY && handleGalleryClick(event.x(), event.y(), content)) {
            return true;
        }
        if (dashboardPage == DashboardPage.DOWNLOAD && handleContentManagerClick(event.x(), event.y(), downloadContent(content), currentPage)) {
            return true;
        }
        if (currentPage == Page.FPS && handleFpsClick(event.x(), event.y(), content)) {
            return true;
        }
        if (currentPage == Page.GAMES && handleGamesClick(event.x(), event.y(), content)) {
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    // Key codes: 257 confirms, 256 cancels, 259 deletes the last character.
    @Override
    public boolean keyPressed(KeyEvent event) {
        // Key 256 is never passed to the embedded screen, so cancel always reaches the hub's own
        // handling.
        if (embeddedPage != null && embeddedPageType == currentPage && event.key() != 256 && embeddedPage.keyPressed(event)) {
            return true;
        }
        // While the name dialog is open every key is consumed at the end of this block, so keys
        // never reach search fields or Screen's own handling.
        if (pendingSaveSkin != null || pendingRenameSkin != null) {
            if (event.key() == 259) {
                if (saveSkinNameFocused && !saveSkinName.isEmpty()) {
                    saveSkinName = saveSkinName.substring(0, saveSkinName.length() - 1);
                    return true;
                }
                if (renameSkinNameFocused && !renameSkinName.isEmpty()) {
                    renameSkinName = renameSkinName.substring(0, renameSkinName.length() - 1);
                    return true;
                }
            }
            if (event.key() == 257) {
                confirmSkinNameDialog();
                return true;
            }
            if (event.key() == 256) {
                closeSkinNameDialog();
                return true;
            }
            return true;
        }
        // Each edit of the content search restarts the remote search with force, replacing any
        // request still running; backspace on empty text falls through.
        if (contentSearchFocused) {
            if (event.key() == 259 && !contentSearch.isEmpty()) {
                contentSearch = contentSearch.substring(0, contentSearch.length() - 1);
                requestContentSearch(true);
                return true;
            }
            if (event.key() == 257) {
                contentSearchFocused = false;
                requestContentSearch(true);
                return true;
            }
            if (event.key() == 256) {
                contentSearchFocused = false;
                return true;
            }
        }
        // Enter starts a lookup only for the player field; the skin-browse field searches by
        // itself because updateSkinSearch sees skinSearch differ from lastSkinSearch.
        if (skinSearchFocused || playerSearchFocused) {
            if (event.key() == 259) {
                if (skinSearchFocused && !skinSearch.isEmpty()) {
                    skinSearch = skinSearch.substring(0, skinSearch.length() - 1);
                    lastSkinSearch = "\0";
                    return true;
                }
                if (playerSearchFocused && !playerSearch.isEmpty()) {
                    playerSearch = playerSearch.substring(0, playerSearch.length() - 1);
                    return true;
                }
            }
            if (event.key() == 257) {
                if (playerSearchFocused) {
                    startPlayerLookup();
                }
                skinSearchFocused = false;
                playerSearchFocused = false;
                return true;
            }
            if (event.key() == 256) {
                skinSearchFocused = false;
                playerSearchFocused = false;
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Hosted pages see typed characters first and may consume them.
        if (embeddedPage != null && embeddedPageType == currentPage && embeddedPage.charTyped(event)) {
            return true;
        }
        // Name dialog text stops growing at 32 characters, and every allowed character is consumed
        // even when nothing is added.
        if ((pendingSaveSkin != null || pendingRenameSkin != null) && event.isAllowedChatCharacter()) {
            String character = event.codepointAsString();
            if (saveSkinNameFocused && saveSkinName.length() < 32) {
                saveSkinName += character;
                return true;
            }
            if (renameSkinNameFocused && renameSkinName.length() < 32) {
                renameSkinName += character;
                return true;
            }
            return true;
        }
        // Content search stops at 40 characters; each accepted character restarts the search, as
        // backspace does in keyPressed.
        if (contentSearchFocused && event.isAllowedChatCharacter()) {
            if (contentSearch.length() < 40) {
                contentSearch += event.codepointAsString();
                requestContentSearch(true);
            }
            return true;
        }
        // Skin search accepts up to 32 characters and clears lastSkinSearch to force a new search;
        // the player field accepts up to 16.
        if ((skinSearchFocused || playerSearchFocused) && event.isAllowedChatCharacter()) {
            String character = event.codepointAsString();
            if (skinSearchFocused && skinSearch.length() < 32) {
                skinSearch += character;
                lastSkinSearch = "\0";
                return true;
            }
            if (playerSearchFocused && playerSearch.length() < 16) {
                playerSearch += character;
                return true;
            }
        }
        return super.charTyped(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        Content content = layout().content();
        if (embeddedPage != null && embeddedPageType == currentPage && inside(mouseX, mouseY, content.x(), content.y(), content.width(), content.height())) {
            // Hosted pages receive content-relative coordinates, like clicks do through
            // localEvent.
            return embeddedPage.mouseScrolled(mouseX - content.x(), mouseY - content.y(), scrollX, scrollY);
        }
        if (currentPage == Page.HOME && inside(mouseX, mouseY, content.x(), content.y(), content.width(), content.height())) {
            homeScroll = homeWheel.scroll(homeScroll, scrollY, homeMaxScroll(content));
            return true;
        }
        if (currentPage == Page.GAMES && inside(mouseX, mouseY, content.x(), content.y(), content.width(), content.height())) {
            gamesScroll = gamesWheel.scroll(gamesScroll, scrollY, gamesMaxScroll(content));
            return true;
        }
        if (currentPage == Page.GALLERY && inside(mouseX, mouseY, content.x(), content.y(), content.width(), content.height())) {
            galleryScroll = galleryWheel.scroll(galleryScroll, scrollY, galleryMaxScroll(content));
            return true;
        }
        // Under DOWNLOAD the wheel scrolls the browse card list or the local-files list, both
        // measured inside downloadContent's area.
        if (dashboardPage == DashboardPage.DOWNLOAD) {
            content = downloadContent(content);
            if (contentTab == ContentTab.BROWSE) {
                BrowseLayout layout = browseLayout(content);
                if (inside(mouseX, mouseY, layout.listX(), layout.listY(), layout.listW(), layout.listH())) {
                    // The list can scroll until its last visibleCards cards fill the view: 20
                    // results and 4 visible cards give a maximum offset of 16.
                    int maxOffset = Math.max(0, contentSearchResults.size() - layout.visibleCards());
                    int requestedOffset = contentWheel.scroll(contentScrollTarget, scrollY, layout.cardStep(), maxOffset);
                    // A downward wheel turn (negative scrollY) within two cards of the end asks
                    // for the next page, so results arrive before the list runs out.
                    if (scrollY < 0 && contentScrollTarget >= Math.max(0, maxOffset - 2)) requestNextContentPage();
                    // The wheel result is turned into a delta so scrollContentBrowse can clamp it
                    // and start the slide animation.
                    scrollContentBrowse(requestedOffset - contentScrollTarget, layout.visibleCards());
                    return true;
                }
            } else if (inside(mouseX, mouseY, content.x() + 14, content.y() + 76, content.width() - 28, content.height() - 82)) {
                // Local file rows are 34 px tall under a 92 px header area: content height 300
                // shows (300 - 92) / 34 = 6 rows.
                int visible = Math.max(1, (content.height() - 92) / 34);
                int max = Math.max(0, localContentFiles(currentPage).size() - visible);
                contentMineScroll = localContentWheel.scroll(contentMineScroll, scrollY, 34, max);
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        Content content = layout().content();
        if (draggingContentScroll) {
            // The drag target follows currentPage; any page other than HOME or GAMES is treated as
            // the gallery.
            int max = currentPage == Page.HOME
                    ? homeMaxScroll(content)
                    : currentPage == Page.GAMES
                        ? gamesMaxScroll(content)
                        : galleryMaxScroll(content);
            // Same linear mapping as the scrollbar click: pointer offset from the content top,
            // times max scroll, over content height, clamped to 0..max.
            int next = Math.max(0, Math.min(max, (int) (((event.y() - content.y()) * max) / Math.max(1, content.height()))));
            if (currentPage == Page.HOME) {
                homeScroll = next;
            } else if (currentPage == Page.GAMES) {
                gamesScroll = next;
            } else {
                galleryScroll = next;
            }
            return true;
        }
        if (embeddedPage != null && embeddedPageType == currentPage) {
            return embeddedPage.mouseDragged(localEvent(event, content), dragX, dragY);
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Cleared before forwarding so a release anywhere ends a scrollbar drag, even one over a
        // hosted page.
        draggingContentScroll = false;
        Content content = layout().content();
        if (embeddedPage != null && embeddedPageType == currentPage) {
            return embeddedPage.mouseReleased(localEvent(event, content));
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Sets both page fields and swaps in the matching hosted screen, creating it only on the first
     * visit.
     */
    private void selectDashboardPage(DashboardPage targetPage) {
        dashboardPage = targetPage;
        currentPage = targetPage.page();
        // computeIfAbsent stores nothing when the function returns null, so pages without a hosted
        // screen leave no entry and are looked up again each time.
        embeddedPage = embeddedPages.computeIfAbsent(currentPage, page -> switch (page) {
            case COSMETICS -> new EmoteSelectScreen(EmoteSelectScreen.Category.COSMETICS, this);
            case MODS -> new UiSettingsScreen(true, this);
            case VISUAL -> new VisualEffectsScreen(true, this);
            case WAYPOINTS -> new WaypointsScreen(true, this);
            case FRIENDS -> new FriendChatScreen();
            default -> null;
        });
        // Pages with no hosted screen get a null type, so the equality checks in input handlers
        // fail and the hub's own code runs.
        embeddedPageType = embeddedPage == null ? null : currentPage;
        // Resetting only the width is enough, because renderEmbeddedPage calls init when width or
        // height differs.
        embeddedWidth = -1;
    }

    private void drawSidebar(GuiGraphicsExtractor graphics, Layout layout, int mouseX, int mouseY, MenuTheme theme) {
        graphics.fill(layout.x(), layout.y(), layout.x() + SIDEBAR_WIDTH, layout.y() + layout.height(), 0xFF09111C);
        graphics.fill(layout.x() + SIDEBAR_WIDTH - 1, layout.y(), layout.x() + SIDEBAR_WIDTH, layout.y() + layout.height(), 0xFF263548);
        // Brand icon occupies the top 32 px; sidebar slots begin at y + 43 (see
        // Layout.sidebarButtonY).
        drawDashboardIcon(graphics, DASHBOARD_BRAND, layout.x() + 8, layout.y() + 5, 32);

        DashboardPage[] pages = DashboardPage.values();
        for (int i = 0; i < pages.length; i++) {
            int buttonX = layout.sidebarButtonX();
            int buttonY = layout.sidebarButtonY(i);
            boolean active = dashboardPage == pages[i];
            boolean hovered = inside(mouseX, mouseY, buttonX, buttonY, layout.sidebarButtonWidth(), layout.sidebarSlotHeight());
            // Active slots get the stronger fill; a merely hovered slot gets the lighter one.
            if (active || hovered) graphics.fill(buttonX, buttonY, buttonX + layout.sidebarButtonWidth(), buttonY + layout.sidebarSlotHeight(), active ? 0xFF173448 : 0xFF172332);
            // A 3 px accent bar on the sidebar's left edge marks the active slot.
            if (active) graphics.fill(layout.x(), buttonY + 2, layout.x() + 3, buttonY + layout.sidebarSlotHeight() - 2, 0xFF65D9F7);
            // Icons are 3 px smaller than their slot and stay between 10 and 28 px: slot 31 gives
            // 28, slot 12 gives 10.
            int iconSize = Math.min(28, Math.max(10, layout.sidebarSlotHeight() - 3));
            int iconX = buttonX + (layout.sidebarButtonWidth() - iconSize) / 2;
            int iconY = buttonY + (layout.sidebarSlotHeight() - iconSize) / 2;
            drawDashboardIcon(graphics, pages[i].texture(), iconX, iconY, iconSize);
        }
    }

    /**
     * Draws a 64 x 64 texture at any square size by scaling the pose by size/64; try/finally pops
     * the matrix even if blitting throws.
     */
    private void drawDashboardIcon(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int size) {
        graphics.pose().pushMatrix();
        try {
            graphics.pose().translate(x, y);
            graphics.pose().scale(size / 64.0F, size / 64.0F);
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, 0, 0, 0.0F, 0.0F, 64, 64, 64, 64);
        } finally {
            graphics.pose().popMatrix();
        }
    }

    private void drawMainArea(GuiGraphicsExtractor graphics, Layout layout, int mouseX, int mouseY, MenuTheme theme) {
        // Top bar background is 48 px plus a 1 px divider; Layout.content starts the content area
        // 4 px lower, at y + 53.
        graphics.fill(layout.mainX(), layout.y(), layout.x() + layout.width(), layout.y() + 49, 0xFF111D2B);
        graphics.fill(layout.mainX(), layout.y() + 48, layout.x() + layout.width(), layout.y() + 49, 0xFF273B4C);
        drawTopbar(graphics, layout, mouseX, mouseY);
        Content content = layout.content();

        graphics.fill(content.x(), content.y(), content.x() + content.width(), content.y() + content.height(), 0xFF0C1421);
        // Everything drawn for a page, hosted pages included, is clipped to the content rectangle.
        graphics.enableScissor(content.x(), content.y(), content.x() + content.width(), content.y() + content.height());
        if (embeddedPage != null && embeddedPageType == currentPage) {
            renderEmbeddedPage(graphics, content, mouseX, mouseY);
        } else {
            // Any page without its own case, SKINS included, falls to the skins page; the three
            // pack pages share the download tab strip.
            switch (currentPage) {
                case HOME -> drawHomePage(graphics, content, mouseX, mouseY);
                case DISCORD -> drawDiscordPage(graphics, content, mouseX, mouseY);
                case CROSSHAIR -> drawCrosshairPage(graphics, content, mouseX, mouseY, theme);
                case GALLERY -> drawGalleryPage(graphics, content, mouseX, mouseY, theme);
                case RESOURCE_PACK, DATA_PACKS, SHADER -> {
                    drawDownloadTabs(graphics, content, mouseX, mouseY);
                    drawContentManagerPage(graphics, downloadContent(content), currentPage, mouseX, mouseY, theme);
                }
                case FPS -> drawFpsPage(graphics, content, mouseX, mouseY, theme);
                case GAMES -> drawGamesPage(graphics, content, mouseX, mouseY, theme);
                default -> drawSkinsPage(graphics, content, mouseX, mouseY, theme);
            }
        }
        graphics.disableScissor();
    }

    private void drawTopbar(GuiGraphicsExtractor graphics, Layout layout, int mouseX, int mouseY) {
        int textX = layout.mainX() + 15;
        graphics.text(font, "Tree Client", textX, layout.y() + 12, 0xFFF1F7FA);
        String title = dashboardPage.label();
        // The page title is trimmed to the main area width minus 40, never below 20 px.
        graphics.text(font, trim(title, Math.max(20, layout.width() - SIDEBAR_WIDTH - 40)), textX, layout.y() + 28, 0xFF8DA6B7);
        String username = Minecraft.getInstance().getUser().getName();
        // Username space is the main area width minus 132, capped at 90: layout width 300 gives
        // 90, width 200 gives 20 and the name is hidden by the check below.
        int userWidth = Math.min(90, Math.max(0, layout.width() - SIDEBAR_WIDTH - 132));
        if (userWidth > 25) {
            graphics.text(font, trim(username, userWidth), layout.x() + layout.width() - userWidth - 12, layout.y() + 21, 0xFFC7D8E0);
        }
    }

    private void drawSidebarTooltip(GuiGraphicsExtractor graphics, Layout layout, int mouseX, int mouseY) {
        for (int i = 0; i < DashboardPage.values().length; i++) {
            if (!inside(mouseX, mouseY, layout.sidebarButtonX(), layout.sidebarButtonY(i), layout.sidebarButtonWidth(), layout.sidebarSlotHeight())) continue;
            String label = DashboardPage.values()[i].label();
            int tooltipX = layout.mainX() + 7;
            // Tooltip follows the pointer vertically but stays at least 4 px below the top of the
            // layout and inside its bottom edge.
            int tooltipY = Math.min(layout.y() + layout.height() - 22, Math.max(layout.y() + 4, mouseY - 7));
            int tooltipWidth = font.width(label) + 18;
            graphics.fill(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + 20, 0xFF142536);
            graphics.outline(tooltipX, tooltipY, tooltipWidth, 20, 0xFF4E899D);
            graphics.text(font, label, tooltipX + 9, tooltipY + 6, 0xFFE9F7FB);
            return;
        }
    }

    /**
     * Builds the click event hosted pages expect: same button info, position relative to the
     * content origin.
     */
    private MouseButtonEvent localEvent(MouseButtonEvent event, Content content) {
        return new MouseButtonEvent(event.x() - content.x(), event.y() - content.y(), event.buttonInfo());
    }

    private void renderEmbeddedPage(GuiGraphicsExtractor graphics, Content content, int mouseX, int mouseY) {
        // Hosted screens are initialised only when the content size changes or after
        // selectDashboardPage resets embeddedWidth, so their widgets are not rebuilt every frame.
        if (embeddedWidth != content.width() || embeddedHeight != content.height()) {
            embeddedPage.init(content.width(), content.height());
            embeddedWidth = content.width();
            embeddedHeight = content.height();
        }
        // The cosmetics selector is additionally given the absolute origin of the content area.
        if (embeddedPage instanceof EmoteSelectScreen selector) selector.setDashboardOrigin(content.x(), content.y());

        graphics.pose().pushMatrix();
        graphics.pose().translate(content.x(), content.y());
        // Pointer coordinates are shifted to match the translated pose; partialTick is passed as
        // 0.
        embeddedPage.extractRenderState(graphics, mouseX - content.x(), mouseY - content.y(), 0.0F);
        graphics.pose().popMatrix();
    }

    /**
     * Reserves the top 31 px of the content area for the download tabs (drawn at y + 4, 22 tall)
     * and never returns a height below 1.
     */
    private Content downloadContent(Content base) {
        return new Content(base.x(), base.y() + 31, base.width(), Math.max(1, base.height() - 31));
    }

    private void drawDownloadTabs(GuiGraphicsExtractor graphics, Content content, int mouseX, int mouseY) {
        Page[] pages = {Page.RESOURCE_PACK, Page.DATA_PACKS, Page.SHADER};
        int gap = 6;
        // Three tabs share the width minus 30 px of margins and two 6 px gaps, clamped to 58..118:
        // content width 400 gives 358 / 3 = 119, clamped to 118.
        int tabWidth = Math.max(58, Math.min(118, (content.width() - 30 - gap * 2) / 3));
        for (int i = 0; i < pages.length; i++) {
            int tabX = content.x() + 14 + i * (tabWidth + gap);
            int tabY = content.y() + 4;
            boolean active = currentPage == pages[i];
            boolean hovered = inside(mouseX, mouseY, tabX, tabY, tabWidth, 22);
            graphics.fill(tabX, tabY, tabX + tabWidth, tabY + 22, active ? 0xFF24485A : hovered ? 0xFF202E3D : 0xFF15212F);
            graphics.outline(tabX, tabY, tabWidth, 22, active ? 0xFF65D9F7 : 0xFF33485B);
            String label = trim(pages[i].label(), tabWidth - 10);
            graphics.text(font, label, tabX + (tabWidth - font.width(label)) / 2, tabY + 7, active ? 0xFFF3FCFF : 0xFFB6C9D4);
        }
    }

    /**
     * Mirrors drawDownloadTabs' geometry exactly; changing one without the other would misplace
     * the hit boxes.
     */
    private boolean handleDownloadClick(double mouseX, double mouseY, Content content) {
        Page[] pages = {Page.RESOURCE_PACK, Page.DATA_PACKS, Page.SHADER};
        int gap = 6;
        int tabWidth = Math.max(58, Math.min(118, (content.width() - 30 - gap * 2) / 3));
        for (int i = 0; i < pages.length; i++) {
            if (inside(mouseX, mouseY, content.x() + 14 + i * (tabWidth + gap), content.y() + 4, tabWidth, 22)) {
                currentPage = pages[i];
                // Switching packs page only drops search focus; the next draw sees
                // contentSearchPage differ and starts that page's search.
                contentSearchFocused = false;
                return true;
            }
        }
        return false;
    }

    private void dashboardCard(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, 0xFF172433);
        graphics.outline(x, y, width, height, 0xFF32475A);
    }

    /**
     * Total home page height used for scrolling; the 536 px threshold matches drawHomePage's width
     * >= 500 because that width is the content width minus 36.
     */
    private int homeTotalHeight(Content content) {
        boolean twoColumns = content.width() >= 536;
        // Two columns need 210 + 358 = 568 px and one column 210 + 546 = 756 px; with a 300 px
        // content area the two-column maximum scroll is 268.
        return HOME_PLAYER_CARD_HEIGHT + (twoColumns ? 358 : 546);
    }

    private int homeMaxScroll(Content content) {
        return Math.max(0, homeTotalHeight(content) - content.height());
    }

    private void drawHomePage(GuiGraphicsExtractor graphics, Content content, int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        // Clamped on every draw because a resize can shrink the maximum below the stored scroll.
        homeScroll = Math.min(homeScroll, homeMaxScroll(content));
        int pad = 18;
        int x = content.x() + pad;
        int width = content.width() - pad * 2;
        int topY = content.y() + 18 - homeScroll;
        int gap = 12;
        boolean twoColumns = width >= 500;
        // Two columns split the width around a 12 px gap: width 600 gives left (600 - 12) / 2 =
        // 294 and right 294.
        int left = twoColumns ? (width - gap) / 2 : width;
        int right = twoColumns ? width - left - gap : width;
        int rightX = twoColumns ? x + left + gap : x;
        // In one column the quick-settings card moves below the player card.
        int rightY = twoColumns ? topY : topY + HOME_PLAYER_CARD_HEIGHT + gap;
        dashboardCard(graphics, x, topY, left, HOME_PLAYER_CARD_HEIGHT);
        graphics.text(font, ClientTranslations.get("dashboard.player"), x + 13, topY + 12, 0xFFEFF8FA);
        graphics.text(font, trim(minecraft.getUser().getName(), left - 126), x + 13, topY + 31, 0xFF9FB8C6);
        // The player model preview is drawn only while a player and level exist.
        if (minecraft.player != null && minecraft.level != null) {
            // Preview width is two fifths of the card, clamped 80..184, and model scale is half of
            // that, clamped 44..64.
            int previewWidth = Math.min(184, Math.max(80, left * 2 / 5));
            int previewX = x + left - previewWidth - 8;
            int scale = Math.min(64, Math.max(44, previewWidth / 2));
            // A second clip nested inside the content clip keeps the model inside the card;
            // try/finally removes it even if drawing throws.
            graphics.enableScissor(previewX, topY + 5, x + left - 6, topY + HOME_PLAYER_CARD_HEIGHT - 5);
            try {
                InventoryScreen.extractEntityInInventoryFollowsMouse(graphics, previewX, topY + 8, x + left - 8, topY + HOME_PLAYER_CARD_HEIGHT - 8, scale, 0.0F, mouseX, mouseY, minecraft.player);
            } finally {
                graphics.disableScissor();
            }
        }
        graphics.fill(x + 13, topY + 59, x + Math.min(left - 112, 145), topY + 60, 0xFF355268);
        graphics.text(font, ClientTranslations.get("dashboard.skin"), x + 13, topY + 73, 0xFF7FDDF5);
        graphics.text(font, ClientTranslations.get("dashboard.cosmetics"), x + 13, topY + 95, 0xFF9BC8AE);

        // In one column the quick card is 34 px shorter because its rows step 32 px instead of 44.
        dashboardCard(graphics, rightX, rightY, right, twoColumns ? HOME_PLAYER_CARD_HEIGHT : HOME_PLAYER_CARD_HEIGHT - 34);
        graphics.text(font, ClientTranslations.get("dashboard.quick_settings"), rightX + 13, rightY + 12, 0xFFEFF8FA);
        // Row order matters: handleHomeClick maps index 0..3 to cosmetics, full bright, waypoints
        // and mods in this order.
        String[] quickLabels = {
            ClientTranslations.get("hub.cosmetics"),
            VisualEffect.FULL_BRIGHT.label(),
            ClientTranslations.get("hub.waypoints"),
            ClientTranslations.get("hub.mods")
        };
        int rowStep = twoColumns ? HOME_QUICK_ROW_STEP : 32;
        for (int i = 0; i < quickLabels.length; i++) {
            int rowY = rightY + 36 + i * rowStep;
            boolean hovered = inside(mouseX, mouseY, rightX + 10, rowY, right - 20, 27);
            graphics.fill(rightX + 10, rowY, rightX + right - 10, rowY + 27, hovered ? 0xFF273D4C : 0xFF1D3040);
            graphics.text(font, trim(quickLabels[i], right - 76), rightX + 20, rowY + 9, 0xFFD7E6ED);
            // Only row 1 is a toggle and shows on/off; the other rows show an arrow because they
            // open pages.
            String arrow = i == 1 ? onOff(EmoteSelectPreferences.isVisualEffectEnabled(VisualEffect.FULL_BRIGHT)) : ">";
            graphics.text(font, arrow, rightX + right - font.width(arrow) - 20, rowY + 9, i == 1 && EmoteSelectPreferences.isVisualEffectEnabled(VisualEffect.FULL_BRIGHT) ? 0xFF72E6AF : 0xFF77CFE5);
        }

        // In one column the screenshot card starts below the quick card (height 176) plus the 12
        // px gap: rightY + 210 - 22.
        int row2Y = twoColumns ? topY + HOME_PLAYER_CARD_HEIGHT + gap : rightY + HOME_PLAYER_CARD_HEIGHT - 22;
        dashboardCard(graphics, x, row2Y, width, 146);
        graphics.text(font, ClientTranslations.get("dashboard.latest_screenshots"), x + 13, row2Y + 12, 0xFFEFF8FA);
        graphics.text(font, ClientTranslations.get("dashboard.view_all"), x + width - font.width(ClientTranslations.get("dashboard.view_all")) - 13, row2Y + 12, 0xFF80DDF1);
        List<Path> screenshots = screenshotFiles();
        // Three thumbnails share the width minus four 13 px margins: width 400 gives (400 - 52) /
        // 3 = 116.
        int thumbWidth = Math.max(24, (width - 52) / 3);
        for (int i = 0; i < Math.min(3, screenshots.size()); i++) {
            int thumbX = x + 13 + i * (thumbWidth + 13);
            Identifier texture = ScreenshotThumbnailCache.texture(screenshots.get(i), thumbWidth, 88);
            graphics.fill(thumbX, row2Y + 39, thumbX + thumbWidth, row2Y + 127, 0xFF0B1521);
            // A null texture leaves only the dark slot; the cache may deliver the image on a later
            // frame.
            if (texture != null) graphics.blit(RenderPipelines.GUI_TEXTURED, texture, thumbX, row2Y + 39, 0, 0, thumbWidth, 88, thumbWidth, 88);
        }
        if (screenshots.isEmpty()) graphics.text(font, ClientTranslations.get("hub.gallery.empty_screenshots"), x + 13, row2Y + 69, 0xFF8EA5B5);

        // Rows below the screenshots follow at fixed steps: the world card 158 px below row2Y and
        // the HUD card 82 px further.
        int row3Y = row2Y + 158;
        dashboardCard(graphics, x, row3Y, width, 70);
        graphics.text(font, ClientTranslations.get("dashboard.current_world"), x + 13, row3Y + 12, 0xFFEFF8FA);
        String server = minecraft.getCurrentServer() != null
                ? minecraft.getCurrentServer().name
                : minecraft.level != null
                    ? ClientTranslations.get("dashboard.singleplayer")
                    : ClientTranslations.get("stats.no_world");
        graphics.text(font, trim(server, width - 30), x + 13, row3Y + 38, 0xFF9FB8C6);

        int hudY = row3Y + 82;
        dashboardCard(graphics, x, hudY, width, 70);
        graphics.text(font, ClientTranslations.get("dashboard.hud_editor"), x + 13, hudY + 12, 0xFFEFF8FA);
        graphics.text(font, ClientTranslations.get("dashboard.open_editor"), x + 13, hudY + 39, 0xFF80DDF1);
        drawContentScrollbar(graphics, content, homeScroll, homeMaxScroll(content), mouseX, mouseY);
    }

    /**
     * Recomputes drawHomePage's geometry from the same constants; both methods must change
     * together.
     */
    private boolean handleHomeClick(double mouseX, double mouseY, Content content) {
        int pad = 18;
        int x = content.x() + pad;
        int width = content.width() - pad * 2;
        int topY = content.y() + 18 - homeScroll;
        int gap = 12;
        boolean twoColumns = width >= 500;
        int left = twoColumns ? (width - gap) / 2 : width;
        int right = twoColumns ? width - left - gap : width;
        int rightX = twoColumns ? x + left + gap : x;
        int rightY = twoColumns ? topY : topY + HOME_PLAYER_CARD_HEIGHT + gap;
        int rowStep = twoColumns ? HOME_QUICK_ROW_STEP : 32;
        for (int i = 0; i < 4; i++) {
            if (inside(mouseX, mouseY, rightX + 10, rightY + 36 + i * rowStep, right - 20, 27)) {
                switch (i) {
                    case 0 -> selectDashboardPage(DashboardPage.COSMETICS);
                    case 1 -> EmoteSelectPreferences.toggleVisualEffect(VisualEffect.FULL_BRIGHT);
                    case 2 -> selectDashboardPage(DashboardPage.WAYPOINTS);
                    default -> selectDashboardPage(DashboardPage.MODS);
                }
                return true;
            }
        }
        int row2Y = twoColumns ? topY + HOME_PLAYER_CARD_HEIGHT + gap : rightY + HOME_PLAYER_CARD_HEIGHT - 22;
        // The "view all" hit box is a fixed 84 x 25 area at the right of the screenshot header,
        // not the measured text width.
        if (inside(mouseX, mouseY, x + width - 96, row2Y + 5, 84, 25)) {
            selectDashboardPage(DashboardPage.SCREENSHOTS);
            return true;
        }
        int thumbWidth = Math.max(24, (width - 52) / 3);
        List<Path> screenshots = screenshotFiles();
        for (int i = 0; i < Math.min(3, screenshots.size()); i++) {
            if (inside(mouseX, mouseY, x + 13 + i * (thumbWidth + 13), row2Y + 39, thumbWidth, 88)) {
                selectDashboardPage(DashboardPage.SCREENSHOTS);
                return true;
            }
        }
        // row2Y + 240 equals hudY in drawHomePage (row2Y + 158 + 82), so the whole HUD card opens
        // the editor.
        if (inside(mouseX, mouseY, x, row2Y + 240, width, 70)) {
            Minecraft.getInstance().gui.setScreen(new HudEditorScreen(this));
            return true;
        }
        // Checked last so cards under the right edge win over the scrollbar strip.
        return handleContentScrollbarClick(mouseX, mouseY, content, homeMaxScroll(content), true);
    }

    private void drawDiscordPage(GuiGraphicsExtractor graphics, Content content, int mouseX, int mouseY) {
        int x = content.x() + 18;
        int y = content.y() + 18;
        dashboardCard(graphics, x, y, content.width() - 36, 105);
        graphics.text(font, ClientTranslations.get("hub.tree_discord"), x + 16, y + 16, 0xFFF2F9FC);
        graphics.text(font, ClientTranslations.get("dashboard.discord_hint"), x + 16, y + 40, 0xFF9EB6C4);
        // This button is only drawn; mouseClicked opens the link confirmation for a click anywhere
        // in the content area on this page.
        graphics.fill(x + 16, y + 65, x + 116, y + 90, 0xFF215066);
        graphics.outline(x + 16, y + 65, 100, 25, 0xFF65D9F7);
        graphics.text(font, ClientTranslations.get("dashboard.open_discord"), x + 24, y + 73, 0xFFE9F8FA);
    }

    /**
     * Draws nothing when the page fits; the rail is 8 px shorter at each end than the content
     * area.
     */
    private void drawContentScrollbar(GuiGraphicsExtractor graphics, Content content, int scroll, int maxScroll, int mouseX, int mouseY) {
        if (maxScroll <= 0) return;
        int x = content.x() + content.width() - 6;
        int railY = content.y() + 8;
        int railHeight = content.height() - 16;
        // Thumb length is rail² / (rail + max), at least 24: rail 284 and max 268 give 80656 / 552
        // = 146, and thumbY moves over the remaining 138 px as scroll goes 0..268.
        int thumbHeight = Math.max(24, (railHeight * railHeight) / (railHeight + maxScroll));
        int thumbY = railY + ((railHeight - thumbHeight) * scroll) / maxScroll;
        graphics.fill(x, railY, x + 3, railY + railHeight, 0xFF223447);
        // The hover box is 9 px wide around the 3 px thumb so it is easier to hit.
        graphics.fill(x, thumbY, x + 3, thumbY + thumbHeight, inside(mouseX, mouseY, x - 3, thumbY, 9, thumbHeight) ? 0xFF8CE8FB : 0xFF57BFD9);
    }

    /**
     * Handles the 11 px strip on the right edge for home and gallery; the flag picks which scroll
     * field changes, and dragging continues in mouseDragged.
     */
    private boolean handleContentScrollbarClick(double mouseX, double mouseY, Content content, int maxScroll, boolean home) {
        if (maxScroll <= 0 || !inside(mouseX, mouseY, content.x() + content.width() - 11, content.y(), 11, content.height())) return false;
        int next = Math.max(0, Math.min(maxScroll, (int) (((mouseY - content.y()) * maxScroll) / Math.max(1, content.height()))));
        if (home) {
            homeScroll = next;
        } else {
            galleryScroll = next;
        }
        draggingContentScroll = true;
        return true;
    }

    private boolean handleGalleryScrollbarClick(double mouseX, double mouseY, Content content) {
        return handleContentScrollbarClick(mouseX, mouseY, content, galleryMaxScroll(content), false);
    }

    private void drawContentManagerPage(GuiGraphicsExtractor graphics, Content content, Page page, int mouseX, int mouseY, MenuTheme theme) {
        // Content search results are polled from the draw path, so a finished search is applied
        // only while a pack page is visible.
        updateContentSearch(page);
        drawText(graphics, page.label(), content.x() + 14, content.y() + 10, theme.warmAccent());
        drawSmallButton(graphics, content.x() + 14, content.y() + 30, 64, ClientTranslations.get("tree_content.browse"), contentTab == ContentTab.BROWSE, mouseX, mouseY, theme);
        drawSmallButton(graphics, content.x() + 84, content.y() + 30, 64, ClientTranslations.get("tree_content.mine"), contentTab == ContentTab.MY, mouseX, mouseY, theme);
        // The open-folder button fills what is left after 176 px, capped at 112: content width 250
        // gives 74.
        int openWidth = Math.min(112, content.width() - 176);
        drawSmallButton(graphics, content.x() + content.width() - openWidth - 14, content.y() + 30, openWidth, ClientTranslations.get("tree_content.open_folder"), false, mouseX, mouseY, theme);

        if (contentTab == ContentTab.BROWSE) {
            drawContentBrowse(graphics, content, page, mouseX, mouseY, theme);
            return;
        }

        // Data pack hint depends on whether an integrated server exists, because contentDirectory
        // has no data pack folder otherwise.
        String hint = switch (page) {
            case RESOURCE_PACK -> ClientTranslations.get("tree_content.resource_hint");
            case DATA_PACKS -> Minecraft.getInstance().getSingleplayerServer() == null
                    ? ClientTranslations.get("tree_content.datapack_no_world")
                    : ClientTranslations.get("tree_content.datapack_world");
            case SHADER -> shaderEngineAvailable()
                    ? ClientTranslations.get("tree_content.shader_hint")
                    : ClientTranslations.get("tree_content.shader_missing");
            default -> "";
        };
        drawText(graphics, trim(hint, content.width() - 32), content.x() + 16, content.y() + 56, 0xFF9AA8C7);
        List<Path> files = localContentFiles(page);
        if (files.isEmpty()) {
            drawEmptyCard(graphics, content.x() + 16, content.y() + 82, content.width() - 32, 46, ClientTranslations.get("tree_content.empty"), theme);
            drawText(graphics, trim(ClientTranslations.get("tree_content.browse_note"), content.width() - 36), content.x() + 18, content.y() + 142, 0xFF96A5C2);
            return;
        }
        int y = content.y() + 82;
        // Same row count and clamp as mouseScrolled and handleContentManagerClick, so a shrinking
        // file list pulls the scroll back into range.
        int visible = Math.max(1, (content.height() - 92) / 34);
        contentMineScroll = Math.max(0, Math.min(Math.max(0, files.size() - visible), contentMineScroll));
        for (int i = contentMineScroll; i < Math.min(files.size(), contentMineScroll + visible); i++) {
            drawContentFileCard(graphics, content.x() + 16, y + (i - contentMineScroll) * 34, content.width() - 32, files.get(i), page, mouseX, mouseY, theme);
        }
    }

    private void drawContentBrowse(GuiGraphicsExtractor graphics, Content content, Page page, int mouseX, int mouseY, MenuTheme theme) {
        BrowseLayout layout = browseLayout(content);
        drawInput(graphics, layout.searchX(), layout.searchY(), layout.searchW(), contentSearch, contentSearchFocused, ClientTranslations.get("tree_content.search"), theme);
        if (!contentStatus.isBlank()) drawText(graphics, trim(contentStatus, content.width() - 34), layout.listX(), layout.statusY(), 0xFF9AA8C7);
        int total = contentSearchResults.size();
        boolean canScrollUp = contentScrollTarget > 0;
        // Up is enabled whenever the target is past the first card; down only while cards remain
        // past the visible window.
        boolean canScrollDown = canScrollContentDown(layout.visibleCards());
        drawBrowseArrow(graphics, layout.arrowX(), layout.arrowUpY(), "\u25b2", canScrollUp, mouseX, mouseY, theme);
        drawBrowseArrow(graphics, layout.arrowX(), layout.arrowDownY(), "\u25bc", canScrollDown, mouseX, mouseY, theme);
        if (total == 0) {
            // An empty list says loading while a request is in flight and no results otherwise.
            drawEmptyCard(graphics, layout.listX(), layout.listY(), layout.listW(), Math.min(46, layout.listH()), contentSearchFuture != null ? ClientTranslations.get("tree_content.loading") : ClientTranslations.get("tree_content.no_results"), theme);
            return;
        }
        // The animated offset is split into a whole first card and a fraction: offset 2.4 draws
        // card 2 at listY - 0.4 * 50 = listY - 20.
        float offset = contentScrollOffset();
        int first = Math.max(0, (int) Math.floor(offset));
        float fraction = offset - first;
        int viewportHeight = layout.listH();
        graphics.enableScissor(layout.listX(), layout.listY(), layout.listX() + layout.listW(), layout.listY() + viewportHeight);
        // Two extra cards are drawn so partly visible cards at both ends are filled during a
        // slide; the clip hides the overflow.
        for (int i = first; i < Math.min(total, first + layout.visibleCards() + 2); i++) {
            int y = Math.round(layout.listY() + (i - first - fraction) * layout.cardStep());
            drawContentSearchCard(graphics, layout.listX(), y, layout.listW(), contentSearchResults.get(i), mouseX, mouseY, theme);
        }
        graphics.disableScissor();
    }

    private void drawBrowseArrow(GuiGraphicsExtractor graphics, int x, int y, String label, boolean enabled, int mouseX, int mouseY, MenuTheme theme) {
        boolean hovered = enabled && inside(mouseX, mouseY, x, y, 20, 20);
        graphics.fill(x, y, x + 20, y + 20, enabled ? hovered ? 0xEE263246 : 0xCC171C29 : 0x66171C29);
        graphics.outline(x, y, 20, 20, enabled ? theme.accent() : 0x554B5875);
        drawCenteredText(graphics, label, x + 10, y + 6, enabled ? 0xFFFFFFFF : 0xFF5C667A);
    }

    /**
     * Example: content y 100 and height 300 give searchY 158, listY 186, listH 100 + 300 - 186 -
     * 12 = 202 and 202 / 50 = 4 visible cards.
     */
    private BrowseLayout browseLayout(Content content) {
        int left = content.x() + 16;
        int searchWidth = Math.max(90, content.width() - 32);
        int searchY = content.y() + 58;
        int listY = searchY + 28;
        int listHeight = Math.max(46, content.y() + content.height() - listY - 12);
        int arrowWidth = 24;
        // The list leaves 24 px for the arrow column plus an 8 px gap, never narrower than 94.
        int listWidth = Math.max(94, searchWidth - arrowWidth - 8);
        int cardStep = 50;
        int visibleCards = Math.max(1, listHeight / cardStep);
        int arrowX = left + listWidth + 8;
        // The down arrow sits 20 px above the list bottom but at least 24 px below the up arrow,
        // which is at listY.
        int arrowDownY = listY + Math.max(24, listHeight - 20);
        return new BrowseLayout(left, searchY, searchWidth, listY, listWidth, listHeight, arrowX, listY, arrowDownY, visibleCards, cardStep);
    }

    private void drawContentSearchCard(GuiGraphicsExtractor graphics, int x, int y, int width, TreeContentService.Entry entry, int mouseX, int mouseY, MenuTheme theme) {
        boolean hovered = inside(mouseX, mouseY, x, y, width, 44);
        graphics.fill(x + 2, y + 3, x + width + 2, y + 47, 0x55000000);
        graphics.fill(x, y, x + width, y + 44, hovered ? 0xEE263246 : 0xCC121A2A);
        graphics.outline(x, y, width, 44, hovered ? theme.text() : 0x884B5875);
        graphics.fill(x, y, x + 5, y + 44, theme.accent());
        drawText(graphics, trim(entry.title(), width - 104), x + 14, y + 6, 0xFFFFFFFF);
        drawText(graphics, trim(ClientTranslations.get("tree_content.by_author", entry.author()), width - 104), x + 14, y + 19, 0xFF9AA8C7);
        drawText(graphics, trim(entry.downloads() + " " + ClientTranslations.get("tree_content.downloads"), width - 104), x + 14, y + 32, 0xFFFFD166);
        // A card whose project is downloading shows the downloading label and draws its button in
        // the active style.
        String label = downloadingContent.contains(entry.projectId()) ? ClientTranslations.get("tree_content.downloading") : ClientTranslations.get("tree_content.install");
        // The install button at x + width - 82, y + 13 must match the hit test in
        // handleContentManagerClick.
        drawSmallButton(graphics, x + width - 82, y + 13, 68, label, downloadingContent.contains(entry.projectId()), mouseX, mouseY, theme);
    }

    private void drawContentFileCard(GuiGraphicsExtractor graphics, int x, int y, int width, Path path, Page page, int mouseX, int mouseY, MenuTheme theme) {
        boolean hovered = inside(mouseX, mouseY, x, y, width, 28);
        // Only resource packs can show as active; the state comes from the selected ids in the
        // pack repository.
        boolean active = page == Page.RESOURCE_PACK && isResourcePackActive(path);
        int accent = active ? 0xFF75F0A6 : theme.accent();
        graphics.fill(x + 2, y + 3, x + width + 2, y + 31, 0x55000000);
        graphics.fill(x, y, x + width, y + 28, active ? 0xDD163A31 : hovered ? 0xEE263246 : 0xCC121A2A);
        graphics.outline(x, y, width, 28, active ? 0xFF75F0A6 : hovered ? theme.text() : 0x884B5875);
        graphics.fill(x, y, x + 5, y + 28, accent);
        String name = path.getFileName() == null ? path.toString() : path.getFileName().toString();
        drawText(graphics, trim(name, width - 104), x + 14, y + 6, 0xFFFFFFFF);
        String state = active ? ClientTranslations.get("common.on") : ClientTranslations.get("tree_content.local_file");
        drawText(graphics, trim(state, width - 104), x + 14, y + 18, active ? 0xFF75F0A6 : 0xFF9AA8C7);
        // With x = content.x + 16 and width = content.width - 32 this button starts at content.x +
        // content.width - 86, where the click handler tests.
        drawSmallButton(graphics, x + width - 70, y + 5, 58, ClientTranslations.get("tree_content.delete"), false, mouseX, mouseY, theme);
    }

    private void drawFpsPage(GuiGraphicsExtractor graphics, Content content, int mouseX, int mouseY, MenuTheme theme) {
        drawText(graphics, ClientTranslations.get("fps.title"), content.x() + 14, content.y() + 10, theme.warmAccent());
        // The whole 54 px card is clickable (handleFpsClick), not just the small button.
        drawUtilityCard(graphics, content.x() + 16, content.y() + 38, content.width() - 32,
                ClientTranslations.get("fps.tnt_optimizer"), ClientTranslations.get("fps.tnt_desc"),
                ClientTranslations.get("common.open"), true, mouseX, mouseY, theme);
    }

    private void drawGamesPage(GuiGraphicsExtractor graphics, Content content, int mouseX, int mouseY, MenuTheme theme) {
        gamesScroll = Math.min(gamesScroll, gamesMaxScroll(content));
        int x = content.x() + 16;
        int width = content.width() - 40;
        for (GameEntry entry : gameEntries()) {
            // Entry y values are offsets from the top of the list; entries fully outside the
            // visible content are skipped.
            int y = content.y() + 12 + entry.y() - gamesScroll;
            if (y > content.y() + content.height() || y + entry.height() < content.y()) continue;
            // Section rows draw a heading and a 1 px rule instead of a card.
            if (entry.section()) {
                graphics.fill(x, y + 16, x + width, y + 17, 0xFF294254);
                drawText(graphics, entry.title(), x, y + 3, theme.warmAccent());
                continue;
            }
            boolean hovered = inside(mouseX, mouseY, x, y, width, entry.height());
            graphics.fill(x, y, x + width, y + entry.height() - 3, hovered ? 0xFF213648 : 0xFF142232);
            // The left stripe shows whether the entry can be clicked; disabled entries are skipped
            // by handleGamesClick.
            graphics.fill(x, y, x + 3, y + entry.height() - 3, entry.enabled() ? 0xFF65D9F7 : 0xFF536274);
            drawText(graphics, trim(entry.title(), width - 18), x + 10, y + 5, entry.enabled() ? 0xFFF1F7FA : 0xFF8496A5);
            if (!entry.description().isBlank()) drawText(graphics, trim(entry.description(), width - 18), x + 10, y + 18, 0xFF94ACBB);
        }
        drawContentScrollbar(graphics, content, gamesScroll, gamesMaxScroll(content), mouseX, mouseY);
    }

    /**
     * Rebuilt on every call from draw, click and max-scroll code, so friends, history and
     * expansion changes show at once. Actions: 0, 1 and 3 open solo game screens, 2 is a disabled
     * entry, 4..6 are bot difficulties, 7 challenges a friend, -1 means none or an expandable
     * battle row.
     */
    private List<GameEntry> gameEntries() {
        List<GameEntry> entries = new ArrayList<>();
        int y = 0;
        entries.add(new GameEntry(ClientTranslations.get("games.solo_games"), "", y, 24, true, true, null, -1));
        // Each row advances y by its height plus 2 for cards (37 to 39, 26 to 28) and plus 4 for
        // 24 px section headings.
        y += 28;
        entries.add(new GameEntry(ClientTranslations.get("games.tetris"), ClientTranslations.get("games.tetris_desc"), y, 37, false, true, null, 0));
        y += 39;
        entries.add(new GameEntry(ClientTranslations.get("games.labyrinth"), ClientTranslations.get("games.labyrinth_desc"), y, 37, false, true, null, 1));
        y += 39;
        entries.add(new GameEntry("AAA", ClientTranslations.get("games.coming_soon"), y, 37, false, false, null, 2));
        y += 39;
        entries.add(new GameEntry(ClientTranslations.get("games.tree_clicker"), ClientTranslations.get("games.click_tree"), y, 37, false, true, null, 3));
        // The last solo entry steps 44 instead of 39, leaving extra space before the next section.
        y += 44;

        entries.add(new GameEntry(ClientTranslations.get("games.duo"), "", y, 24, true, true, null, -1));
        y += 28;
        for (FriendBattleManager.BattleGame battle : FriendBattleManager.BattleGame.values()) {
            entries.add(new GameEntry(battle.label(), ClientTranslations.get("games.desc." + battle.id()), y, 37, false, true, battle, -1));
            y += 39;
            if (battle == expandedBattleGame) {
                for (int i = 0; i < 3; i++) {
                    // Difficulty rows use action 4 + i; handleGamesClick subtracts 4 to index
                    // BotDifficulty.values(), so the loop order must match that enum.
                    entries.add(new GameEntry(ClientTranslations.get("games.against_bots") + " - " + ClientTranslations.get(switch (i) { case 0 -> "games.easy"; case 1 -> "games.medium"; default -> "games.hard"; }), "", y, 26, false, true, battle, 4 + i));
                    y += 28;
                }
                // Friends are listed case-insensitively sorted; with none, a disabled notice row
                // takes their place.
                List<String> friends = EmoteSelectPreferences.friends().stream().sorted(String.CASE_INSENSITIVE_ORDER).toList();
                if (friends.isEmpty()) {
                    entries.add(new GameEntry(ClientTranslations.get("games.no_friends"), "", y, 26, false, false, battle, -1));
                    y += 28;
                } else {
                    for (String friend : friends) {
                        // The friend name is stored only in the title after ": ", and
                        // handleGamesClick reads it back from there, so this title format must
                        // stay.
                        entries.add(new GameEntry(ClientTranslations.get("games.against_friends") + ": " + friend, "", y, 26, false, true, battle, 7));
                        y += 28;
                    }
                }
            }
        }

        entries.add(new GameEntry(ClientTranslations.get("games.history"), "", y, 24, true, true, null, -1));
        y += 28;
        List<TreeGameStats.Match> history = TreeGameStats.history();
        if (history.isEmpty()) {
            entries.add(new GameEntry(ClientTranslations.get("games.history_empty"), "", y, 26, false, false, null, -1));
        } else {
            // Walks history from the end, showing the newest 10 matches first.
            for (int i = history.size() - 1, shown = 0; i >= 0 && shown < 10; i--, shown++) {
                TreeGameStats.Match match = history.get(i);
                String result = ClientTranslations.get("games.result." + match.result());
                entries.add(new GameEntry(FriendBattleManager.BattleGame.byId(match.gameId()).label(), result + " - " + match.opponent(), y, 37, false, false, null, -1));
                y += 39;
            }
        }
        return entries;
    }

    /**
     * Content height is the last entry's bottom plus 24 px; the list always has at least its
     * section headings, so getLast has an element.
     */
    private int gamesContentHeight() {
        List<GameEntry> entries = gameEntries();
        GameEntry last = entries.getLast();
        return last.y() + last.height() + 24;
    }

    private int gamesMaxScroll(Content content) {
        return Math.max(0, gamesContentHeight() - content.height());
    }

    /**
     * y is the offset within the list and height the card height; section marks headings, enabled
     * permits clicks, and battleGame and action drive handleGamesClick.
     */
    private record GameEntry(String title, String description, int y, int height, boolean section, boolean enabled, FriendBattleManager.BattleGame battleGame, int action) {}

    private void drawUtilityCard(GuiGraphicsExtractor graphics, int x, int y, int width, String title, String description, String action, boolean enabled, int mouseX, int mouseY, MenuTheme theme) {
        // Disabled cards never show hover and use a grey outline and stripe.
        boolean hovered = enabled && inside(mouseX, mouseY, x, y, width, 54);
        graphics.fill(x + 2, y + 3, x + width + 2, y + 57, 0x55000000);
        graphics.fill(x, y, x + width, y + 54, hovered ? 0xEE263246 : 0xCC121A2A);
        graphics.outline(x, y, width, 54, enabled ? hovered ? theme.text() : theme.accent() : 0x554B5875);
        graphics.fill(x, y, x + 5, y + 54, enabled ? theme.accent() : 0xFF566176);
        drawText(graphics, trim(title, width - 22), x + 14, y + 9, enabled ? 0xFFFFFFFF : 0xFF8E99B2);
        drawText(graphics, trim(description, width - 92), x + 14, y + 26, 0xFF9AA8C7);
        drawSmallButton(graphics, x + width - 76, y + 28, 62, action, false, mouseX, mouseY, theme);
    }

    private void drawEmptyCard(GuiGraphicsExtractor graphics, int x, int y, int width, int height, String label, MenuTheme theme) {
        graphics.fill(x + 2, y + 3, x + width + 2, y + height + 3, 0x55000000);
        graphics.fill(x, y, x + width, y + height, 0xAA111722);
        graphics.outline(x, y, width, height, 0x884B5875);
        drawCenteredText(graphics, label, x + width / 2, y + height / 2 - 4, 0xFF9AA8C7);
    }

    private void drawSkinsPage(GuiGraphicsExtractor graphics, Content content, int mouseX, int mouseY, MenuTheme theme) {
        // Tabs split the width evenly in SkinTab order: content width 416 gives 80 px per tab and
        // 76 px buttons; handleSkinsClick uses the same sizes.
        int tabWidth = Math.max(1, (content.width() - 16) / SkinTab.values().length);
        for (int i = 0; i < SkinTab.values().length; i++) drawSmallButton(graphics, content.x() + 8 + i * tabWidth, content.y() + 8, tabWidth - 4, SkinTab.values()[i].label(), SkinTab.values()[i] == skinTab, mouseX, mouseY, theme);
        if (skinTab == SkinTab.IMPORT) {
            drawText(graphics, ClientTranslations.get("hub.skins.import_hint"), content.x() + 16, content.y() + 48, theme.text());
            drawSmallButton(graphics, content.x() + 16, content.y() + 70, 96, ClientTranslations.get("hub.open_folder"), false, mouseX, mouseY, theme);
            return;
        }
        // MY_SKINS and FAVORITES show the local library, with favorites selecting the filtered
        // list; the list is fetched on every draw.
        if (skinTab != SkinTab.PLAYER && skinTab != SkinTab.BROWSE) {
            boolean favorites = skinTab == SkinTab.FAVORITES;
            List<TreeSkinLibrary.TreeSkin> skins = TreeSkinLibrary.list(TreeUserStorage.skins("library"), favorites);
            if (skins.isEmpty()) {
                drawCenteredText(graphics, ClientTranslations.get("hub.skins.empty"), content.x() + content.width() / 2, content.y() + content.height() / 2 - 4, 0xFF9AA8C7);
                drawSmallButton(graphics, content.x() + content.width() / 2 - 48, content.y() + content.height() / 2 + 14, 96, ClientTranslations.get("hub.open_folder"), false, mouseX, mouseY, theme);
            } else {
                if (!localSkinStatus.isBlank()) drawText(graphics, localSkinStatus, content.x() + 16, content.y() + content.height() - 16, 0xFF9AA8C7);
                drawLocalSkinCarousel(graphics, content, skins, mouseX, mouseY, theme);
            }
            return;
        }
        drawOnlineSkins(graphics, content, mouseX, mouseY, theme);
    }

    private void drawOnlineSkins(GuiGraphicsExtractor graphics, Content content, int mouseX, int mouseY, MenuTheme theme) {
        boolean browse = skinTab == SkinTab.BROWSE;
        String value = browse ? skinSearch : playerSearch;
        boolean focused = browse ? skinSearchFocused : playerSearchFocused;
        int x = content.x() + 16;
        int y = content.y() + 42;
        // The input leaves room for the 72 px load button and 8 px gap, and is at most 170 px
        // wide.
        int width = Math.min(content.width() - 126, 170);
        drawInput(graphics, x, y, width, value, focused, browse ? ClientTranslations.get("hub.skins.search") : ClientTranslations.get("hub.skins.player_name"), theme);
        if (!browse) drawSmallButton(graphics, x + width + 8, y, 72, ClientTranslations.get("hub.skins.load"), false, mouseX, mouseY, theme);
        if (browse) {
            String status = skinSearchStatus;
            if (!status.isBlank()) drawText(graphics, status, content.x() + 16, content.y() + 66, 0xFF9AA8C7);
            drawBrowseCarousel(graphics, skinResults, skinCardLayout(content, 78, true, true), mouseX, mouseY, theme);
        } else {
            if (!playerSearchStatus.isBlank()) drawText(graphics, playerSearchStatus, content.x() + 16, content.y() + 70, 0xFF9AA8C7);
            if (playerResult != null) {
                // While the preview texture is missing the status says preparing; once it exists,
                // only the preparing or downloading status is cleared, so error messages stay.
                Identifier texture = RemoteImageTextureCache.texture(playerResult.skinUrl());
                if (texture == null) {
                    playerSearchStatus = ClientTranslations.get("hub.skins.preparing_preview");
                } else if (ClientTranslations.get("hub.skins.preparing_preview").equals(playerSearchStatus)
                        || ClientTranslations.get("hub.skins.downloading").equals(playerSearchStatus)) {
                    playerSearchStatus = "";
                }
                drawPlayerSkinPreview(graphics, playerResult, texture, content, mouseX, mouseY, theme);
            }
        }
    }

    private void drawBrowseCarousel(GuiGraphicsExtractor graphics, List<SkinBrowseService.SkinResult> skins, SkinCardLayout layout, int mouseX, int mouseY, MenuTheme theme) {
        int areaX = layout.areaX();
        int areaY = layout.areaY();
        int areaW = layout.areaW();
        int areaH = layout.areaH();
        graphics.fill(areaX, areaY, areaX + areaW, areaY + areaH, 0x66070A12);
        graphics.outline(areaX, areaY, areaW, areaH, 0x664B5875);
        if (skins.isEmpty()) {
            drawCenteredText(graphics, skinSearchFuture != null ? ClientTranslations.get("hub.skins.loading") : ClientTranslations.get("hub.skins.no_results"), areaX + areaW / 2, areaY + areaH / 2 - 4, 0xFF9AA8C7);
            return;
        }
        // Clamped each frame because the result list can shrink after a new search.
        skinBrowseIndex = Math.max(0, Math.min(skinBrowseIndex, skins.size() - 1));
        drawCarouselArrow(graphics, layout.leftArrowX(), layout.arrowY(), "<", skinBrowseIndex > 0, mouseX, mouseY, theme);
        // The right arrow stays enabled at the last loaded skin while the service reports more
        // pages; clicking it then fetches instead of moving.
        drawCarouselArrow(graphics, layout.rightArrowX(), layout.arrowY(), ">", skinBrowseIndex + 1 < skins.size() || skinBrowseHasMore, mouseX, mouseY, theme);
        drawOnlineSkinCard(graphics, skins.get(skinBrowseIndex), layout.cardX(), layout.cardY(), layout.cardW(), layout.cardH(), mouseX, mouseY, theme);
        drawCenteredText(graphics, (skinBrowseIndex + 1) + " / " + skins.size(), areaX + areaW / 2, layout.counterY(), 0xFF9AA8C7);
        if (skinSearchFuture != null) drawCenteredText(graphics, ClientTranslations.get("hub.skins.loading"), areaX + areaW / 2, layout.counterY() + 13, 0xFF9AA8C7);
    }

    private void drawOnlineSkinCard(GuiGraphicsExtractor graphics, SkinBrowseService.SkinResult result, int x, int y, int width, int height, int mouseX, int mouseY, MenuTheme theme) {
        Identifier texture = RemoteImageTextureCache.texture(result.skinUrl());
        RemoteImageTextureCache.bytes(result.skinUrl());
        TreeSkinCardRenderer.render(graphics, new TreeSkinCardRenderer.SkinCard(result.uuid(), result.name(), texture, "SLIM".equalsIgnoreCase(result.model()), false, TreeSkinOverrideService.isActiveRemote(result.uuid())), x, y, width, height, 24, mouseX, mouseY, theme);
        // An explicit per-skin state such as applying or an error wins; without one the label
        // reflects whether the skin is active.
        String applyState = skinApplyStates.getOrDefault(result.uuid(), TreeSkinOverrideService.isActiveRemote(result.uuid()) ? ClientTranslations.get("hub.skins.active") : ClientTranslations.get("hub.skins.use"));
        String saveState = skinSaveStates.getOrDefault(result.uuid(), ClientTranslations.get("hub.skins.save"));
        int buttonWidth = Math.max(64, (width - 22) / 2);
        int actionY = y + height - 52;
        drawSmallButton(graphics, x + 8, actionY, buttonWidth, applyState, applyingSkins.contains(result.uuid()), mouseX, mouseY, theme);
        drawSmallButton(graphics, x + width - 8 - buttonWidth, actionY, buttonWidth, saveState, savingSkins.contains(result.uuid()), mouseX, mouseY, theme);
    }

    private void drawPlayerSkinPreview(GuiGraphicsExtractor graphics, SkinBrowseService.SkinResult result, Identifier texture, Content content, int mouseX, int mouseY, MenuTheme theme) {
        // The player preview uses offset 74 and no action or counter reserve, yet its buttons are
        // placed inside the card at cardY + cardH - 52 like the browse card.
        SkinCardLayout layout = skinCardLayout(content, 74, false, false);
        int x = layout.cardX();
        int y = layout.cardY();
        int width = layout.cardW();
        int height = layout.cardH();
        TreeSkinCardRenderer.render(graphics, new TreeSkinCardRenderer.SkinCard(result.uuid(), result.name(), texture, "SLIM".equalsIgnoreCase(result.model()), false, TreeSkinOverrideService.isActiveRemote(result.uuid())), x, y, width, height, 24, mouseX, mouseY, theme);
        String applyState = skinApplyStates.getOrDefault(result.uuid(), TreeSkinOverrideService.isActiveRemote(result.uuid()) ? ClientTranslations.get("hub.skins.active") : ClientTranslations.get("hub.skins.use"));
        String saveState = skinSaveStates.getOrDefault(result.uuid(), ClientTranslations.get("hub.skins.save"));
        int buttonWidth = Math.max(64, (width - 22) / 2);
        int actionY = y + height - 52;
        drawSmallButton(graphics, x + 8, actionY, buttonWidth, applyState, applyingSkins.contains(result.uuid()), mouseX, mouseY, theme);
        drawSmallButton(graphics, x + width - 8 - buttonWidth, actionY, buttonWidth, saveState, savingSkins.contains(result.uuid()), mouseX, mouseY, theme);
    }

    private void drawInput(GuiGraphicsExtractor graphics, int x, int y, int width, String value, boolean focused, String placeholder, MenuTheme theme) {
        graphics.fill(x, y, x + width, y + 18, 0xCC070B14);
        graphics.outline(x, y, width, 18, focused ? theme.warmAccent() : theme.accent());
        // Blank or null values show the placeholder in a dim colour instead.
        String text = value == null || value.isBlank() ? placeholder : value;
        drawText(graphics, trim(text, width - 10), x + 6, y + 5, value == null || value.isBlank() ? 0xFF66708D : 0xFFFFFFFF);
    }

    private void drawLocalSkinCarousel(GuiGraphicsExtractor graphics, Content content, List<TreeSkinLibrary.TreeSkin> skins, int mouseX, int mouseY, MenuTheme theme) {
        SkinCardLayout layout = skinCardLayout(content, 42, true, true);
        // The stored index is wrapped to the list size first, so deletions or tab changes never
        // index past the end.
        int index = currentLocalCarouselIndex(skins.size());
        TreeSkinLibrary.TreeSkin skin = skins.get(index);
        // Drawing records which skin is shown, so selectedLocalSkin follows the carousel every
        // frame.
        selectedLocalSkin = skin.file();
        drawCarouselArrow(graphics, layout.leftArrowX(), layout.arrowY(), "<", skins.size() > 1, mouseX, mouseY, theme);
        drawCarouselArrow(graphics, layout.rightArrowX(), layout.arrowY(), ">", skins.size() > 1, mouseX, mouseY, theme);
        Identifier texture = LocalSkinTextureCache.texture(skin.file());
        TreeSkinCardRenderer.render(graphics, new TreeSkinCardRenderer.SkinCard(skin.file().toString(), skin.displayName(), texture, skin.slim(), skin.favorite(), TreeSkinOverrideService.isActive(skin)), layout.cardX(), layout.cardY(), layout.cardW(), layout.cardH(), mouseX, mouseY, theme);
        drawLocalSkinActions(graphics, layout.cardX() + 6, layout.actionY(), layout.cardW() - 12, skin, mouseX, mouseY, theme);
        drawCenteredText(graphics, (index + 1) + " / " + skins.size(), layout.areaX() + layout.areaW() / 2, layout.counterY(), 0xFF9AA8C7);
    }

    private void drawCarouselArrow(GuiGraphicsExtractor graphics, int x, int y, String label, boolean enabled, int mouseX, int mouseY, MenuTheme theme) {
        boolean hovered = enabled && inside(mouseX, mouseY, x, y, 18, 18);
        graphics.fill(x, y, x + 18, y + 18, enabled ? hovered ? 0xEE2B6BFF : 0xCC171C29 : 0x66171C29);
        graphics.outline(x, y, 18, 18, enabled ? theme.accent() : 0x554B5875);
        drawCenteredText(graphics, label, x + 9, y + 5, enabled ? 0xFFFFFFFF : 0xFF5C667A);
    }

    private void drawLocalSkinActions(GuiGraphicsExtractor graphics, int x, int y, int width, TreeSkinLibrary.TreeSkin skin, int mouseX, int mouseY, MenuTheme theme) {
        // Four buttons share the width minus three 3 px gaps: width 218 gives (218 - 9) / 4 = 52
        // each; the default-skin button fills a second row 22 px lower.
        int buttonWidth = Math.max(1, (width - 9) / 4);
        String localSkinKey = localSkinKey(skin);
        String useLabel = applyingLocalSkins.contains(localSkinKey)
                ? ClientTranslations.get("hub.skins.applying")
                : TreeSkinOverrideService.isActive(skin)
                    ? ClientTranslations.get("hub.skins.active")
                    : ClientTranslations.get("hub.skins.use");
        drawSmallButton(graphics, x, y, buttonWidth, useLabel, applyingLocalSkins.contains(localSkinKey), mouseX, mouseY, theme);
        drawSmallButton(graphics, x + buttonWidth + 3, y, buttonWidth, ClientTranslations.get("hub.skins.rename"), false, mouseX, mouseY, theme);
        drawSmallButton(graphics, x + (buttonWidth + 3) * 2, y, buttonWidth, skin.favorite() ? "*" : "+", skin.favorite(), mouseX, mouseY, theme);
        drawSmallButton(graphics, x + (buttonWidth + 3) * 3, y, buttonWidth, ClientTranslations.get("hub.skins.delete_short"), false, mouseX, mouseY, theme);
        drawSmallButton(graphics, x, y + 22, width, ClientTranslations.get("hub.skins.default_skin"), false, mouseX, mouseY, theme);
    }

    private void drawGalleryPage(GuiGraphicsExtractor graphics, Content content, int mouseX, int mouseY, MenuTheme theme) {
        drawText(graphics, ClientTranslations.get("hub.gallery.screenshots"), content.x() + 14, content.y() + 10, theme.warmAccent());
        List<Path> screenshots = screenshotFiles();
        if (screenshots.isEmpty()) {
            drawCenteredText(graphics, ClientTranslations.get("hub.gallery.empty_screenshots"), content.x() + content.width() / 2, content.y() + content.height() / 2 - 4, 0xFF9AA8C7);
            drawSmallButton(graphics, content.x() + content.width() / 2 - 45, content.y() + content.height() / 2 + 14, 90, ClientTranslations.get("hub.open_folder"), false, mouseX, mouseY, theme);
            return;
        }
        // Three columns from 330 px up, otherwise two.
        int columns = content.width() >= 330 ? 3 : 2;
        int gap = 8;
        // Width 400 and three columns give (400 - 28 - 16) / 3 = 118 wide cards, images of
        // round(118 * 0.56) = 66 px and cards 98 px tall.
        int cardWidth = Math.max(82, (content.width() - 28 - gap * (columns - 1)) / columns);
        int imageHeight = Math.max(44, Math.round(cardWidth * 0.56F));
        int cardHeight = imageHeight + 32;
        int x = content.x() + 14;
        int y = content.y() + 30;
        galleryScroll = Math.min(galleryScroll, galleryMaxScroll(content));
        for (int i = 0; i < screenshots.size(); i++) {
            int cardX = x + (i % columns) * (cardWidth + gap);
            int cardY = y + (i / columns) * (cardHeight + gap) - galleryScroll;
            // Cards fully above or below the content area are skipped.
            if (cardY + cardHeight < content.y() || cardY > content.y() + content.height()) continue;
            drawScreenshotCard(graphics, screenshots.get(i), cardX, cardY, cardWidth, imageHeight, i, mouseX, mouseY, theme);
        }
        drawContentScrollbar(graphics, content, galleryScroll, galleryMaxScroll(content), mouseX, mouseY);
    }

    /**
     * Same card sizes as drawGalleryPage; 42 covers the 30 px top offset plus 12 px below. Ten
     * screenshots in three columns make 4 rows of 106 px, 466 px in total, minus the content
     * height.
     */
    private int galleryMaxScroll(Content content) {
        int count = screenshotFiles().size();
        int columns = content.width() >= 330 ? 3 : 2;
        int cardWidth = Math.max(82, (content.width() - 28 - 8 * (columns - 1)) / columns);
        int cardHeight = Math.max(44, Math.round(cardWidth * 0.56F)) + 32;
        int rows = (count + columns - 1) / columns;
        return Math.max(0, 42 + rows * (cardHeight + 8) - content.height());
    }

    private void drawScreenshotCard(GuiGraphicsExtractor graphics, Path screenshot, int x, int y, int width, int imageHeight, int index, int mouseX, int mouseY, MenuTheme theme) {
        int cardHeight = imageHeight + 32;
        boolean hovered = inside(mouseX, mouseY, x, y, width, cardHeight);
        graphics.fill(x + 2, y + 3, x + width + 2, y + cardHeight + 3, 0x66000000);
        graphics.fill(x, y, x + width, y + cardHeight, hovered ? 0xEE263246 : 0xCC121A2A);
        graphics.outline(x, y, width, cardHeight, hovered ? theme.text() : 0x884B5875);
        // Thumbnails are inset 4 px; a null texture shows a red "!" on a dark panel.
        Identifier texture = ScreenshotThumbnailCache.texture(screenshot, width - 8, imageHeight - 6);
        if (texture == null) {
            graphics.fill(x + 4, y + 4, x + width - 4, y + imageHeight - 2, 0xFF101827);
            drawCenteredText(graphics, "!", x + width / 2, y + imageHeight / 2 - 4, 0xFFFF6B6B);
        } else {
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + 4, y + 4, 0, 0, width - 8, imageHeight - 6, width - 8, imageHeight - 6);
        }
        // Filename without its extension and the file's modified date, each trimmed to the card
        // width.
        drawText(graphics, trim(fileName(screenshot), width - 10), x + 5, y + imageHeight + 2, 0xFFFFFFFF);
        drawText(graphics, trim(screenshotDate(screenshot), width - 10), x + 5, y + imageHeight + 15, 0xFF9AA8C7);
    }

    private void drawCrosshairPage(GuiGraphicsExtractor graphics, Content content, int mouseX, int mouseY, MenuTheme theme) {
        drawCenteredText(graphics, ClientTranslations.get("hub.crosshair"), content.x() + content.width() / 2, content.y() + 14, theme.warmAccent());
        // Preview is at most 210 x 110, leaving 88 px in height for the heading and the settings
        // button below it.
        int previewWidth = Math.min(content.width() - 42, 210);
        int previewHeight = Math.min(content.height() - 88, 110);
        int previewX = content.x() + (content.width() - previewWidth) / 2;
        int previewY = content.y() + 34;
        graphics.fill(previewX, previewY, previewX + previewWidth, previewY + previewHeight, 0xAA0A0D14);
        graphics.outline(previewX, previewY, previewWidth, previewHeight, theme.accent());
        TreeCrosshairRenderer.renderPreview(graphics, previewX + previewWidth / 2, previewY + previewHeight / 2, 4);
        int buttonWidth = Math.min(136, content.width() - 70);
        int buttonX = content.x() + (content.width() - buttonWidth) / 2;
        int buttonY = previewY + previewHeight + 14;
        drawSmallButton(graphics, buttonX, buttonY, buttonWidth, ClientTranslations.get("hub.crosshair.settings"), false, mouseX, mouseY, theme);
    }

    private boolean handleSkinsClick(double mouseX, double mouseY, Content content) {
        int tabWidth = Math.max(1, (content.width() - 16) / SkinTab.values().length);
        // A tab click switches tabs and drops focus from both search fields.
        for (int i = 0; i < SkinTab.values().length; i++) if (inside(mouseX, mouseY, content.x() + 8 + i * tabWidth, content.y() + 8, tabWidth - 4, 18)) { skinTab = SkinTab.values()[i]; skinSearchFocused = false; playerSearchFocused = false; return true; }
        if (skinTab == SkinTab.BROWSE || skinTab == SkinTab.PLAYER) {
            boolean browse = skinTab == SkinTab.BROWSE;
            int x = content.x() + 16;
            int y = content.y() + 42;
            int width = Math.min(content.width() - 126, 170);
            // Clicking the input focuses the field for this tab and unfocuses the other one.
            if (inside(mouseX, mouseY, x, y, width, 18)) { skinSearchFocused = browse; playerSearchFocused = !browse; return true; }
            if (!browse && inside(mouseX, mouseY, x + width + 8, y, 72, 18)) { startPlayerLookup(); return true; }
            if (browse && clickBrowseCarousel(mouseX, mouseY, skinResults, skinCardLayout(content, 78, true, true))) return true;
            if (!browse && playerResult != null && clickPlayerSkin(mouseX, mouseY, playerResult, content)) return true;
            // Any other click on these two tabs drops text focus.
            skinSearchFocused = false;
            playerSearchFocused = false;
        }
        if (skinTab == SkinTab.IMPORT && inside(mouseX, mouseY, content.x() + 16, content.y() + 70, 96, 18)) { TreeExternalLinks.openPath(TreeUserStorage.skins("library")); return true; }
        if ((skinTab == SkinTab.MY_SKINS || skinTab == SkinTab.FAVORITES) && clickLocalSkinGrid(mouseX, mouseY, content)) return true;
        // The open-folder button under an empty library list only responds while the list is
        // empty, matching drawSkinsPage.
        if ((skinTab == SkinTab.MY_SKINS || skinTab == SkinTab.FAVORITES) && TreeSkinLibrary.list(TreeUserStorage.skins("library"), skinTab == SkinTab.FAVORITES).isEmpty() && inside(mouseX, mouseY, content.x() + content.width() / 2 - 48, content.y() + content.height() / 2 + 14, 96, 18)) { TreeExternalLinks.openPath(TreeUserStorage.skins("library")); return true; }
        return false;
    }

    private boolean clickLocalSkinGrid(double mouseX, double mouseY, Content content) {
        List<TreeSkinLibrary.TreeSkin> skins = TreeSkinLibrary.list(TreeUserStorage.skins("library"), skinTab == SkinTab.FAVORITES);
        if (skins.isEmpty()) return false;
        SkinCardLayout layout = skinCardLayout(content, 42, true, true);
        int index = currentLocalCarouselIndex(skins.size());
        // Arrows work only with more than one skin, and the index wraps: from 0 the left arrow
        // goes to the last skin.
        if (skins.size() > 1 && inside(mouseX, mouseY, layout.leftArrowX(), layout.arrowY(), 18, 18)) { setLocalCarouselIndex(index - 1, skins.size()); return true; }
        if (skins.size() > 1 && inside(mouseX, mouseY, layout.rightArrowX(), layout.arrowY(), 18, 18)) { setLocalCarouselIndex(index + 1, skins.size()); return true; }
        TreeSkinLibrary.TreeSkin skin = skins.get(currentLocalCarouselIndex(skins.size()));
        // The action area is 40 px tall, covering both button rows drawn by drawLocalSkinActions.
        if (inside(mouseX, mouseY, layout.cardX() + 6, layout.actionY(), layout.cardW() - 12, 40)) return clickLocalSkinAction(mouseX, mouseY, layout.cardX() + 6, layout.actionY(), layout.cardW() - 12, skin);
        // Clicks on the card itself are consumed without an action.
        return inside(mouseX, mouseY, layout.cardX(), layout.cardY(), layout.cardW(), layout.cardH());
    }

    private boolean clickLocalSkinAction(double mouseX, double mouseY, int x, int y, int width, TreeSkinLibrary.TreeSkin skin) {
        int buttonWidth = Math.max(1, (width - 9) / 4);
        if (inside(mouseX, mouseY, x, y, buttonWidth, 18)) { applyLocalAccountSkin(skin); return true; }
        // Rename opens the name dialog pre-filled with the current display name and focused.
        if (inside(mouseX, mouseY, x + buttonWidth + 3, y, buttonWidth, 18)) { pendingRenameSkin = skin.file(); renameSkinName = skin.displayName(); renameSkinNameFocused = true; return true; }
        if (inside(mouseX, mouseY, x + (buttonWidth + 3) * 2, y, buttonWidth, 18)) { TreeSkinLibrary.toggleFavorite(skin); return true; }
        // Delete only opens the confirmation dialog; the file is removed in
        // handleSkinDeleteDialogClick.
        if (inside(mouseX, mouseY, x + (buttonWidth + 3) * 3, y, buttonWidth, 18)) { pendingSkinDelete = skin.file(); localSkinStatus = ""; return true; }
        if (inside(mouseX, mouseY, x, y + 22, width, 18)) { resetAccountSkin(); return true; }
        // Clicks in the gaps between action buttons are consumed too.
        return true;
    }

    private void drawSkinDeleteDialog(GuiGraphicsExtractor graphics, Layout layout, int mouseX, int mouseY, MenuTheme theme) {
        if (pendingSkinDelete == null) return;
        graphics.fill(0, 0, width, height, 0x99000000);
        // The dialog is up to 260 px wide and always centred on the layout;
        // handleSkinDeleteDialogClick repeats this geometry.
        int dialogWidth = Math.min(260, layout.width() - 54);
        int dialogHeight = 96;
        int x = layout.x() + (layout.width() - dialogWidth) / 2;
        int y = layout.y() + (layout.height() - dialogHeight) / 2;
        graphics.fill(x + 4, y + 5, x + dialogWidth + 4, y + dialogHeight + 5, 0x88000000);
        graphics.fill(x, y, x + dialogWidth, y + dialogHeight, 0xF0111A2A);
        graphics.outline(x, y, dialogWidth, dialogHeight, theme.accent());
        drawCenteredText(graphics, ClientTranslations.get("hub.skins.delete_title"), x + dialogWidth / 2, y + 16, 0xFFFFFFFF);
        drawCenteredText(graphics, ClientTranslations.get("hub.skins.delete_message"), x + dialogWidth / 2, y + 38, 0xFFB8C7E6);
        drawSmallButton(graphics, x + 24, y + dialogHeight - 28, 84, ClientTranslations.get("common.cancel"), false, mouseX, mouseY, theme);
        drawSmallButton(graphics, x + dialogWidth - 108, y + dialogHeight - 28, 84, ClientTranslations.get("hub.skins.delete"), false, mouseX, mouseY, theme);
    }

    private boolean handleSkinDeleteDialogClick(double mouseX, double mouseY, Layout layout) {
        int dialogWidth = Math.min(260, layout.width() - 54);
        int dialogHeight = 96;
        int x = layout.x() + (layout.width() - dialogWidth) / 2;
        int y = layout.y() + (layout.height() - dialogHeight) / 2;
        if (inside(mouseX, mouseY, x + 24, y + dialogHeight - 28, 84, 18)) {
            pendingSkinDelete = null;
            localSkinStatus = "";
            return true;
        }
        if (inside(mouseX, mouseY, x + dialogWidth - 108, y + dialogHeight - 28, 84, 18)) {
            Path deleted = pendingSkinDelete;
            // Deletion goes through SkinBrowseService with the library folder; the cached texture
            // for the path is dropped afterwards.
            SkinBrowseService.DeleteResult result = SkinBrowseService.deleteLocalSkin(deleted, TreeUserStorage.skins("library"));
            if (deleted != null) LocalSkinTextureCache.invalidate(deleted);
            // A deleted file that was the shown skin is forgotten so no stale path stays selected.
            if (deleted != null && deleted.equals(selectedLocalSkin)) selectedLocalSkin = null;
            pendingSkinDelete = null;
            localSkinStatus = result == SkinBrowseService.DeleteResult.DELETED ? ClientTranslations.get("hub.skins.deleted") : ClientTranslations.get("hub.skins.delete_error");
            return true;
        }
        // Clicks outside both buttons are swallowed, keeping the dialog modal.
        return true;
    }

    private void drawSkinNameDialog(GuiGraphicsExtractor graphics, Layout layout, int mouseX, int mouseY, MenuTheme theme) {
        if (pendingSaveSkin == null && pendingRenameSkin == null) return;
        graphics.fill(0, 0, width, height, 0x99000000);
        int dialogWidth = Math.min(286, layout.width() - 42);
        int dialogHeight = 112;
        int x = layout.x() + (layout.width() - dialogWidth) / 2;
        int y = layout.y() + (layout.height() - dialogHeight) / 2;
        boolean saving = pendingSaveSkin != null;
        String value = saving ? saveSkinName : renameSkinName;
        boolean focused = saving ? saveSkinNameFocused : renameSkinNameFocused;
        graphics.fill(x + 4, y + 5, x + dialogWidth + 4, y + dialogHeight + 5, 0x88000000);
        graphics.fill(x, y, x + dialogWidth, y + dialogHeight, 0xF0111A2A);
        graphics.outline(x, y, dialogWidth, dialogHeight, theme.accent());
        drawCenteredText(graphics, ClientTranslations.get(saving ? "hub.skins.save_title" : "hub.skins.rename_title"), x + dialogWidth / 2, y + 14, 0xFFFFFFFF);
        drawText(graphics, ClientTranslations.get("hub.skins.name"), x + 18, y + 36, 0xFFB8C7E6);
        drawInput(graphics, x + 18, y + 50, dialogWidth - 36, value, focused, ClientTranslations.get("hub.skins.name_placeholder"), theme);
        // Shows a warning while the cleaned name is empty; confirming does nothing in that state.
        if (TreeSkinLibrary.cleanDisplayName(value).isEmpty()) drawCenteredText(graphics, ClientTranslations.get("hub.skins.name_required"), x + dialogWidth / 2, y + 73, 0xFFFF6673);
        drawSmallButton(graphics, x + 24, y + dialogHeight - 28, 84, ClientTranslations.get("common.cancel"), false, mouseX, mouseY, theme);
        drawSmallButton(graphics, x + dialogWidth - 108, y + dialogHeight - 28, 84, ClientTranslations.get(saving ? "hub.skins.save" : "hub.skins.rename"), false, mouseX, mouseY, theme);
    }

    private boolean handleSkinNameDialogClick(double mouseX, double mouseY, Layout layout) {
        int dialogWidth = Math.min(286, layout.width() - 42);
        int dialogHeight = 112;
        int x = layout.x() + (layout.width() - dialogWidth) / 2;
        int y = layout.y() + (layout.height() - dialogHeight) / 2;
        // Clicking the field focuses whichever dialog mode is open.
        if (inside(mouseX, mouseY, x + 18, y + 50, dialogWidth - 36, 18)) {
            saveSkinNameFocused = pendingSaveSkin != null;
            renameSkinNameFocused = pendingRenameSkin != null;
            return true;
        }
        // Any other click drops focus before the buttons are checked, so typing stops after a
        // click outside the field.
        saveSkinNameFocused = false;
        renameSkinNameFocused = false;
        if (inside(mouseX, mouseY, x + 24, y + dialogHeight - 28, 84, 18)) {
            closeSkinNameDialog();
            return true;
        }
        if (inside(mouseX, mouseY, x + dialogWidth - 108, y + dialogHeight - 28, 84, 18)) {
            confirmSkinNameDialog();
            return true;
        }
        return true;
    }

    private void confirmSkinNameDialog() {
        if (pendingSaveSkin != null) {
            String name = TreeSkinLibrary.cleanDisplayName(saveSkinName);
            if (name.isEmpty()) return;
            // The skin is captured first because closeSkinNameDialog sets pendingSaveSkin to null.
            SkinBrowseService.SkinResult skin = pendingSaveSkin;
            closeSkinNameDialog();
            saveSkinNow(skin, name);
            // Saving finishes asynchronously, so the switch to the first local skin happens before
            // the save result arrives.
            skinTab = SkinTab.MY_SKINS;
            localSkinIndex = 0;
            return;
        }
        if (pendingRenameSkin != null) {
            String name = TreeSkinLibrary.cleanDisplayName(renameSkinName);
            if (name.isEmpty()) return;
            // The file to rename is found by path; if no listed skin matches, nothing is renamed
            // but the dialog still closes.
            for (TreeSkinLibrary.TreeSkin skin : TreeSkinLibrary.list(TreeUserStorage.skins("library"), false))
                if (skin.file().equals(pendingRenameSkin)) {
                    TreeSkinLibrary.rename(skin, name);
                    break;
                }
            closeSkinNameDialog();
        }
    }

    private void closeSkinNameDialog() {
        pendingSaveSkin = null;
        saveSkinName = "";
        saveSkinNameFocused = false;
        pendingRenameSkin = null;
        renameSkinName = "";
        renameSkinNameFocused = false;
    }

    private boolean clickBrowseCarousel(double mouseX, double mouseY, List<SkinBrowseService.SkinResult> skins, SkinCardLayout layout) {
        if (skins.isEmpty()) return false;
        // Clamped here too because a click can arrive before the next draw clamps it.
        skinBrowseIndex = Math.max(0, Math.min(skinBrowseIndex, skins.size() - 1));
        if (skinBrowseIndex > 0 && inside(mouseX, mouseY, layout.leftArrowX(), layout.arrowY(), 18, 18)) { skinBrowseIndex--; return true; }
        if (skinBrowseIndex + 1 < skins.size() || skinBrowseHasMore) {
            if (inside(mouseX, mouseY, layout.rightArrowX(), layout.arrowY(), 18, 18)) {
                // At the last loaded skin with more pages available, the click only requests the
                // next page; the index moves on a later click once results are appended.
                if (skinBrowseIndex + 1 < skins.size()) skinBrowseIndex++;
                else requestNextSkinPage();
                // After any right-arrow click the next page is also fetched when the index is
                // within three of the end.
                prefetchBrowseIfNeeded();
                return true;
            }
        }
        SkinBrowseService.SkinResult skin = skins.get(skinBrowseIndex);
        int buttonWidth = Math.max(64, (layout.cardW() - 22) / 2);
        int actionY = layout.cardY() + layout.cardH() - 52;
        if (inside(mouseX, mouseY, layout.cardX() + 8, actionY, buttonWidth, 18)) { applyRemoteSkin(skin); return true; }
        if (inside(mouseX, mouseY, layout.cardX() + layout.cardW() - 8 - buttonWidth, actionY, buttonWidth, 18)) { openSaveSkinDialog(skin); return true; }
        return inside(mouseX, mouseY, layout.cardX(), layout.cardY(), layout.cardW(), layout.cardH());
    }

    private boolean clickPlayerSkin(double mouseX, double mouseY, SkinBrowseService.SkinResult skin, Content content) {
        SkinCardLayout layout = skinCardLayout(content, 74, false, false);
        int buttonWidth = Math.max(64, (layout.cardW() - 22) / 2);
        int actionY = layout.cardY() + layout.cardH() - 52;
        if (inside(mouseX, mouseY, layout.cardX() + 8, actionY, buttonWidth, 18)) { applyRemoteSkin(skin); return true; }
        if (inside(mouseX, mouseY, layout.cardX() + layout.cardW() - 8 - buttonWidth, actionY, buttonWidth, 18)) { openSaveSkinDialog(skin); return true; }
        return inside(mouseX, mouseY, layout.cardX(), layout.cardY(), layout.cardW(), layout.cardH());
    }

    private void openSaveSkinDialog(SkinBrowseService.SkinResult skin) {
        pendingSaveSkin = skin;
        // The name field starts with the skin's own name after cleaning, and other text fields
        // lose focus.
        saveSkinName = TreeSkinLibrary.cleanDisplayName(skin.name());
        saveSkinNameFocused = true;
        pendingRenameSkin = null;
        renameSkinNameFocused = false;
        skinSearchFocused = false;
        playerSearchFocused = false;
    }

    private void saveSkinNow(SkinBrowseService.SkinResult skin, String displayName) {
        // Ignores missing or blank names and a uuid already being saved, so double clicks start
        // one save.
        if (skin == null || displayName == null || displayName.trim().isEmpty() || savingSkins.contains(skin.uuid())) return;
        savingSkins.add(skin.uuid());
        skinSaveStates.put(skin.uuid(), ClientTranslations.get("hub.skins.saving"));
        // The result is handled on the client thread through execute, so the fields changed there
        // are not touched from the future's thread.
        SkinBrowseService.saveSkin(skin, TreeUserStorage.skins("library"), displayName).thenAccept(result -> Minecraft.getInstance().execute(() -> {
            savingSkins.remove(skin.uuid());
            skinSaveStates.put(skin.uuid(), switch (result) {
                case SAVED -> ClientTranslations.get("hub.skins.saved");
                case DUPLICATE -> ClientTranslations.get("hub.skins.duplicate");
                case ERROR -> ClientTranslations.get("hub.skins.error_short");
            });
        }));
    }

    private void applyRemoteSkin(SkinBrowseService.SkinResult skin) {
        if (skin == null || applyingSkins.contains(skin.uuid())) return;
        applyingSkins.add(skin.uuid());
        skinApplyStates.put(skin.uuid(), ClientTranslations.get("hub.skins.applying"));
        // Downloads the image bytes, uploads them to the account, pairs the upload result with the
        // bytes, then applies the result on the client thread.
        RemoteImageTextureCache.bytes(skin.skinUrl())
                .thenCompose(data -> TreeSkinAccountManager
                        .uploadSkinBytes(data, skin.name() + ".png", "SLIM".equalsIgnoreCase(skin.model()))
                        .thenApply(result -> new RemoteApplyResult(result, data)))
                .thenAccept(result -> Minecraft.getInstance().execute(() -> {
                    applyingSkins.remove(skin.uuid());
                    if (result.change().success()) {
                        boolean slim = "SLIM".equalsIgnoreCase(skin.model());
                        // First tries to show the skin from the raw bytes, then falls back to the
                        // cached remote texture if one exists.
                        boolean applied = TreeSkinOverrideService.applyInstant(skin.uuid(), result.bytes(), slim);
                        if (!applied) {
                            Identifier texture = RemoteImageTextureCache.texture(skin.skinUrl());
                            applied = texture != null && TreeSkinOverrideService.applyRemote(skin.uuid(), texture, slim);
                        }
                        // The server-side fast sync is sent only if the skin was also applied
                        // locally.
                        if (applied) syncTreeSkinFast(result.bytes(), slim);
                        TreeNetworkManager.instance().publishLocalSkinChanged(System.currentTimeMillis());
                        // All apply labels are cleared so only this skin shows the active state,
                        // since the account has one skin at a time.
                        skinApplyStates.clear();
                        skinApplyStates.put(skin.uuid(), applied ? ClientTranslations.get("hub.skins.active") : ClientTranslations.get("hub.skins.apply_error"));
                    } else {
                        skinApplyStates.put(skin.uuid(), skinErrorMessage(result.change().error()));
                    }
                }))
                .exceptionally(ignored -> {
                    Minecraft.getInstance().execute(() -> {
                        applyingSkins.remove(skin.uuid());
                        skinApplyStates.put(skin.uuid(), ClientTranslations.get("hub.skins.apply_error"));
                    });
                    return null;
                });
    }

    private void applyLocalAccountSkin(TreeSkinLibrary.TreeSkin skin) {
        // The key is computed before the null check; localSkinKey returns "" for null, so this
        // does not throw.
        String key = localSkinKey(skin);
        if (skin == null || applyingLocalSkins.contains(key)) return;
        applyingLocalSkins.add(key);
        localSkinStatus = ClientTranslations.get("hub.skins.applying");
        TreeSkinAccountManager.setSkin(skin).thenAccept(result -> Minecraft.getInstance().execute(() -> {
            applyingLocalSkins.remove(key);
            // Reported as applied only when the account change and the local override both
            // succeed.
            if (result.success() && TreeSkinOverrideService.applyLocal(skin)) {
                try {
                    // The fast sync reads the skin file again; a read failure is only logged and
                    // does not change the applied status.
                    syncTreeSkinFast(Files.readAllBytes(skin.file()), skin.slim());
                } catch (Exception exception) {
                    System.err.println("[TREE_SKIN] Fast sync skipped: local skin bytes unavailable");
                }
                localSkinStatus = ClientTranslations.get("hub.skins.applied");
            } else {
                // error() is null when only the local override failed.
                localSkinStatus = result.success() ? ClientTranslations.get("hub.skins.apply_error") : skinErrorMessage(result.error());
            }
            // Other clients are told whenever the account change succeeded, even if the local
            // override failed.
            if (result.success()) TreeNetworkManager.instance().publishLocalSkinChanged(System.currentTimeMillis());
        })).exceptionally(ignored -> {
            Minecraft.getInstance().execute(() -> {
                applyingLocalSkins.remove(key);
                localSkinStatus = ClientTranslations.get("hub.skins.apply_error");
            });
            return null;
        });
    }

    private void resetAccountSkin() {
        // The "default" key blocks a second reset while one is running.
        if (applyingLocalSkins.contains("default")) return;
        applyingLocalSkins.add("default");
        localSkinStatus = ClientTranslations.get("hub.skins.applying");
        TreeSkinAccountManager.resetSkin().thenAccept(result -> Minecraft.getInstance().execute(() -> {
            applyingLocalSkins.remove("default");
            if (result.success()) {
                TreeSkinOverrideService.clear();
                TreeNetworkManager.instance().publishLocalSkinChanged(System.currentTimeMillis());
                localSkinStatus = ClientTranslations.get("hub.skins.applied");
            } else {
                localSkinStatus = skinErrorMessage(result.error());
            }
        })).exceptionally(ignored -> {
            Minecraft.getInstance().execute(() -> {
                applyingLocalSkins.remove("default");
                localSkinStatus = ClientTranslations.get("hub.skins.apply_error");
            });
            return null;
        });
    }

    /**
     * Absolute normalised path, so the same file reached by different relative paths gives one
     * key; null gives "".
     */
    private String localSkinKey(TreeSkinLibrary.TreeSkin skin) {
        return skin == null ? "" : skin.file().toAbsolutePath().normalize().toString();
    }

    private void syncTreeSkinFast(byte[] bytes, boolean slim) {
        Minecraft client = Minecraft.getInstance();
        // Skips when there is no player or when the bytes are empty or larger than 2097152 bytes
        // (2 MiB).
        if (client.player == null || bytes == null || bytes.length == 0 || bytes.length > 2097152) return;
        // canSend is false when the server has not registered this payload type, so the account
        // skin change stands on its own.
        if (!ClientPlayNetworking.canSend(TreeSkinSyncPayload.TYPE)) {
            System.out.println("[TREE_SKIN] Fast sync unavailable on this server; account skin remains source of truth");
            return;
        }
        UUID playerId = client.player.getGameProfile().id();
        ClientPlayNetworking.send(new TreeSkinSyncPayload(playerId, bytes, slim));
        System.out.println("[TREE_SKIN] Fast sync sent for local player");
    }

    /**
     * A null error must not reach here: a switch on a null enum value throws NullPointerException.
     */
    private String skinErrorMessage(TreeSkinError error) {
        return switch (error) {
            case AUTHENTICATION_FAILED, SESSION_EXPIRED -> ClientTranslations.get("hub.skins.auth_error");
            case INVALID_SKIN -> ClientTranslations.get("hub.skins.invalid_skin");
            case NETWORK_ERROR -> ClientTranslations.get("hub.skins.network_error");
            case RATE_LIMITED -> ClientTranslations.get("hub.skins.rate_limited");
            case SERVICE_UNAVAILABLE -> ClientTranslations.get("hub.skins.service_unavailable");
            default -> ClientTranslations.get("hub.skins.apply_error");
        };
    }

    /**
     * Carries the upload result together with the downloaded bytes into the client-thread step,
     * which needs both.
     */
    private record RemoteApplyResult(TreeSkinAccountManager.SkinChangeResult change, byte[] bytes) {}

    /**
     * Example with content at 100,100, size 400 x 300, offset 78 and actions reserved: area
     * 116,178 sized 368 x 210, card 230 x 128 at 185,185, arrows at y 240.
     */
    private SkinCardLayout skinCardLayout(Content content, int topOffset, boolean reserveForActions, boolean reserveForCounter) {
        int areaX = content.x() + 16;
        int areaY = content.y() + topOffset;
        int areaW = Math.max(120, content.width() - 32);
        int areaH = Math.max(112, content.height() - topOffset - 12);
        // The reserve below the card is 68 px for two button rows and a counter, 24 px for a
        // counter only, otherwise 4 px.
        int bottomReserve = reserveForActions ? 68 : (reserveForCounter ? 24 : 4);
        int cardW = Math.max(96, Math.min(230, areaW - 72));
        int cardH = Math.max(92, Math.min(128, areaH - bottomReserve));
        int cardX = areaX + (areaW - cardW) / 2;
        int cardY = areaY + Math.max(4, (areaH - cardH - bottomReserve) / 2);
        int arrowY = cardY + Math.max(8, (cardH - 18) / 2);
        return new SkinCardLayout(areaX, areaY, areaW, areaH, cardX, cardY, cardW, cardH, arrowY, reserveForActions);
    }

    /**
     * Wraps and stores the index for the tab being shown, so each tab keeps its own position.
     */
    private int currentLocalCarouselIndex(int count) {
        if (skinTab == SkinTab.FAVORITES) {
            favoriteSkinIndex = wrapIndex(favoriteSkinIndex, count);
            return favoriteSkinIndex;
        }
        localSkinIndex = wrapIndex(localSkinIndex, count);
        return localSkinIndex;
    }

    private void setLocalCarouselIndex(int index, int count) {
        if (skinTab == SkinTab.FAVORITES) favoriteSkinIndex = wrapIndex(index, count);
        else localSkinIndex = wrapIndex(index, count);
        // Moving the carousel clears any earlier apply or delete message.
        localSkinStatus = "";
    }

    /**
     * Floor modulo: index -1 with count 5 gives 4, index 7 gives 2, and count 0 gives 0.
     */
    private int wrapIndex(int index, int count) {
        if (count <= 0) return 0;
        int wrapped = index % count;
        return wrapped < 0 ? wrapped + count : wrapped;
    }

    private void prefetchBrowseIfNeeded() {
        // Fetches the next page once the index is within three of the loaded end: with 12 loaded,
        // from index 9 on.
        if (skinBrowseHasMore && skinBrowseIndex >= Math.max(0, skinResults.size() - 3)) requestNextSkinPage();
    }

    private record SkinCardLayout(int areaX, int areaY, int areaW, int areaH, int cardX, int cardY, int cardW, int cardH, int arrowY, boolean reserveForActions) {
        /**
         * Arrows sit 12 px inside each edge of the area (right arrow: 18 px wide plus 12 px margin
         * = 30).
         */
        int leftArrowX() { return areaX + 12; }
        int rightArrowX() { return areaX + areaW - 30; }
        int actionY() { return cardY + cardH + 6; }
        /**
         * With actions reserved, the counter goes below both button rows; otherwise 8 px under the
         * card.
         */
        int counterY() { return reserveForActions ? actionY() + 47 : cardY + cardH + 8; }
    }

    private void updateSkinSearch() {
        // Skin searches only advance while the SKINS page is showing.
        if (currentPage != Page.SKINS) return;
        // A changed search text resets paging and requests the first 12 results; a request still
        // in flight is replaced and its result dropped.
        if (skinTab == SkinTab.BROWSE && !skinSearch.equals(lastSkinSearch)) {
            lastSkinSearch = skinSearch;
            skinBrowseIndex = 0;
            skinBrowseCursor = "";
            skinBrowseHasMore = false;
            skinResults = List.of();
            skinSearchStatus = ClientTranslations.get("hub.skins.loading");
            skinSearchFuture = SkinBrowseService.search(skinSearch, "", 12);
        }
        if (skinSearchFuture != null && skinSearchFuture.isDone()) {
            try {
                SkinBrowseService.SearchPage loaded = skinSearchFuture.join();
                // Loaded pages are appended; a fresh search starts from an empty list, so its
                // first page effectively replaces the old results.
                List<SkinBrowseService.SkinResult> combined = new ArrayList<>(skinResults);
                combined.addAll(loaded.results());
                skinResults = combined;
                skinBrowseCursor = loaded.nextCursor();
                skinBrowseHasMore = loaded.hasMore();
                skinSearchStatus = skinResults.isEmpty() ? ClientTranslations.get("hub.skins.no_results") : "";
            } catch (Exception ignored) {
                skinResults = List.of();
                skinSearchStatus = ClientTranslations.get("hub.skins.error");
            }
            skinSearchFuture = null;
        }
        // Prefetch runs every frame on BROWSE, so the next page is requested as soon as the index
        // nears the end.
        if (skinTab == SkinTab.BROWSE) prefetchBrowseIfNeeded();
        if (playerSearchFuture != null && playerSearchFuture.isDone()) {
            try {
                playerResult = playerSearchFuture.join();
                // A found player shows the downloading status until drawOnlineSkins sees the
                // preview texture and clears it.
                playerSearchStatus = playerResult == null ? ClientTranslations.get("hub.skins.no_results") : ClientTranslations.get("hub.skins.downloading");
            } catch (Exception ignored) {
                playerResult = null;
                playerSearchStatus = ClientTranslations.get("hub.skins.error");
            }
            playerSearchFuture = null;
        }
    }

    private void startPlayerLookup() {
        // A blank name clears the result and shows the idle message without a request.
        if (playerSearch.isBlank()) {
            playerSearchStatus = ClientTranslations.get("hub.skins.idle");
            playerResult = null;
            return;
        }
        playerSearchStatus = ClientTranslations.get("hub.skins.resolving");
        playerResult = null;
        // A new lookup replaces any unfinished one; only the latest future is read in
        // updateSkinSearch.
        playerSearchFuture = SkinBrowseService.lookup(playerSearch);
    }

    private void requestNextSkinPage() {
        // At most one page request runs at a time, and none once the service has no more pages.
        if (skinSearchFuture != null || !skinBrowseHasMore) return;
        skinSearchFuture = SkinBrowseService.search(skinSearch, skinBrowseCursor, 12);
    }

    /**
     * Repeats drawGalleryPage's layout to find the card under the pointer; with no screenshots
     * only the open-folder button responds.
     */
    private boolean handleGalleryClick(double mouseX, double mouseY, Content content) {
        List<Path> screenshots = screenshotFiles();
        if (screenshots.isEmpty()) {
            if (inside(mouseX, mouseY, content.x() + content.width() / 2 - 45, content.y() + content.height() / 2 + 14, 90, 18)) {
                TreeExternalLinks.openPath(Minecraft.getInstance().gameDirectory.toPath().resolve("screenshots"));
                return true;
            }
            return false;
        }
        int columns = content.width() >= 330 ? 3 : 2;
        int gap = 8;
        int cardWidth = Math.max(82, (content.width() - 28 - gap * (columns - 1)) / columns);
        int imageHeight = Math.max(44, Math.round(cardWidth * 0.56F));
        int cardHeight = imageHeight + 32;
        int x = content.x() + 14;
        int y = content.y() + 30;
        for (int i = 0; i < screenshots.size(); i++) {
            int cardX = x + (i % columns) * (cardWidth + gap);
            int cardY = y + (i / columns) * (cardHeight + gap) - galleryScroll;
            if (cardY + cardHeight < content.y() || cardY > content.y() + content.height()) continue;
            if (inside(mouseX, mouseY, cardX, cardY, cardWidth, cardHeight)) {
                // The viewer receives the whole list and the clicked index.
                Minecraft.getInstance().gui.setScreen(new ScreenshotViewerScreen(this, screenshots, i));
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the button position from drawCrosshairPage; both must change together.
     */
    private boolean handleCrosshairClick(double mouseX, double mouseY, Content content) {
        int previewHeight = Math.min(content.height() - 88, 110);
        int previewY = content.y() + 34;
        int buttonWidth = Math.min(136, content.width() - 70);
        int x = content.x() + (content.width() - buttonWidth) / 2;
        int y = previewY + previewHeight + 14;
        if (inside(mouseX, mouseY, x, y, buttonWidth, 18)) {
            Minecraft.getInstance().gui.setScreen(new CrosshairSettingsScreen(this));
            return true;
        }
        return false;
    }

    /**
     * Receives the area below the download tabs; hit boxes follow drawContentManagerPage,
     * browseLayout and drawContentFileCard.
     */
    private boolean handleContentManagerClick(double mouseX, double mouseY, Content content, Page page) {
        if (inside(mouseX, mouseY, content.x() + 14, content.y() + 30, 64, 18)) {
            contentTab = ContentTab.BROWSE;
            contentMineScroll = 0;
            contentSearchFocused = false;
            // Without force, a search already running is kept rather than restarted.
            requestContentSearch(false);
            return true;
        }
        if (inside(mouseX, mouseY, content.x() + 84, content.y() + 30, 64, 18)) {
            contentTab = ContentTab.MY;
            contentMineScroll = 0;
            contentSearchFocused = false;
            return true;
        }
        int openWidth = Math.min(112, content.width() - 176);
        if (inside(mouseX, mouseY, content.x() + content.width() - openWidth - 14, content.y() + 30, openWidth, 18)) {
            Path folder = contentDirectory(page);
            if (folder != null) {
                TreeExternalLinks.openPath(folder);
            } else {
                // Without an integrated server there is no data pack folder, so a message is shown
                // instead.
                contentStatus = ClientTranslations.get("tree_content.datapack_no_world");
            }
            return true;
        }
        if (contentTab == ContentTab.BROWSE) {
            BrowseLayout layout = browseLayout(content);
            if (inside(mouseX, mouseY, layout.searchX(), layout.searchY(), layout.searchW(), 18)) {
                contentSearchFocused = true;
                return true;
            }
            if (inside(mouseX, mouseY, layout.arrowX(), layout.arrowUpY(), 20, 20)) {
                scrollContentBrowse(-1, layout.visibleCards());
                return true;
            }
            if (inside(mouseX, mouseY, layout.arrowX(), layout.arrowDownY(), 20, 20)) {
                scrollContentBrowse(1, layout.visibleCards());
                return true;
            }
            // A click elsewhere in the browse area drops search focus, then checks the install
            // buttons of the cards drawn this frame.
            contentSearchFocused = false;
            float offset = contentScrollOffset();
            int first = Math.max(0, (int) Math.floor(offset));
            float fraction = offset - first;
            // Same card range and positions as drawContentBrowse, including the partial cards
            // during a slide.
            for (int i = first; i < Math.min(contentSearchResults.size(), first + layout.visibleCards() + 2); i++) {
                TreeContentService.Entry entry = contentSearchResults.get(i);
                int cardY = Math.round(layout.listY() + (i - first - fraction) * layout.cardStep());
                if (inside(mouseX, mouseY, layout.listX() + layout.listW() - 82, cardY + 13, 68, 18)) {
                    downloadContent(entry, page);
                    return true;
                }
            }
            return false;
        }
        List<Path> files = localContentFiles(page);
        int visible = Math.max(1, (content.height() - 92) / 34);
        contentMineScroll = Math.max(0, Math.min(Math.max(0, files.size() - visible), contentMineScroll));
        for (int i = contentMineScroll; i < Math.min(files.size(), contentMineScroll + visible); i++) {
            int y = content.y() + 82 + (i - contentMineScroll) * 34;
            // Delete buttons sit at content.x + content.width - 86; the toggle area below stops
            // 102 px short of the right edge so the two never overlap.
            if (inside(mouseX, mouseY, content.x() + content.width() - 86, y + 5, 58, 18)) {
                deleteManagedContentFile(files.get(i), page);
                return true;
            }
            // Clicking the rest of a resource pack row turns the pack on or off.
            if (page == Page.RESOURCE_PACK && inside(mouseX, mouseY, content.x() + 16, y, content.width() - 118, 28)) {
                toggleResourcePack(files.get(i));
                return true;
            }
        }
        return false;
    }

    /**
     * Applies finished searches for the given pack page; called from the draw path while BROWSE is
     * open.
     */
    private void updateContentSearch(Page page) {
        if (contentTab != ContentTab.BROWSE) return;
        // A page change empties the list and asks for that page's results, replacing a search
        // still running for the previous page.
        if (contentSearchPage != page) {
            contentSearchPage = page;
            contentSearchResults = List.of();
            requestContentSearch(true);
        }
        if (contentSearchFuture == null || !contentSearchFuture.isDone()) return;
        try {
            List<TreeContentService.Entry> loaded = contentSearchFuture.join();
            // Offset 0 replaces the list; later pages are appended, skipping entries whose project
            // id is already listed.
            if (contentSearchOffset == 0) {
                contentSearchResults = loaded;
            } else {
                List<TreeContentService.Entry> combined = new ArrayList<>(contentSearchResults);
                for (TreeContentService.Entry entry : loaded) {
                    if (combined.stream().noneMatch(previous -> previous.projectId().equals(entry.projectId()))) combined.add(entry);
                }
                contentSearchResults = combined;
            }
            // hasMore uses the size of the reply before duplicates are removed.
            contentSearchHasMore = loaded.size() == CONTENT_PAGE_SIZE;
            // The scroll target is pulled back if the new list is shorter than where the list was
            // heading.
            contentScrollTarget = Math.min(contentScrollTarget, Math.max(0, contentSearchResults.size() - 1));
            contentScrollFrom = Math.min(contentScrollFrom, contentScrollTarget);
            contentStatus = contentSearchResults.isEmpty() ? ClientTranslations.get("tree_content.no_results") : "";
            System.out.println("[TREE_CONTENT] Loaded " + contentSearchResults.size() + " results");
        } catch (Exception ignored) {
            // A failure clears all results, including earlier pages.
            contentSearchResults = List.of();
            contentStatus = ClientTranslations.get("tree_content.error");
        }
        contentSearchFuture = null;
    }

    private void requestContentSearch(boolean force) {
        // Searches only run on the three pack pages; on any other page the call does nothing.
        if (currentPage != Page.RESOURCE_PACK && currentPage != Page.DATA_PACKS && currentPage != Page.SHADER) return;
        if (!force && contentSearchFuture != null) return;
        resetContentScroll();
        contentSearchOffset = 0;
        // Assumes more pages until the first reply shows otherwise.
        contentSearchHasMore = true;
        contentSearchResults = List.of();
        System.out.println("[TREE_CONTENT] Modrinth search started");
        contentSearchFuture = TreeContentService.search(contentType(currentPage), contentSearch, 0, CONTENT_PAGE_SIZE);
        contentStatus = ClientTranslations.get("tree_content.loading");
    }

    /**
     * Next page starts at the number of results already held; skipped while a request runs or when
     * paging has ended.
     */
    private void requestNextContentPage() {
        if (contentSearchFuture != null || !contentSearchHasMore) return;
        contentSearchOffset = contentSearchResults.size();
        contentSearchFuture = TreeContentService.search(contentType(currentPage), contentSearch, contentSearchOffset, CONTENT_PAGE_SIZE);
        contentStatus = ClientTranslations.get("tree_content.loading");
    }

    private void resetContentScroll() {
        contentScrollTarget = 0;
        contentScrollFrom = 0;
        contentScrollStartMillis = Util.getMillis();
    }

    private void scrollContentBrowse(int direction, int visibleCards) {
        // Moving down within visibleCards + 2 of the end prefetches: 20 results and 4 visible
        // cards trigger it from target 14.
        if (direction > 0 && contentScrollTarget >= Math.max(0, contentSearchResults.size() - visibleCards - 2)) requestNextContentPage();
        // Clamped to 0..size - visible: 20 results and 4 visible cards allow targets 0..16.
        int next = Math.max(0, Math.min(Math.max(0, contentSearchResults.size() - Math.max(1, visibleCards)), contentScrollTarget + direction));
        if (next == contentScrollTarget) return;
        // The slide restarts from the list's current drawn position, so a second scroll during a
        // slide does not jump.
        contentScrollFrom = Math.round(contentScrollOffset());
        contentScrollTarget = next;
        contentScrollStartMillis = Util.getMillis();
        System.out.println("[TREE_CONTENT] Scroll page changed");
    }

    private boolean canScrollContentDown(int visibleCards) {
        return contentScrollTarget < Math.max(0, contentSearchResults.size() - Math.max(1, visibleCards));
    }

    /**
     * Ease-out cubic over 180 ms: at 90 ms progress is 0.5 and eased is 1 - 0.125 = 0.875, so a
     * move from card 0 to 1 draws at 0.875.
     */
    private float contentScrollOffset() {
        long elapsed = Util.getMillis() - contentScrollStartMillis;
        if (elapsed >= 180L) {
            // When the slide finishes, the start position is snapped to the target as a side
            // effect of reading the offset.
            contentScrollFrom = contentScrollTarget;
            return contentScrollTarget;
        }
        float progress = Math.max(0.0F, Math.min(1.0F, elapsed / 180.0F));
        float eased = 1.0F - (1.0F - progress) * (1.0F - progress) * (1.0F - progress);
        return contentScrollFrom + (contentScrollTarget - contentScrollFrom) * eased;
    }

    private void downloadContent(TreeContentService.Entry entry, Page page) {
        // Skips null entries and projects already downloading.
        if (entry == null || downloadingContent.contains(entry.projectId())) return;
        Path directory = contentDirectory(page);
        // Data packs need a loaded integrated world; without one a message is shown and nothing
        // starts.
        if (directory == null) {
            contentStatus = ClientTranslations.get("tree_content.datapack_no_world");
            return;
        }
        downloadingContent.add(entry.projectId());
        contentStatus = ClientTranslations.get("tree_content.downloading");
        // The result is handled on the client thread; the project id is released whether the
        // download succeeded or not.
        TreeContentService.download(entry, directory).thenAccept(result -> Minecraft.getInstance().execute(() -> {
            downloadingContent.remove(entry.projectId());
            contentStatus = result.success() ? ClientTranslations.get("tree_content.installed", result.fileName()) : ClientTranslations.get("tree_content.download_error");
            if (result.success()) {
                // A new resource pack file needs a repository reload before it can be listed as a
                // pack; after success the local-files tab opens at the top.
                if (page == Page.RESOURCE_PACK) Minecraft.getInstance().getResourcePackRepository().reload();
                contentTab = ContentTab.MY;
                contentMineScroll = 0;
            }
        }));
    }

    /**
     * Every page other than DATA_PACKS and SHADER searches resource packs.
     */
    private TreeContentService.Type contentType(Page page) {
        return switch (page) {
            case DATA_PACKS -> TreeContentService.Type.DATA_PACK;
            case SHADER -> TreeContentService.Type.SHADER;
            default -> TreeContentService.Type.RESOURCE_PACK;
        };
    }

    private boolean handleFpsClick(double mouseX, double mouseY, Content content) {
        if (inside(mouseX, mouseY, content.x() + 16, content.y() + 38, content.width() - 32, 54)) {
            Minecraft.getInstance().gui.setScreen(new TntOptimizerSettingsScreen());
            return true;
        }
        return false;
    }

    private boolean handleGamesClick(double mouseX, double mouseY, Content content) {
        for (GameEntry entry : gameEntries()) {
            int cardY = content.y() + 12 + entry.y() - gamesScroll;
            // Skips headings, disabled rows and rows not under the pointer.
            if (!entry.enabled() || entry.section() || !inside(mouseX, mouseY, content.x() + 16, cardY, content.width() - 40, entry.height())) continue;
            // A battle row without an action opens or closes its sub-rows; scroll is clamped
            // because closing shortens the list.
            if (entry.battleGame() != null && entry.action() == -1) {
                expandedBattleGame = expandedBattleGame == entry.battleGame() ? null : entry.battleGame();
                gamesScroll = Math.min(gamesScroll, gamesMaxScroll(content));
                return true;
            }
            Screen next = switch (entry.action()) {
                case 0 -> new TetrisScreen(this);
                case 1 -> new LabyrinthScreen(this);
                case 3 -> new TreeClickerScreen(this);
                // Actions 4, 5 and 6 map to BotDifficulty values 0, 1 and 2; one battle game gets
                // its own bot screen class.
                case 4, 5, 6 -> entry.battleGame() == FriendBattleManager.BattleGame.BATTLESHIPS
                        ? new BattleshipsBotScreen(BotDifficultyScreen.BotDifficulty.values()[entry.action() - 4], this)
                        : new BotBattleScreen(entry.battleGame(), BotDifficultyScreen.BotDifficulty.values()[entry.action() - 4], this);
                default -> null;
            };
            // Action 7 leaves next null in the switch and is handled here instead, using the name
            // after ": " in the title.
            if (entry.action() == 7) {
                String friend = entry.title().substring(entry.title().indexOf(": ") + 2);
                EmoteSelectClient.challengeBattle(friend, entry.battleGame());
                return true;
            }
            // Any click on an enabled entry is consumed, even when no screen is opened.
            if (next != null) Minecraft.getInstance().gui.setScreen(next);
            return true;
        }
        return false;
    }

    /**
     * Creates the folder if missing, lists only regular files with the page's extensions, sorted
     * by lowercase name; any I/O error gives an empty list.
     */
    private List<Path> localContentFiles(Page page) {
        Path directory = contentDirectory(page);
        if (directory == null) return List.of();
        try {
            Files.createDirectories(directory);
            try (Stream<Path> files = Files.list(directory)) {
                return files.filter(Files::isRegularFile)
                    .filter(path -> isManagedContentFile(path, page))
                    .sorted(Comparator.comparing(path ->
                        path.getFileName().toString().toLowerCase()))
                    .toList();
            }
        } catch (IOException ignored) {
            return List.of();
        }
    }

    /**
     * DATA_PACKS resolves to the integrated server's world data pack folder and is null without
     * one; callers treat null as "no world".
     */
    private Path contentDirectory(Page page) {
        Minecraft client = Minecraft.getInstance();
        return switch (page) {
            case RESOURCE_PACK -> client.gameDirectory.toPath().resolve("resourcepacks");
            case DATA_PACKS -> client.getSingleplayerServer() == null
                    ? null : client.getSingleplayerServer().getWorldPath(LevelResource.DATAPACK_DIR);
            case SHADER -> client.gameDirectory.toPath().resolve("shaderpacks");
            default -> TreeUserStorage.other("content");
        };
    }

    /**
     * Looks up the pack id "file/" plus the file name first, then any available pack whose id ends
     * with "/" plus that name.
     */
    private Pack resourcePack(Path path) {
        if (path == null || path.getFileName() == null) return null;
        String packId = "file/" + path.getFileName();
        PackRepository repository = Minecraft.getInstance().getResourcePackRepository();
        Pack direct = repository.getPack(packId);
        if (direct != null) return direct;
        return repository.getAvailablePacks()
                .stream()
                .filter(pack -> pack.getId().equals(packId) || pack.getId().endsWith("/" + path.getFileName()))
                .findFirst()
                .orElse(null);
    }

    private boolean isResourcePackActive(Path path) {
        Pack pack = resourcePack(path);
        return pack != null
                && Minecraft.getInstance().getResourcePackRepository().getSelectedIds().contains(pack.getId());
    }

    /**
     * Reloads the repository first so packs added since the last reload can be found; required
     * packs and unknown files only set an error status.
     */
    private void toggleResourcePack(Path path) {
        Minecraft client = Minecraft.getInstance();
        PackRepository repository = client.getResourcePackRepository();
        repository.reload();
        Pack pack = resourcePack(path);
        if (pack == null || pack.isRequired()) {
            contentStatus = ClientTranslations.get("tree_content.error");
            return;
        }
        boolean active = repository.getSelectedIds().contains(pack.getId());
        // The status changes and resources reload only when add or remove reports success.
        if ((active && repository.removePack(pack.getId())) || (!active && repository.addPack(pack.getId()))) {
            contentStatus = active ? ClientTranslations.get("common.off") : ClientTranslations.get("common.on");
            client.reloadResourcePacks();
        }
    }

    /**
     * Extensions compare in lowercase, so ".ZIP" counts; shader folders also accept ".txt", and
     * other pages accept nothing.
     */
    private boolean isManagedContentFile(Path path, Page page) {
        String name = path.getFileName().toString().toLowerCase();
        return switch (page) {
            case RESOURCE_PACK, DATA_PACKS -> name.endsWith(".zip");
            case SHADER -> name.endsWith(".zip") || name.endsWith(".txt");
            default -> false;
        };
    }

    /**
     * An active resource pack is turned off before its file goes away.
     */
    private void deleteManagedContentFile(Path path, Page page) {
        try {
            Path directory = contentDirectory(page);
            if (directory == null) return;
            if (page == Page.RESOURCE_PACK && isResourcePackActive(path)) {
                toggleResourcePack(path);
            }
            Path root = directory.toAbsolutePath().normalize();
            Path target = path.toAbsolutePath().normalize();
            // Deletes only a regular, managed file whose normalised path lies inside the page's
            // folder; anything else is left in place.
            if (target.startsWith(root) && Files.isRegularFile(target) && isManagedContentFile(target, page)) {
                Files.deleteIfExists(target);
            }
        } catch (IOException exception) {
            System.err.println("[TreeClient] Failed to delete content file: " + exception);
        }
    }

    /**
     * Checks two class names without initialising them; either one present counts as a shader
     * engine.
     */
    private boolean shaderEngineAvailable() {
        return classExists("net.irisshaders.iris.Iris") || classExists("net.coderbot.iris.Iris");
    }

    private boolean classExists(String name) {
        try {
            Class.forName(name, false, EmoteSelectHubScreen.class.getClassLoader());
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Rows 0..4 adjust width, height, thickness, gap and scale; scale moves in steps of 0.1 per
     * unit of amount, and other rows are ignored.
     */
    private void adjustCrosshair(int row, int amount) {
        switch (row) {
            case 0 -> EmoteSelectPreferences.adjustTreeCrosshairWidth(amount);
            case 1 -> EmoteSelectPreferences.adjustTreeCrosshairHeight(amount);
            case 2 -> EmoteSelectPreferences.adjustTreeCrosshairThickness(amount);
            case 3 -> EmoteSelectPreferences.adjustTreeCrosshairGap(amount);
            case 4 -> EmoteSelectPreferences.adjustTreeCrosshairScale(amount * 0.1F);
            default -> {}
        }
    }

    /**
     * Minus button at width - 64 and plus at width - 22, both 18 px wide.
     */
    private void drawValueRow(GuiGraphicsExtractor graphics, int x, int y, int width, String label, int value, int mouseX, int mouseY, MenuTheme theme) {
        drawText(graphics, label + ": " + value, x, y + 5, 0xFFB8C7E6);
        drawSmallButton(graphics, x + width - 64, y, 18, "-", false, mouseX, mouseY, theme);
        drawSmallButton(graphics, x + width - 22, y, 18, "+", false, mouseX, mouseY, theme);
    }

    private void drawFloatRow(GuiGraphicsExtractor graphics, int x, int y, int width, String label, float value, int mouseX, int mouseY, MenuTheme theme) {
        // Shows the float as a percentage: 1.25 shows as 125%.
        drawText(graphics, label + ": " + Math.round(value * 100.0F) + "%", x, y + 5, 0xFFB8C7E6);
        drawSmallButton(graphics, x + width - 64, y, 18, "-", false, mouseX, mouseY, theme);
        drawSmallButton(graphics, x + width - 22, y, 18, "+", false, mouseX, mouseY, theme);
    }

    /**
     * Buttons are always 18 px tall, which is why the click tests use 18; the active colour
     * overrides hover.
     */
    private void drawSmallButton(GuiGraphicsExtractor graphics, int x, int y, int width, String label, boolean active, int mouseX, int mouseY, MenuTheme theme) {
        boolean hovered = inside(mouseX, mouseY, x, y, width, 18);
        graphics.fill(x + 1, y + 2, x + width + 1, y + 20, 0x55000000);
        graphics.fill(x, y, x + width, y + 18, active ? 0xEE2B6BFF : hovered ? 0xEE263246 : 0xCC171C29);
        graphics.outline(x, y, width, 18, active ? 0xFFFFFFFF : hovered ? theme.text() : theme.accent());
        drawCenteredText(graphics, trim(label, width - 8), x + width / 2, y + 5, 0xFFFFFFFF);
    }

    /**
     * The extension is compared with the lowercased file name, so it must be given in lowercase.
     */
    private List<Path> listFiles(Path directory, String extension) {
        try {
            Files.createDirectories(directory);
            try (Stream<Path> files = Files.list(directory)) {
                return files.filter(Files::isRegularFile).filter(path -> path.getFileName().toString().toLowerCase().endsWith(extension)).sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase())).toList();
            }
        } catch (IOException ignored) {
            return List.of();
        }
    }

    /**
     * Lists PNG screenshots newest first at most once every 5 seconds; between listings, and after
     * an I/O error, the previous list is returned.
     */
    private List<Path> screenshotFiles() {
        long now = Util.getMillis();
        if (now < screenshotCacheUntil) return cachedScreenshots;
        Path directory = Minecraft.getInstance().gameDirectory.toPath().resolve("screenshots");
        try {
            Files.createDirectories(directory);
            try (Stream<Path> files = Files.list(directory)) {
                cachedScreenshots = files.filter(Files::isRegularFile).filter(path -> path.getFileName().toString().toLowerCase().endsWith(".png"))
                        .sorted(Comparator.comparingLong(this::lastModified).reversed()).toList();
                screenshotCacheUntil = now + 5_000L;
                return cachedScreenshots;
            }
        } catch (IOException ignored) {
            screenshotCacheUntil = now + 5_000L;
            return cachedScreenshots;
        }
    }

    private long lastModified(Path path) {
        try { return Files.getLastModifiedTime(path).toMillis(); } catch (IOException ignored) { return 0L; }
    }

    private String screenshotDate(Path path) {
        long modifiedAt = lastModified(path);
        // An unreadable time (0) gives an empty date.
        if (modifiedAt <= 0L) return "";
        return SCREENSHOT_DATE.format(Instant.ofEpochMilli(modifiedAt).atZone(ZoneId.systemDefault()));
    }

    private String fileName(Path path) {
        String name = path.getFileName().toString();
        // Drops the last extension: "shot.png" becomes "shot", while a name starting with its only
        // dot, like ".png", stays whole.
        int dotIndex = name.lastIndexOf('.');
        return dotIndex <= 0 ? name : name.substring(0, dotIndex);
    }

    private String onOff(boolean value) { return ClientTranslations.get(value ? "common.on" : "common.off"); }
    private String presetLabel(String preset) {
        // Falls back to the raw preset name when no translation exists.
        return ClientTranslations.getOrDefault("hub.crosshair.preset." + preset.toLowerCase(), preset);
    }

    /**
     * Returns true for any click inside the toolbar strip, even in gaps, and ignores clicks while
     * a slide is running.
     */
    private boolean handleToolbarClick(double mouseX, double mouseY, Layout layout) {
        int y = layout.tabY();
        if (!inside(mouseX, mouseY, layout.toolbarX(), y, layout.toolbarWidth(), TAB_HEIGHT)) return false;
        if (toolbarAnimating()) return true;
        if (inside(mouseX, mouseY, layout.toolbarLeftArrowX(), y, TOOLBAR_ARROW_WIDTH, TAB_HEIGHT)) {
            if (toolbarPageIndex > 0) startToolbarAnimation(toolbarPageIndex - 1);
            return true;
        }
        if (inside(mouseX, mouseY, layout.toolbarRightArrowX(), y, TOOLBAR_ARROW_WIDTH, TAB_HEIGHT)) {
            if (toolbarPageIndex < ToolbarPage.values().length - 1) startToolbarAnimation(toolbarPageIndex + 1);
            return true;
        }
        // Button positions are recomputed the same way drawToolbarPage places them.
        ToolbarEntry[] entries = ToolbarPage.values()[toolbarPageIndex].entries();
        int[] widths = toolbarButtonWidths(layout, entries);
        int x = toolbarButtonsStartX(layout, widths);
        for (int i = 0; i < entries.length; i++) {
            int buttonWidth = widths[i];
            if (inside(mouseX, mouseY, x, y, buttonWidth, TAB_HEIGHT)) {
                if (entries[i].page() != null) {
                    currentPage = entries[i].page();
                    if (currentPage == Page.RESOURCE_PACK || currentPage == Page.DATA_PACKS || currentPage == Page.SHADER) {
                        System.out.println("[TREE_CONTENT] Opening " + currentPage.name() + " screen");
                    }
                }
                return true;
            }
            x += buttonWidth + TOOLBAR_GAP;
        }
        return true;
    }

    private void startToolbarAnimation(int target) {
        // Ignores the current index, out-of-range targets and requests during a slide.
        if (target == toolbarPageIndex || target < 0 || target >= ToolbarPage.values().length || toolbarAnimating()) return;
        toolbarAnimationFrom = toolbarPageIndex;
        toolbarAnimationTo = target;
        toolbarAnimationStartMillis = Util.getMillis();
    }

    private boolean toolbarAnimating() {
        return toolbarAnimationFrom >= 0 && toolbarAnimationTo >= 0;
    }

    /**
     * Ease-out cubic over 260 ms; on completion it commits toolbarPageIndex and clears the slide,
     * so the index changes only through this method.
     */
    private float toolbarAnimationProgress() {
        if (!toolbarAnimating()) return 1.0F;
        long elapsed = Util.getMillis() - toolbarAnimationStartMillis;
        if (elapsed >= TOOLBAR_ANIMATION_MS) {
            toolbarPageIndex = toolbarAnimationTo;
            toolbarAnimationFrom = -1;
            toolbarAnimationTo = -1;
            return 1.0F;
        }
        float t = Math.max(0.0F, Math.min(1.0F, elapsed / (float) TOOLBAR_ANIMATION_MS));
        return 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t);
    }

    private void drawTopNavigation(GuiGraphicsExtractor graphics, Layout layout, int mouseX, int mouseY, MenuTheme theme) {
        int clipX = layout.toolbarContentX();
        int clipY = layout.tabY() - 4;
        int clipWidth = layout.toolbarContentWidth();
        int clipHeight = TAB_HEIGHT + 8;
        // Progress is read before the slide check, so a slide that ends this frame is already
        // drawn as the still page.
        float progress = toolbarAnimationProgress();
        graphics.enableScissor(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
        if (toolbarAnimating()) {
            // The old page slides out while the new page follows one clip width behind: direction
            // 1, clip 300 and progress 0.5 give offsets -150 and 150.
            int direction = toolbarAnimationTo > toolbarAnimationFrom ? 1 : -1;
            int fromOffset = Math.round(-direction * clipWidth * progress);
            int toOffset = fromOffset + direction * clipWidth;
            // Pages are not interactive during a slide, so no hover is drawn.
            drawToolbarPage(graphics, layout, ToolbarPage.values()[toolbarAnimationFrom], fromOffset, mouseX, mouseY, theme, false);
            drawToolbarPage(graphics, layout, ToolbarPage.values()[toolbarAnimationTo], toOffset, mouseX, mouseY, theme, false);
        } else {
            drawToolbarPage(graphics, layout, ToolbarPage.values()[toolbarPageIndex], 0, mouseX, mouseY, theme, true);
        }
        graphics.disableScissor();
        drawToolbarArrow(graphics, layout.toolbarLeftArrowX(), layout.tabY(), "\u2039", toolbarPageIndex > 0 && !toolbarAnimating(), mouseX, mouseY, theme);
        drawToolbarArrow(graphics, layout.toolbarRightArrowX(), layout.tabY(), "\u203a", toolbarPageIndex < ToolbarPage.values().length - 1 && !toolbarAnimating(), mouseX, mouseY, theme);
    }

    private void drawToolbarPage(GuiGraphicsExtractor graphics, Layout layout, ToolbarPage page, int offsetX, int mouseX, int mouseY, MenuTheme theme, boolean interactive) {
        ToolbarEntry[] entries = page.entries();
        int[] widths = toolbarButtonWidths(layout, entries);
        int x = toolbarButtonsStartX(layout, widths) + offsetX;
        for (int i = 0; i < entries.length; i++) {
            int buttonWidth = widths[i];
            ToolbarEntry entry = entries[i];
            boolean active = entry.page() != null && entry.page() == currentPage;
            boolean hovered = interactive && inside(mouseX, mouseY, x, layout.tabY(), buttonWidth, TAB_HEIGHT);
            drawToolbarButton(graphics, x, layout.tabY(), buttonWidth, entry.label(), active, hovered, theme);
            x += buttonWidth + TOOLBAR_GAP;
        }
    }

    private void drawToolbarButton(GuiGraphicsExtractor graphics, int x, int y, int width, String label, boolean active, boolean hovered, MenuTheme theme) {
        int fill = active ? 0xEE263246 : hovered ? 0xCC202A3C : 0xAA111722;
        int border = active ? theme.warmAccent() : hovered ? theme.text() : theme.accent();
        graphics.fill(x + 2, y + 3, x + width + 2, y + TAB_HEIGHT + 3, 0x55000000);
        graphics.fill(x, y, x + width, y + TAB_HEIGHT, fill);
        graphics.outline(x, y, width, TAB_HEIGHT, border);
        drawCenteredText(graphics, trim(label, width - 12), x + width / 2, y + 8, active ? 0xFFFFFFFF : theme.text());
    }

    private void drawToolbarArrow(GuiGraphicsExtractor graphics, int x, int y, String label, boolean enabled, int mouseX, int mouseY, MenuTheme theme) {
        boolean hovered = enabled && inside(mouseX, mouseY, x, y, TOOLBAR_ARROW_WIDTH, TAB_HEIGHT);
        int fill = enabled ? hovered ? 0xCC202A3C : 0xAA111722 : 0x55111722;
        int border = enabled ? hovered ? theme.text() : theme.accent() : 0x554B5875;
        int color = enabled ? 0xFFFFFFFF : 0xFF566176;
        graphics.fill(x + 2, y + 3, x + TOOLBAR_ARROW_WIDTH + 2, y + TAB_HEIGHT + 3, 0x44000000);
        graphics.fill(x, y, x + TOOLBAR_ARROW_WIDTH, y + TAB_HEIGHT, fill);
        graphics.outline(x, y, TOOLBAR_ARROW_WIDTH, TAB_HEIGHT, border);
        drawCenteredText(graphics, label, x + TOOLBAR_ARROW_WIDTH / 2, y + 8, color);
    }

    /**
     * Each button takes its text width plus 18, at least 58; if the total exceeds the space, the
     * space is split evenly and the remainder goes to the first buttons: 200 px for 3 buttons
     * gives 67, 67, 66.
     */
    private int[] toolbarButtonWidths(Layout layout, ToolbarEntry[] entries) {
        int[] widths = new int[entries.length];
        int nominalWidth = 0;
        for (int i = 0; i < entries.length; i++) {
            widths[i] = Math.max(58, font.width(entries[i].label()) + 18);
            nominalWidth += widths[i];
        }

        int gap = TOOLBAR_GAP * Math.max(0, entries.length - 1);
        // Space is at least one pixel per button, so base never reaches 0.
        int available = Math.max(entries.length, layout.toolbarContentWidth() - gap);
        if (nominalWidth > available) {
            int base = available / entries.length;
            int extra = available % entries.length;
            for (int i = 0; i < widths.length; i++) {
                widths[i] = base + (i < extra ? 1 : 0);
            }
        }
        return widths;
    }

    /**
     * Centres the buttons and gaps in the toolbar content area; groups wider than the area start
     * at its left edge.
     */
    private int toolbarButtonsStartX(Layout layout, int[] widths) {
        int total = TOOLBAR_GAP * Math.max(0, widths.length - 1);
        for (int width : widths) total += width;
        return layout.toolbarContentX() + Math.max(0, (layout.toolbarContentWidth() - total) / 2);
    }

    private void drawSidebarButton(GuiGraphicsExtractor graphics, int x, int y, int width, String label, int mouseX, int mouseY, MenuTheme theme) {
        boolean hovered = inside(mouseX, mouseY, x, y, width, SIDEBAR_BUTTON_HEIGHT);
        graphics.fill(x + 2, y + 3, x + width + 2, y + SIDEBAR_BUTTON_HEIGHT + 3, 0x66000000);
        graphics.fill(x, y, x + width, y + SIDEBAR_BUTTON_HEIGHT, hovered ? 0xEE263246 : 0xCC171C29);
        graphics.outline(x, y, width, SIDEBAR_BUTTON_HEIGHT, hovered ? theme.text() : 0x884B5875);
        drawCenteredText(graphics, trim(label, width - 14), x + width / 2, y + 8, hovered ? 0xFFFFFFFF : theme.text());
    }

    private void drawText(GuiGraphicsExtractor graphics, String value, int x, int y, int color) {
        // BOLD is drawn twice 1 px apart; SHADOW uses the text shadow flag.
        switch (EmoteSelectPreferences.menuFont()) {
            case SHADOW -> graphics.text(font, value, x, y, color, true);
            case BOLD -> { graphics.text(font, value, x, y, color); graphics.text(font, value, x + 1, y, color); }
            default -> graphics.text(font, value, x, y, color);
        }
    }

    private void drawCenteredText(GuiGraphicsExtractor graphics, String value, int centerX, int y, int color) {
        // Centres on the measured width with integer division, so odd widths lean 1 px left.
        drawText(graphics, value, centerX - font.width(value) / 2, y, color);
    }

    /**
     * Returns an empty string when even "..." does not fit, the full text when it fits, otherwise
     * a prefix cut to leave room for "...".
     */
    private String trim(String value, int maxWidth) {
        if (maxWidth <= font.width("...")) return "";
        if (font.width(value) <= maxWidth) return value;
        return font.plainSubstrByWidth(value, maxWidth - font.width("...")) + "...";
    }

    /**
     * Leaves a 6 px margin on each side and never returns a size below 1.
     */
    private Layout layout() {
        int layoutWidth = Math.max(1, width - 12);
        int layoutHeight = Math.max(1, height - 12);
        int layoutX = (width - layoutWidth) / 2;
        int layoutY = (height - layoutHeight) / 2;
        return new Layout(layoutX, layoutY, layoutWidth, layoutHeight);
    }

    /**
     * Half-open test: the right and bottom edges are outside the box.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    private record Layout(int x, int y, int width, int height) {
        int mainX() {
            return x + SIDEBAR_WIDTH;
        }

        int sidebarButtonX() {
            return x + 5;
        }

        /**
         * Slots start 43 px below the top, after the brand icon.
         */
        int sidebarButtonY(int index) {
            return y + 43 + index * sidebarSlotHeight();
        }

        int sidebarButtonWidth() {
            return SIDEBAR_WIDTH - 10;
        }

        /**
         * The 13 sidebar pages share the height minus 52, clamped 12..31: height 400 gives 348 /
         * 13 = 26.
         */
        int sidebarSlotHeight() {
            return Math.max(12, Math.min(31, (height - 52) / DashboardPage.values().length));
        }

        int iconScale() {
            // Returns 2 once slots are at least 26 px tall, otherwise 1.
            return sidebarSlotHeight() >= 26 ? 2 : 1;
        }

        int tabY() {
            return y + 12;
        }

        int tabWidth() {
            // Three tabs share the main width minus 38, at least 76 each.
            return Math.max(76, (width - SIDEBAR_WIDTH - 38) / 3);
        }

        int tabX(int index) {
            return mainX() + 12 + index * (tabWidth() + 6);
        }

        int toolbarX() {
            return mainX() + 12;
        }

        int toolbarWidth() {
            // The toolbar runs from 12 px inside the main area to 14 px short of the right edge.
            return x + width - toolbarX() - 14;
        }

        int toolbarLeftArrowX() {
            return toolbarX();
        }

        int toolbarRightArrowX() {
            return toolbarX() + toolbarWidth() - TOOLBAR_ARROW_WIDTH;
        }

        int toolbarContentX() {
            // Buttons sit between the two arrows with a gap on each side; the width never drops
            // below 80.
            return toolbarLeftArrowX() + TOOLBAR_ARROW_WIDTH + TOOLBAR_GAP;
        }

        int toolbarContentWidth() {
            return Math.max(80, toolbarRightArrowX() - TOOLBAR_GAP - toolbarContentX());
        }

        Content content() {
            // Content starts 4 px into the main area and 53 px below the top, with 4 px margins
            // right and bottom, sizes at least 1.
            int contentX = mainX() + 4;
            int contentY = y + 53;
            return new Content(contentX, contentY, Math.max(1, x + width - contentX - 4), Math.max(1, y + height - contentY - 4));
        }
    }

    private record Content(int x, int y, int width, int height) {
    }

    private record BrowseLayout(int listX, int searchY, int searchW, int listY, int listW, int listH, int arrowX, int arrowUpY, int arrowDownY, int visibleCards, int cardStep) {
        int searchX() {
            // The search input shares its left edge with the card list.
            return listX;
        }

        int statusY() {
            // Status text sits 12 px above the list.
            return listY - 12;
        }
    }

    /**
     * Declaration order sets sidebar order and the slot index used by drawSidebar, mouseClicked
     * and drawSidebarTooltip.
     */
    private enum DashboardPage {
        HOME(Page.HOME, "dashboard.home", "home"),
        MODS(Page.MODS, "hub.mods", "mods"),
        COSMETICS(Page.COSMETICS, "hub.cosmetics", "cosmetics"),
        SKINS(Page.SKINS, "hub.skins", "skins"),
        FRIENDS(Page.FRIENDS, "hub.friends", "friends"),
        VISUAL(Page.VISUAL, "hub.visual_graphics", "visual"),
        /**
         * SCREENSHOTS shows the GALLERY page; DOWNLOAD opens on RESOURCE_PACK and then follows the
         * tabs.
         */
        SCREENSHOTS(Page.GALLERY, "hub.gallery", "screenshots"),
        CROSSHAIRS(Page.CROSSHAIR, "hub.crosshair", "crosshairs"),
        FPS(Page.FPS, "hub.fps", "fps"),
        DOWNLOAD(Page.RESOURCE_PACK, "dashboard.download", "download"),
        GAMES(Page.GAMES, "hub.games", "games"),
        WAYPOINTS(Page.WAYPOINTS, "hub.waypoints", "waypoints"),
        DISCORD(Page.DISCORD, "hub.tree_discord", "discord");

        private final Page page;
        private final String labelKey;
        private final Identifier texture;

        DashboardPage(Page page, String labelKey, String texturePath) {
            this.page = page;
            this.labelKey = labelKey;
            // Each icon path is built from the third argument.
            this.texture = Identifier.fromNamespaceAndPath("emoteselect", "textures/gui/dashboard/" + texturePath + ".png");
        }

        Page page() {
            return page;
        }

        String label() {
            return ClientTranslations.get(labelKey);
        }

        Identifier texture() {
            return texture;
        }
    }

    private enum Page {
        HOME("dashboard.home", ""),
        COSMETICS("hub.cosmetics", ""),
        FRIENDS("hub.friends", ""),
        MODS("hub.mods", ""),
        VISUAL("hub.visual_graphics", ""),
        WAYPOINTS("hub.waypoints", ""),
        DISCORD("hub.tree_discord", ""),
        SKINS("hub.skins", "hub.skins.placeholder"),
        CROSSHAIR("hub.crosshair", "hub.crosshair.placeholder"),
        GALLERY("hub.gallery", "hub.gallery.placeholder"),
        RESOURCE_PACK("hub.resource_pack", ""),
        DATA_PACKS("hub.data_packs", ""),
        SHADER("hub.shader", ""),
        FPS("hub.fps", ""),
        GAMES("hub.games", "");

        private final String labelKey;
        private final String placeholderKey;

        Page(String labelKey, String placeholderKey) {
            this.labelKey = labelKey;
            this.placeholderKey = placeholderKey;
        }

        String label() {
            return ClientTranslations.get(labelKey);
        }

        String placeholder() {
            // Empty keys return an empty string without a translation lookup.
            return placeholderKey.isEmpty() ? "" : ClientTranslations.get(placeholderKey);
        }

        static Page[] sidebarPages() {
            return new Page[] { COSMETICS, FRIENDS, MODS, VISUAL, WAYPOINTS, DISCORD };
        }

        static Page[] topPages() {
            return new Page[] { SKINS, CROSSHAIR, GALLERY };
        }
    }

    /**
     * Declaration order is the order the toolbar arrows page through.
     */
    private enum ToolbarPage {
        MAIN(
                new ToolbarEntry("hub.skins", Page.SKINS),
                new ToolbarEntry("hub.crosshair", Page.CROSSHAIR),
                new ToolbarEntry("hub.gallery", Page.GALLERY)
        ),
        PACKS(
                new ToolbarEntry("hub.resource_pack", Page.RESOURCE_PACK),
                new ToolbarEntry("hub.data_packs", Page.DATA_PACKS),
                new ToolbarEntry("hub.shader", Page.SHADER)
        ),
        EXTRA(
                new ToolbarEntry("hub.mods", Page.MODS),
                new ToolbarEntry("hub.fps", Page.FPS),
                new ToolbarEntry("hub.games", Page.GAMES)
        );

        private final ToolbarEntry[] entries;

        ToolbarPage(ToolbarEntry... entries) {
            this.entries = entries;
        }

        ToolbarEntry[] entries() {
            return entries;
        }
    }

    private enum ContentTab {
        BROWSE,
        MY
    }

    private enum SkinTab {
        /**
         * Declaration order is the tab order drawn by drawSkinsPage and tested by
         * handleSkinsClick.
         */
        MY_SKINS("hub.skins.my_skins"),
        BROWSE("hub.skins.browse"),
        PLAYER("hub.skins.player"),
        IMPORT("hub.skins.import"),
        FAVORITES("hub.skins.favorites");

        private final String labelKey;

        SkinTab(String labelKey) {
            this.labelKey = labelKey;
        }

        String label() {
            return ClientTranslations.get(labelKey);
        }
    }

    /**
     * The label is translated on each call, so a language change shows at once.
     */
    private record ToolbarEntry(String labelKey, Page page) {
        String label() {
            return ClientTranslations.get(labelKey);
        }
    }
}
