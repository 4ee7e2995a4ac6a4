package com.example.emoteselect.client;

import com.example.emoteselect.EmoteType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * The client's settings, kept as JSON in config/emoteselect.json. load() reads the file once at
 * client start; every setter, toggle, cycle and reset writes it again. Setters clamp to the
 * ranges the settings screens offer (noted as "a..b"). Getters never return null, except
 * arrowTrailParticle(), where null means no trail.
 */
public final class EmoteSelectPreferences {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** Default values, read by the resets. Never changed. */
    private static final Data DEFAULTS = new Data();
    private static final Hud DEFAULT_HUD = new Hud();
    private static final FogSetting DEFAULT_FOG = new FogSetting(0xFF80C0FF, 1.0f);
    /** Locations friends shared in this session, by friend name. Not saved. */
    private static final Map<String, String> SHARED_LOCATIONS = new HashMap<>();
    private static Data data = new Data();

    private EmoteSelectPreferences() {
    }

    /** A saved waypoint. shared is true for a waypoint a friend sent, false for one added here. */
    public record Waypoint(String name, int color, String dimension, int x, int y, int z, boolean shared) {
    }

    /** A biome's better fog: colour (ARGB, read as RGB) and density (0..2, 1 keeps vanilla distances). */
    public record FogSetting(int color, float density) {
    }

    public enum TntOptimizerMode {
        OFF, BALANCED, AGGRESSIVE;

        public String label() {
            return translated("tnt_optimizer.mode.", this);
        }
    }

    public enum LocatorBarMode {
        BOTH, PLAYERS, WAYPOINTS;

        public String label() {
            return translated("locator_bar.mode.", this);
        }
    }

    public enum VisualQuality {
        LOW, MEDIUM, HIGH;

        public String label() {
            return translated("visual.quality.", this);
        }
    }

    public enum MenuFont {
        PLAIN, SHADOW, BOLD
    }

    /** One HUD widget's settings. layout is true once a free position (x, y, scale) is saved. */
    private static final class Hud {
        int color = 0xFFFFFFFF;
        boolean rainbow, transparent, layout;
        float rainbowSpeed = 1.0f, scale = 1.0f;
        UiPosition position = UiPosition.LEFT_TOP;
        int x, y;
    }

    /** Everything saved. Fields the file lacks keep these defaults. */
    private static final class Data {
        Set<String> enabledWidgets = new HashSet<>(), favoriteMods = new HashSet<>();
        Map<String, Hud> huds = new HashMap<>();
        int keystrokesX = 12, keystrokesY = 82;
        float keystrokesScale = 1.0f;
        long timerEndMillis, timerDurationMillis = 5 * 60_000L;
        AutoGgConfig autoGg = new AutoGgConfig();
        VanillaCustomizerConfig vanillaCustomizer = new VanillaCustomizerConfig();
        TntOptimizerMode tntOptimizerMode = TntOptimizerMode.OFF;
        boolean tntOptimizerDebug;
        LocatorBarMode locatorBarMode = LocatorBarMode.BOTH;
        boolean blockOutlineRainbow;
        float blockOutlineWidth = 2.0f;
        int blockOutlineColor = 0xFF000000;
        float glintSpeed = 1.0f;
        int glintColor = 0xFF8040CC;
        boolean xpBarRainbow;
        int xpBarColor = 0xFF80FF20;
        Map<String, Float> armorVisibility = new HashMap<>();
        boolean armorHudSlots, armorHudVertical;
        float hue, saturation = 1.0f, brightness = 1.0f, contrast = 1.0f;
        boolean hitColorArmor;
        int hitColor = 0xFFFF0000;
        float pvpHitVolume = 1.0f, pvpLowHealthThreshold = 6.0f, pvpWarningCooldown = 3.0f, pvpWarningVolume = 1.0f;
        MenuFont menuFont = MenuFont.PLAIN;
        boolean visualsEnabled = true;
        VisualQuality visualQuality = VisualQuality.HIGH;
        Set<VisualEffect> visualEffects = EnumSet.noneOf(VisualEffect.class);
        Map<String, FogSetting> betterFog = new HashMap<>();
        boolean crosshairCustom;
        int crosshairWidth = 9, crosshairHeight = 9, crosshairThickness = 1, crosshairGap = 2;
        float crosshairScale = 1.0f;
        String nametagIcon = "none", nametagIconPosition = "ABOVE", nametagFrame = "none";
        float nametagScale = 1.0f, nametagIconScale = 1.0f;
        List<Waypoint> waypoints = new ArrayList<>();
        Set<String> favoriteEmotes = new HashSet<>();
        Map<String, EmoteSettings> emoteSettings = new HashMap<>();
        String afkEmote = "", arrowTrailParticle = "";
        float arrowTrailScale = 1.0f, particleScale = 1.0f;
        boolean petEnabled;
        String petId = "", petName = "";
        String turtleShoulder = "LEFT";
        List<String> friends = new ArrayList<>();
        Map<String, Long> lastSeen = new HashMap<>();
        String deathMessageTemplate = "{victim} was taken out by {killer}";
        Map<String, ItemModelPreferences.Settings> itemModels = new HashMap<>();
        List<AdvancedChatTab> chatTabs = new ArrayList<>();
        int chatTab;
        Set<String> legacyPvpWorlds = new HashSet<>();
    }

