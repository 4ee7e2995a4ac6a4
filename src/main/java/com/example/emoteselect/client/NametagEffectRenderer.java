package com.example.emoteselect.client;

import com.example.emoteselect.EmoteType;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;

/**
 * The looks of the nametag cosmetics, letter by letter. A base style (NAMETAG_*) gives each
 * letter its colour and, for some styles, a wave; the modifiers (NAMETAG_FLIPPING and
 * NAMETAG_MOD_*) move, turn, scale, fade or hide letters, and may all be combined. Time is in
 * game ticks (20 a second) and may be fractional.
 */
public final class NametagEffectRenderer {
    private NametagEffectRenderer() {
    }

    /** One flag per modifier cosmetic, in the order EmoteType declares them. */
    public record Modifiers(boolean flipping, boolean wave, boolean bounce, boolean shake, boolean spin, boolean swing,
            boolean pulse, boolean stretch, boolean squash, boolean fade, boolean blink, boolean typewriter, boolean glitch,
            boolean slide, boolean floating, boolean drop, boolean shimmer, boolean jump, boolean mirror, boolean wide,
            boolean zoom, boolean tilt, boolean scatter) {
        static Modifiers of(Predicate<EmoteType> on) {
            return new Modifiers(on.test(EmoteType.NAMETAG_FLIPPING), on.test(EmoteType.NAMETAG_MOD_WAVE),
                    on.test(EmoteType.NAMETAG_MOD_BOUNCE), on.test(EmoteType.NAMETAG_MOD_SHAKE), on.test(EmoteType.NAMETAG_MOD_SPIN),
                    on.test(EmoteType.NAMETAG_MOD_SWING), on.test(EmoteType.NAMETAG_MOD_PULSE), on.test(EmoteType.NAMETAG_MOD_STRETCH),
                    on.test(EmoteType.NAMETAG_MOD_SQUASH), on.test(EmoteType.NAMETAG_MOD_FADE), on.test(EmoteType.NAMETAG_MOD_BLINK),
                    on.test(EmoteType.NAMETAG_MOD_TYPEWRITER), on.test(EmoteType.NAMETAG_MOD_GLITCH), on.test(EmoteType.NAMETAG_MOD_SLIDE),
                    on.test(EmoteType.NAMETAG_MOD_FLOAT), on.test(EmoteType.NAMETAG_MOD_DROP), on.test(EmoteType.NAMETAG_MOD_SHIMMER),
                    on.test(EmoteType.NAMETAG_MOD_JUMP), on.test(EmoteType.NAMETAG_MOD_MIRROR), on.test(EmoteType.NAMETAG_MOD_WIDE),
                    on.test(EmoteType.NAMETAG_MOD_ZOOM), on.test(EmoteType.NAMETAG_MOD_TILT), on.test(EmoteType.NAMETAG_MOD_SCATTER));
        }
    }

    /**
     * Where and how one letter is drawn: offset in pixels from its place, alpha 0..255, rotation
     * in radians about its centre, scale per axis (negative flips), and whether it glitches.
     */
    public record GlyphTransform(float x, float y, int alpha, float rotation, float scaleX, float scaleY, boolean glitch) {
    }

    /** Wall time in ticks, so menu previews keep moving while the game is paused. */
    public static float renderTime(Minecraft client) {
        return System.currentTimeMillis() / 50.0F;
    }

    /** The modifier cosmetics the entity wears. */
    public static Modifiers activeModifiers(int entityId, long gameTime) {
        return Modifiers.of(type -> ClientEmoteState.isRealCosmeticActive(entityId, type, gameTime));
    }

    /** ARGB colour of letter letterIndex of letterCount. A modifier alone shows white, faded as it fades. */
    public static int color(EmoteType style, float time, int letterIndex, int letterCount) {
        if (ClientEmoteState.isNametagModifierCosmetic(style)) {
            return glyphTransform(null, only(style), time, letterIndex).alpha() << 24 | 0xFFFFFF;
        }
        float phase = (float) Math.sin(time * 0.2F - letterIndex * 0.5F) * 0.5F + 0.5F;
        return switch (style) {
            case NAMETAG_RAINBOW -> {
                double hue = (time * 0.05 + letterIndex / (double) Math.max(1, letterCount)) * Math.PI * 2.0;
                yield 0xFF000000 | channel(hue) << 16 | channel(hue - 2.094) << 8 | channel(hue - 4.189);
            }
            case NAMETAG_GOLD -> mix(0xFFFFB300, 0xFFFFF1A8, phase);
            case NAMETAG_FIRE -> mix(0xFFFF3A1A, 0xFFFFC83A, (float) Math.sin(time * 0.4F + letterIndex * 1.3F) * 0.5F + 0.5F);
            case NAMETAG_OCEAN -> mix(0xFF1E6BFF, 0xFF4BE4FF, phase);
            default -> 0xFFFFFFFF;
        };
    }

