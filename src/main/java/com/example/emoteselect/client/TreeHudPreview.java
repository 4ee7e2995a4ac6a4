/*
 * Supplies sample content for the HUD editor preview instead of live game data. text maps each
 * widget to a translation key filled with fixed example values. The potion and block-info widgets
 * are drawn as small mock-ups at a given origin and scale. Each render method pushes the pose,
 * translates and scales it, and pops it in finally, so an exception while drawing does not leave
 * the matrix changed for later drawing.
 */
package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

final class TreeHudPreview {
    private TreeHudPreview() {}

    /**
     * Widgets without a case fall back to their plain label; the biome and item names come from
     * the game's own translation keys.
     */
    static String text(UiWidget widget) {
        return switch (widget) {
            case FPS -> tr("hud.fps", 144);
            case PING -> tr("hud.ping", "24 ms");
            case CPS -> tr("pvp.cps", 8, 5);
            case COORDS -> tr("hud.coords", 128, 64, -256);
            case SPEED -> tr("hud.speed", "4.3");
            case DIRECTION -> tr("hud.direction", tr("direction.north"));
            case BIOME -> tr("hud.biome", Component.translatable("biome.minecraft.plains").getString());
            case WEATHER -> tr("hud.weather", tr("hud_editor.sample.clear"));
            case TOOL -> tr("hud.tool", "1250/1561");
            case TOTEMS -> tr("hud.totems", 3);
            case DEATHS -> tr("hud.deaths", 2);
            case KILLS -> tr("hud.kills", 12);
            case TIMER -> tr("hud.timer_sample", "02:45");
            case GAME_TIME -> tr("hud.game_time", "12:30");
            case WORLD_PLAY_TIME -> tr("hud.world_play_time", "02:15:30");
            case REAL_TIME -> tr("hud.real_time", "18:45");
            case TPS -> tr("hud.tps", "20.0");
            case DISTANCE -> tr("hud.distance", 1250);
            case AFK_TIMER -> tr("hud.afk", "04:30");
            case ITEM_COUNTER -> tr("hud.item_counter", Component.translatable("item.minecraft.ender_pearl").getString(), 16);
            case COMBO_COUNTER -> tr("hud.combo_counter", 4);
            case HIT_COUNTER -> tr("pvp.hud.hits", 12);
            case COMBO_TIMER -> tr("pvp.hud.combo_time", "1.2");
            case COMBAT_TIMER -> tr("pvp.hud.combat_time", "8.5");
            case TARGET_DISTANCE -> tr("pvp.hud.target_distance", "2.8");
            case SPRINT_STATUS -> tr("pvp.movement.sprint");
            case GOLDEN_APPLES -> tr("pvp.hud.apples", 8, 2);
            case ENDER_PEARLS -> tr("pvp.hud.pearls", 16);
            case ARROWS -> tr("pvp.hud.arrows", 64);
            case LOW_HEALTH_WARNING -> tr("pvp.hud.low_health", "2.5");
            default -> widget.label();
        };
    }

    /**
     * Draws three effect slots 25 px apart, each a 22×22 dark box with a 13×13 sprite at the top
     * and the sample duration 1:30 centered below.
     */
    static void renderPotions(GuiGraphicsExtractor graphics, Minecraft client, int originX, int originY, float scale) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(originX, originY);
        graphics.pose().scale(scale, scale);
        try {
            String[] effects = {"speed", "strength", "regeneration"};
            for (int index = 0; index < effects.length; index++) {
                int x = index * 25;
                graphics.fill(x, 0, x + 22, 22, 0xBB05070D);
                graphics.blitSprite(
                    RenderPipelines.GUI_TEXTURED,
                    Identifier.withDefaultNamespace("mob_effect/" + effects[index]),
                    x + 4,
                    1,
                    13,
                    13
                );
                graphics.centeredText(client.font, "1:30", x + 11, 14, EmoteSelectPreferences.hudTextColor(UiWidget.POTIONS.id()));
            }
        } finally {
            graphics.pose().popMatrix();
        }
    }

    static int blockWidth(Minecraft client) {
        // The wider of the two preview lines plus 8 px, matching the 4 px text inset on each side.
        return Math.max(
            client.font.width(Component.translatable("block.minecraft.stone")),
            client.font.width("minecraft:stone")
        ) + 8;
    }

    static void renderBlock(GuiGraphicsExtractor graphics, Minecraft client, int originX, int originY, float scale) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(originX, originY);
        graphics.pose().scale(scale, scale);
        try {
            // The box is 29 px tall to fit two lines at y 4 and 17; the transparent option
            // switches the background alpha from 0xDD to 0x66.
            graphics.fill(
                0,
                0,
                blockWidth(client),
                29,
                EmoteSelectPreferences.hudTransparent(UiWidget.BLOCK_INFO.id()) ? 0x66000000 : 0xDD05070D
            );
            graphics.text(client.font, Component.translatable("block.minecraft.stone"), 4, 4, EmoteSelectPreferences.hudTextColor(UiWidget.BLOCK_INFO.id()));
            // The id line always uses a fixed gray rather than the configured widget text color.
            graphics.text(client.font, "minecraft:stone", 4, 17, 0xFF98A8B5);
        } finally {
            graphics.pose().popMatrix();
        }
    }

    private static String tr(String key, Object... args) {
        // Every preview string goes through ClientTranslations with its format arguments.
        return ClientTranslations.get(key, args);
    }
}
