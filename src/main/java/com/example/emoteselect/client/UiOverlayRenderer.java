/*
 * Draws the mod's client HUD overlay on every frame once `register` has added it to Fabric's HUD
 * element registry. `render` draws the potion tiles first, then one text box per enabled
 * plain-text widget, then block or mob info and the other overlay renderers. A per-corner slot
 * counter stacks the text boxes, and the potion tiles take two slots. Widget text, block info and
 * potion lists are cached in static fields, for 50 ms, 250 ms and 1 s respectively. Each cache is
 * also keyed by a scope or signature string, so a relevant change forces an early refresh.
 */
package com.example.emoteselect.client;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * Static-only holder; the private constructor stops instances, and all state lives in the static
 * caches below.
 */
public final class UiOverlayRenderer {
	private static final Identifier ID = Identifier.fromNamespaceAndPath("emoteselect", "ui_overlay");
	private static final DateTimeFormatter REAL_TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
	/**
	 * Maximum age of a cached widget line while its scope and signature stay unchanged.
	 */
	private static final long HUD_VALUE_UPDATE_INTERVAL_MILLIS = 50L;
	/**
	 * Block info is recomputed at least this often, and at once when the crosshair target's
	 * signature changes.
	 */
	private static final long BLOCK_INFO_UPDATE_INTERVAL_MILLIS = 250L;
	/**
	 * Potion lists have no signature and are refreshed purely on this interval, so shown durations
	 * can lag by up to a second.
	 */
	private static final long POTION_UPDATE_INTERVAL_MILLIS = 1000L;
	/**
	 * Keyed by the client-side entity id. An entry is replaced whenever the server age read for
	 * that mob differs from the stored one.
	 */
	private static final Map<Integer, GrowthTimer> GROWTH_TIMERS = new HashMap<>();
	/**
	 * One cached line per widget, checked by `line` against scope, signature and age.
	 */
	private static final Map<UiWidget, CachedHudLine> HUD_LINE_CACHE = new EnumMap<>(UiWidget.class);
	/**
	 * Signature of the target that produced `blockInfoLine`; compared with a freshly built
	 * signature before any recompute.
	 */
	private static String blockInfoSignature = "";
	@Nullable
	private static BlockInfoLine blockInfoLine;
	private static long blockInfoUpdatedAtMillis;
	/**
	 * Both lists are replaced together in `updatePotionCache`. The timestamp starts at zero, so
	 * the first call always refreshes.
	 */
	private static List<PotionRenderEntry> cachedGoodPotions = List.of();
	private static List<PotionRenderEntry> cachedBadPotions = List.of();
	private static long potionsUpdatedAtMillis;

	private UiOverlayRenderer() {
	}

	/**
	 * Registered last, so this overlay draws after every element added to the registry before it.
	 */
	public static void register() {
		HudElementRegistry.addLast(ID, (context, tickCounter) -> render(context));
	}

	/**
	 * Nothing is drawn without a player and world, or while any screen is open.
	 */
	private static void render(GuiGraphicsExtractor context) {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null || client.level == null || client.gui.screen() != null) {
			return;
		}

