/*
 * Runs a full-screen editor in which the user places, sizes and enables HUD elements on a
 * scaled-down copy of the screen. The constructor loads saved positions into one mutable Position
 * per element, and init fills in default spots for elements that have neither edits nor a saved
 * layout. Rendering draws the preview canvas, the sidebar list and the inspector strip from that
 * shared map and the selection state. The mouse handlers change positions through the selected,
 * dragging and scroll fields. closeEditor writes back only the positions marked changed and
 * returns to the parent screen.
 */
package com.example.emoteselect.client;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Positions are kept in full-screen GUI pixels, and the preview canvas shrinks them by its scale
 * factor. Every click or drag on the canvas therefore divides by that factor before it touches a
 * Position.
 */
final class HudEditorScreen extends Screen {
	private static final int HEADER_HEIGHT = 40;
	private static final int LIST_TOP = 75;
	private static final int LIST_ROW_HEIGHT = 26;
	private static final int INSPECTOR_HEIGHT = 68;
	/**
	 * Non-vanilla elements. The order here sets their order in the sidebar list and the order in
	 * which they are drawn on the canvas.
	 */
	private static final HudElement[] TREE_HUDS = {
			UiWidget.FPS, UiWidget.PING, UiWidget.CPS, UiWidget.COORDS, UiWidget.SPEED,
			UiWidget.DIRECTION, UiWidget.BIOME, UiWidget.WEATHER, UiWidget.ARMOR,
			UiWidget.TOOL, UiWidget.TOTEMS, UiWidget.DEATHS, UiWidget.KILLS,
			UiWidget.POTIONS, UiWidget.KEYSTROKES, UiWidget.TIMER, UiWidget.GAME_TIME,
			UiWidget.WORLD_PLAY_TIME, UiWidget.REAL_TIME, UiWidget.TPS,
			UiWidget.DISTANCE, UiWidget.AFK_TIMER, UiWidget.ITEM_COUNTER, UiWidget.COMBO_COUNTER,
			UiWidget.MUSIC_NOW_PLAYING, UiWidget.BLOCK_INFO,
			UiWidget.LOCATOR_BAR, UiWidget.HIT_COUNTER, UiWidget.COMBO_TIMER, UiWidget.COMBAT_TIMER,
			UiWidget.TARGET_DISTANCE, UiWidget.SPRINT_STATUS, UiWidget.GOLDEN_APPLES,
			UiWidget.ENDER_PEARLS, UiWidget.ARROWS, UiWidget.LOW_HEALTH_WARNING
	};
	/**
	 * The VanillaHudElement values come first and TREE_HUDS after them. A sidebar row index maps
	 * straight into this array, and later entries are drawn above earlier ones, so the canvas hit
	 * test walks the array backwards.
	 */
	private static final HudElement[] HUDS = Stream.concat(
			Arrays.stream(VanillaHudElement.values()),
			Arrays.stream(TREE_HUDS)
	).toArray(HudElement[]::new);

	private final Screen parent;
	/**
	 * The constructor fills an entry for every element in HUDS, so the other methods read
	 * positions.get without null checks.
	 */
	private final Map<HudElement, Position> positions = new HashMap<>();

	private HudElement selected;
	private HudElement dragging;
	private boolean draggingScale;
	private boolean draggingListScroll;
	/**
	 * Pixel offset of the sidebar list, kept within 0 to maxListScroll().
	 */
	private int listScroll;
	private final MenuScroll listWheel = new MenuScroll();
	/**
	 * Distance from the element's top-left corner to the grab point, in full-screen pixels, so a
	 * drag does not make the element jump under the pointer.
	 */
	private double dragOffsetX;
	private double dragOffsetY;

