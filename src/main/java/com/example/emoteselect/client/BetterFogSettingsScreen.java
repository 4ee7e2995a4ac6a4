/*
 * Shows a centered panel where each biome ID gets its own fog color and fog density, filtered by a
 * typed search and scrolled five rows at a time. The biome list comes from the current level's
 * biome registry. It is cached in static fields keyed on the level object, and a fixed list is
 * used when there is no level or the registry is empty. A second cache holds the filtered list,
 * keyed on the normalized search text; editing the search or switching levels clears it and resets
 * scrolling. Drawing and click handling each recompute the same panel geometry from the screen
 * size, so their offsets must change together.
 */
package com.example.emoteselect.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class BetterFogSettingsScreen extends Screen {
    /**
     * Used when no level is loaded, when the registry lookup finds nothing, or when the registry
     * has no keys.
     */
    private static final List<String> FALLBACK_BIOMES = List.of(
        "minecraft:plains",
        "minecraft:forest",
        "minecraft:birch_forest",
        "minecraft:dark_forest",
        "minecraft:taiga",
        "minecraft:snowy_plains",
        "minecraft:desert",
        "minecraft:savanna",
        "minecraft:jungle",
        "minecraft:swamp",
        "minecraft:mangrove_swamp",
        "minecraft:cherry_grove",
        "minecraft:meadow",
        "minecraft:grove",
        "minecraft:stony_peaks",
        "minecraft:ocean",
        "minecraft:deep_ocean",
        "minecraft:river",
        "minecraft:dripstone_caves",
        "minecraft:lush_caves",
        "minecraft:nether_wastes",
        "minecraft:crimson_forest",
        "minecraft:warped_forest",
        "minecraft:soul_sand_valley",
        "minecraft:basalt_deltas",
        "minecraft:the_end"
    );
    private final Screen parent;
    /**
     * Static, so the scroll position carries over to later instances of this screen.
     */
    private static int scrollOffset;
    /**
     * Compared by reference in registeredBiomes(), so a new level object triggers a fresh registry
     * read.
     */
    private static Object cachedLevel;
    private static List<String> cachedRegisteredBiomes = FALLBACK_BIOMES;
    private int draggingIndex = -1;
    private boolean searchFocused;
    private String search = "";
    /**
     * trim() strips '\0', so no normalized search can equal this value, and the first biomes()
     * call always builds the filtered list.
     */
    private String cachedSearch = "\0";
    /**
     * A null value marks the cache as cleared; biomes() rebuilds it on the next call.
     */
    private List<String> cachedFilteredBiomes = FALLBACK_BIOMES;

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * With no parent, the back button and onClose() open a new VisualEffectsScreen instead.
     */
    protected BetterFogSettingsScreen() {
        this(null);
    }

    BetterFogSettingsScreen(Screen parent) {
        super(Component.literal(ClientTranslations.get("better_fog.title")));
        this.parent = parent;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.extractTransparentBackground(graphics);
        // The panel is 300x246 and centered; mouseClicked() and mouseDragged() derive the same
        // left and top values.
        int left = (this.width - 300) / 2;
        int top = (this.height - 246) / 2;
        graphics.fillGradient(left, top, left + 300, top + 246, 0xF0070A12, 0xF0182034);
        graphics.outline(left, top, 300, 246, 0xFF65C7FF);
        graphics.text(this.font, ClientTranslations.get("better_fog.title"), left + 14, top + 13, -1);
        drawButton(graphics, left + 170, top + 11, 116, ClientTranslations.get("better_fog.enabled", onOff(EmoteSelectPreferences.isVisualEffectSelected(VisualEffect.BETTER_FOG))), mouseX, mouseY);
        drawSearch(graphics, left + 14, top + 36, mouseX, mouseY);
        List<String> biomes = biomes();
        // Keeps the offset within 0 to size - 5. For example, the 26 fallback biomes allow offsets
        // 0 to 21; with 3 matches the offset is 0 and 3 rows are drawn.
        scrollOffset = Math.max(0, Math.min(Math.max(0, biomes.size() - 5), scrollOffset));
        int visible = Math.min(5, biomes.size() - scrollOffset);

        for (int i = 0; i < visible; i++) {
            drawBiome(graphics, biomes.get(scrollOffset + i), left + 14, top + 60 + i * 32, mouseX, mouseY);
        }

        drawButton(graphics, left + 14, top + 224, 82, "^", mouseX, mouseY);
        drawButton(graphics, left + 104, top + 224, 82, "v", mouseX, mouseY);
        drawButton(graphics, left + 194, top + 224, 92, ClientTranslations.get("common.back"), mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only button 0 is handled here. Every other button goes straight to the superclass.
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }

        // Hit boxes are tested in order: the toggle, the search field, the scroll buttons, back,
        // and then the visible rows.
        int left = (this.width - 300) / 2;
        int top = (this.height - 246) / 2;
        List<String> biomes = biomes();

        if (inside(event.x(), event.y(), left + 170, top + 11, 116, 18)) {
            EmoteSelectPreferences.toggleVisualEffect(VisualEffect.BETTER_FOG);
            return true;
        }

        if (inside(event.x(), event.y(), left + 14, top + 36, 272, 18)) {
            searchFocused = true;
            return true;
        }

        // Any button-0 click outside the search field removes its focus, even when it lands on
        // empty space.
        searchFocused = false;

        if (inside(event.x(), event.y(), left + 14, top + 224, 82, 18)) {
            scrollOffset = Math.max(0, scrollOffset - 1);
            return true;
        }
        if (inside(event.x(), event.y(), left + 104, top + 224, 82, 18)) {
            // Uses the same upper bound as the clamp in rendering, so "v" stops once the last five
            // rows are showing.
            scrollOffset = Math.min(Math.max(0, biomes.size() - 5), scrollOffset + 1);
            return true;
        }
        if (inside(event.x(), event.y(), left + 194, top + 224, 92, 18)) {
            Minecraft.getInstance().gui.setScreen(this.parent == null ? new VisualEffectsScreen() : this.parent);
            return true;
        }

        int visible = Math.min(5, biomes.size() - scrollOffset);
        for (int i = 0; i < visible; i++) {
            // Row hit boxes are offset from drawBiome's x, which is left + 14; the swatch drawn at
            // x + 180 is tested at left + 194.
            int biomeIndex = scrollOffset + i;
            int y = top + 60 + i * 32;
            String biome = biomes.get(biomeIndex);

            if (inside(event.x(), event.y(), left + 194, y + 2, 24, 18)) {
                // The picker gets this screen and a callback that stores the chosen color for the
                // biome captured in this row.
                Minecraft.getInstance().gui.setScreen(new ColorPickerScreen(
                    this,
                    ClientTranslations.get("better_fog.color_title"),
                    EmoteSelectPreferences.betterFogSetting(biome).color(),
                    color -> EmoteSelectPreferences.setBetterFogColor(biome, color)
                ));
                return true;
            }

            if (inside(event.x(), event.y(), left + 226, y + 2, 60, 18)) {
                EmoteSelectPreferences.resetBetterFog(biome);
                return true;
            }

            // Clicking the slider strip starts a drag on this list index and applies a density at
            // once, so a plain click also sets a value.
            if (inside(event.x(), event.y(), left + 84, y + 19, 202, 12)) {
                draggingIndex = biomeIndex;
                setDensity(biomeIndex, event.x(), left + 84);
                return true;
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        // draggingIndex is set only by a slider click and reset on release, so drags that start
        // anywhere else go to the superclass.
        if (draggingIndex >= 0) {
            int left = (this.width - 300) / 2;
            setDensity(draggingIndex, event.x(), left + 84);
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        draggingIndex = -1;
        return super.mouseReleased(event);
    }

    @Override
    public void onClose() {
        // Escape and similar close paths reach the same destination as the back button.
        Minecraft.getInstance().gui.setScreen(this.parent == null ? new VisualEffectsScreen() : this.parent);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (searchFocused) {
            // Key 259 removes one character only when there is one. With an empty search the key
            // falls through to the superclass.
            if (event.key() == 259 && !search.isEmpty()) {
                search = search.substring(0, search.length() - 1);
                clearFilteredCache();
                return true;
            }

            // Keys 256 and 257 only drop focus and are consumed here.
            if (event.key() == 256 || event.key() == 257) {
                searchFocused = false;
                return true;
            }
        }

        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (searchFocused && event.isAllowedChatCharacter()) {
            // Input is capped at 32 characters; characters past the cap are still consumed, so
            // they don't reach the superclass.
            if (search.length() < 32) {
                search += event.codepointAsString();
                clearFilteredCache();
            }
            return true;
        }

        return super.charTyped(event);
    }

    private void drawSearch(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, x, y, 272, 18);
        // Focus wins over hover when choosing the fill color.
        graphics.fill(x, y, x + 272, y + 18, searchFocused ? 0xEE263246 : (hovered ? 0xDD20293B : 0xCC0A0D14));
        graphics.outline(x, y, 272, 18, searchFocused ? -1 : 0xFF4B5875);
        String text = search.isEmpty() ? ClientTranslations.get("common.search") : search;
        graphics.text(this.font, trim(text, 256), x + 8, y + 5, search.isEmpty() ? 0xFF7F8AA7 : -1);
    }

    private void drawBiome(GuiGraphicsExtractor graphics, String biome, int x, int y, int mouseX, int mouseY) {
        EmoteSelectPreferences.FogSetting setting = EmoteSelectPreferences.betterFogSetting(biome);
        graphics.fill(x, y, x + 272, y + 30, 0xCC171C29);
        graphics.outline(x, y, 272, 30, 0x884B5875);

        String name = displayBiomeName(biome);

        graphics.text(this.font, trim(name, 102), x + 8, y + 6, -1);

        graphics.fill(x + 180, y + 4, x + 204, y + 20, setting.color());
        graphics.outline(x + 180, y + 4, 24, 16, -1);
        drawButton(graphics, x + 212, y + 4, 60, ClientTranslations.get("common.reset"), mouseX, mouseY);

        graphics.text(this.font, ClientTranslations.get("better_fog.density", String.format(Locale.ROOT, "%.2f", setting.density())), x + 8, y + 20, 0xFF96A5C2);
        graphics.fill(x + 70, y + 23, x + 272, y + 26, 0xFF3B4660);
        // The knob position maps density 0..2 onto the 202-pixel track; density 1.0 puts it 101
        // pixels from the track start.
        int knob = x + 70 + Math.round(setting.density() / 2.0F * 202.0F);
        graphics.fill(x + 70, y + 23, knob, y + 26, 0xFF65C7FF);
        graphics.fill(knob - 2, y + 20, knob + 3, y + 29, -1);
    }

    private void setDensity(int index, double mouseX, int sliderX) {
        List<String> biomes = biomes();
        // The index points into the current filtered list, which can shrink during a drag, for
        // example when the level changes; an index out of range is ignored.
        if (index < 0 || index >= biomes.size()) {
            return;
        }
        // Clamps the pointer to the 202-pixel track, then doubles it, so density runs from 0 to 2.
        // A pointer 101 pixels in gives 0.5, which is stored as 1.0.
        float normal = (float)Math.max(0.0D, Math.min(1.0D, (mouseX - sliderX) / 202.0D));
        EmoteSelectPreferences.setBetterFogDensity(biomes.get(index), normal * 2.0F);
    }

    private List<String> biomes() {
        // Called before the cache check, so a level change clears the filtered cache before it is
        // compared.
        List<String> source = registeredBiomes();
        // Searches are trimmed and lower-cased, so "  Plains " becomes "plains" and matches
        // "minecraft:plains".
        String needle = search.trim().toLowerCase(Locale.ROOT);

        if (needle.equals(cachedSearch) && cachedFilteredBiomes != null) {
            return cachedFilteredBiomes;
        }

        if (needle.isEmpty()) {
            cachedFilteredBiomes = source;
        } else {
            List<String> filtered = new ArrayList<>();
            for (String biome : source) {
                if (biome.toLowerCase(Locale.ROOT).contains(needle)
                    || displayBiomeName(biome).toLowerCase(Locale.ROOT).contains(needle)) {
                    filtered.add(biome);
                }
            }
            // Stored as an unmodifiable copy.
            cachedFilteredBiomes = List.copyOf(filtered);
        }

        cachedSearch = needle;
        // Clamps the offset against the new result size, because a narrower filter can leave the
        // old offset past the end.
        scrollOffset = Math.max(0, Math.min(Math.max(0, cachedFilteredBiomes.size() - 5), scrollOffset));
        return cachedFilteredBiomes;
    }

    private List<String> registeredBiomes() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return FALLBACK_BIOMES;
        }

        if (client.level == cachedLevel) {
            return cachedRegisteredBiomes;
        }

        cachedLevel = client.level;
        cachedRegisteredBiomes = client.level.registryAccess()
            .lookup(Registries.BIOME)
            .map(registry -> registry.keySet().stream().map(Identifier::toString).sorted().toList())
            .orElse(FALLBACK_BIOMES);
        if (cachedRegisteredBiomes.isEmpty()) {
            cachedRegisteredBiomes = FALLBACK_BIOMES;
        }
        // The source list has changed, so the filtered list is dropped and scrolling returns to
        // the top.
        clearFilteredCache();
        return cachedRegisteredBiomes;
    }

    private void clearFilteredCache() {
        cachedSearch = "\0";
        cachedFilteredBiomes = null;
        // Resets scrolling together with the cache, so each search edit starts at the first match.
        scrollOffset = 0;
    }

    private String displayBiomeName(String biome) {
        // Only the "minecraft:" namespace is stripped; IDs from other namespaces are shown in
        // full.
        if (biome.startsWith("minecraft:")) {
            return biome.substring("minecraft:".length());
        }
        return biome;
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int width, String text, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, x, y, width, 18);
        graphics.fill(x, y, x + width, y + 18, hovered ? 0xEE263246 : 0xCC171C29);
        graphics.outline(x, y, width, 18, hovered ? -1 : 0xFF65C7FF);
        graphics.centeredText(this.font, trim(text, width - 6), x + width / 2, y + 5, -1);
    }

    private String trim(String text, int maxWidth) {
        // Widths are measured in font pixels; over-long text is cut so that the cut text plus
        // "..." fits in maxWidth.
        return this.font.width(text) <= maxWidth ? text : this.font.plainSubstrByWidth(text, maxWidth - this.font.width("...")) + "...";
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open rectangle: the left and top edges count as inside, the right and bottom edges
        // don't.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    private static String onOff(boolean value) {
        return ClientTranslations.get(value ? "common.on" : "common.off");
    }
}