    /** Reads the file if there is one. An unreadable file leaves the defaults. */
    public static void load() {
        Path file = file();
        if (Files.isRegularFile(file)) {
            try {
                Data loaded = GSON.fromJson(Files.readString(file), Data.class);
                if (loaded != null) {
                    // A null in the file, or an unknown enum name, falls back to the default.
                    Data fresh = new Data();
                    for (Field field : Data.class.getDeclaredFields()) {
                        if (field.get(loaded) == null) field.set(loaded, field.get(fresh));
                    }
                    data = loaded;
                }
            } catch (IOException | ReflectiveOperationException | RuntimeException exception) {
                System.err.println("[TreeClient] Failed to read " + file + ": " + exception);
            }
        }
    }

    private static void save() {
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(data));
        } catch (IOException exception) {
            System.err.println("[TreeClient] Failed to save " + file + ": " + exception);
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("emoteselect.json");
    }

    private static String translated(String prefix, Enum<?> value) {
        return ClientTranslations.get(prefix + value.name().toLowerCase(Locale.ROOT));
    }

    private static <E extends Enum<E>> E next(E value) {
        E[] values = value.getDeclaringClass().getEnumConstants();
        return values[(value.ordinal() + 1) % values.length];
    }

    /** The singleplayer world's name, the server's address, or "default" outside a world. */
    public static String worldScope() {
        Minecraft client = Minecraft.getInstance();
        if (client.getSingleplayerServer() != null) return client.getSingleplayerServer().getWorldData().getLevelName();
        if (client.getCurrentServer() != null) return client.getCurrentServer().ip;
        return "default";
    }

    // Profiles: named copies of the settings, kept in config/emoteselect-profiles.json. Friends, their
    // last-seen times, waypoints, the Legacy PvP worlds and the running timer are not settings: a
    // profile neither keeps nor replaces them.

    private static final List<String> NOT_IN_PROFILES = List.of("friends", "lastSeen", "waypoints", "legacyPvpWorlds", "timerEndMillis");

    /** The profile names, sorted. */
    public static List<String> profiles() { return List.copyOf(readProfiles().keySet()); }

    /** Saves the current settings under the trimmed name, replacing a profile of that name; false for a blank name. */
    public static boolean saveProfile(String name) {
        if (name.isBlank()) return false;
        JsonObject settings = GSON.toJsonTree(data).getAsJsonObject();
        NOT_IN_PROFILES.forEach(settings::remove);
        Map<String, JsonObject> profiles = readProfiles();
        profiles.put(name.trim(), settings);
        writeProfiles(profiles);
        return true;
    }

    /** Makes the profile's settings current (and saves them); false if there is no such profile. */
    public static boolean loadProfile(String name) {
        JsonObject settings = readProfiles().get(name);
        if (settings == null) return false;
        Data loaded = GSON.fromJson(settings, Data.class);
        Data fresh = new Data();
        try {
            for (Field field : Data.class.getDeclaredFields()) {
                // What profiles leave out stays; a null, or an unknown enum name, falls back to the default.
                if (NOT_IN_PROFILES.contains(field.getName())) field.set(loaded, field.get(data));
                else if (field.get(loaded) == null) field.set(loaded, field.get(fresh));
            }
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
        data = loaded;
        VanillaCustomizerRuntime.update(data.vanillaCustomizer);
        save();
        return true;
    }

    public static void deleteProfile(String name) {
        Map<String, JsonObject> profiles = readProfiles();
        if (profiles.remove(name) != null) writeProfiles(profiles);
    }

    private static Path profilesFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("emoteselect-profiles.json");
    }

    /** An unreadable file reads as no profiles. */
    private static Map<String, JsonObject> readProfiles() {
        Map<String, JsonObject> profiles = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        try {
            if (Files.isRegularFile(profilesFile())) {
                JsonParser.parseString(Files.readString(profilesFile())).getAsJsonObject().asMap()
                        .forEach((name, settings) -> profiles.put(name, settings.getAsJsonObject()));
            }
        } catch (IOException | RuntimeException exception) {
            System.err.println("[TreeClient] Failed to read " + profilesFile() + ": " + exception);
        }
        return profiles;
    }

    private static void writeProfiles(Map<String, JsonObject> profiles) {
        try {
            Files.writeString(profilesFile(), GSON.toJson(profiles));
        } catch (IOException exception) {
            System.err.println("[TreeClient] Failed to save " + profilesFile() + ": " + exception);
        }
    }

    // Widgets, keyed by UiWidget id; favourites also take "master_pvp". All off by default.

    public static boolean isUiWidgetEnabled(String id) { return data.enabledWidgets.contains(id); }
    public static void toggleUiWidget(String id) { toggle(data.enabledWidgets, id); }
    public static boolean isFavoriteMod(String id) { return data.favoriteMods.contains(id); }
    public static void toggleFavoriteMod(String id) { toggle(data.favoriteMods, id); }

    private static <T> void toggle(Set<T> set, T value) {
        if (!set.remove(value)) set.add(value);
        save();
    }

    // HUD widgets, keyed by UiWidget or VanillaHudElement id.

    private static Hud hud(String id) { return Objects.requireNonNullElse(data.huds.get(id), DEFAULT_HUD); }
    private static Hud editHud(String id) { return data.huds.computeIfAbsent(id, ignored -> new Hud()); }

    public static UiPosition uiWidgetPosition(String id) { return Objects.requireNonNullElse(hud(id).position, UiPosition.LEFT_TOP); }
    public static void cycleUiWidgetPosition(String id) { editHud(id).position = next(uiWidgetPosition(id)); save(); }

    /** Without a saved layout hudX/hudY give the fallback and hudScale gives 1. */
    public static boolean hasHudLayout(String id) { return hud(id).layout; }
    public static int hudX(String id, int fallback) { return hud(id).layout ? hud(id).x : fallback; }
    public static int hudY(String id, int fallback) { return hud(id).layout ? hud(id).y : fallback; }
    public static float hudScale(String id) { return hud(id).layout ? hud(id).scale : 1.0f; }

    /** x and y are the top left in GUI pixels; scale 0.6..2.4, the HUD editor's range. */
    public static void setHudLayout(String id, int x, int y, float scale) {
        Hud hud = editHud(id);
        hud.layout = true;
        hud.x = x;
        hud.y = y;
        hud.scale = Math.clamp(scale, 0.6f, 2.4f);
        save();
    }

    public static void clearHudLayout(String id) {
        Hud hud = editHud(id);
        hud.layout = false;
        hud.x = hud.y = 0;
        hud.scale = 1.0f;
        save();
    }

    /** Keystrokes keep their own layout, (12, 82, 1) by default; scale 0.6..2.4. */
    public static int keystrokesX() { return data.keystrokesX; }
    public static int keystrokesY() { return data.keystrokesY; }
    public static float keystrokesScale() { return data.keystrokesScale; }

    public static void setKeystrokesLayout(int x, int y, float scale) {
        data.keystrokesX = x;
        data.keystrokesY = y;
        data.keystrokesScale = Math.clamp(scale, 0.6f, 2.4f);
        save();
    }

    /** The base colour (ARGB, white by default) and the colour text is drawn in: always opaque, the rainbow while on. */
    public static int hudColor(String id) { return hud(id).color; }
    public static void setHudColor(String id, int argb) { editHud(id).color = argb; save(); }
    public static int hudTextColor(String id) { return 0xFF000000 | (hud(id).rainbow ? rainbow(hud(id).rainbowSpeed) : hud(id).color); }

    /** The rainbow runs through all hues in 4 s at speed 1. */
    private static int rainbow(float speed) {
        float h = (float) ((System.currentTimeMillis() * speed / 4000.0) % 1.0) * 6.0f;
        int sector = (int) h;
        int up = Math.round(255 * (h - sector));
        int down = 255 - up;
        return switch (sector) {
            case 0 -> 0xFF0000 | up << 8;
            case 1 -> down << 16 | 0xFF00;
            case 2 -> 0xFF00 | up;
            case 3 -> down << 8 | 0xFF;
            case 4 -> up << 16 | 0xFF;
            default -> 0xFF0000 | down;
        };
    }

    public static boolean hudRainbow(String id) { return hud(id).rainbow; }
    public static void toggleHudRainbow(String id) { Hud hud = editHud(id); hud.rainbow = !hud.rainbow; save(); }
    /** 0.1..5, default 1. */
    public static float hudRainbowSpeed(String id) { return hud(id).rainbowSpeed; }
    public static void setHudRainbowSpeed(String id, float speed) { editHud(id).rainbowSpeed = Math.clamp(speed, 0.1f, 5.0f); save(); }
    public static boolean hudTransparent(String id) { return hud(id).transparent; }
    public static void toggleHudTransparent(String id) { Hud hud = editHud(id); hud.transparent = !hud.transparent; save(); }

    // Timer: the end time in epoch ms; 0 or any past time means stopped.

    public static long timerEndMillis() { return data.timerEndMillis; }
    /** Runs for the stored duration, 5 minutes by default. */
    public static void startTimer() { data.timerEndMillis = System.currentTimeMillis() + data.timerDurationMillis; save(); }
    public static void stopTimer() { data.timerEndMillis = 0L; save(); }
    public static long timerDurationMillis() { return data.timerDurationMillis; }
    public static void setTimerDurationMillis(long millis) { data.timerDurationMillis = millis; save(); }

    // AutoGG and the vanilla customizer: callers change the returned config and hand it back.

    static AutoGgConfig autoGg() { return data.autoGg; }
    static void setAutoGg(AutoGgConfig config) { data.autoGg = config; save(); }
    /** The settings in effect: autoGg() normalised, so another schema version counts as off. */
    static AutoGgQueue.Settings autoGgSettings() { return data.autoGg.normalized().settings(); }

    static VanillaCustomizerConfig vanillaCustomizer() { return data.vanillaCustomizer; }

    static void setVanillaCustomizer(VanillaCustomizerConfig config) {
        data.vanillaCustomizer = config;
        VanillaCustomizerRuntime.update(config);
        save();
    }

    // TNT optimizer (OFF by default; the cycle wraps round to OFF) and locator bar.

    public static TntOptimizerMode tntOptimizerMode() { return data.tntOptimizerMode; }
    public static void setTntOptimizerMode(TntOptimizerMode mode) { data.tntOptimizerMode = mode; save(); }
    public static void cycleTntOptimizerMode() { data.tntOptimizerMode = next(data.tntOptimizerMode); save(); }
    public static boolean tntOptimizerDebug() { return data.tntOptimizerDebug; }
    public static void toggleTntOptimizerDebug() { data.tntOptimizerDebug = !data.tntOptimizerDebug; save(); }
    public static LocatorBarMode locatorBarMode() { return data.locatorBarMode; }
    public static void cycleLocatorBarMode() { data.locatorBarMode = next(data.locatorBarMode); save(); }

    // Block outline (width 1..8), custom glint (speed 0.25..4) and XP bar.

    public static boolean blockOutlineRainbow() { return data.blockOutlineRainbow; }
    public static void toggleBlockOutlineRainbow() { data.blockOutlineRainbow = !data.blockOutlineRainbow; save(); }
    public static float blockOutlineWidth() { return data.blockOutlineWidth; }
    public static void setBlockOutlineWidth(float width) { data.blockOutlineWidth = Math.clamp(width, 1.0f, 8.0f); save(); }
    public static int blockOutlineColor() { return data.blockOutlineColor; }
    public static void setBlockOutlineColor(int argb) { data.blockOutlineColor = argb; save(); }

    public static void resetBlockOutline() {
        data.blockOutlineRainbow = DEFAULTS.blockOutlineRainbow;
        data.blockOutlineWidth = DEFAULTS.blockOutlineWidth;
        data.blockOutlineColor = DEFAULTS.blockOutlineColor;
        save();
    }

    public static float glintSpeed() { return data.glintSpeed; }
    public static void setGlintSpeed(float speed) { data.glintSpeed = Math.clamp(speed, 0.25f, 4.0f); save(); }
    public static int glintColor() { return data.glintColor; }
    public static void setGlintColor(int argb) { data.glintColor = argb; save(); }

    public static boolean xpBarRainbow() { return data.xpBarRainbow; }
    public static void toggleXpBarRainbow() { data.xpBarRainbow = !data.xpBarRainbow; save(); }
    public static int xpBarColor() { return data.xpBarColor; }
    public static void setXpBarColor(int argb) { data.xpBarColor = argb; save(); }

    public static void resetXpBar() {
        data.xpBarRainbow = DEFAULTS.xpBarRainbow;
        data.xpBarColor = DEFAULTS.xpBarColor;
        save();
    }

    // Armour: visibility per slot 0..1 (1 by default); the armour HUD as slots or text rows.

    public static float armorVisibility(EquipmentSlot slot) { return data.armorVisibility.getOrDefault(slot.name(), 1.0f); }
    public static void setArmorVisibility(EquipmentSlot slot, float value) { data.armorVisibility.put(slot.name(), Math.clamp(value, 0.0f, 1.0f)); save(); }
    public static boolean armorHudSlots() { return data.armorHudSlots; }
    public static void toggleArmorHudSlots() { data.armorHudSlots = !data.armorHudSlots; save(); }
    public static boolean armorHudVertical() { return data.armorHudVertical; }
    public static void toggleArmorHudVertical() { data.armorHudVertical = !data.armorHudVertical; save(); }

    // Colour filter: hue -1..1 (0), saturation 0..2 (1), brightness 0.02..2 (1), contrast 0..2 (1).

    public static float colorSaturationHue() { return data.hue; }
    public static void setColorSaturationHue(float value) { data.hue = Math.clamp(value, -1.0f, 1.0f); save(); }
    public static float colorSaturationSaturation() { return data.saturation; }
    public static void setColorSaturationSaturation(float value) { data.saturation = Math.clamp(value, 0.0f, 2.0f); save(); }
    public static float colorSaturationBrightness() { return data.brightness; }
    public static void setColorSaturationBrightness(float value) { data.brightness = Math.clamp(value, 0.02f, 2.0f); save(); }
    public static float colorSaturationContrast() { return data.contrast; }
    public static void setColorSaturationContrast(float value) { data.contrast = Math.clamp(value, 0.0f, 2.0f); save(); }

    public static void resetColorSaturation() {
        data.hue = DEFAULTS.hue;
        data.saturation = DEFAULTS.saturation;
        data.brightness = DEFAULTS.brightness;
        data.contrast = DEFAULTS.contrast;
        save();
    }

    // Hit colour and PvP sounds: volumes 0..1, low-health threshold 1..20 health points (6),
    // warning cooldown 1..60 seconds (3).

    public static boolean hitColorArmor() { return data.hitColorArmor; }
    public static void toggleHitColorArmor() { data.hitColorArmor = !data.hitColorArmor; save(); }
    public static int hitColor() { return data.hitColor; }
    public static void setHitColor(int argb) { data.hitColor = argb; save(); }
    public static float pvpHitVolume() { return data.pvpHitVolume; }
    public static void setPvpHitVolume(float volume) { data.pvpHitVolume = Math.clamp(volume, 0.0f, 1.0f); save(); }
    public static float pvpLowHealthThreshold() { return data.pvpLowHealthThreshold; }
    public static void setPvpLowHealthThreshold(float health) { data.pvpLowHealthThreshold = Math.clamp(health, 1.0f, 20.0f); save(); }
    public static float pvpWarningCooldown() { return data.pvpWarningCooldown; }
    public static void setPvpWarningCooldown(float seconds) { data.pvpWarningCooldown = Math.clamp(seconds, 1.0f, 60.0f); save(); }
    public static float pvpWarningVolume() { return data.pvpWarningVolume; }
    public static void setPvpWarningVolume(float volume) { data.pvpWarningVolume = Math.clamp(volume, 0.0f, 1.0f); save(); }

    // Menus and visuals. An effect works while it is selected and the visuals switch is on.

    public static MenuTheme menuTheme() { return MenuTheme.DEFAULT; }
    public static MenuFont menuFont() { return data.menuFont; }
    public static boolean visualsEnabled() { return data.visualsEnabled; }
    public static void toggleVisualsEnabled() { data.visualsEnabled = !data.visualsEnabled; save(); }
    public static VisualQuality visualQuality() { return data.visualQuality; }
    public static void cycleVisualQuality() { data.visualQuality = next(data.visualQuality); save(); }
    public static boolean isVisualEffectSelected(VisualEffect effect) { return data.visualEffects.contains(effect); }
    public static boolean isVisualEffectEnabled(VisualEffect effect) { return data.visualsEnabled && data.visualEffects.contains(effect); }
    public static void toggleVisualEffect(VisualEffect effect) { toggle(data.visualEffects, effect); }

    /** Keyed by biome id; a biome without a setting gets (0xFF80C0FF, 1). Density 0..2. */
    public static FogSetting betterFogSetting(String biomeId) { return Objects.requireNonNullElse(data.betterFog.get(biomeId), DEFAULT_FOG); }

    public static void setBetterFogColor(String biomeId, int argb) {
        data.betterFog.put(biomeId, new FogSetting(argb, betterFogSetting(biomeId).density()));
        save();
    }

    public static void setBetterFogDensity(String biomeId, float density) {
        data.betterFog.put(biomeId, new FogSetting(betterFogSetting(biomeId).color(), Math.clamp(density, 0.0f, 2.0f)));
        save();
    }

    public static void resetBetterFog(String biomeId) { data.betterFog.remove(biomeId); save(); }

    // Crosshair, changed in steps: width and height 1..64 (9), thickness 1..16 (1), gap 0..32
    // (2), scale 0.5..4 (1). The target colour is the red entity crosshair widget's switch.
    // While the custom crosshair is off (the default) the game's own is drawn.

    public static boolean treeCrosshairCustom() { return data.crosshairCustom; }
    public static void toggleTreeCrosshairCustom() { data.crosshairCustom = !data.crosshairCustom; save(); }
    public static int treeCrosshairWidth() { return data.crosshairWidth; }
    public static int treeCrosshairHeight() { return data.crosshairHeight; }
    public static int treeCrosshairThickness() { return data.crosshairThickness; }
    public static int treeCrosshairGap() { return data.crosshairGap; }
    public static float treeCrosshairScale() { return data.crosshairScale; }

    public static void setTreeCrosshair(int width, int height, int thickness, int gap) {
        data.crosshairWidth = Math.clamp(width, 1, 64);
        data.crosshairHeight = Math.clamp(height, 1, 64);
        data.crosshairThickness = Math.clamp(thickness, 1, 16);
        data.crosshairGap = Math.clamp(gap, 0, 32);
        save();
    }

    public static boolean treeCrosshairEntityTargetColor() { return isUiWidgetEnabled(UiWidget.RED_ENTITY_CROSSHAIR.id()); }
    public static void adjustTreeCrosshairWidth(int amount) { data.crosshairWidth = Math.clamp(data.crosshairWidth + amount, 1, 64); save(); }
    public static void adjustTreeCrosshairHeight(int amount) { data.crosshairHeight = Math.clamp(data.crosshairHeight + amount, 1, 64); save(); }
    public static void adjustTreeCrosshairThickness(int amount) { data.crosshairThickness = Math.clamp(data.crosshairThickness + amount, 1, 16); save(); }
    public static void adjustTreeCrosshairGap(int amount) { data.crosshairGap = Math.clamp(data.crosshairGap + amount, 0, 32); save(); }
    public static void adjustTreeCrosshairScale(float amount) { data.crosshairScale = Math.clamp(data.crosshairScale + amount, 0.5f, 4.0f); save(); }

    // Nametag: icon and frame ids ("none" for none), icon position "LEFT", "ABOVE" (default) or
    // "RIGHT", name scale 0.55..1.75 (1), icon scale 0.5..3 (1).

    public static String nametagIcon() { return data.nametagIcon; }
    public static void setNametagIcon(String id) { data.nametagIcon = id; save(); }
    public static String nametagIconPosition() { return data.nametagIconPosition; }
    public static void setNametagIconPosition(String position) { data.nametagIconPosition = position; save(); }
    public static String nametagFrame() { return data.nametagFrame; }
    public static void setNametagFrame(String id) { data.nametagFrame = id; save(); }
    public static float nametagScale() { return data.nametagScale; }
    public static void setNametagScale(float scale) { data.nametagScale = Math.clamp(scale, 0.55f, 1.75f); save(); }
    public static float nametagIconScale() { return data.nametagIconScale; }
    public static void setNametagIconScale(float scale) { data.nametagIconScale = Math.clamp(scale, 0.5f, 3.0f); save(); }

    // Waypoints of all dimensions, oldest first. waypoints() is a copy, safe to walk while removing.

    public static List<Waypoint> waypoints() { return List.copyOf(data.waypoints); }

    public static void addWaypoint(String name, int color, String dimension, int x, int y, int z, boolean shared) {
        data.waypoints.add(new Waypoint(name, color, dimension, x, y, z, shared));
        save();
    }

    public static void removeWaypoint(Waypoint waypoint) { data.waypoints.remove(waypoint); save(); }

    // Emotes and cosmetics, stored by EmoteType id; null clears the AFK emote or arrow trail.
    // Particle and arrow-trail scale 0.5..3 (1).

    /** The playback settings saved for an emote, or null for its defaults. */
    static EmoteSettings emoteSettings(EmoteType emote) { return data.emoteSettings.get(emote.id()); }
    static void setEmoteSettings(EmoteType emote, EmoteSettings settings) { data.emoteSettings.put(emote.id(), settings); save(); }

    public static boolean isFavorite(EmoteType emote) { return data.favoriteEmotes.contains(emote.id()); }
    public static void toggleFavorite(EmoteType emote) { toggle(data.favoriteEmotes, emote.id()); }
    public static boolean isAfkEmote(EmoteType emote) { return emote.id().equals(data.afkEmote); }
    public static EmoteType afkEmote() { return EmoteType.byId(data.afkEmote); }
    public static void setAfkEmote(EmoteType emote) { data.afkEmote = emote == null ? "" : emote.id(); save(); }
    public static EmoteType arrowTrailParticle() { return EmoteType.byId(data.arrowTrailParticle); }
    public static boolean isArrowTrailParticle(EmoteType emote) { return emote.id().equals(data.arrowTrailParticle); }
    public static void setArrowTrailParticle(EmoteType emote) { data.arrowTrailParticle = emote == null ? "" : emote.id(); save(); }
    public static float arrowTrailScale() { return data.arrowTrailScale; }
    public static void setArrowTrailScale(float scale) { data.arrowTrailScale = Math.clamp(scale, 0.5f, 3.0f); save(); }
    public static float particleScale() { return data.particleScale; }
    public static void setParticleScale(float scale) { data.particleScale = Math.clamp(scale, 0.5f, 3.0f); save(); }

    // Pet: off, id and name "" by default.

    public static boolean petEnabled() { return data.petEnabled; }
    public static String petId() { return data.petId; }
    public static String petName() { return data.petName; }
    public static void setPet(boolean enabled, String id, String name) { data.petEnabled = enabled; data.petId = id; data.petName = name; save(); }
    /** The turtle pet's shoulder, "LEFT" (default) or "RIGHT". */
    public static String turtleShoulder() { return data.turtleShoulder; }
    public static void setTurtleShoulder(String side) { data.turtleShoulder = side; save(); }

    // Friends by player name (matched ignoring case). lastSeen is epoch ms, 0 for never; a shared
    // location is "" when there is none.

    public static Collection<String> friends() { return Collections.unmodifiableList(data.friends); }
    public static boolean isFriend(String name) { return data.friends.stream().anyMatch(friend -> friend.equalsIgnoreCase(name)); }
    public static long lastSeen(String friend) { return data.lastSeen.getOrDefault(friend, 0L); }
    public static String sharedLocation(String friend) { return SHARED_LOCATIONS.getOrDefault(friend, ""); }
    public static void setSharedLocation(String friend, String location) { SHARED_LOCATIONS.put(friend, location); }
    public static void addFriend(String name) { if (!isFriend(name)) { data.friends.add(name); save(); } }

    public static void removeFriend(String name) {
        data.friends.removeIf(friend -> friend.equalsIgnoreCase(name));
        data.lastSeen.keySet().removeIf(friend -> friend.equalsIgnoreCase(name));
        SHARED_LOCATIONS.remove(name);
        save();
    }

    /** Marks a friend seen now; written to the file at most once a minute per friend, the finest step shown. */
    public static void markSeen(String name) {
        long now = System.currentTimeMillis();
        data.friends.stream().filter(friend -> friend.equalsIgnoreCase(name)).findFirst().ifPresent(friend -> {
            Long before = data.lastSeen.put(friend, now);
            if (before == null || now - before >= 60_000L) save();
        });
    }

    // Custom death message template: {victim}, {killer} and {weapon} are filled in.

    public static String deathMessageTemplate() { return data.deathMessageTemplate; }
    public static void setDeathMessageTemplate(String template) { data.deathMessageTemplate = template; save(); }

    // Item model settings by item id; an item without settings gets the defaults.

    static ItemModelPreferences.Settings itemModel(String item) { return data.itemModels.getOrDefault(item, ItemModelPreferences.Settings.DEFAULT); }

    static void setItemModel(String item, ItemModelPreferences.Settings settings) {
        if (settings.equals(ItemModelPreferences.Settings.DEFAULT)) data.itemModels.remove(item);
        else data.itemModels.put(item, settings);
        save();
    }

    // Chat tabs: AdvancedChatManager changes the live list and the selected index, then saves.

    static List<AdvancedChatTab> chatTabs() { return data.chatTabs; }
    static int chatTab() { return data.chatTab; }
    static void setChatTab(int index) { data.chatTab = index; save(); }
    static void chatTabsChanged() { save(); }

    // Legacy PvP, by world name (the create-world screen's name for the world).

    static boolean legacyPvpWorld(String world) { return data.legacyPvpWorlds.contains(world); }

    static void setLegacyPvpWorld(String world, boolean on) {
        if (on) data.legacyPvpWorlds.add(world);
        else data.legacyPvpWorlds.remove(world);
        save();
    }
}