	HudEditorScreen(Screen parent) {
		super(Component.literal(ClientTranslations.get("dashboard.hud_editor")));
		this.parent = parent;
		for (HudElement widget : HUDS) {
			// Keystrokes has its own preference getters. Every other element is looked up by id,
			// and the call passes 160 for x and 48 for y as its second argument.
			float scale = widget == UiWidget.KEYSTROKES ? EmoteSelectPreferences.keystrokesScale() : EmoteSelectPreferences.hudScale(widget.id());
			int x = widget == UiWidget.KEYSTROKES ? EmoteSelectPreferences.keystrokesX() : EmoteSelectPreferences.hudX(widget.id(), 160);
			int y = widget == UiWidget.KEYSTROKES ? EmoteSelectPreferences.keystrokesY() : EmoteSelectPreferences.hudY(widget.id(), 48);
			positions.put(widget, new Position(x, y, scale));
		}
	}

	@Override
	protected void init() {
		// init runs when the screen opens, on every resize and again from resetSelected, so
		// default placements follow the current width and height.
		super.init();
		// Number of widgets already stacked at each anchor; the potion box takes two rows.
		Map<UiPosition, Integer> offsets = new EnumMap<>(UiPosition.class);
		// An enabled potion box reserves two rows at its anchor before any other widget is stacked
		// there.
		if (EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.POTIONS.id())) {
			offsets.put(EmoteSelectPreferences.uiWidgetPosition(UiWidget.POTIONS.id()), 2);
		}

		Minecraft client = Minecraft.getInstance();
		for (HudElement widget : HUDS) {
			Position p = positions.get(widget);
			if (widget instanceof VanillaHudElement vanilla) {
				// A vanilla element that is unedited and has no saved layout takes the spot its
				// own x(width) and y(height) compute.
				if (!p.changed && !EmoteSelectPreferences.hasHudLayout(widget.id())) {
					p.x = vanilla.x(width);
					p.y = vanilla.y(height);
				}
				continue;
			}
			if (widget == UiWidget.KEYSTROKES) {
				continue;
			}

			UiPosition anchor = EmoteSelectPreferences.uiWidgetPosition(widget.id());
			// The potion box always sits at row 0, and other widgets take the count of rows
			// already stacked at their anchor. For example, with potions at LEFT_TOP, the first
			// text widget there gets index 2 and y = 6 + 2 * 14 = 34.
			int index = widget == UiWidget.POTIONS ? 0 : offsets.getOrDefault(anchor, 0);
			// Without a saved layout, place the widget where the in-game overlay would draw it.
			if (!p.changed && !EmoteSelectPreferences.hasHudLayout(widget.id())) {
				int sampleWidth = sampleWidth(client, widget, p);
				int sampleHeight = sampleHeight(widget, p);
				// Armor, timer, music and the locator bar get fixed spots no matter what their
				// anchor is.
				if (widget == UiWidget.ARMOR || widget == UiWidget.TIMER) {
					p.y = 6;
					p.x = 6;
				} else if (widget == UiWidget.MUSIC_NOW_PLAYING) {
					p.x = Math.max(0, width - sampleWidth - 8);
					p.y = 8;
				} else if (widget == UiWidget.LOCATOR_BAR) {
					// Centred horizontally. Math.max keeps x at 0 when the bar is wider than the
					// screen.
					p.x = Math.max(0, (width - sampleWidth) / 2);
					p.y = 5;
				} else {
					boolean right = anchor == UiPosition.RIGHT_TOP || anchor == UiPosition.RIGHT_BOTTOM;
					boolean bottom = anchor == UiPosition.LEFT_BOTTOM || anchor == UiPosition.RIGHT_BOTTOM;
					p.x = right ? Math.max(0, width - sampleWidth - 6) : 6;
					// Rows are 14 px apart, growing down from the top or up from the bottom. For
					// example, with height 240, sample height 13 and index 1: 240 - 13 - 6 - 14 =
					// 207.
					p.y = bottom ? Math.max(0, height - sampleHeight - 6 - index * 14) : 6 + index * 14;
				}
			}
			// Only enabled widgets that stack advance the count. The potion box is already
			// counted, and the fixed-spot widgets and block info never take a row. A disabled
			// widget still reads an index but leaves the next row free.
			if (enabled(widget) && widget != UiWidget.POTIONS
					&& widget != UiWidget.ARMOR && widget != UiWidget.TIMER
					&& widget != UiWidget.MUSIC_NOW_PLAYING && widget != UiWidget.LOCATOR_BAR
					&& widget != UiWidget.BLOCK_INFO) {
				offsets.put(anchor, index + 1);
			}
		}
		// A new height can shrink the list's scroll limit, so the stored offset is pulled back
		// into range.
		listScroll = clamp(listScroll, 0, maxListScroll());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		Minecraft client = Minecraft.getInstance();
		int sidebar = sidebarWidth();
		Canvas canvas = canvas();

