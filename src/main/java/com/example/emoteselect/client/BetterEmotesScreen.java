/*
 * Shows one row per non-cosmetic emote, with a loop toggle and shorter and longer buttons. Each
 * button loads the emote's current EmoteSettings, builds a new record and stores it with
 * setEmoteSettings. extractRenderState reloads the settings every frame, so a change shows at once
 * without rebuilding the widgets. The panel is centred, and its height grows with the number of
 * rows.
 */
package com.example.emoteselect.client;

import com.example.emoteselect.EmoteType;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The playback settings of each ordinary emote: looping on or off, and how long it plays when it
 * doesn't loop (1 to 30 seconds). EmoteSettings.load uses them. Its caller gives no parent, so it
 * returns to the screen that was open when it was made (the Mods panel).
 */
public class BetterEmotesScreen extends FeatureScreen {
    private static final int WIDTH = 300;
    private static final int ROW = 24;
    private static final int MAX_SECONDS = 30;

    /**
     * Fixed when the screen is built, in values() order. Row i sits at top() + 30 + i * ROW for
     * both widgets and text.
     */
    private final List<EmoteType> emotes = Arrays.stream(EmoteType.values()).filter(emote -> !ClientEmoteState.isCosmetic(emote)).toList();

    public BetterEmotesScreen() {
        super(Component.literal(ClientTranslations.get("better_emotes.title")), Minecraft.getInstance().gui.screen());
    }

    private int left() { return (width - WIDTH) / 2; }
    private int top() { return (height - height()) / 2; }
    /**
     * With n rows the panel is 60 + 24n pixels high. The done button sits 28 pixels above its
     * bottom.
     */
    private int height() { return 60 + emotes.size() * ROW; }

    @Override
    protected void init() {
        for (int i = 0; i < emotes.size(); i++) {
            EmoteType emote = emotes.get(i);
            int y = top() + 30 + i * ROW;
            addRenderableWidget(FeaturePanel.button("better_emotes.loop", left() + 114, y, 50, button -> {
                // The toggle keeps durationTicks, so the chosen length comes back when looping is
                // switched off again.
                EmoteSettings settings = EmoteSettings.load(emote);
                EmoteSelectPreferences.setEmoteSettings(emote, new EmoteSettings(!settings.infinite(), settings.durationTicks()));
            }));
            addRenderableWidget(FeaturePanel.button("better_emotes.shorter", left() + 196, y, 20, button -> change(emote, -1)));
            addRenderableWidget(FeaturePanel.button("better_emotes.longer", left() + WIDTH - 32, y, 20, button -> change(emote, 1)));
        }
        addRenderableWidget(FeaturePanel.button("common.done", left() + WIDTH / 2 - 45, top() + height() - 28, 90, button -> onClose()));
    }

    private static void change(EmoteType emote, int seconds) {
        EmoteSettings settings = EmoteSettings.load(emote);
        // Seconds come from ticks at 20 per tick-second with integer division, and the result is
        // clamped to 1 to 30. For example, 100 ticks is 5 s, pressing longer gives 6 s and stores
        // 120 ticks. 50 ticks counts as 2 s, so pressing longer stores 60 ticks. Shorter at 1 s
        // stays at 1 s.
        int next = Math.clamp(settings.durationTicks() / 20 + seconds, 1, MAX_SECONDS);
        EmoteSelectPreferences.setEmoteSettings(emote, new EmoteSettings(settings.infinite(), next * 20));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);
        FeaturePanel.draw(g, font, left(), top(), WIDTH, height(), title.getString());
        // The widgets are drawn before the row texts, so the texts land on top of them.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        for (int i = 0; i < emotes.size(); i++) {
            EmoteType emote = emotes.get(i);
            EmoteSettings settings = EmoteSettings.load(emote);
            int y = top() + 30 + i * ROW;
            g.text(font, ClientTranslations.getOrDefault("emote." + emote.id(), emote.label()), left() + 12, y + 6, 0xFFFFFFFF);
            g.text(font, ClientTranslations.get(settings.infinite() ? "common.on" : "common.off"), left() + 168, y + 6, settings.infinite() ? 0xFF75F0A6 : 0xFF96A5C2);
            // While the emote loops, its duration is drawn in the dimmer colour, since that length
            // only applies when looping is off.
            g.centeredText(font, ClientTranslations.get("better_emotes.seconds", settings.durationTicks() / 20), left() + 248, y + 6,
                    settings.infinite() ? 0xFF5C667A : 0xFFFFFFFF);
        }
    }
}
