/*
 * Models the game's built-in HUD pieces as fixed-size boxes so they can be previewed, moved and
 * scaled by a layout editor. Each constant stores a box size, an anchor rule with an offset that x
 * and y turn into a default box position, and a sprite path for previews. transform maps that
 * default box onto the position and scale saved in EmoteSelectPreferences. begin pushes a pose
 * matrix before transforming, so its caller must pop it after drawing, while preview pushes and
 * pops its own.
 */
package com.example.emoteselect.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2f;

public enum VanillaHudElement implements HudElement {
	/**
	 * Arguments are width, height, anchor, offset and sprite path. An empty sprite makes preview
	 * draw text only. For most constants y treats offset as the distance up from the bottom edge.
	 */
	CHAT(240, 90, Anchor.LEFT, 130, ""),
	JUMP(182, 5, Anchor.CENTER, 29, "hud/jump_bar_background"),
	LOCATOR(182, 5, Anchor.CENTER, 29, "hud/locator_bar_background"),
	HOTBAR(182, 22, Anchor.CENTER, 22, "hud/hotbar"),
	HEARTS(81, 9, Anchor.LEFT, 39, "hud/heart/full"),
	ARMOR(81, 9, Anchor.LEFT, 49, "hud/armor_full"),
	FOOD(81, 9, Anchor.RIGHT, 39, "hud/food_full"),
	AIR(81, 9, Anchor.RIGHT, 49, "hud/air"),
	VEHICLE(81, 9, Anchor.RIGHT, 59, "hud/heart/vehicle_full"),
	EXPERIENCE(182, 5, Anchor.CENTER, 29, "hud/experience_bar_background"),
	LEVEL(30, 9, Anchor.CENTER, 36, ""),
	CROSSHAIR(15, 15, Anchor.CENTER, 0, "hud/crosshair"),
	EFFECTS(75, 52, Anchor.EDGE, 1, ""),
	BOSS(182, 19, Anchor.CENTER, 12, "boss_bar/purple_background"),
	SCOREBOARD(120, 90, Anchor.EDGE, 0, ""),
	TAB(240, 100, Anchor.CENTER, 10, ""),
	TITLE(180, 50, Anchor.CENTER, 0, ""),
	ACTION(180, 9, Anchor.CENTER, 72, ""),
	ITEM_NAME(120, 9, Anchor.CENTER, 59, ""),
	SUBTITLES(120, 36, Anchor.EDGE, 65, ""),
	SAVING(100, 9, Anchor.EDGE, 20, "");

	/**
	 * x uses the anchor. CENTER centres the box, LEFT and RIGHT sit at fixed distances either side
	 * of the screen middle, and EDGE sits 2 pixels from the right edge.
	 */
	private enum Anchor { CENTER, LEFT, RIGHT, EDGE }

	public final int width;
	public final int height;

	private final Anchor anchor;
	private final int offset;
	private final String sprite;

	VanillaHudElement(int width, int height, Anchor anchor, int offset, String sprite) {
		this.width = width;
		this.height = height;
		this.anchor = anchor;
		this.offset = offset;
		this.sprite = sprite;
	}

	public String id() {
		return "vanilla_" + name().toLowerCase(Locale.ROOT);
	}

	public String label() {
		return ClientTranslations.get("hud_editor." + id());
	}

	public boolean contextual() {
		return this == TAB || this == TITLE || this == JUMP || this == LOCATOR || this == VEHICLE
				|| this == AIR || this == SAVING || this == SUBTITLES || this == ACTION || this == ITEM_NAME;
	}

	/**
	 * On a 320-wide screen: HOTBAR (CENTER) gives (320-182)/2 = 69, HEARTS (LEFT) gives 160-91 =
	 * 69, FOOD (RIGHT) gives 170, and EFFECTS (EDGE) gives 320-75-2 = 243. Negative results on
	 * narrow screens clamp to 0.
	 */
	public int x(int screenWidth) {
		if (this == CHAT) return 0;
		int value = switch (anchor) {
			case CENTER -> (screenWidth - width) / 2;
			case LEFT -> screenWidth / 2 - 91;
			case RIGHT -> screenWidth / 2 + 10;
			case EDGE -> screenWidth - width - 2;
		};
		return Math.max(0, value);
	}

	/**
	 * There are three cases: vertically centred, a fixed top offset (not clamped), or
	 * bottom-relative. On a 240-high screen HEARTS gets 240-39 = 201 and CROSSHAIR gets (240-15)/2
	 * = 112.
	 */
	public int y(int screenHeight) {
		if (this == CROSSHAIR || this == TITLE || this == SCOREBOARD) {
			return Math.max(0, (screenHeight - height) / 2);
		}
		if (this == EFFECTS || this == BOSS || this == TAB) {
			return offset;
		}
		return Math.max(0, screenHeight - offset);
	}