		// Counts the stacked slots already used in each corner, so later widgets in the same
		// corner move further from the edge.
		Map<UiPosition, Integer> offsets = new EnumMap<>(UiPosition.class);
		for (UiPosition position : UiPosition.values()) {
			// Only the one position matching the saved potion position passes this test. Potions
			// are drawn before any text, so their start offset here is always 0, and they then
			// reserve two slots.
			if (EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.POTIONS.id()) && EmoteSelectPreferences.uiWidgetPosition(UiWidget.POTIONS.id()) == position) {
				renderPotionTiles(context, client, position, offsets.getOrDefault(position, 0));
				offsets.put(position, offsets.getOrDefault(position, 0) + 2);
			}
		}
		// Widgets are placed in enum order. Special widgets are skipped because they draw
		// elsewhere or have no text line.
		for (UiWidget widget : UiWidget.values()) {
			if (isSpecialWidget(widget) || !EmoteSelectPreferences.isUiWidgetEnabled(widget.id())) {
				continue;
			}
			String text = line(client, widget);
			// A blank line, such as the low-health warning above its threshold, takes no slot, so
			// the next widget moves up into its place.
			if (text == null || text.isBlank()) {
				continue;
			}
			UiPosition position = EmoteSelectPreferences.uiWidgetPosition(widget.id());
			int index = offsets.getOrDefault(position, 0);
			renderTextWidget(context, client, widget, position, index, text);
			offsets.put(position, index + 1);
		}
		// These renderers place themselves and do not read or advance the slot offsets.
		ArmorHudRenderer.render(context, client);
		renderBlockInfo(context, client);
		KeystrokesRenderer.render(context, client);
		ModTimerRenderer.render(context, client);
		TreeMusicNowPlayingHudRenderer.render(context, client);
		renderTreeAreaSelectionHint(context, client);
		ChatPopup.render(context, client);
	}

	/**
	 * Shown only while an area selection is in progress: a banner centred at the top of the screen
	 * with title, hint and cancel text.
	 */
	private static void renderTreeAreaSelectionHint(GuiGraphicsExtractor context, Minecraft client) {
		if (!TreeAreaManager.selecting()) {
			return;
		}
		String title = ClientTranslations.get("areas.title");
		String hint = TreeAreaManager.selectionHint();
		String cancel = ClientTranslations.get("areas.selection_cancel");
		// The banner is the widest of the three strings plus 28 px padding. For example, a widest
		// string of 100 px gives a 128 px box centred at (screenWidth - 128) / 2.
		int width = Math.max(client.font.width(title), Math.max(client.font.width(hint), client.font.width(cancel))) + 28;
		int x = (client.getWindow().getGuiScaledWidth() - width) / 2;
		int y = 18;
		// The shadow is offset 3 px right and 4 px down, so it peeks out below and to the right of
		// the 44 px tall gradient box.
		context.fill(x + 3, y + 4, x + width + 3, y + 48, 0x88000000);
		context.fillGradient(x, y, x + width, y + 44, 0xEE070A12, 0xEE182034);
		context.outline(x, y, width, 44, 0xFF65C7FF);
		context.centeredText(client.font, title, x + width / 2, y + 7, 0xFFFFFFFF);
		context.centeredText(client.font, hint, x + width / 2, y + 21, 0xFFFFD166);
		context.centeredText(client.font, cancel, x + width / 2, y + 33, 0xFF96A5C2);
	}

	/**
	 * Builds the same filtered line list as `render`, grouped by saved corner and in enum order
	 * within each corner, without drawing anything.
	 */
	private static Map<UiPosition, List<String>> groupedLines(Minecraft client) {
		Map<UiPosition, List<String>> groups = new EnumMap<>(UiPosition.class);
		for (UiWidget widget : UiWidget.values()) {
			if (isSpecialWidget(widget) || !EmoteSelectPreferences.isUiWidgetEnabled(widget.id())) {
				continue;
			}
			String text = line(client, widget);
			if (text == null || text.isBlank()) {
				continue;
			}
			groups.computeIfAbsent(EmoteSelectPreferences.uiWidgetPosition(widget.id()), ignored -> new ArrayList<>()).add(text);
		}
		return groups;
	}

	/**
	 * Returns the cached text when player and dimension (scope) and the widget's signature are
	 * unchanged and the entry is under 50 ms old. Otherwise it recomputes and stores the result.
	 * For example, FPS has an empty signature and refreshes every 50 ms. TOOL refreshes on the
	 * next call as soon as the held item's damage or count changes.
	 */
	@Nullable
	static String line(Minecraft client, UiWidget widget) {
		long now = System.currentTimeMillis();
		String scope = hudCacheScope(client);
		String signature = hudCacheSignature(client, widget);
		CachedHudLine cached = HUD_LINE_CACHE.get(widget);
		if (cached != null
				&& cached.scope().equals(scope)
				&& cached.signature().equals(signature)
				&& now - cached.updatedAtMillis() < HUD_VALUE_UPDATE_INTERVAL_MILLIS) {
			return cached.text();
		}

		String text = computeLine(client, widget);
		HUD_LINE_CACHE.put(widget, new CachedHudLine(scope, signature, text, now));
		return text;
	}

	/**
	 * Maps each widget to its HUD string. Widgets drawn elsewhere, or that are only toggles,
	 * return "" and are skipped as blank by callers.
	 */
	private static String computeLine(Minecraft client, UiWidget widget) {
		return switch (widget) {
			case FPS -> ClientTranslations.get("hud.fps", client.getFps());
			case PING -> ClientTranslations.get("hud.ping", ping(client));
			case CPS -> ClientTranslations.get("pvp.cps", CpsCounter.cps(), CpsCounter.rightCps());
			case COORDS -> ClientTranslations.get("hud.coords", client.player.getBlockX(), client.player.getBlockY(), client.player.getBlockZ());
			case SPEED -> ClientTranslations.get("hud.speed", speed(client));
			case DIRECTION -> ClientTranslations.get("hud.direction", ClientTranslations.get("direction." + client.player.getDirection().getName()));
			case BIOME -> ClientTranslations.get("hud.biome", biome(client));
			case WEATHER -> ClientTranslations.get("hud.weather", weather(client));
			case POTIONS -> "";
			case ARMOR -> ClientTranslations.get("hud.armor", armorDurability(client));
			case TOOL -> ClientTranslations.get("hud.tool", durability(client.player.getMainHandItem()));
			case TOTEMS -> ClientTranslations.get("hud.totems", totems(client));
			// Deaths and kills come from the local player's client-side statistics copy.
			case DEATHS -> ClientTranslations.get("hud.deaths", client.player.getStats().getValue(Stats.CUSTOM.get(Stats.DEATHS)));
			case KILLS -> ClientTranslations.get("hud.kills", client.player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAYER_KILLS)));
			case GAME_TIME -> ClientTranslations.get("hud.game_time", gameTime(client.level.getLevelData().getDayTime()));
			case WORLD_PLAY_TIME -> ClientTranslations.get("hud.world_play_time", playTime(client.level.getLevelData().getGameTime()));
			case REAL_TIME -> ClientTranslations.get("hud.real_time", LocalTime.now().format(REAL_TIME));
			// TPS always shows the "unavailable" text; no value is computed.
			case TPS -> ClientTranslations.get("hud.tps", ClientTranslations.get("pvp.unavailable"));
			case TIMER -> "";
			case DAMAGE_NUMBERS -> "";
			// The stat counts centimetres, so dividing by 100 and rounding gives metres. For
			// example, 12345 cm shows as 123.
			case DISTANCE -> ClientTranslations.get("hud.distance", Math.round(client.player.getStats().getValue(Stats.CUSTOM.get(Stats.WALK_ONE_CM)) / 100.0));
			case AFK_TIMER -> ClientTranslations.get("hud.afk", EmoteSelectClient.afkCountdownText(client));
			case ITEM_COUNTER -> itemCounter(client);
			case KEYSTROKES -> "";
			case COMBO_COUNTER -> ClientTranslations.get("hud.combo_counter", CombatTracker.combo());
			case HIT_COUNTER -> ClientTranslations.get("pvp.hud.hits", CombatTracker.hits());
			// A negative `sinceHit` marks that no hit is being timed, and it is shown as "-"
			// instead of a time.
			case COMBO_TIMER -> ClientTranslations.get("pvp.hud.combo_time", CombatTracker.sinceHit() < 0L ? "-" : seconds(CombatTracker.sinceHit()));
			case COMBAT_TIMER -> ClientTranslations.get("pvp.hud.combat_time", seconds(CombatTracker.combatRemaining()));
			case TARGET_DISTANCE -> ClientTranslations.get("pvp.hud.target_distance", client.hitResult instanceof EntityHitResult hit ? String.format(Locale.ROOT, "%.1f", client.player.distanceTo(hit.getEntity())) : "-");
			case SPRINT_STATUS -> ClientTranslations.get(client.player.isCrouching() ? "pvp.movement.sneak" : client.player.isSprinting() ? "pvp.movement.sprint" : "pvp.movement.walk");
			// Health is halved to hearts with one decimal; 7 health shows as 3.5. At or above the
			// threshold, or when dead, the empty string hides the line.
			case LOW_HEALTH_WARNING -> client.player.isAlive() && client.player.getHealth() <= EmoteSelectPreferences.pvpLowHealthThreshold() ? ClientTranslations.get("pvp.hud.low_health", String.format(Locale.ROOT, "%.1f", client.player.getHealth() / 2.0F)) : "";
			case GOLDEN_APPLES -> ClientTranslations.get("pvp.hud.apples", inventoryCount(client, Items.GOLDEN_APPLE), inventoryCount(client, Items.ENCHANTED_GOLDEN_APPLE));
			case ENDER_PEARLS -> ClientTranslations.get("pvp.hud.pearls", inventoryCount(client, Items.ENDER_PEARL));
			// Plain, tipped and spectral arrows are counted separately and summed into one figure.
			case ARROWS -> ClientTranslations.get("pvp.hud.arrows", inventoryCount(client, Items.ARROW) + inventoryCount(client, Items.TIPPED_ARROW) + inventoryCount(client, Items.SPECTRAL_ARROW));
			case HIT_SOUND, LOW_HP_SOUND, AUTO_GG -> "";
			case VANILLA_CUSTOMIZER -> "";
			case ARMOR_VISIBILITY -> "";
			case KILL_MESSAGE -> "";
			case CHAT_HEADS -> "";
			case BETTER_EMOTES -> "";
			case SOUND_MANAGER -> "";
			case ITEM_MODEL -> "";
			case TREE_MUSIC -> "";
			case BLOCK_INFO -> ClientTranslations.get("widget.block_info");
			case TREE_PROFILES -> "";
			case NO_WHEEL -> "";
			case TNT_OPTIMIZER -> "";
			case TNT_TIMER -> "";
			case BLOCK_OUTLINE -> "";
			case XP_BAR -> "";
			case PLAYER_HEAD_LOCATORBAR -> "";
			case LOCATOR_BAR -> "";
			case CUSTOM_GLINT -> "";
			case STATISTICS -> "";
			case NO_FOG -> "";
			case COLOR_SATURATION -> "";
			case HIT_COLOR -> "";
			case CUSTOM_DEATH_MESSAGE -> "";
			case RED_ENTITY_CROSSHAIR -> "";
			case MUSIC_NOW_PLAYING -> "";
			case VOICE_CHAT -> "";
			case LIGHTLEVEL -> "";
			case TREE_AREAS -> "";
		};
	}

	/**
	 * Putting the player UUID and dimension into the scope prevents a cached line from surviving a
	 * respawn as another player or a dimension change.
	 */
	private static String hudCacheScope(Minecraft client) {
		if (client.player == null || client.level == null) {
			return "no_world";
		}
		return client.player.getUUID() + "|" + client.level.dimension().identifier();
	}

	/**
	 * Only four widgets get a content-based signature, so their lines refresh immediately on a
	 * change. All others rely on the 50 ms interval alone.
	 */
	private static String hudCacheSignature(Minecraft client, UiWidget widget) {
		if (client.player == null || client.level == null) {
			return "";
		}
		return switch (widget) {
			case ARMOR -> armorSignature(client);
			case TOOL -> itemSignature(client.player.getMainHandItem());
			case ITEM_COUNTER -> itemTargetSignature(client.player.getMainHandItem());
			case COMBO_COUNTER -> Integer.toString(CombatTracker.combo());
			default -> "";
		};
	}

	/**
	 * Item id plus display name, so renaming a held stack also counts as a new target for the item
	 * counter.
	 */
	private static String itemTargetSignature(ItemStack stack) {
		if (stack.isEmpty()) {
			return "empty";
		}
		return BuiltInRegistries.ITEM.getKey(stack.getItem()) + "|" + stack.getHoverName().getString();
	}

	/**
	 * Adds damage, max damage and count to the target signature, so any durability or stack-size
	 * change invalidates the cache.
	 */
	private static String itemSignature(ItemStack stack) {
		if (stack.isEmpty()) {
			return "empty";
		}
		return itemTargetSignature(stack) + "|" + stack.getDamageValue() + "|" + stack.getMaxDamage() + "|" + stack.getCount();
	}

	/**
	 * Joins all four armour slots in a fixed head-to-feet order, so swapping any one piece changes
	 * the signature.
	 */
	private static String armorSignature(Minecraft client) {
		return itemSignature(client.player.getItemBySlot(EquipmentSlot.HEAD))
				+ ";" + itemSignature(client.player.getItemBySlot(EquipmentSlot.CHEST))
				+ ";" + itemSignature(client.player.getItemBySlot(EquipmentSlot.LEGS))
				+ ";" + itemSignature(client.player.getItemBySlot(EquipmentSlot.FEET));
	}

	/**
	 * One cache entry: the scope and signature it was computed under, the text, and when it was
	 * computed.
	 */
	private record CachedHudLine(String scope, String signature, String text, long updatedAtMillis) {
	}

	/**
	 * Widgets excluded from the generic stacked-text loop. ARMOR is in this set, so `render` never
	 * draws its text line, although `line` can still produce that text.
	 */
	private static boolean isSpecialWidget(UiWidget widget) {
		return widget == UiWidget.POTIONS
				|| widget == UiWidget.TIMER
				|| widget == UiWidget.DAMAGE_NUMBERS
				|| widget == UiWidget.KEYSTROKES
				|| widget == UiWidget.CHAT_HEADS
				|| widget == UiWidget.PLAYER_HEAD_LOCATORBAR
				|| widget == UiWidget.LOCATOR_BAR
				|| widget == UiWidget.CUSTOM_GLINT
				|| widget == UiWidget.STATISTICS
				|| widget == UiWidget.BLOCK_INFO
				|| widget == UiWidget.BLOCK_OUTLINE
				|| widget == UiWidget.ARMOR_VISIBILITY
				|| widget == UiWidget.NO_FOG
				|| widget == UiWidget.RED_ENTITY_CROSSHAIR
				|| widget == UiWidget.TNT_OPTIMIZER
				|| widget == UiWidget.COLOR_SATURATION
				|| widget == UiWidget.HIT_COLOR
				|| widget == UiWidget.MUSIC_NOW_PLAYING
				|| widget == UiWidget.TREE_AREAS
				|| widget == UiWidget.CUSTOM_DEATH_MESSAGE
				|| widget == UiWidget.TREE_PROFILES
				|| widget == UiWidget.BETTER_EMOTES
				|| widget == UiWidget.LIGHTLEVEL
				|| widget == UiWidget.VOICE_CHAT
				|| widget == UiWidget.NO_WHEEL
				|| widget == UiWidget.TNT_TIMER
				|| widget == UiWidget.KILL_MESSAGE
				|| widget == UiWidget.ITEM_MODEL
				|| widget == UiWidget.TREE_MUSIC
				|| widget == UiWidget.SOUND_MANAGER
				|| widget == UiWidget.XP_BAR
				|| widget == UiWidget.ARMOR;
	}

	/**
	 * Runs the throttled update first, then draws only if that update produced a line.
	 */
	private static void renderBlockInfo(GuiGraphicsExtractor context, Minecraft client) {
		if (!EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.BLOCK_INFO.id()) || client.level == null) {
			return;
		}
		updateBlockInfo(client);
		if (blockInfoLine == null) {
			return;
		}
		renderBlockInfoLine(context, client, blockInfoLine);
	}

	/**
	 * Recomputes when the target signature changed or 250 ms have passed. A living entity under
	 * the crosshair takes precedence over a block. Air and any other hit clear the line.
	 */
	private static void updateBlockInfo(Minecraft client) {
		String signature = blockInfoSignature(client);
		long now = System.currentTimeMillis();
		if (signature.equals(blockInfoSignature) && now - blockInfoUpdatedAtMillis < BLOCK_INFO_UPDATE_INTERVAL_MILLIS) {
			return;
		}

		blockInfoSignature = signature;
		blockInfoUpdatedAtMillis = now;
		// The signature and timestamp are stored before the branches, so even a result that clears
		// the line is cached for the interval.
		if (client.hitResult instanceof EntityHitResult hit && hit.getEntity() instanceof LivingEntity entity) {
			blockInfoLine = createMobInfo(client, entity);
			return;
		}
		if (client.hitResult instanceof BlockHitResult blockHit && blockHit.getType() == HitResult.Type.BLOCK) {
			BlockState state = client.level.getBlockState(blockHit.getBlockPos());
			if (state.isAir()) {
				blockInfoLine = null;
				return;
			}
			Block block = state.getBlock();
			Identifier id = BuiltInRegistries.BLOCK.getKey(block);
			// The subtitle is the display name of the loaded mod whose id equals the block id's
			// namespace, falling back to the raw namespace when no such mod is loaded.
			String source = FabricLoader.getInstance().getModContainer(id.getNamespace())
					.map(mod -> mod.getMetadata().getName())
					.orElse(id.getNamespace());
			String title = block.getName().getString();
			// The block box is at least 108 px wide; otherwise it is the title width plus 34 px
			// for the item icon and padding. Its height is fixed at 28 for two text rows.
			int rawWidth = Math.max(108, client.font.width(title) + 34);
			blockInfoLine = new BlockInfoLine(title, source, null, block.asItem().getDefaultInstance(), rawWidth, 28);
			return;
		}
		blockInfoLine = null;
	}

	/**
	 * Health is multiplied by 10 and rounded, so any change of 0.1 or more refreshes the mob line;
	 * 19.96 and 20.0 both give 200. Blocks are keyed by packed position and block id.
	 */
	private static String blockInfoSignature(Minecraft client) {
		if (client.hitResult instanceof EntityHitResult hit && hit.getEntity() instanceof LivingEntity entity) {
			return "entity|" + entity.getId() + "|" + Math.round(entity.getHealth() * 10.0F) + "|" + Math.round(entity.getMaxHealth() * 10.0F);
		}
		if (client.hitResult instanceof BlockHitResult blockHit && client.level != null) {
			return "block|" + blockHit.getBlockPos().asLong() + "|" + BuiltInRegistries.BLOCK.getKey(client.level.getBlockState(blockHit.getBlockPos()).getBlock());
		}
		return "none";
	}

	/**
	 * Box edges are scaled into screen units, while contents are drawn in raw 1x units under a
	 * scaled pose. The fallback corner keeps a 6 px margin and is passed to `hudX`/`hudY` as their
	 * fallback.
	 */
	private static void renderBlockInfoLine(GuiGraphicsExtractor context, Minecraft client, BlockInfoLine line) {
		float scale = EmoteSelectPreferences.hudScale(UiWidget.BLOCK_INFO.id());
		int rawWidth = line.rawWidth();
		int rawHeight = line.rawHeight();
		int boxWidth = Math.round(rawWidth * scale);
		int boxHeight = Math.round(rawHeight * scale);
		UiPosition position = EmoteSelectPreferences.uiWidgetPosition(UiWidget.BLOCK_INFO.id());
		int fallbackX = position == UiPosition.RIGHT_TOP || position == UiPosition.RIGHT_BOTTOM ? context.guiWidth() - boxWidth - 6 : 6;
		int fallbackY = position == UiPosition.LEFT_BOTTOM || position == UiPosition.RIGHT_BOTTOM ? context.guiHeight() - boxHeight - 6 : 6;
		int x = EmoteSelectPreferences.hudX(UiWidget.BLOCK_INFO.id(), fallbackX);
		int y = EmoteSelectPreferences.hudY(UiWidget.BLOCK_INFO.id(), fallbackY);

		context.fill(x + 2, y + 3, x + boxWidth + 2, y + boxHeight + 3, 0x77000000);
		context.fill(x, y, x + boxWidth, y + boxHeight, EmoteSelectPreferences.hudTransparent(UiWidget.BLOCK_INFO.id()) ? 0x99070A12 : 0xE9070A12);
		context.outline(x, y, boxWidth, boxHeight, EmoteSelectPreferences.hudColor(UiWidget.BLOCK_INFO.id()));

		context.pose().pushMatrix();
		context.pose().translate(x, y);
		context.pose().scale(scale, scale);
		// A non-empty icon marks a block line. Mob lines always carry `ItemStack.EMPTY` and use
		// the accent-bar layout, whose third row at y 27 fits the 39 px mob height.
		if (!line.icon().isEmpty()) {
			context.item(line.icon(), 5, 6);
			context.text(client.font, line.title(), 25, 5, EmoteSelectPreferences.hudTextColor(UiWidget.BLOCK_INFO.id()));
			context.text(client.font, line.subtitle(), 25, 16, 0xFF9AA8C7);
		} else {
			context.fill(5, 6, 9, rawHeight - 6, 0xFFFF5C69);
			context.text(client.font, line.title(), 14, 5, EmoteSelectPreferences.hudTextColor(UiWidget.BLOCK_INFO.id()));
			context.text(client.font, line.subtitle(), 14, 16, 0xFFFF9AA2);
			if (line.extra() != null) {
				context.text(client.font, line.extra(), 14, 27, 0xFF9AA8C7);
			}
		}
		context.pose().popMatrix();
	}

	/**
	 * Health is rounded to one decimal. The growth row is a countdown when the remaining time is
	 * known, an "unknown" text for a baby whose time cannot be read, and absent for adults, which
	 * shrinks the box to 28 px.
	 */
	private static BlockInfoLine createMobInfo(Minecraft client, LivingEntity entity) {
		String title = entity.getDisplayName().getString();
		String health = ClientTranslations.get("block_info.health", Math.round(entity.getHealth() * 10.0F) / 10.0F, Math.round(entity.getMaxHealth() * 10.0F) / 10.0F);
		long remainingGrowthTicks = entity instanceof AgeableMob ageable && ageable.isBaby() ? growthTicks(client, ageable) : -1L;
		String growth = remainingGrowthTicks >= 0L
				? ClientTranslations.get("block_info.grows_in", formatGrowthTime(remainingGrowthTicks))
				: entity instanceof AgeableMob ageable && ageable.isBaby()
						? ClientTranslations.get("block_info.grows_unknown")
						: null;
		// Width is the widest row plus 18 px for the accent bar and padding, with a minimum of 108
		// px.
		int rawWidth = Math.max(108, Math.max(client.font.width(title), Math.max(client.font.width(health), growth == null ? 0 : client.font.width(growth))) + 18);
		int rawHeight = growth == null ? 28 : 39;
		return new BlockInfoLine(title, health, growth, ItemStack.EMPTY, rawWidth, rawHeight);
	}

	/**
	 * Returns -1 when the age is unknown or not negative. The remaining time is the stored
	 * negative age minus the ticks elapsed since it was stored, clamped at 0. For example, age
	 * -24000 stored at tick 1000 and read at tick 1600 gives 24000 - 600 = 23400 ticks.
	 */
	private static long growthTicks(Minecraft client, AgeableMob mob) {
		long now = client.level.getGameTime();
		// The client only knows that the mob is a baby (age -1). The integrated server's copy of the
		// entity, when one exists, has the real age; without it age stays 0 and the time is unknown.
		int age = 0;
		if (mob.getAge() < 0 && client.getSingleplayerServer() != null) {
			ServerLevel serverLevel = client.getSingleplayerServer().getLevel(client.level.dimension());
			if (serverLevel != null && serverLevel.getEntityInAnyDimension(mob.getUUID()) instanceof AgeableMob serverMob) {
				age = serverMob.getAge();
			}
		}

		if (age >= 0) {
			return -1L;
		}
		GrowthTimer timer = GROWTH_TIMERS.get(mob.getId());
		// Any change in the server age replaces the timer, so the countdown restarts from the
		// newest age reading.
		if (timer == null || timer.serverAge() != age) {
			timer = new GrowthTimer(age, now);
			GROWTH_TIMERS.put(mob.getId(), timer);
		}
		return Math.max(0L, -(long)timer.serverAge() - (now - timer.receivedAtTick()));
	}

	/**
	 * Ticks are turned into whole seconds rounded up, then into m:ss. For example, 30 ticks is 1.5
	 * s, which becomes 2 s and "0:02"; 23400 ticks becomes "19:30".
	 */
	private static String formatGrowthTime(long remainingTicks) {
		int seconds = Math.max(0, (int)Math.ceil(remainingTicks / 20.0));
		return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * The server age as read and the client game tick at which it was read.
	 */
	private record GrowthTimer(int serverAge, long receivedAtTick) {
	}

	/**
	 * Title, subtitle and optional third row in raw units. An empty `icon` selects the mob layout
	 * in `renderBlockInfoLine`.
	 */
	private record BlockInfoLine(String title, String subtitle, @Nullable String extra, ItemStack icon, int rawWidth, int rawHeight) {
	}

	/**
	 * Each slot is 14 scaled units tall around a 13-unit box, leaving a 1-unit gap. For example,
	 * at scale 1 and index 2, the top corners give y = 6 + 28 = 34. The bottom corners stack
	 * upward from guiHeight - 6 - 13.
	 */
	static void renderTextWidget(GuiGraphicsExtractor context, Minecraft client, UiWidget widget, UiPosition position, int index, String text) {
		int textWidth = client.font.width(text);
		float scale = EmoteSelectPreferences.hudScale(widget.id());
		int width = Math.round((textWidth + 8) * scale);
		int height = Math.round(13.0F * scale);
		int fallbackX = position == UiPosition.RIGHT_TOP || position == UiPosition.RIGHT_BOTTOM ? context.guiWidth() - width - 6 : 6;
		int fallbackY = position == UiPosition.LEFT_BOTTOM || position == UiPosition.RIGHT_BOTTOM
				? context.guiHeight() - 6 - height - index * Math.round(14.0F * scale)
				: 6 + index * Math.round(14.0F * scale);

		int x = EmoteSelectPreferences.hudX(widget.id(), fallbackX);
		int y = EmoteSelectPreferences.hudY(widget.id(), fallbackY);
		renderTextBox(context, client, widget, text, x, y, scale);
	}

	/**
	 * The background is sized in screen units from the raw text width plus 8 px padding. The text
	 * is then drawn at a 4,3 inset inside the scaled pose, so both line up at any scale.
	 */
	static void renderTextBox(GuiGraphicsExtractor context, Minecraft client, UiWidget widget, String text, int x, int y, float scale) {
		int textWidth = client.font.width(text);
		int width = Math.round((textWidth + 8) * scale);
		int height = Math.round(13.0F * scale);
		if (!EmoteSelectPreferences.hudTransparent(widget.id())) {
			context.fill(x, y, x + width, y + height, 0xDD05070D);
		} else {
			context.fill(x, y, x + width, y + height, 0x66000000);
		}
		context.pose().pushMatrix();
		context.pose().translate(x, y);
		context.pose().scale(scale, scale);
		context.text(client.font, text, 4, 3, EmoteSelectPreferences.hudTextColor(widget.id()));
		context.pose().popMatrix();
	}

	/**
	 * Draws the potion tiles at slot offset 0 without the open-screen check in `render`, so they
	 * stay visible while a screen is shown.
	 */
	static void renderPotionsForPositioning(GuiGraphicsExtractor context, Minecraft client) {
		if (client.player == null || client.level == null || !EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.POTIONS.id())) {
			return;
		}
		renderPotionTiles(context, client, EmoteSelectPreferences.uiWidgetPosition(UiWidget.POTIONS.id()), 0);
	}

	/**
	 * Latency comes from the local player's own tab-list entry. Without a connection or entry it
	 * shows "n/a".
	 */
	private static String ping(Minecraft client) {
		if (client.getConnection() == null || client.player == null) {
			return "n/a";
		}
		PlayerInfo info = client.getConnection().getPlayerInfo(client.player.getUUID());
		return info == null ? "n/a" : info.getLatency() + " ms";
	}

	/**
	 * Shows the biome's full registry id, or "unknown" for a biome holder without a key.
	 */
	private static String biome(Minecraft client) {
		return client.level.getBiome(client.player.blockPosition()).unwrapKey()
				.map(key -> key.identifier().toString())
				.orElse("unknown");
	}

	/**
	 * Horizontal movement per tick times 20 ticks per second; vertical speed is ignored. For
	 * example, 0.28 blocks per tick shows as "5.60 b/s".
	 */
	private static String speed(Minecraft client) {
		Vec3 movement = client.player.getDeltaMovement();
		double blocksPerSecond = Math.hypot(movement.x, movement.z) * 20.0;
		return String.format(Locale.ROOT, "%.2f b/s", blocksPerSecond);
	}

	/**
	 * Thunder is checked before rain, so a thunderstorm reports thunder rather than rain.
	 */
	private static String weather(Minecraft client) {
		if (!client.level.canHaveWeather()) {
			return ClientTranslations.get("weather.none");
		}
		if (client.level.isThundering()) {
			return ClientTranslations.get("weather.thunder");
		}
		return ClientTranslations.get(client.level.isRaining() ? "weather.rain" : "weather.clear");
	}

	/**
	 * Milliseconds shown as seconds with one decimal; 1500 becomes "1.5".
	 */
	private static String seconds(long milliseconds) {
		return String.format(Locale.ROOT, "%.1f", milliseconds / 1000.0);
	}

	private static int totems(Minecraft client) {
		return inventoryCount(client, Items.TOTEM_OF_UNDYING);
	}

	/**
	 * Sums stack counts over every inventory slot. It does not look inside bundles or containers,
	 * unlike the item counter.
	 */
	private static int inventoryCount(Minecraft client, Item item) {
		int count = 0;
		for (int slot = 0; slot < client.player.getInventory().getContainerSize(); slot++) {
			ItemStack stack = client.player.getInventory().getItem(slot);
			if (stack.is(item)) {
				count += stack.getCount();
			}
		}
		return count;
	}

	/**
	 * The held stack sits in an inventory slot itself, so it is part of the total. Bundles and
	 * container items anywhere in the inventory are searched as well.
	 */
	private static String itemCounter(Minecraft client) {
		ItemStack target = client.player.getMainHandItem();
		if (target.isEmpty()) {
			return ClientTranslations.get("hud.item_counter.empty");
		}
		int count = 0;
		for (int slot = 0; slot < client.player.getInventory().getContainerSize(); slot++) {
			count += countMatchingItems(client.player.getInventory().getItem(slot), target, 0);
		}
		return ClientTranslations.get("hud.item_counter", target.getHoverName().getString(), count);
	}

	/**
	 * Counts stacks that match the target's item kind, recursing into bundle and container
	 * contents. A matching container counts itself and its contents. Recursion stops past depth 4,
	 * so at most five levels of nesting are examined.
	 */
	private static int countMatchingItems(ItemStack stack, ItemStack target, int depth) {
		if (stack.isEmpty() || depth > 4) {
			return 0;
		}
		int count = ItemStack.isSameItem(stack, target) ? stack.getCount() : 0;
		BundleContents bundleContents = stack.get(DataComponents.BUNDLE_CONTENTS);
		if (bundleContents != null && !bundleContents.isEmpty()) {
			for (ItemStack bundled : TreeItemContentsCompat.copies(bundleContents)) {
				count += countMatchingItems(bundled, target, depth + 1);
			}
		}
		ItemContainerContents container = stack.get(DataComponents.CONTAINER);
		if (container != null) {
			for (ItemStack contained : TreeItemContentsCompat.nonEmptyCopies(container)) {
				count += countMatchingItems(contained, target, depth + 1);
			}
		}
		return count;
	}

	/**
	 * Armour is checked in the same head-to-feet order as `armorSignature`.
	 */
	private static String armorDurability(Minecraft client) {
		return durability(List.of(
				client.player.getItemBySlot(EquipmentSlot.HEAD),
				client.player.getItemBySlot(EquipmentSlot.CHEST),
				client.player.getItemBySlot(EquipmentSlot.LEGS),
				client.player.getItemBySlot(EquipmentSlot.FEET)
		));
	}

	/**
	 * Adds remaining and maximum durability over damageable stacks only. For example, a helmet
	 * with 150/165 and boots with 195/195 give "345/360". With no damageable piece, `max` stays 0
	 * and the result is "n/a".
	 */
	private static String durability(Iterable<ItemStack> stacks) {
		int current = 0;
		int max = 0;
		for (ItemStack stack : stacks) {
			if (stack.isEmpty() || !stack.isDamageableItem()) {
				continue;
			}
			current += stack.getMaxDamage() - stack.getDamageValue();
			max += stack.getMaxDamage();
		}
		return max == 0 ? "n/a" : current + "/" + max;
	}

	private static String durability(ItemStack stack) {
		if (stack.isEmpty() || !stack.isDamageableItem()) {
			return "n/a";
		}
		return (stack.getMaxDamage() - stack.getDamageValue()) + "/" + stack.getMaxDamage();
	}

	/**
	 * Beneficial effects fill rows first, and harmful effects start on a new row below. Columns
	 * are the larger group size capped at 5. For example, 7 good and 2 bad effects give 5 columns
	 * and 2 + 1 rows, a 122 by 72 px block from 22 px tiles with 3 px gaps.
	 */
	private static void renderPotionTiles(GuiGraphicsExtractor context, Minecraft client, UiPosition position, int lineCount) {
		updatePotionCache(client);
		if (cachedGoodPotions.isEmpty() && cachedBadPotions.isEmpty()) {
			renderEmptyPotionTile(context, client, position, lineCount);
			return;
		}

		int size = 22;
		int icon = 13;
		int gap = 3;
		int columns = Math.min(5, Math.max(cachedGoodPotions.size(), cachedBadPotions.size()));
		int goodRows = rows(cachedGoodPotions.size(), columns);
		int badRows = rows(cachedBadPotions.size(), columns);
		int rows = goodRows + badRows;
		int totalWidth = columns * size + (columns - 1) * gap;
		int totalHeight = rows * size + (rows - 1) * gap;
		int fallbackX = position == UiPosition.RIGHT_TOP || position == UiPosition.RIGHT_BOTTOM ? context.guiWidth() - totalWidth - 6 : 6;
		// The bottom corners use an 8 px margin here, and both corners shift by 14 px per line
		// already placed in that corner.
		int fallbackY = position == UiPosition.LEFT_BOTTOM || position == UiPosition.RIGHT_BOTTOM
				? context.guiHeight() - totalHeight - 8 - lineCount * 14
				: 6 + lineCount * 14;
		int startX = EmoteSelectPreferences.hudX(UiWidget.POTIONS.id(), fallbackX);
		int startY = EmoteSelectPreferences.hudY(UiWidget.POTIONS.id(), fallbackY);

		renderPotionGroup(context, client, cachedGoodPotions, startX, startY, columns, size, icon, gap);
		renderPotionGroup(context, client, cachedBadPotions, startX, startY + goodRows * (size + gap), columns, size, icon, gap);
	}

	/**
	 * Keeps only effects that show an icon, sorted by the effect instance's natural order and
	 * capped at 20. They are then split into non-harmful and harmful lists, so neutral effects
	 * count as good.
	 */
	private static void updatePotionCache(Minecraft client) {
		long now = System.currentTimeMillis();
		if (now - potionsUpdatedAtMillis < POTION_UPDATE_INTERVAL_MILLIS) {
			return;
		}
		List<net.minecraft.world.effect.MobEffectInstance> effects = client.player.getActiveEffects().stream()
				.filter(net.minecraft.world.effect.MobEffectInstance::showIcon)
				.sorted()
				.limit(20L)
				.toList();
		cachedGoodPotions = effects.stream()
				.filter(effect -> effect.getEffect().value().getCategory() != net.minecraft.world.effect.MobEffectCategory.HARMFUL)
				.map(PotionRenderEntry::from)
				.toList();
		cachedBadPotions = effects.stream()
				.filter(effect -> effect.getEffect().value().getCategory() == net.minecraft.world.effect.MobEffectCategory.HARMFUL)
				.map(PotionRenderEntry::from)
				.toList();
		potionsUpdatedAtMillis = now;
	}

	/**
	 * Tiles are laid out row-major across the shared column count. For example, index 6 with 5
	 * columns lands in row 1, column 1.
	 */
	private static void renderPotionGroup(GuiGraphicsExtractor context, Minecraft client, List<PotionRenderEntry> effects, int startX, int startY, int columns, int size, int icon, int gap) {
		for (int index = 0; index < effects.size(); index++) {
			PotionRenderEntry entry = effects.get(index);
			int column = index % columns;
			int row = index / columns;
			int x = startX + column * (size + gap);
			int y = startY + row * (size + gap);
			// The effect colour is RGB only, so the alpha bits are forced to opaque for the 2 px
			// top accent strip.
			int accent = 0xFF000000 | entry.effect().getEffect().value().getColor();
			context.fill(x + 2, y + 3, x + size + 2, y + size + 3, 0x77000000);
			context.fill(x, y, x + size, y + size, 0xCC151821);
			context.outline(x, y, size, size, entry.lowTime() ? 0xFFFF6868 : 0xFF7B879F);
			context.fill(x, y, x + size, y + 2, accent);
			context.blitSprite(RenderPipelines.GUI_TEXTURED, TreeHudCompat.mobEffectSprite(entry.effect().getEffect()), x + 5, y + 3, icon, icon);
			if (entry.effect().getAmplifier() > 0) {
				String level = roman(entry.effect().getAmplifier() + 1);
				context.text(client.font, level, x + size - client.font.width(level) - 1, y + 1, 0xFFFFFFFF, true);
			}
			context.centeredText(client.font, entry.durationText(), x + size / 2, y + size - 8, entry.lowTime() ? 0xFFFFB4B4 : 0xFFFFFFFF);
		}
	}

	/**
	 * Ceiling division with zero rows for an empty group; 7 items in 5 columns gives 2 rows.
	 */
	private static int rows(int count, int columns) {
		return count == 0 ? 0 : (count + columns - 1) / columns;
	}

	/**
	 * A 25 px placeholder tile. guiWidth - 31 and guiHeight - 33 leave the same 6 px and 8 px
	 * margins that the full potion block uses.
	 */
	private static void renderEmptyPotionTile(GuiGraphicsExtractor context, Minecraft client, UiPosition position, int lineCount) {
		int fallbackX = position == UiPosition.RIGHT_TOP || position == UiPosition.RIGHT_BOTTOM ? context.guiWidth() - 31 : 6;
		int fallbackY = position == UiPosition.LEFT_BOTTOM || position == UiPosition.RIGHT_BOTTOM
				? context.guiHeight() - 33 - lineCount * 14
				: 6 + lineCount * 14;
		int x = EmoteSelectPreferences.hudX(UiWidget.POTIONS.id(), fallbackX);
		int y = EmoteSelectPreferences.hudY(UiWidget.POTIONS.id(), fallbackY);
		context.fill(x, y, x + 25, y + 25, 0x99151515);
		context.outline(x, y, 25, 25, 0xFF777777);
		context.centeredText(client.font, "--", x + 12, y + 8, 0xFFAAAAAA);
	}

	/**
	 * 200 ticks is 10 seconds. Infinite effects never count as low.
	 */
	private static boolean lowTime(net.minecraft.world.effect.MobEffectInstance effect) {
		return !effect.isInfiniteDuration() && effect.getDuration() <= 200;
	}

	/**
	 * Durations are truncated to one unit: 3700 ticks is 185 s and shows as "3m", and 7300 s shows
	 * as "2h". Infinite durations show the infinity sign.
	 */
	private static String durationText(net.minecraft.world.effect.MobEffectInstance effect) {
		if (effect.isInfiniteDuration()) {
			return "\u221e";
		}
		int seconds = Math.max(0, effect.getDuration() / 20);
		if (seconds >= 3600) {
			return seconds / 3600 + "h";
		}
		if (seconds >= 60) {
			return seconds / 60 + "m";
		}
		return seconds + "s";
	}

	private record PotionRenderEntry(net.minecraft.world.effect.MobEffectInstance effect, String durationText, boolean lowTime) {
		private static PotionRenderEntry from(net.minecraft.world.effect.MobEffectInstance effect) {
			return new PotionRenderEntry(effect, UiOverlayRenderer.durationText(effect), UiOverlayRenderer.lowTime(effect));
		}
	}

	/**
	 * Only levels 2 to 5 become numerals; the caller only passes 2 or more, and anything else is
	 * printed as digits.
	 */
	private static String roman(int value) {
		return switch (value) {
			case 2 -> "II";
			case 3 -> "III";
			case 4 -> "IV";
			case 5 -> "V";
			default -> String.valueOf(value);
		};
	}

	/**
	 * Day time 0 is dawn, so 6 hours are added. For example, 18000 ticks gives 1080 minutes, hour
	 * (18 + 6) % 24 = 0, and "00:00".
	 */
	private static String gameTime(long dayTime) {
		long totalMinutes = dayTime % 24000L * 60L / 1000L;
		long hour = (totalMinutes / 60L + 6L) % 24L;
		long minute = totalMinutes % 60L;
		return String.format("%02d:%02d", hour, minute);
	}

	/**
	 * Ticks become whole seconds at 20 per second. For example, 1800000 ticks is 90000 s, shown as
	 * "1d 1h 0m". Below one day the days part is omitted.
	 */
	private static String playTime(long ticks) {
		long totalSeconds = Math.max(0L, ticks / 20L);
		long days = totalSeconds / 86400L;
		long hours = (totalSeconds % 86400L) / 3600L;
		long minutes = (totalSeconds % 3600L) / 60L;
		return days > 0L ? days + "d " + hours + "h " + minutes + "m" : hours + "h " + minutes + "m";
	}
}