		graphics.fill(0, 0, width, height, 0xFF0B1420);
		graphics.fill(canvas.x, canvas.y, canvas.x + canvas.width, canvas.y + canvas.height, 0xFF142330);
		// Grid lines every 32 screen pixels inside the canvas, followed by a crosshair at its
		// centre.
		for (int x = canvas.x + 32; x < canvas.x + canvas.width; x += 32) {
			graphics.fill(x, canvas.y + 1, x + 1, canvas.y + canvas.height - 1, 0xFF192A37);
		}
		for (int y = canvas.y + 32; y < canvas.y + canvas.height; y += 32) {
			graphics.fill(canvas.x + 1, y, canvas.x + canvas.width - 1, y + 1, 0xFF192A37);
		}
		int centerX = canvas.x + canvas.width / 2;
		int centerY = canvas.y + canvas.height / 2;
		graphics.fill(centerX - 7, centerY, centerX + 8, centerY + 1, 0xFF4D7180);
		graphics.fill(centerX, centerY - 7, centerX + 1, centerY + 8, 0xFF4D7180);

		// The scissor keeps previews inside the canvas border. The translate and scale let the
		// renderers draw in full-screen coordinates. The finally block pops the matrix and ends
		// the scissor even if a renderer throws.
		graphics.enableScissor(canvas.x + 1, canvas.y + 1, canvas.x + canvas.width - 1, canvas.y + canvas.height - 1);
		graphics.pose().pushMatrix();
		graphics.pose().translate(canvas.x, canvas.y);
		graphics.pose().scale(canvas.scale, canvas.scale);
		try {
			for (HudElement widget : HUDS) {
				// The selected element is skipped here and drawn afterwards, so it stays on top
				// with its outline.
				if (widget != selected && previewVisible(widget)) {
					renderSample(graphics, client, widget, positions.get(widget));
				}
			}
			if (selected != null) {
				Position position = positions.get(selected);
				renderSample(graphics, client, selected, position);
				graphics.outline(position.x - 3, position.y - 3,
						sampleWidth(client, selected, position) + 6,
						sampleHeight(selected, position) + 6, 0xFF76DCDE);
			}
		} finally {
			graphics.pose().popMatrix();
			graphics.disableScissor();
		}
		graphics.outline(canvas.x, canvas.y, canvas.width, canvas.height, 0xFF4A6675);

		graphics.fill(0, 0, sidebar, height, 0xFF111E2B);
		graphics.fill(sidebar - 1, HEADER_HEIGHT, sidebar, height, 0xFF365062);
		graphics.fill(0, 0, width, HEADER_HEIGHT, 0xFF172734);
		graphics.fill(0, HEADER_HEIGHT - 1, width, HEADER_HEIGHT, 0xFF365062);
		graphics.text(font, ClientTranslations.get("dashboard.hud_editor"), 14, 16, 0xFFEAF5F6);
		int doneX = width - 84;
		// The rectangle at width - 84, 7, 72 by 25 is the same one mouseClicked tests for Done.
		graphics.fill(doneX, 7, doneX + 72, 32, inside(mouseX, mouseY, doneX, 7, 72, 25) ? 0xFF286D5D : 0xFF245A50);
		graphics.outline(doneX, 7, 72, 25, 0xFF6BCEAD);
		graphics.centeredText(font, ClientTranslations.get("common.done"), doneX + 36, 15, 0xFFF5FFFA);