	/**
	 * The matrix is pushed even when transform changes nothing, so callers always pop exactly
	 * once.
	 */
	public void begin(GuiGraphicsExtractor graphics) {
		graphics.pose().pushMatrix();
		transform(graphics.pose(), graphics.guiWidth(), graphics.guiHeight());
	}

	/**
	 * With no saved layout this returns and leaves the pose untouched. Otherwise content drawn at
	 * the default origin is moved to the saved spot and scaled about it. The saved spot is clamped
	 * so that the scaled box stays on screen. For example, HOTBAR at scale 1.5 is 273 wide, so on
	 * a 320 screen its x is capped at 47.
	 */
	public void transform(Matrix3x2f pose, int screenWidth, int screenHeight) {
		if (!EmoteSelectPreferences.hasHudLayout(id())) return;
		float scale = EmoteSelectPreferences.hudScale(id());
		int sourceX = x(screenWidth);
		int sourceY = y(screenHeight);
		int safeX = Math.max(0, Math.min(EmoteSelectPreferences.hudX(id(), sourceX), screenWidth - Math.round(width * scale)));
		int safeY = Math.max(0, Math.min(EmoteSelectPreferences.hudY(id(), sourceY), screenHeight - Math.round(height * scale)));
		pose.translate(safeX, safeY).scale(scale, scale).translate(-sourceX, -sourceY);
	}

	/**
	 * Drawing uses local coordinates starting at 0,0 inside the box. The finally block pops the
	 * pose even if a draw call throws.
	 */
	public void preview(GuiGraphicsExtractor graphics, int x, int y, float scale) {
		graphics.pose().pushMatrix();
		graphics.pose().translate(x, y);
		graphics.pose().scale(scale, scale);
		try {
			if (!sprite.isEmpty()) {
				// The stat rows draw ten 9x9 icons spaced 8 pixels apart, which spans 9 + 9*8 =
				// 81, the row width. BOSS draws only a 5-high bar so its label fits below it.
				int count = this == HEARTS || this == ARMOR || this == FOOD || this == AIR || this == VEHICLE ? 10 : 1;
				for (int index = 0; index < count; index++) {
					graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
							Identifier.withDefaultNamespace(sprite), count > 1 ? index * 8 : 0, 0,
							count > 1 ? 9 : width, count > 1 ? 9 : this == BOSS ? 5 : height);
				}
				// This is drawn after the bar so the selection frame lies on top of it.
				if (this == HOTBAR) {
					graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
							Identifier.withDefaultNamespace("hud/hotbar_selection"), 0, 0, 24, 23);
				}
			}
			Font font = Minecraft.getInstance().font;
			if (this == EFFECTS) {
				// Three effect backgrounds are drawn 25 pixels apart, each with an 18x18 icon
				// inset by 3.
				for (int index = 0; index < 3; index++) {
					graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
							Identifier.withDefaultNamespace("hud/effect_background"), index * 25, 0, 24, 24);
					graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(
							"mob_effect/" + new String[]{"speed", "strength", "regeneration"}[index]),
							index * 25 + 3, 3, 18, 18);
				}
			} else if (this == CHAT) {
				String name = Minecraft.getInstance().getUser().getName();
				String[] lines = {"<" + name + "> Hello!", "<Alex> GG!", "<Steve> :)"};
				for (int index = 0; index < lines.length; index++) {
					// With height 90 the three lines start at 60, 70 and 80, filling the bottom of
					// the box.
					int lineY = height - 30 + index * 10;
					graphics.fill(0, lineY, Math.min(width, font.width(lines[index]) + 8), lineY + 10, 0x66000000);
					graphics.text(font, lines[index], 4, lineY + 1, 0xFFE7EBEF);
				}
			} else if (this == SCOREBOARD || this == TAB) {
				int rows = this == TAB ? 6 : 4;
				for (int index = 0; index < rows; index++) {
					graphics.fill(0, index * 12, width, index * 12 + 12, 0x66000000);
					// Row 0 is a header showing the label. Later rows cycle through three names
					// via (index - 1) % 3.
					graphics.text(font, index == 0 ? label() : new String[]{"Alex", "Steve", "Player"}[(index - 1) % 3],
							4, index * 12 + 2, index == 0 ? 0xFFF4D57B : 0xFFE7EBEF);
				}
			} else if (this == TITLE) {
				graphics.centeredText(font, label(), width / 2, 18, 0xFFFFFFFF);
			} else if (sprite.isEmpty() || this == BOSS) {
				graphics.centeredText(font, this == LEVEL ? "12" : label(), width / 2,
						this == BOSS ? 8 : Math.max(0, (height - 9) / 2), this == LEVEL ? 0xFF80FF20 : 0xFFFFFFFF);
			}
		} finally {
			graphics.pose().popMatrix();
		}
	}
}
