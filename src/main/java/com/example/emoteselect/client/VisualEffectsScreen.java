/*
 * Builds a screen for switching visual effects and quality, in one of two modes fixed at
 * construction. Panel mode draws a centred box with two top cards and a five-row paged list with
 * arrow buttons. Dashboard mode draws a full-width list that scrolls by pixels. Both modes build
 * their rows from rows() and hit-test clicks by recomputing the same coordinates used for drawing,
 * so drawing and click code must change together. Clicks write straight to EmoteSelectPreferences,
 * except that BETTER_FOG opens BetterFogSettingsScreen instead of toggling.
 */
package com.example.emoteselect.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class VisualEffectsScreen extends Screen {
	private static final int PANEL_WIDTH = 276;
	private static final int PANEL_HEIGHT = 224;
	private static final int CARD_WIDTH = 228;
	private static final int CARD_HEIGHT = 24;
	/**
	 * This is the number of rows shown at once in panel mode. The arrows also page by this amount.
	 */
	private static final int VISIBLE = 5;
	private static final int ARROW_SIZE = 18;
	/**
	 * Being static, this row index is shared by every instance and outlives the screen. Render
	 * clamps it before use.
	 */
	private static int scrollOffset;
	private final boolean dashboard;
	/**
	 * This is only handed to BetterFogSettingsScreen when it is opened from dashboard mode.
	 */
	private final Screen dashboardParent;
	/**
	 * This is a pixel offset for dashboard mode, separate from the row-based scrollOffset.
	 */
	private int dashboardScroll;
	private final MenuScroll dashboardWheel = new MenuScroll();
	private final MenuScroll listWheel = new MenuScroll();

	protected VisualEffectsScreen() {
		this(false, null);
	}

	VisualEffectsScreen(boolean dashboard, Screen dashboardParent) {
		super(Component.literal(ClientTranslations.get("hub.visual_graphics")));
		this.dashboard = dashboard;
		this.dashboardParent = dashboardParent;
	}

	/**
	 * Panel mode draws a drop shadow, gradient body, a 62-high header band with a stripe, two top
	 * cards, then up to five rows starting at scrollOffset on a 28-pixel pitch (24-high card plus
	 * a 4-pixel gap).
	 */
	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		if (dashboard) {
			renderDashboard(graphics, mouseX, mouseY);
			return;
		}
		extractTransparentBackground(graphics);
		Layout layout = layout();
		var theme = EmoteSelectPreferences.menuTheme();
		graphics.fill(layout.x() + 5, layout.y() + 6, layout.x() + PANEL_WIDTH + 5,
				layout.y() + PANEL_HEIGHT + 6, 0x99000000);
		graphics.fillGradient(layout.x(), layout.y(), layout.x() + PANEL_WIDTH, layout.y() + PANEL_HEIGHT,
				theme.panelTop(), theme.panelBottom());
		graphics.outline(layout.x(), layout.y(), PANEL_WIDTH, PANEL_HEIGHT, theme.accent());
		graphics.fill(layout.x(), layout.y(), layout.x() + PANEL_WIDTH, layout.y() + 62, 0xEE1A2438);
		graphics.fill(layout.x(), layout.y() + 60, layout.x() + PANEL_WIDTH, layout.y() + 62, 0xFF65C7FF);
		graphics.fill(layout.x() + 12, layout.y() + 12, layout.x() + 17, layout.y() + 48, 0xFFFFD166);
		drawText(graphics, ClientTranslations.get("hub.visual_graphics"), layout.x() + 25, layout.y() + 10, theme.text());
		drawText(graphics, ClientTranslations.get("visual.subtitle"), layout.x() + 25, layout.y() + 31, 0xFF9AA8C7);
		drawTopCard(graphics, layout.x() + PANEL_WIDTH - 118, layout.y() + 11, 94,
				ClientTranslations.get("visual.visuals"), EmoteSelectPreferences.visualsEnabled() ? ClientTranslations.get("common.on") : ClientTranslations.get("common.off"), mouseX, mouseY, theme);
		drawTopCard(graphics, layout.x() + PANEL_WIDTH - 118, layout.y() + 35, 94,
				ClientTranslations.get("visual.quality"), EmoteSelectPreferences.visualQuality().label(), mouseX, mouseY, theme);
		List<Row> rows = rows();
		// The shared offset is clamped before indexing so the loop never starts past the current
		// list.
		scrollOffset = Math.max(0, Math.min(maxOffset(rows), scrollOffset));
		int drawn = 0;
		for (int i = scrollOffset; i < rows.size() && drawn < VISIBLE; i++, drawn++) {
			Row row = rows.get(i);
			int y = layout.cardY() + drawn * 28;
			if (row.effect() != null) drawEffect(graphics, row.effect(), layout.cardX(), y, mouseX, mouseY, theme);
			else drawGroup(graphics, row.label(), layout.cardX(), y + 7, theme);
		}
		// Each arrow is drawn dim and ignores hover when there is nothing further to scroll that
		// way.
		drawArrow(graphics, layout.arrowX(), layout.upY(), "^", scrollOffset > 0, mouseX, mouseY, theme);
		drawArrow(graphics, layout.arrowX(), layout.downY(), "v", scrollOffset < maxOffset(rows), mouseX, mouseY, theme);
	}

	/**
	 * Only left clicks are handled here. The hit boxes repeat the positions used in render: top
	 * cards 94x18, and arrows that page by VISIBLE. With 8 rows maxOffset is 3, so paging down
	 * from 0 gives min(3, 5) = 3.
	 */
	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (event.button() != 0) return super.mouseClicked(event, doubleClick);
		if (dashboard) return clickDashboard(event);
		Layout layout = layout();
		if (inside(event.x(), event.y(), layout.x() + PANEL_WIDTH - 118, layout.y() + 11, 94, 18)) {
			EmoteSelectPreferences.toggleVisualsEnabled();
			return true;
		}
		if (inside(event.x(), event.y(), layout.x() + PANEL_WIDTH - 118, layout.y() + 35, 94, 18)) {
			EmoteSelectPreferences.cycleVisualQuality();
			return true;
		}
		List<Row> rows = rows();
		if (inside(event.x(), event.y(), layout.arrowX(), layout.upY(), ARROW_SIZE, ARROW_SIZE)) {
			scrollOffset = Math.max(0, scrollOffset - VISIBLE);
			return true;
		}
		if (inside(event.x(), event.y(), layout.arrowX(), layout.downY(), ARROW_SIZE, ARROW_SIZE)) {
			scrollOffset = Math.min(maxOffset(rows), scrollOffset + VISIBLE);
			return true;
		}
		// This can be fewer than VISIBLE on the last page, which keeps rows.get in range.
		int visible = Math.min(VISIBLE, rows.size() - scrollOffset);
		for (int i = 0; i < visible; i++) {
			Row row = rows.get(scrollOffset + i);
			// Header rows have a null effect and so never react to clicks.
			if (inside(event.x(), event.y(), layout.cardX(), layout.cardY() + i * 28, CARD_WIDTH, CARD_HEIGHT) && row.effect() != null) {
				if (row.effect() == VisualEffect.BETTER_FOG) {
					Minecraft.getInstance().gui.setScreen(new BetterFogSettingsScreen());
					return true;
				}
				EmoteSelectPreferences.toggleVisualEffect(row.effect());
				return true;
			}
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
		if (dashboard && inside(x, y, 0, 0, width, height)) {
			dashboardScroll = dashboardWheel.scroll(dashboardScroll, scrollY, dashboardMaxScroll());
			return true;
		}
		List<Row> rows = rows();
		if (scrollY != 0) {
			scrollOffset = listWheel.scroll(scrollOffset, scrollY, 28, maxOffset(rows));
			return true;
		}
		return super.mouseScrolled(x, y, scrollX, scrollY);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// 256 is the GLFW escape key. In both modes it returns to the hub screen instead of
		// closing.
		if (event.key() == 256) {
			Minecraft.getInstance().gui.setScreen(new EmoteSelectHubScreen());
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	/**
	 * Cards are 18 high, matching the 18-high hit boxes in mouseClicked. The value is centred 24
	 * pixels from the right edge.
	 */
	private void drawTopCard(GuiGraphicsExtractor graphics, int x, int y, int width, String label, String value, int mouseX, int mouseY, MenuTheme theme) {
		boolean hovered = inside(mouseX, mouseY, x, y, width, 18);
		graphics.fill(x, y, x + width, y + 18, hovered ? 0xEE263246 : 0xAA0A0D14);
		graphics.outline(x, y, width, 18, hovered ? theme.text() : theme.accent());
		drawText(graphics, label, x + 5, y + 5, 0xFF96A5C2);
		graphics.centeredText(font, value, x + width - 24, y + 5, 0xFFFFFFFF);
	}

	/**
	 * Divider lines run on each side of the centred label with a 5-pixel gap. For a 40-wide label,
	 * the left line covers x to x+89 and the right line covers x+139 to x+228.
	 */
	private void drawGroup(GuiGraphicsExtractor graphics, String label, int x, int y, MenuTheme theme) {
		int textWidth = font.width(label);
		graphics.fill(x, y + 4, x + (CARD_WIDTH - textWidth) / 2 - 5, y + 5, 0x664B5875);
		graphics.fill(x + (CARD_WIDTH + textWidth) / 2 + 5, y + 4, x + CARD_WIDTH, y + 5, 0x664B5875);
		graphics.centeredText(font, label, x + CARD_WIDTH / 2, y, theme.warmAccent());
	}

	/**
	 * The accent is green when the effect is enabled, yellow when only selected, and blue
	 * otherwise. The on/off badge reflects the selected state alone.
	 */
	private void drawEffect(GuiGraphicsExtractor graphics, VisualEffect effect, int x, int y, int mouseX, int mouseY, MenuTheme theme) {
		boolean selected = EmoteSelectPreferences.isVisualEffectSelected(effect);
		boolean active = EmoteSelectPreferences.isVisualEffectEnabled(effect);
		boolean hovered = inside(mouseX, mouseY, x, y, CARD_WIDTH, CARD_HEIGHT);
		int accent = active ? 0xFF75F0A6 : selected ? 0xFFFFD166 : 0xFF65C7FF;
		graphics.fill(x + 2, y + 3, x + CARD_WIDTH + 2, y + CARD_HEIGHT + 3, 0x66000000);
		graphics.fill(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, hovered ? 0xEE263246 : 0xDD171C29);
		graphics.outline(x, y, CARD_WIDTH, CARD_HEIGHT, hovered ? 0xFFE7F0FF : 0x884B5875);
		graphics.fill(x, y, x + 5, y + CARD_HEIGHT, accent);
		drawText(graphics, trim(effect.label(), 142), x + 14, y + 8, 0xFFFFFFFF);
		String state = selected ? ClientTranslations.get("common.on") : ClientTranslations.get("common.off");
		graphics.fill(x + CARD_WIDTH - 45, y + 5, x + CARD_WIDTH - 10, y + 19, 0xAA0A0D14);
		graphics.outline(x + CARD_WIDTH - 45, y + 5, 35, 14, accent);
		graphics.centeredText(font, state, x + CARD_WIDTH - 28, y + 8, selected ? 0xFFFFFFFF : 0xFF96A5C2);
	}

	private void drawArrow(GuiGraphicsExtractor graphics, int x, int y, String text, boolean active, int mouseX, int mouseY, MenuTheme theme) {
		boolean hovered = active && inside(mouseX, mouseY, x, y, ARROW_SIZE, ARROW_SIZE);
		graphics.fill(x, y, x + ARROW_SIZE, y + ARROW_SIZE, active ? (hovered ? 0xEE2B6BFF : 0xCC171C29) : 0x66171C29);
		graphics.outline(x, y, ARROW_SIZE, ARROW_SIZE, active ? theme.accent() : 0x554B5875);
		graphics.centeredText(font, text, x + ARROW_SIZE / 2, y + 6, active ? 0xFFFFFFFF : 0xFF5C667A);
	}

	/**
	 * This is rebuilt on every call: BETTER_FOG first, then one header row with a null effect,
	 * then all other effects in enum order.
	 */
	private List<Row> rows() {
		List<Row> rows = new ArrayList<>();
		for (VisualEffect effect : VisualEffect.values()) if (isPrimaryVisual(effect)) rows.add(new Row(effect.label(), effect));
		rows.add(new Row(ClientTranslations.get("visual.effects"), null));
		for (VisualEffect effect : VisualEffect.values()) if (!isPrimaryVisual(effect)) rows.add(new Row(effect.label(), effect));
		return rows;
	}

	/**
	 * Vertical layout is title at 14, subtitle at 28, first row at 54, a 30-pixel step, a 38-pixel
	 * step to the list, 27 per header and 30 per effect. clickDashboard and dashboardMaxScroll
	 * assume these same numbers.
	 */
	private void renderDashboard(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		MenuTheme theme = EmoteSelectPreferences.menuTheme();
		int x = 16, w = Math.max(100, width - 40);
		// Only the upper bound is clamped here, which covers a window that has grown since the
		// last scroll.
		dashboardScroll = Math.min(dashboardScroll, dashboardMaxScroll());
		graphics.text(font, ClientTranslations.get("hub.visual_graphics"), x, 14 - dashboardScroll, theme.warmAccent());
		graphics.text(font, ClientTranslations.get("visual.subtitle"), x, 28 - dashboardScroll, 0xFF9AA8C7);
		int y = 54 - dashboardScroll;
		drawDashboardRow(graphics, x, y, w, ClientTranslations.get("visual.visuals"),
				ClientTranslations.get(EmoteSelectPreferences.visualsEnabled() ? "common.on" : "common.off"), mouseX, mouseY, theme, EmoteSelectPreferences.visualsEnabled());
		y += 30;
		drawDashboardRow(graphics, x, y, w, ClientTranslations.get("visual.quality"), EmoteSelectPreferences.visualQuality().label(), mouseX, mouseY, theme, true);
		y += 38;
		for (Row row : rows()) {
			if (row.effect() == null) {
				graphics.text(font, row.label(), x, y + 3, theme.warmAccent());
				graphics.fill(x, y + 19, x + w, y + 20, 0xFF294254);
				y += 27;
				continue;
			}
			VisualEffect effect = row.effect();
			drawDashboardRow(graphics, x, y, w, effect.label(),
					ClientTranslations.get(EmoteSelectPreferences.isVisualEffectSelected(effect) ? "common.on" : "common.off"),
					mouseX, mouseY, theme, EmoteSelectPreferences.isVisualEffectEnabled(effect));
			y += 30;
		}
		drawDashboardScrollbar(graphics);
	}

	private void drawDashboardRow(GuiGraphicsExtractor graphics, int x, int y, int w, String label, String value, int mouseX, int mouseY, MenuTheme theme, boolean active) {
		// Rows lying wholly above or below the screen are skipped.
		if (y + 26 < 0 || y > height) return;
		boolean hovered = inside(mouseX, mouseY, x, y, w, 26);
		graphics.fill(x, y, x + w, y + 26, hovered ? 0xFF243548 : 0xFF142232);
		graphics.fill(x, y, x + 3, y + 26, active ? 0xFF75F0A6 : 0xFF53677A);
		graphics.text(font, trim(label, w - 90), x + 10, y + 9, 0xFFE8F1F5);
		// The value is right-aligned, starting at most 78 pixels from the row's right edge.
		graphics.text(font, trim(value, 70), x + w - Math.min(78, font.width(value) + 6), y + 9, active ? 0xFF75F0A6 : 0xFF9BAEBB);
	}

	/**
	 * Walks the rows with the same offsets as renderDashboard. It returns false when nothing was
	 * hit, and mouseClicked passes that on without calling super.
	 */
	private boolean clickDashboard(MouseButtonEvent event) {
		int x = 16, w = Math.max(100, width - 40), y = 54 - dashboardScroll;
		if (inside(event.x(), event.y(), x, y, w, 26)) {
			EmoteSelectPreferences.toggleVisualsEnabled();
			return true;
		}
		y += 30;
		if (inside(event.x(), event.y(), x, y, w, 26)) {
			EmoteSelectPreferences.cycleVisualQuality();
			return true;
		}
		y += 38;
		for (Row row : rows()) {
			if (row.effect() == null) {
				y += 27;
				continue;
			}
			if (inside(event.x(), event.y(), x, y, w, 26)) {
				if (row.effect() == VisualEffect.BETTER_FOG) Minecraft.getInstance().gui.setScreen(new BetterFogSettingsScreen(dashboardParent));
				else EmoteSelectPreferences.toggleVisualEffect(row.effect());
				return true;
			}
			y += 30;
		}
		return false;
	}

	private int dashboardMaxScroll() {
		// 122 is 54 + 30 + 38, where the list begins, and 12 is bottom padding. For one header and
		// four effects the content is 122 + 27 + 120 + 12 = 281, so on a 240-high screen the
		// maximum scroll is 41.
		int contentHeight = 122 + rows().stream().mapToInt(row -> row.effect() == null ? 27 : 30).sum() + 12;
		return Math.max(0, contentHeight - height);
	}

	private void drawDashboardScrollbar(GuiGraphicsExtractor graphics) {
		int max = dashboardMaxScroll();
		if (max <= 0) return;
		// The thumb is proportional to the visible share, with a minimum of 24. For the example
		// above, 240*240/281 = 204.
		int thumb = Math.max(24, height * height / (height + max));
		// This maps scroll 0..max onto 0..height-thumb, so the thumb ends flush with the bottom at
		// max.
		int top = dashboardScroll * (height - thumb) / max;
		graphics.fill(width - 8, 4, width - 5, height - 4, 0xFF243548);
		graphics.fill(width - 8, top, width - 5, top + thumb, 0xFF65C7FF);
	}

	private boolean isPrimaryVisual(VisualEffect effect) {
		return effect == VisualEffect.BETTER_FOG;
	}

	/**
	 * 8 rows give 3. Any list of five or fewer gives 0.
	 */
	private int maxOffset(List<Row> rows) {
		return rows.size() <= VISIBLE ? 0 : rows.size() - VISIBLE;
	}

	/**
	 * The text is cut short enough that it plus "..." still fits within maxWidth.
	 */
	private String trim(String text, int maxWidth) {
		if (font.width(text) <= maxWidth) return text;
		return font.plainSubstrByWidth(text, maxWidth - font.width("...")) + "...";
	}

	/**
	 * BOLD draws the text twice, one pixel apart. SHADOW uses the font's drop shadow.
	 */
	private void drawText(GuiGraphicsExtractor graphics, String text, int x, int y, int color) {
		switch (EmoteSelectPreferences.menuFont()) {
			case SHADOW -> graphics.text(font, text, x, y, color, true);
			case BOLD -> {
				graphics.text(font, text, x, y, color);
				graphics.text(font, text, x + 1, y, color);
			}
			default -> graphics.text(font, text, x, y, color);
		}
	}

	/**
	 * The panel is centred, but never closer than 8 pixels to the top. The list starts 76 below
	 * the panel top, and the arrows sit 13 pixels in from the right edge at 93 and 127.
	 */
	private Layout layout() {
		int x = (width - PANEL_WIDTH) / 2;
		int y = Math.max(8, (height - PANEL_HEIGHT) / 2);
		return new Layout(x, y, x + 18, y + 76, x + PANEL_WIDTH - ARROW_SIZE - 13, y + 93, y + 127);
	}

	/**
	 * Bounds are half-open: the right and bottom edges count as outside.
	 */
	private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/**
	 * A null effect marks a group header row.
	 */
	private record Row(String label, VisualEffect effect) {}

	private record Layout(int x, int y, int cardX, int cardY, int arrowX, int upY, int downY) {}
}
