/*
 * Lists HUD and client widgets, each with a fixed string id that is the constant name in lower
 * case, and gives each one a display label. The label comes from a translation key built from that
 * id, so renaming an id also changes its translation key.
 */
package com.example.emoteselect.client;

public enum UiWidget implements HudElement {
	FPS("fps"),
	PING("ping"),
	CPS("cps"),
	COORDS("coords"),
	SPEED("speed"),
	DIRECTION("direction"),
	BIOME("biome"),
	WEATHER("weather"),
	ARMOR("armor"),
	TOOL("tool"),
	TOTEMS("totems"),
	DEATHS("deaths"),
	KILLS("kills"),
	POTIONS("potions"),
	KEYSTROKES("keystrokes"),
	TIMER("timer"),
	DAMAGE_NUMBERS("damage_numbers"),
	CHAT_HEADS("chat_heads"),
	PLAYER_HEAD_LOCATORBAR("player_head_locatorbar"),
	GAME_TIME("game_time"),
	WORLD_PLAY_TIME("world_play_time"),
	REAL_TIME("real_time"),
	TPS("tps"),
	DISTANCE("distance"),
	AFK_TIMER("afk_timer"),
	LOCATOR_BAR("locator_bar"),
	CUSTOM_GLINT("custom_glint"),
	STATISTICS("statistics"),
	BLOCK_INFO("block_info"),
	BLOCK_OUTLINE("block_outline"),
	XP_BAR("xp_bar"),
	ARMOR_VISIBILITY("armor_visibility"),
	ITEM_COUNTER("item_counter"),
	NO_FOG("no_fog"),
	RED_ENTITY_CROSSHAIR("red_entity_crosshair"),
	TNT_OPTIMIZER("tnt_optimizer"),
	COLOR_SATURATION("color_saturation"),
	HIT_COLOR("hit_color"),
	MUSIC_NOW_PLAYING("music_now_playing"),
	TREE_MUSIC("tree_music"),
	TREE_AREAS("tree_areas"),
	CUSTOM_DEATH_MESSAGE("custom_death_message"),
	COMBO_COUNTER("combo_counter"),
	TREE_PROFILES("tree_profiles"),
	BETTER_EMOTES("better_emotes"),
	LIGHTLEVEL("lightlevel"),
	VOICE_CHAT("voice_chat"),
	NO_WHEEL("no_wheel"),
	TNT_TIMER("tnt_timer"),
	KILL_MESSAGE("kill_message"),
	ITEM_MODEL("item_model"),
	SOUND_MANAGER("sound_manager"),
	AUTO_GG("auto_gg"),
	VANILLA_CUSTOMIZER("vanilla_customizer"),
	HIT_COUNTER("hit_counter"),
	COMBO_TIMER("combo_timer"),
	COMBAT_TIMER("combat_timer"),
	TARGET_DISTANCE("target_distance"),
	SPRINT_STATUS("sprint_status"),
	GOLDEN_APPLES("golden_apples"),
	ENDER_PEARLS("ender_pearls"),
	ARROWS("arrows"),
	HIT_SOUND("hit_sound"),
	LOW_HP_SOUND("low_hp_sound"),
	LOW_HEALTH_WARNING("low_health_warning");

	/**
	 * Fixed at construction, so two constants with the same id string could not be told apart by
	 * id.
	 */
	private final String id;

	UiWidget(final String id) {
		this.id = id;
	}

	/**
	 * Returns the stored id as is; the label lookup builds its key from this same value.
	 */
	@Override
	public String id() {
		return this.id;
	}

	@Override
	public String label() {
		// Builds the key "widget." plus the id, so FPS reads "widget.fps" and
		// PLAYER_HEAD_LOCATORBAR reads "widget.player_head_locatorbar".
		return ClientTranslations.get("widget." + this.id);
	}
}
