/*
 * Screen for listing, adding, sharing and deleting saved waypoints, with two layouts chosen at
 * construction. Panel mode draws a centred box that shows four cards per page and pages with arrow
 * buttons. Dashboard mode fills the screen with a pixel-scrolled list. Both modes share the same
 * add bar state: newName, adding and waypointColor. Clicks and key events edit that state, and
 * addCurrentWaypoint saves it at the player's position. Waypoints are re-read from
 * EmoteSelectPreferences on every frame and click, so removals show up right away.
 */
package com.example.emoteselect.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class WaypointsScreen extends Screen {

	private static final int PANEL_WIDTH = 286;
	private static final int PANEL_HEIGHT = 190;
	private static final int CARD_WIDTH = 226;
	private static final int CARD_HEIGHT = 28;
	private static final int VISIBLE = 4;
	private static final int ARROW_SIZE = 18;
	/**
	 * Static, so the panel page survives closing and reopening the screen. It is always a multiple
	 * of VISIBLE, because it only moves in whole pages and is clamped to maxOffset.
	 */
	private static int scrollOffset;

	private final boolean dashboard;
	private final Screen dashboardParent;
	/**
	 * Pixel offset of the dashboard list, between 0 and dashboardMaxScroll.
	 */
	private int dashboardScroll;
	private final MenuScroll dashboardWheel = new MenuScroll();
	private String newName = "";
	/**
	 * True while the name field takes typed characters. The first click on the add button turns it
	 * on, and the second click saves.
	 */
	private boolean adding;
	/**
	 * ARGB colour for the next waypoint. The colour picker callback replaces it, and it is kept
	 * after a waypoint is added.
	 */
	private int waypointColor = 0xFF65C7FF;

	/**
	 * Opens panel mode with no dashboard parent.
	 */
	protected WaypointsScreen() {
		this(false, null);
	}

	WaypointsScreen(boolean dashboard, Screen parent) {
		super(Component.literal(ClientTranslations.get("waypoints.title")));
		this.dashboard = dashboard;
		this.dashboardParent = parent;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		if (dashboard) {
			renderDashboard(graphics, mouseX, mouseY);
			return;
		}
		extractTransparentBackground(graphics);
		Layout layout = layout();
		graphics.fill(layout.x() + 5, layout.y() + 6, layout.x() + PANEL_WIDTH + 5, layout.y() + PANEL_HEIGHT + 6, 0x99000000);
		graphics.fillGradient(layout.x(), layout.y(), layout.x() + PANEL_WIDTH, layout.y() + PANEL_HEIGHT,
				0xF0070A12, 0xF0182034);
		graphics.outline(layout.x(), layout.y(), PANEL_WIDTH, PANEL_HEIGHT, 0xCC75C9FF);
		graphics.fill(layout.x(), layout.y(), layout.x() + PANEL_WIDTH, layout.y() + 54, 0xEE1A2438);
		graphics.fill(layout.x(), layout.y() + 52, layout.x() + PANEL_WIDTH, layout.y() + 54, 0xFF65C7FF);
		graphics.fill(layout.x() + 12, layout.y() + 11, layout.x() + 17, layout.y() + 34, 0xFFFFD166);
		graphics.text(font, ClientTranslations.get("waypoints.title"), layout.x() + 24, layout.y() + 9, 0xFFFFFFFF);
		graphics.text(font, adding ? ClientTranslations.get("waypoints.edit_hint") :
				ClientTranslations.get("waypoints.subtitle"), layout.x() + 24, layout.y() + 24, 0xFFB8C7E6);

		drawAddBar(graphics, layout, mouseX, mouseY);
		List<EmoteSelectPreferences.Waypoint> waypoints = EmoteSelectPreferences.waypoints();
		// Clamped each frame because a removal can shrink the list below the current page.
		// Example: with 5 waypoints on the page starting at 4, deleting one leaves maxOffset 0, so
		// the view returns to the first page.
		scrollOffset = Math.max(0, Math.min(maxOffset(waypoints), scrollOffset));
		// Cards stand 32 pixels apart: 28 high plus a 4-pixel gap.
		int visible = Math.min(VISIBLE, waypoints.size() - scrollOffset);
		for (int i = 0; i < visible; i++) {
			drawWaypoint(graphics, layout.cardX(), layout.cardY() + i * 32, waypoints.get(scrollOffset + i),
					mouseX, mouseY);
		}
		if (waypoints.isEmpty()) {
			graphics.centeredText(font, ClientTranslations.get("waypoints.empty"), layout.x() + PANEL_WIDTH / 2,
					layout.cardY() + 42, 0xFF96A5C2);
		}

		drawArrow(graphics, layout.arrowX(), layout.upY(), "^", scrollOffset > 0, mouseX, mouseY);
		drawArrow(graphics, layout.arrowX(), layout.downY(), "v",
				scrollOffset < maxOffset(waypoints), mouseX, mouseY);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent click, boolean doubleClick) {
		// Only button 0 is handled here; every other button goes straight to the default Screen
		// handling.
		if (click.button() != 0) {
			return super.mouseClicked(click, doubleClick);
		}
		if (dashboard) {
			return clickDashboard(click);
		}
		Layout layout = layout();
		// Add-bar hits are checked before the list. The colour picker returns to this screen and
		// writes the chosen colour back through the callback.
		if (inside(click.x(), click.y(), layout.addX(), layout.addY(), ARROW_SIZE, ARROW_SIZE)) {
			if (adding) {
				addCurrentWaypoint();
			} else {
				adding = true;
				newName = "";
			}
			return true;
		}
		if (inside(click.x(), click.y(), layout.colorX(), layout.addY(), ARROW_SIZE, ARROW_SIZE)) {
			Minecraft.getInstance().gui.setScreen(new ColorPickerScreen(this,
					ClientTranslations.get("waypoints.color_title"), waypointColor,
					color -> waypointColor = color));
			return true;
		}
		// Clicking the name field enters editing without clearing text typed earlier, unlike the
		// add button.
		if (inside(click.x(), click.y(), layout.nameX(), layout.addY(), layout.nameWidth(), ARROW_SIZE)) {
			adding = true;
			return true;
		}

		List<EmoteSelectPreferences.Waypoint> waypoints = EmoteSelectPreferences.waypoints();
		if (inside(click.x(), click.y(), layout.arrowX(), layout.upY(), ARROW_SIZE, ARROW_SIZE)) {
			// The arrows move by whole pages of VISIBLE cards.
			scrollOffset = Math.max(0, scrollOffset - VISIBLE);
			return true;
		}
		if (inside(click.x(), click.y(), layout.arrowX(), layout.downY(), ARROW_SIZE, ARROW_SIZE)) {
			scrollOffset = Math.min(maxOffset(waypoints), scrollOffset + VISIBLE);
			return true;
		}

		int visible = Math.min(VISIBLE, waypoints.size() - scrollOffset);
		for (int i = 0; i < visible; i++) {
			int y = layout.cardY() + i * 32;
			// Same 18-by-18 area that drawWaypoint uses for the share tooltip. When sharing is
			// unavailable the click is still consumed, so nothing behind it reacts.
			if (inside(click.x(), click.y(), layout.cardX() + CARD_WIDTH - 42, y + 5, 18, 18)) {
				if (!TreeShareManager.available()) {
					return true;
				}
				// The waypoint is captured now, so the friend screen sends this entry even if the
				// list changes meanwhile.
				EmoteSelectPreferences.Waypoint waypoint = waypoints.get(scrollOffset + i);
				Minecraft.getInstance().gui.setScreen(new TreeShareFriendScreen(this,
						uuid -> TreeShareManager.sendWaypoint(uuid, waypoint)));
				return true;
			}
			if (inside(click.x(), click.y(), layout.cardX() + CARD_WIDTH - 18, y + 7, 12, 12)) {
				EmoteSelectPreferences.removeWaypoint(waypoints.get(scrollOffset + i));
				return true;
			}
		}
		return super.mouseClicked(click, doubleClick);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
		// Only the dashboard scrolls with the wheel, and anywhere on the screen. In panel mode the
		// event goes to the default handling.
		if (dashboard && inside(mouseX, mouseY, 0, 0, width, height)) {
			dashboardScroll = dashboardWheel.scroll(dashboardScroll, deltaY, dashboardMaxScroll());
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
	}

	@Override
	public boolean keyPressed(KeyEvent input) {
		if (adding) {
			// Key 259 deletes the last character, 257 saves, and 256 leaves editing but keeps the
			// typed name.
			if (input.key() == 259 && !newName.isEmpty()) {
				newName = newName.substring(0, newName.length() - 1);
				return true;
			}
			if (input.key() == 257) {
				addCurrentWaypoint();
				return true;
			}
			if (input.key() == 256) {
				adding = false;
				return true;
			}
		}
		return super.keyPressed(input);
	}

	@Override
	public boolean charTyped(CharacterEvent input) {
		if (adding && isAllowedInput(input)) {
			// The name is capped at 24 characters. Extra allowed characters are still consumed, so
			// they do nothing rather than reaching other handlers.
			if (newName.length() < 24) {
				newName = newName + input.codepointAsString();
			}
			return true;
		}
		return super.charTyped(input);
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game running while this screen is open.
		return false;
	}

	/**
	 * Saves at the player's block position in the current dimension with the current name and
	 * colour. The text is cleared and editing ends even when no player or level exists and nothing
	 * is saved.
	 */
	private void addCurrentWaypoint() {
		Minecraft client = Minecraft.getInstance();
		if (client.player != null && client.level != null) {
			EmoteSelectPreferences.addWaypoint(newName, waypointColor,
					client.level.dimension().identifier().toString(),
					client.player.getBlockX(),
					client.player.getBlockY(),
					client.player.getBlockZ(),
					false);
		}
		newName = "";
		adding = false;
	}

	private void renderDashboard(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		// Dashboard geometry: a 16-pixel left margin and a width of at least 110. The same numbers
		// are repeated in clickDashboard and must stay in step with it.
		int x = 16;
		int w = Math.max(110, width - 40);
		// Re-clamped every frame because deletions or a resize can lower the limit below the
		// current offset.
		dashboardScroll = Math.min(dashboardScroll, dashboardMaxScroll());
		graphics.text(font, ClientTranslations.get("waypoints.title"), x, 13, 0xFFFFD166);
		graphics.text(font, ClientTranslations.get("waypoints.subtitle"), x, 27, 0xFF9AAFC0);
		graphics.fill(x, 52, x + Math.max(30, w - 62), 73, 0xFF142232);
		graphics.outline(x, 52, Math.max(30, w - 62), 21, adding ? 0xFFF1F7FA : 0xFF405A6D);
		String name = newName.isEmpty() ? ClientTranslations.get("waypoints.name_placeholder") : newName;
		graphics.text(font, trim(name, w - 86), x + 8, 59, newName.isEmpty() ? 0xFF8A9CAB : 0xFFF1F7FA);
		graphics.fill(x + w - 58, 52, x + w - 39, 73, waypointColor);
		graphics.outline(x + w - 58, 52, 19, 21, 0xFFF1F7FA);
		graphics.fill(x + w - 33, 52, x + w, 73, 0xFF1B3944);
		graphics.outline(x + w - 33, 52, 33, 21, 0xFF65C7FF);
		graphics.centeredText(font, "+", x + w - 17, 59, 0xFFF1F7FA);
		graphics.text(font, ClientTranslations.get("waypoints.title"), x, 89 - dashboardScroll, 0xFF65C7FF);
		// Rows start at 111 and are 37 pixels apart: 32 high plus a 5-pixel gap. Rows above 80
		// (under the header) or below the screen are skipped but still advance y.
		int y = 111 - dashboardScroll;
		for (EmoteSelectPreferences.Waypoint waypoint : EmoteSelectPreferences.waypoints()) {
			if (y + 35 >= 80 && y <= height) {
				boolean hovered = inside(mouseX, mouseY, x, y, w, 32);
				graphics.fill(x, y, x + w, y + 32, hovered ? 0xFF22394A : 0xFF142232);
				graphics.fill(x, y, x + 4, y + 32, waypoint.color());
				graphics.text(font, trim(WaypointLabels.displayName(waypoint), w - 90), x + 11, y + 5, 0xFFF1F7FA);
				graphics.text(font, waypoint.x() + " " + waypoint.y() + " " + waypoint.z(), x + 11, y + 18,
						0xFF9AAFC0);
				graphics.item(new ItemStack(Items.PAPER),
						x + w - 45, y + 8);
				graphics.centeredText(font, "x", x + w - 13, y + 11, 0xFFFF8A5C);
			}
			y += 37;
		}
		if (EmoteSelectPreferences.waypoints().isEmpty()) {
			graphics.text(font, ClientTranslations.get("waypoints.empty"), x, y + 6, 0xFF9AAFC0);
		}
		int max = dashboardMaxScroll();
		if (max > 0) {
			// Thumb size follows the visible share of the content, with a minimum of 24. Example:
			// height 300 and max 195 give 300 * 300 / 495 = 181. Its top moves from 0 to height -
			// thumb as the scroll goes from 0 to max.
			int thumb = Math.max(24, height * height / (height + max));
			graphics.fill(width - 8, dashboardScroll * (height - thumb) / max, width - 5,
					dashboardScroll * (height - thumb) / max + thumb, 0xFF65C7FF);
		}
	}

	private boolean clickDashboard(MouseButtonEvent click) {
		int x = 16;
		int w = Math.max(110, width - 40);
		// Clicks go to the name field, the colour swatch, then the add button, matching the areas
		// drawn in renderDashboard.
		if (inside(click.x(), click.y(), x, 52, w - 62, 21)) {
			adding = true;
			return true;
		}
		if (inside(click.x(), click.y(), x + w - 58, 52, 19, 21)) {
			// Unlike panel mode, the picker and share screens return to dashboardParent, not to
			// this screen.
			Minecraft.getInstance().gui.setScreen(new ColorPickerScreen(dashboardParent,
					ClientTranslations.get("waypoints.color_title"), waypointColor,
					color -> waypointColor = color));
			return true;
		}
		if (inside(click.x(), click.y(), x + w - 33, 52, 33, 21)) {
			if (adding) addCurrentWaypoint();
			else {
				adding = true;
				newName = "";
			}
			return true;
		}
		int y = 111 - dashboardScroll;
		for (EmoteSelectPreferences.Waypoint waypoint : EmoteSelectPreferences.waypoints()) {
			// Rows whose top is above 80 are partly drawn under the header but ignore clicks. The
			// share and delete areas are each 24 wide and as tall as the row.
			if (y >= 80 && inside(click.x(), click.y(), x + w - 49, y, 24, 32)) {
				if (TreeShareManager.available()) {
					Minecraft.getInstance().gui.setScreen(new TreeShareFriendScreen(dashboardParent,
							uuid -> TreeShareManager.sendWaypoint(uuid, waypoint)));
				}
				return true;
			}
			if (y >= 80 && inside(click.x(), click.y(), x + w - 24, y, 24, 32)) {
				EmoteSelectPreferences.removeWaypoint(waypoint);
				return true;
			}
			y += 37;
		}
		// Returns false rather than the default handling, so unhandled dashboard clicks are simply
		// reported as not consumed.
		return false;
	}

	private int dashboardMaxScroll() {
		// Content height is the top offset of 111, plus 37 per waypoint, plus a 14-pixel bottom
		// margin. Example: 10 waypoints on a screen 300 high give 111 + 370 + 14 - 300 = 195.
		return Math.max(0, 111 + EmoteSelectPreferences.waypoints().size() * 37 + 14 - height);
	}

	private void drawAddBar(GuiGraphicsExtractor graphics, Layout layout, int mouseX, int mouseY) {
		graphics.fill(layout.nameX(), layout.addY(), layout.nameX() + layout.nameWidth(), layout.addY() + ARROW_SIZE,
				0xAA0B101A);
		graphics.outline(layout.nameX(), layout.addY(), layout.nameWidth(), ARROW_SIZE,
				adding ? 0xFFFFFFFF : 0x774B5875);
		// The placeholder shows in a dimmer colour while no name has been typed.
		String name = newName.isEmpty() ? ClientTranslations.get("waypoints.name_placeholder") : newName;
		graphics.text(font, trim(name, layout.nameWidth() - 12), layout.nameX() + 6, layout.addY() + 5,
				newName.isEmpty() ? 0xFF6F7B93 : 0xFFFFFFFF);

		graphics.fill(layout.colorX(), layout.addY(), layout.colorX() + ARROW_SIZE, layout.addY() + ARROW_SIZE,
				waypointColor);
		graphics.outline(layout.colorX(), layout.addY(), ARROW_SIZE, ARROW_SIZE, 0xFFFFFFFF);

		boolean hovered = inside(mouseX, mouseY, layout.addX(), layout.addY(), ARROW_SIZE, ARROW_SIZE);
		graphics.fill(layout.addX(), layout.addY(), layout.addX() + ARROW_SIZE, layout.addY() + ARROW_SIZE,
				hovered ? 0xEE2B6BFF : 0xAA0B101A);
		graphics.outline(layout.addX(), layout.addY(), ARROW_SIZE, ARROW_SIZE, 0xFF65C7FF);
		graphics.centeredText(font, "+", layout.addX() + ARROW_SIZE / 2, layout.addY() + 5, 0xFFFFFFFF);
	}

	private void drawWaypoint(GuiGraphicsExtractor graphics, int x, int y,
							  EmoteSelectPreferences.Waypoint waypoint, int mouseX, int mouseY) {
		boolean hovered = inside(mouseX, mouseY, x, y, CARD_WIDTH, CARD_HEIGHT);
		graphics.fill(x + 2, y + 3, x + CARD_WIDTH + 2, y + CARD_HEIGHT + 3, 0x66000000);
		graphics.fill(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, hovered ? 0xEE263246 : 0xDD171C29);
		graphics.outline(x, y, CARD_WIDTH, CARD_HEIGHT, hovered ? 0xFFE7F0FF : 0x884B5875);
		graphics.fill(x, y, x + 5, y + CARD_HEIGHT, waypoint.color());
		// Names are cut to 105 pixels so they stay clear of the share icon and the delete mark.
		graphics.text(font, trim(WaypointLabels.displayName(waypoint), 105), x + 14, y + 5, 0xFFFFFFFF);
		graphics.text(font,
				waypoint.x() + " " + waypoint.y() + " " + waypoint.z(),
				x + 14, y + 17, 0xFF96A5C2);
		graphics.item(new ItemStack(Items.PAPER),
				x + CARD_WIDTH - 41, y + 6);
		if (inside(mouseX, mouseY, x + CARD_WIDTH - 42, y + 5, 18, 18)) {
			graphics.setTooltipForNextFrame(font,
					Component.literal(ClientTranslations.get("share.waypoint.action")), mouseX, mouseY);
		}
		graphics.centeredText(font, "x", x + CARD_WIDTH - 12, y + 8, 0xFFFF8A5C);
	}

	private void drawArrow(GuiGraphicsExtractor graphics, int x, int y, String arrow, boolean enabled,
						   int mouseX, int mouseY) {
		// Disabled arrows never show the hover colour.
		boolean hovered = enabled && inside(mouseX, mouseY, x, y, ARROW_SIZE, ARROW_SIZE);
		graphics.fill(x, y, x + ARROW_SIZE, y + ARROW_SIZE,
				enabled ? (hovered ? 0xEE2B6BFF : 0xCC171C29) : 0x66171C29);
		graphics.outline(x, y, ARROW_SIZE, ARROW_SIZE, enabled ? 0xFF65C7FF : 0x554B5875);
		graphics.centeredText(font, arrow, x + ARROW_SIZE / 2, y + 6, enabled ? 0xFFFFFFFF : 0xFF5C667A);
	}

	/**
	 * If the text is too wide, it is cut to maxWidth minus the width of "..." and the dots are
	 * added, so the result fits within maxWidth.
	 */
	private String trim(String text, int maxWidth) {
		if (font.width(text) <= maxWidth) return text;
		return font.plainSubstrByWidth(text, maxWidth - font.width("...")) + "...";
	}

	private static boolean isAllowedInput(CharacterEvent input) {
		// A character is accepted if chat allows it or if it appears in the listed extra set.
		return input.isAllowedChatCharacter()
				|| "aeiouAEIOU0123456789 _-.,äöüÄÖÜß".contains(input.codepointAsString());
	}

	private static int maxOffset(List<EmoteSelectPreferences.Waypoint> waypoints) {
		// Start index of the last page. Example: 9 waypoints give (8 / 4) * 4 = 8, so the last
		// page shows one card, and 4 or fewer give 0.
		return waypoints.size() <= VISIBLE ? 0 : ((waypoints.size() - 1) / VISIBLE) * VISIBLE;
	}

	/**
	 * Every panel position is derived from the panel's top-left corner. Example: width 480 gives x
	 * = 97. nameWidth is 154 - 16 - 6 = 132, and the add button sits 22 pixels right of the colour
	 * swatch.
	 */
	private Layout layout() {
		int x = (width - PANEL_WIDTH) / 2;
		// The top is kept at least 8 pixels from the screen edge when the screen is shorter than
		// the panel.
		int y = Math.max(8, (height - PANEL_HEIGHT) / 2);
		int cardX = x + 16;
		int cardY = y + 66;
		int arrowX = x + PANEL_WIDTH - 32;
		int upY = y + 72;
		int downY = y + PANEL_HEIGHT - 84;
		int nameX = x + 16;
		int colorX = x + 154;
		int addX = colorX + ARROW_SIZE + 4;
		int addY = y + 31;
		int nameWidth = colorX - nameX - 6;
		return new Layout(x, y, cardX, cardY, arrowX, upY, downY, nameX, colorX, addX, addY, nameWidth);
	}

	private static boolean inside(double x, double y, int sx, int sy, int width, int height) {
		// Half-open test: the left and top edges count as inside, the right and bottom edges do
		// not.
		return x >= sx && y >= sy && x < sx + width && y < sy + height;
	}

	/**
	 * Absolute screen positions for panel mode, recomputed on each frame and click so they follow
	 * window resizes.
	 */
	private record Layout(int x, int y, int cardX, int cardY, int arrowX, int upY, int downY,
						  int nameX, int colorX, int addX, int addY, int nameWidth) {
	}
}