    /** Vertical offset in pixels: the ocean style waves; a modifier shows its own movement. */
    public static float wave(EmoteType style, float time, int letterIndex) {
        if (ClientEmoteState.isNametagModifierCosmetic(style)) {
            return glyphTransform(null, only(style), time, letterIndex).y();
        }
        return style == EmoteType.NAMETAG_OCEAN ? (float) Math.sin(time * 0.2F + letterIndex * 0.6F) * 2.0F : 0.0F;
    }

    /** With the typewriter on, letters appear one every 3 ticks, hold for 30 ticks, then start again. */
    public static int visibleLetters(Modifiers modifiers, float time, int letterCount) {
        if (!modifiers.typewriter()) {
            return letterCount;
        }
        return Math.min(letterCount, (int) (time / 3.0F) % (letterCount + 10));
    }

    public static GlyphTransform glyphTransform(EmoteType style, Modifiers m, float time, int letterIndex) {
        float t = time;
        int i = letterIndex;
        float x = 0.0F;
        float y = style == EmoteType.NAMETAG_OCEAN ? wave(style, t, i) : 0.0F;
        float alpha = 255.0F;
        float rotation = 0.0F;
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        boolean glitch = false;
        if (m.flipping()) scaleY *= (float) Math.cos(t * 0.15F + i * 0.5F);
        if (m.wave()) y += (float) Math.sin(t * 0.25F + i * 0.6F) * 2.0F;
        if (m.bounce()) y -= (float) Math.abs(Math.sin(t * 0.2F + i * 0.4F)) * 3.0F;
        if (m.shake()) {
            x += noise(t, i) * 0.8F;
            y += noise(t, i + 31) * 0.8F;
        }
        if (m.spin()) rotation += t * 0.2F + i;
        if (m.swing()) rotation += (float) Math.sin(t * 0.15F + i * 0.3F) * 0.35F;
        if (m.pulse()) {
            float pulse = 1.0F + (float) Math.sin(t * 0.2F) * 0.2F;
            scaleX *= pulse;
            scaleY *= pulse;
        }
        if (m.stretch()) scaleX *= 1.0F + (float) Math.sin(t * 0.2F + i * 0.5F) * 0.3F;
        if (m.squash()) scaleY *= 1.0F - (float) Math.abs(Math.sin(t * 0.2F + i * 0.5F)) * 0.4F;
        if (m.fade()) alpha *= 0.55F + 0.45F * (float) Math.sin(t * 0.1F);
        if (m.blink() && t % 40.0F >= 30.0F) alpha *= 0.15F;
        if (m.glitch() && noise((float) Math.floor(t / 4.0F), i) > 0.6F) {
            glitch = true;
            x += noise(t, i + 7) * 1.5F;
        }
        if (m.slide()) x += (float) Math.sin(t * 0.1F) * 3.0F;
        if (m.floating()) y += (float) Math.sin(t * 0.05F) * 2.0F;
        if (m.drop()) y -= Math.max(0.0F, 10.0F - Math.floorMod((int) t - i * 2, 60));
        if (m.shimmer()) alpha *= 0.6F + 0.2F * ((float) Math.sin(t * 0.3F - i * 0.8F) + 1.0F);
        if (m.jump() && i == (int) (t / 4.0F) % 12) y -= 3.0F;
        if (m.mirror()) scaleX = -scaleX;
        if (m.wide()) scaleX *= 1.25F;
        if (m.zoom()) {
            float zoom = 1.0F + 0.35F * Math.max(0.0F, (float) Math.sin(t * 0.3F - i * 0.7F));
            scaleX *= zoom;
            scaleY *= zoom;
        }
        if (m.tilt()) rotation -= 0.2F;
        if (m.scatter()) x += (i - 3) * (0.5F + 0.5F * (float) Math.sin(t * 0.1F)) * 0.8F;
        return new GlyphTransform(x, y, Math.clamp(Math.round(alpha), 0, 255), rotation, scaleX, scaleY, glitch);
    }

    private static Modifiers only(EmoteType modifier) {
        return Modifiers.of(type -> type == modifier);
    }

    /** A repeatable pseudo-random value in -1..1 for a whole tick and a letter. */
    private static float noise(float time, int letterIndex) {
        int h = (int) Math.floor(time) * 73856093 ^ letterIndex * 19349663;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        return ((h >>> 8) & 0xFFFF) / 32767.5F - 1.0F;
    }

    private static int channel(double angle) {
        return (int) Math.round(127.5 + 127.5 * Math.sin(angle));
    }

    private static int mix(int from, int to, float amount) {
        int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * amount);
        int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * amount);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * amount);
        return 0xFF000000 | r << 16 | g << 8 | b;
    }
}