		int active = 0;
		// Vanilla elements always count as enabled, so they are always part of this total.
		for (HudElement widget : HUDS) if (enabled(widget)) active++;
		graphics.text(font, ClientTranslations.get("hud_editor.widgets"), 12, 54, 0xFFEAF5F6);
		String activeText = ClientTranslations.get("hud_editor.active", active);
		graphics.text(font, activeText, sidebar - 12 - font.width(activeText), 54, 0xFF73CCA9);
		graphics.fill(12, 68, sidebar - 12, 69, 0xFF345064);

		graphics.enableScissor(0, LIST_TOP, sidebar - 1, height - 8);
		for (int i = 0; i < HUDS.length; i++) {
			HudElement widget = HUDS[i];
			int y = LIST_TOP + i * LIST_ROW_HEIGHT - listScroll;
			// Rows lying fully outside the visible list band are skipped before any drawing.
			if (y + LIST_ROW_HEIGHT < LIST_TOP || y > height - 8) continue;
			boolean enabled = enabled(widget);
			boolean hover = inside(mouseX, mouseY, 6, y, sidebar - 16, LIST_ROW_HEIGHT - 2);
			graphics.fill(6, y, sidebar - 9, y + LIST_ROW_HEIGHT - 2,
					widget == selected ? 0xFF284957 : hover ? 0xFF1C3342 : 0xFF172937);
			if (widget == selected) graphics.fill(6, y, 9, y + LIST_ROW_HEIGHT - 2, 0xFF70D8D9);
			graphics.text(font, trim(widget.label(), sidebar - 66), 16, y + 8,
					enabled ? 0xFFE5F2F3 : 0xFF8096A3);
			// Only non-vanilla rows get an on/off toggle. Its knob sits at the right when enabled
			// and at the left otherwise.
			if (!(widget instanceof VanillaHudElement)) {
				int toggleX = sidebar - 44;
				graphics.fill(toggleX, y + 6, toggleX + 29, y + 18,
						enabled ? 0xFF2B806B : 0xFF344858);
				graphics.fill(toggleX + (enabled ? 18 : 2), y + 8,
						toggleX + (enabled ? 26 : 10), y + 16, 0xFFEAF6F2);
			}
		}
		graphics.disableScissor();
		if (maxListScroll() > 0) {
			int trackHeight = height - LIST_TOP - 8;
			// Thumb length is track squared over content height, never less than 18. For example,
			// a 217 px track over 1300 px of rows gives 217 * 217 / 1300 = 36.
			int thumbHeight = Math.max(18, trackHeight * trackHeight / (HUDS.length * LIST_ROW_HEIGHT));
			// The thumb moves from the top of the track to its bottom as listScroll goes from 0 to
			// the maximum.
			int thumbY = LIST_TOP + (trackHeight - thumbHeight) * listScroll / maxListScroll();
			graphics.fill(sidebar - 5, LIST_TOP, sidebar - 2, height - 8, 0xFF263B4B);
			graphics.fill(sidebar - 5, thumbY, sidebar - 2, thumbY + thumbHeight, 0xFF70C9D4);
		}

