package com.example.emoteselect.client;

import com.example.emoteselect.network.TreeAreaTitlePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Draws one area title at a time on the HUD: a large title over a smaller subtitle in the middle
 * of the screen, framed by the area's style and moved by its animation, for 90 game ticks. A new
 * title replaces the one showing.
 */
public final class TreeAreaTitleRenderer {
    private static final Identifier ID = Identifier.fromNamespaceAndPath("emoteselect", "area_title");
    private static final int DURATION = 90;
    private static Shown shown;

    private TreeAreaTitleRenderer() {
    }

    private record Shown(String title, String subtitle, int titleColor, int subtitleColor, TreeArea.Style style,
                         TreeArea.Animation animation, long start) {
    }

    public static void register() {
        HudElementRegistry.addLast(ID, (context, tickCounter) -> render(context, Minecraft.getInstance()));
    }

    /**
     * Shows the area's entry or exit title. A live entry (no screen to return to, so not a
     * preview) also goes to the server, which shows it to the other players in the level.
     */
    public static void show(TreeArea area, boolean exit, TreeAreaManager.ScreenReturn returnScreen) {
        String title = text(exit ? area.exitTitle() : area.title());
        String subtitle = text(exit ? area.exitSubtitle() : area.subtitle());
        int titleColor = exit ? area.exitTitleColor() : area.titleColor();
        int subtitleColor = exit ? area.exitSubtitleColor() : area.subtitleColor();
        display(title, subtitle, titleColor, subtitleColor, area.style(), area.animation());
        if (!exit && returnScreen == null && ClientPlayNetworking.canSend(TreeAreaTitlePayload.TYPE)) {
            ClientPlayNetworking.send(new TreeAreaTitlePayload(0, title, subtitle, titleColor, subtitleColor,
                    area.style().name(), area.animation().name()));
        }
    }

    /** Another player's area title, relayed by the server. Unknown styles and animations fall back to TREE and FADE. */
    public static void show(TreeAreaTitlePayload payload) {
        display(payload.title(), payload.subtitle(), payload.titleColor(), payload.subtitleColor(),
                parse(TreeArea.Style.class, payload.style(), TreeArea.Style.TREE),
                parse(TreeArea.Animation.class, payload.animation(), TreeArea.Animation.FADE));
    }

    /** Tells that an area was not saved because it overlaps another. */
    public static void showError() {
        display(ClientTranslations.get("areas.overlap"), ClientTranslations.get("areas.overlap_hint"),
                0xFFFF6868, 0xFFFFFFFF, TreeArea.Style.PLAIN, TreeArea.Animation.FADE);
    }

    private static void display(String title, String subtitle, int titleColor, int subtitleColor, TreeArea.Style style,
                                TreeArea.Animation animation) {
        Minecraft client = Minecraft.getInstance();
        shown = new Shown(title, subtitle, titleColor, subtitleColor, style, animation,
                client.level == null ? 0L : client.level.getGameTime());
    }

    public static void render(GuiGraphicsExtractor context, Minecraft client) {
        Shown title = shown;
        if (title == null || client.level == null) {
            return;
        }
        long age = client.level.getGameTime() - title.start();
        if (age < 0 || age >= DURATION) {
            shown = null;
            return;
        }
        // FADE: in over 10 ticks (the tick it appears counts), out over the last 20. SLIDE: drops in from above over 10 ticks
        // and leaves upward over the last 10. TYPE: one more character each tick.
        int alpha = 255;
        int offset = 0;
        int chars = Integer.MAX_VALUE;
        switch (title.animation()) {
            case FADE -> alpha = (int) (255 * Math.min(1.0, Math.min((age + 1) / 10.0, (DURATION - age) / 20.0)));
            case SLIDE -> offset = (int) (-4 * Math.max(0, Math.max(10 - age, age - (DURATION - 10))));
            case TYPE -> chars = (int) age + 1;
        }
        if (alpha < 8) {
            return;
        }
        String text = cut(title.title(), chars);
        String subtitle = cut(title.subtitle(), chars);
        int cx = context.guiWidth() / 2;
        int y = context.guiHeight() / 2 - 50 + offset;
        int half = Math.max(client.font.width(text) * 3, client.font.width(subtitle) * 3 / 2) / 2 + 16;
        switch (title.style()) {
            case TREE -> {
                context.fill(cx - half, y - 8, cx + half, y + 48, fade(0x99102A14, alpha));
                context.fill(cx - half, y - 9, cx + half, y - 8, fade(0xFF75F0A6, alpha));
                context.fill(cx - half, y + 48, cx + half, y + 49, fade(0xFF75F0A6, alpha));
            }
            case BANNER -> context.fill(0, y - 8, context.guiWidth(), y + 48, fade(0x99000000, alpha));
            case PLAIN -> {
            }
        }
        scaled(context, client, text, cx, y, 3.0F, fade(title.titleColor(), alpha));
        scaled(context, client, subtitle, cx, y + 30, 1.5F, fade(title.subtitleColor(), alpha));
    }

    private static void scaled(GuiGraphicsExtractor context, Minecraft client, String text, int cx, int y, float scale, int color) {
        if (text.isEmpty()) {
            return;
        }
        context.pose().pushMatrix();
        context.pose().translate(cx, y);
        context.pose().scale(scale, scale);
        context.centeredText(client.font, text, 0, 0, color);
        context.pose().popMatrix();
    }

    private static int fade(int color, int alpha) {
        return ((color >>> 24) * alpha / 255) << 24 | color & 0xFFFFFF;
    }

    private static String cut(String text, int chars) {
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    private static String text(String text) {
        return text == null ? "" : text.trim();
    }

    private static <E extends Enum<E>> E parse(Class<E> type, String name, E fallback) {
        for (E value : type.getEnumConstants()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return fallback;
    }
}