		drawInspector(graphics, sidebar, mouseX, mouseY);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Only the left button is handled here; other buttons go to Screen.
		if (event.button() != 0) return super.mouseClicked(event, doubleClick);
		if (inside(event.x(), event.y(), width - 84, 7, 72, 25)) {
			closeEditor();
			return true;
		}
		int sidebar = sidebarWidth();
		// Clicks in the sidebar above LIST_TOP are not caught here and fall through to the checks
		// below.
		if (event.x() < sidebar && event.y() >= LIST_TOP) {
			// When the list can scroll, the rightmost 8 px of the sidebar act as the scrollbar and
			// are tested before the rows.
			if (event.x() >= sidebar - 8 && maxListScroll() > 0) {
				draggingListScroll = true;
				setListScrollFromMouse(event.y());
				return true;
			}
			// The row is found from the pointer y plus the scroll offset. For example, y = 120
			// with scroll 26 gives (120 - 75 + 26) / 26 = 2.
			int index = ((int) event.y() - LIST_TOP + listScroll) / LIST_ROW_HEIGHT;
			if (event.y() < height - 8 && index >= 0 && index < HUDS.length) {
				selected = HUDS[index];
				// A click on the toggle area both selects the row and flips the widget. Vanilla
				// rows are only selected.
				if (event.x() >= sidebar - 46 && selected instanceof UiWidget) {
					EmoteSelectPreferences.toggleUiWidget(selected.id());
				}
			}
			// Every left click in the list band is consumed, even one below the last row.
			return true;
		}
		// The inspector strip only reacts while something is selected. Clicks that miss its
		// controls go on to the canvas test.
		if (selected != null && event.y() >= height - INSPECTOR_HEIGHT && event.x() >= sidebar) {
			if (showResetButton() && inside(event.x(), event.y(), width - 81, height - 33, 67, 24)) {
				resetSelected();
				return true;
			}
			if (inside(event.x(), event.y(), scaleSliderX(), height - 31, scaleSliderWidth(), 20)) {
				draggingScale = true; setScaleFromMouse(event.x()); return true;
			}
		}
		Canvas canvas = canvas();
		// Clicks outside the canvas are consumed and leave the selection as it is.
		if (!inside(event.x(), event.y(), canvas.x, canvas.y, canvas.width, canvas.height)) return true;
		double hudX = (event.x() - canvas.x) / canvas.scale;
		double hudY = (event.y() - canvas.y) / canvas.scale;
		Minecraft client = Minecraft.getInstance();
		// The selected element is tested first, with a 4 px margin, so it can be grabbed even
		// where others overlap it.
		if (selected != null) {
			Position p = positions.get(selected);
			if (inside(hudX, hudY, p.x - 4, p.y - 4,
					sampleWidth(client, selected, p) + 8, sampleHeight(selected, p) + 8)) {
				dragging = selected; dragOffsetX = hudX - p.x; dragOffsetY = hudY - p.y; return true;
			}
		}
		// Walking backwards finds the element drawn on top. Hidden previews cannot be picked.
		for (int i = HUDS.length - 1; i >= 0; i--) {
			HudElement widget = HUDS[i];
			if (!previewVisible(widget)) continue;
			Position p = positions.get(widget);
			if (inside(hudX, hudY, p.x - 4, p.y - 4,
					sampleWidth(client, widget, p) + 8, sampleHeight(widget, p) + 8)) {
				dragging = widget; selected = widget;
				dragOffsetX = hudX - p.x; dragOffsetY = hudY - p.y; return true;
			}
		}
		// A click on empty canvas clears the selection.
		selected = null;
		return true;
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		if (draggingListScroll) {
			setListScrollFromMouse(event.y());
			return true;
		}
		if (draggingScale) {
			setScaleFromMouse(event.x()); return true;
		}
		if (dragging == null) return super.mouseDragged(event, dragX, dragY);
		Canvas canvas = canvas();
		Position p = positions.get(dragging);
		// Clamped so the element stays fully on screen. When the element is wider than the screen,
		// clamp pins x to 0.
		p.x = clamp((int)Math.round((event.x() - canvas.x) / canvas.scale - dragOffsetX), 0,
				width - sampleWidth(Minecraft.getInstance(), dragging, p));
		p.y = clamp((int)Math.round((event.y() - canvas.y) / canvas.scale - dragOffsetY), 0,
				height - sampleHeight(dragging, p));
		// The changed flag makes closeEditor save the element and stops init from moving it back.
		p.changed = true; return true;
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		// Any release ends all three drag modes.
		dragging = null; draggingScale = false; draggingListScroll = false; return super.mouseReleased(event);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (mouseX < sidebarWidth()) {
			listScroll = listWheel.scroll(listScroll, scrollY, maxListScroll());
			return true;
		}
		Canvas canvas = canvas();
		if (selected != null && inside(mouseX, mouseY, canvas.x, canvas.y, canvas.width, canvas.height)) {
			// Each wheel step changes scale by 0.1, and changeScale keeps the result in range.
			changeScale(positions.get(selected).scale + (float)scrollY * 0.1f); return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Both key codes close the editor through the same save path as the Done button.
		if (event.key() == 256 || event.key() == 69) {
			closeEditor(); return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public void onClose() {
		// Routing the close request here means that closing by any route still saves the edits.
		closeEditor();
	}

	/**
	 * Returning false keeps the game running behind the editor.
	 */
	public boolean isPauseScreen() {
		return false;
	}

	/**
	 * Untouched elements are not written, so their saved layout (or lack of one) stays as it was.
	 * Vanilla elements are saved through setHudLayout by id.
	 */
	private void closeEditor() {
		for (HudElement widget : HUDS) {
			Position p = positions.get(widget);
			if (!p.changed) continue;
			if (widget == UiWidget.KEYSTROKES) {
				EmoteSelectPreferences.setKeystrokesLayout(p.x, p.y, p.scale);
			} else {
				EmoteSelectPreferences.setHudLayout(widget.id(), p.x, p.y, p.scale);
			}
		}
		Minecraft.getInstance().gui.setScreen(parent);
	}

	private void drawInspector(GuiGraphicsExtractor graphics, int sidebar, int mouseX, int mouseY) {
		int top = height - INSPECTOR_HEIGHT;
		graphics.fill(sidebar, top, width, height, 0xFF172734);
		graphics.fill(sidebar, top, width, top + 1, 0xFF3A5969);
		int left = sidebar + 16;
		if (selected == null) {
			graphics.text(font, trim(ClientTranslations.get("hud_editor.select"), width - left - 14),
					left, top + 26, 0xFF9CB5C0);
			return;
		}
		Position p = positions.get(selected);
		graphics.text(font, trim(selected.label(), Math.max(20, width - left - 14)), left, top + 8, 0xFFEAF5F6);
		String placement = "X: " + p.x + "    Y: " + p.y;
		// X and Y are shown only when the area is at least 300 px wide. Otherwise the size label
		// moves left into their place.
		if (width - sidebar >= 300) {
			graphics.text(font, placement, left, top + 23, 0xFF9CB5C0);
		}
		int sliderX = scaleSliderX(), sliderWidth = scaleSliderWidth();
		int sizeX = width - sidebar >= 300 ? left + 140 : left;
		graphics.text(font, trim(ClientTranslations.get("hud_editor.size") + "  "
				+ Math.round(p.scale * 100) + "%", width - sizeX - 14),
				sizeX, top + 23, 0xFFD5EAEB);
		graphics.fill(sliderX, height - 23, sliderX + sliderWidth, height - 20, 0xFF345064);
		// The knob maps scale 0.6 to 2.4 across the slider. For example, scale 1.5 gives (0.9 /
		// 1.8) = 0.5, the middle of the slider.
		int knobX = sliderX + Math.round((p.scale - 0.6f) / 1.8f * sliderWidth);
		graphics.fill(knobX - 3, height - 28, knobX + 4, height - 15, 0xFF75DBD4);
		if (showResetButton()) {
			int resetX = width - 81;
			boolean hover = inside(mouseX, mouseY, resetX, height - 33, 67, 24);
			graphics.fill(resetX, height - 33, resetX + 67, height - 9, hover ? 0xFF314B57 : 0xFF253B49);
			graphics.outline(resetX, height - 33, 67, 24, 0xFF597586);
			graphics.centeredText(font, ClientTranslations.get("hud_editor.reset"), resetX + 33, height - 25, 0xFFDBE9EB);
		}
	}

	private int sidebarWidth() {
		// A quarter of the width, kept between 148 and 248. For example, width 800 gives 200 and
		// width 480 gives 148.
		return Math.min(248, Math.max(148, width / 4));
	}

	/** Fits a scaled-down copy of the full screen into the area right of the sidebar. */
	private Canvas canvas() {
		int sidebar = sidebarWidth();
		int areaX = sidebar + 14, areaY = HEADER_HEIGHT + 13;
		int areaWidth = Math.max(1, width - areaX - 14);
		int areaHeight = Math.max(1, height - INSPECTOR_HEIGHT - areaY - 13);
		// The smaller of the two ratios is used so the whole screen fits with its aspect ratio
		// kept. For example, at 800x480: area 572x346, ratios 0.715 and 0.7208, so scale is 0.715
		// and the canvas is 572x343, centred 1 px down.
		float scale = Math.max(0.01f, Math.min((float)areaWidth / width, (float)areaHeight / height));
		int canvasWidth = Math.max(1, Math.round(width * scale));
		int canvasHeight = Math.max(1, Math.round(height * scale));
		return new Canvas(areaX + (areaWidth - canvasWidth) / 2,
				areaY + (areaHeight - canvasHeight) / 2, canvasWidth, canvasHeight, scale);
	}
	private int maxListScroll() {
		// Total row height minus the visible list band, never negative.
		return Math.max(0, HUDS.length * LIST_ROW_HEIGHT - (height - LIST_TOP - 8));
	}

	private void setListScrollFromMouse(double mouseY) {
		int trackHeight = Math.max(1, height - LIST_TOP - 8);
		// Maps the pointer's distance down the track linearly onto 0 to maxListScroll(), then
		// clamps it.
		listScroll = clamp((int) Math.round((mouseY - LIST_TOP) * maxListScroll() / trackHeight),
				0, maxListScroll());
	}

	private boolean showResetButton() { return true; }
	private int scaleSliderX() { return sidebarWidth() + 16; }
	/**
	 * The slider runs from 16 px past the sidebar to just left of the reset button at width - 81,
	 * and is never narrower than 24 px.
	 */
	private int scaleSliderWidth() { return Math.max(24, (showResetButton() ? width - 94 : width - 18) - scaleSliderX()); }

	private void setScaleFromMouse(double mouseX) {
		// Maps the pointer onto scale 0.6 to 2.4. For example, 150 px into a 300 px slider gives
		// 0.6 + 1.8 * 0.5 = 1.5.
		changeScale(0.6f + 1.8f * clamp((int)Math.round(mouseX - scaleSliderX()), 0, scaleSliderWidth()) / scaleSliderWidth());
	}

	private static boolean enabled(HudElement element) {
		return element instanceof VanillaHudElement || EmoteSelectPreferences.isUiWidgetEnabled(element.id());
	}

	private boolean previewVisible(HudElement element) {
		// The selected element is always drawn, even when disabled. Contextual vanilla elements
		// are otherwise hidden.
		return element == selected || enabled(element) && (!(element instanceof VanillaHudElement vanilla)
				|| !vanilla.contextual() || element == selected);
	}

	private void resetSelected() {
		if (selected == null) return;
		Position p = positions.get(selected);
		// Clearing changed and the saved layout lets the init call below recompute the default
		// spot. Keystrokes is skipped by init, so it is given 12, 82 here and saved at once.
		p.scale = 1; p.changed = false;
		EmoteSelectPreferences.clearHudLayout(selected.id());
		if (selected == UiWidget.KEYSTROKES) {
			p.x = 12; p.y = 82;
			EmoteSelectPreferences.setKeystrokesLayout(12, 82, 1);
		}
		init();
	}

	private void changeScale(float scale) {
		if (selected == null) return;
		Position p = positions.get(selected);
		// Scale is held between 0.6 and 2.4. The position is clamped again because the new size
		// may push the element past the screen edge.
		p.scale = Math.max(0.6f, Math.min(2.4f, scale));
		p.x = clamp(p.x, 0, width - sampleWidth(Minecraft.getInstance(), selected, p));
		p.y = clamp(p.y, 0, height - sampleHeight(selected, p));
		p.changed = true;
	}

	private void renderSample(GuiGraphicsExtractor graphics, Minecraft client, HudElement widget, Position p) {
		// Each special element has its own preview renderer. Any other UiWidget is drawn as a text
		// box with sample text.
		if (widget instanceof VanillaHudElement vanilla) vanilla.preview(graphics, p.x, p.y, p.scale);
		else if (widget == UiWidget.KEYSTROKES) KeystrokesRenderer.renderAt(graphics, client, p.x, p.y, p.scale, false);
		else if (widget == UiWidget.ARMOR) ArmorHudRenderer.renderPreview(graphics, client, p.x, p.y, p.scale);
		else if (widget == UiWidget.POTIONS) TreeHudPreview.renderPotions(graphics, client, p.x, p.y, p.scale);
		else if (widget == UiWidget.BLOCK_INFO) TreeHudPreview.renderBlock(graphics, client, p.x, p.y, p.scale);
		else if (widget == UiWidget.MUSIC_NOW_PLAYING) TreeMusicNowPlayingHudRenderer.renderAt(graphics, client, p.x, p.y, p.scale, true);
		else if (widget == UiWidget.LOCATOR_BAR) LocatorBarRenderer.renderPreview(graphics, client, p.x, p.y, p.scale);
		else UiOverlayRenderer.renderTextBox(graphics, client, (UiWidget)widget, sampleText(client, widget), p.x, p.y, p.scale);
	}

	private String sampleText(Minecraft client, HudElement widget) { return TreeHudPreview.text((UiWidget)widget); }

	private int sampleWidth(Minecraft client, HudElement widget, Position p) {
		// These sizes must match what renderSample draws. They set the hit boxes, the selection
		// outline and the drag limits.
		if (widget instanceof VanillaHudElement vanilla) return Math.round(vanilla.width * p.scale);
		if (widget == UiWidget.POTIONS) return Math.round(72 * p.scale);
		if (widget == UiWidget.BLOCK_INFO) return Math.round(TreeHudPreview.blockWidth(client) * p.scale);
		if (widget == UiWidget.KEYSTROKES) return KeystrokesRenderer.width(p.scale);
		if (widget == UiWidget.ARMOR) return ArmorHudRenderer.width(p.scale);
		if (widget == UiWidget.MUSIC_NOW_PLAYING) return TreeMusicNowPlayingHudRenderer.width(p.scale);
		if (widget == UiWidget.LOCATOR_BAR) return Math.round(214 * p.scale);
		// Sample text width plus 8 px padding, then scaled.
		return Math.round((client.font.width(sampleText(client, widget)) + 8) * p.scale);
	}

	private int sampleHeight(HudElement widget, Position p) {
		if (widget instanceof VanillaHudElement vanilla) return Math.round(vanilla.height * p.scale);
		if (widget == UiWidget.POTIONS) return Math.round(22 * p.scale);
		if (widget == UiWidget.BLOCK_INFO) return Math.round(29 * p.scale);
		if (widget == UiWidget.KEYSTROKES) return KeystrokesRenderer.height(p.scale);
		if (widget == UiWidget.ARMOR) return ArmorHudRenderer.height(p.scale);
		if (widget == UiWidget.MUSIC_NOW_PLAYING) return TreeMusicNowPlayingHudRenderer.height(p.scale);
		if (widget == UiWidget.LOCATOR_BAR) return Math.round(40 * p.scale);
		return Math.round(13 * p.scale);
	}

	private String trim(String value, int maxWidth) {
		if (font.width(value) <= maxWidth) return value;
		// Cuts the text so that it plus the ellipsis fits maxWidth, keeping at least 1 px of
		// budget for the cut.
		return font.plainSubstrByWidth(value, Math.max(1, maxWidth - font.width("..."))) + "...";
	}

	private static int clamp(int value, int min, int max) {
		// If max is below min, min wins. For example, clamp(50, 0, -20) returns 0.
		return Math.max(min, Math.min(Math.max(min, max), value));
	}

	private static boolean inside(double x, double y, int bx, int by, int w, int h) {
		// Half-open box: the left and top edges count as inside, the right and bottom edges do
		// not.
		return x >= bx && y >= by && x < bx + w && y < by + h;
	}

	private record Canvas(int x, int y, int width, int height, float scale) {
	}

	/**
	 * Mutable per-element state. The changed flag means the user moved or resized the element
	 * during this session.
	 */
	private static final class Position {
		int x;
		int y;
		float scale;
		boolean changed;

		Position(int x, int y, float scale) {
			this.x = x; this.y = y; this.scale = scale;
		}
	}
}
