/*
 * Changes fog after vanilla has computed it for the frame. The no-fog preference pushes every fog
 * distance far out; otherwise the better-fog preference tints fog per biome and scales its
 * distances by a per-biome density. A biome change blends from the current mix to the new setting
 * over 1.5 seconds, with static fields as the shared transition state. Blindness, darkness, world
 * darkening and views from inside water, lava or powder snow keep vanilla fog.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.EmoteSelectPreferences;
import com.example.emoteselect.client.UiWidget;
import com.example.emoteselect.client.VisualEffect;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.material.FogType;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FogRenderer.class)
public abstract class FogRendererMixin {
    private static final long TRANSITION_MILLIS = 1500L;
    private static String currentBiomeId = "";
    private static int startColor = -1;
    private static int targetColor = -1;
    private static float startDensity = 1.0F;
    private static float targetDensity = 1.0F;
    /**
     * Zero means no transition has started yet, and lerpProfile then treats the blend as finished.
     */
    private static long transitionStartedAt;

    @Inject(method = "setupFog", at = @At("RETURN"))
    private void emoteselect$noFog(
        Camera camera,
        int renderDistance,
        DeltaTracker deltaTracker,
        float darkenWorldAmount,
        ClientLevel level,
        CallbackInfoReturnable<FogData> cir
    ) {
        var fog = cir.getReturnValue();
        var noFog = EmoteSelectPreferences.isVisualEffectEnabled(VisualEffect.NO_FOG)
            || EmoteSelectPreferences.isUiWidgetEnabled(UiWidget.NO_FOG.id());
        if (!noFog) {
            // fog.color is passed so applyBetterFog can tint the returned fog in place.
            applyBetterFog(camera, level, fog, fog.color, darkenWorldAmount);
            return;
        }
        // The distance is at least one million blocks, or sixteen per render-distance chunk if
        // that is larger; a render distance of 12 gives 192, so the million wins.
        var far = Math.max(1_000_000.0F, renderDistance * 16.0F);
        fog.environmentalStart = far;
        fog.environmentalEnd = far;
        fog.renderDistanceStart = far;
        fog.renderDistanceEnd = far;
        fog.skyEnd = far;
        fog.cloudEnd = far;
    }

    private void applyBetterFog(
        Camera camera,
        ClientLevel level,
        FogData fog,
        Vector4f fogColor,
        float darkenWorldAmount
    ) {
        if (!EmoteSelectPreferences.isVisualEffectEnabled(VisualEffect.BETTER_FOG)) return;

        var minecraft = Minecraft.getInstance();
        if (minecraft.player != null
            && (minecraft.player.hasEffect(MobEffects.BLINDNESS)
                || minecraft.player.hasEffect(MobEffects.DARKNESS)
                || darkenWorldAmount > 0.01F)) {
            return;
        }

        var fluid = camera.getFluidInCamera();
        if (fluid == FogType.WATER || fluid == FogType.LAVA || fluid == FogType.POWDER_SNOW) return;

        var biomeId = level.getBiome(camera.blockPosition())
            .unwrapKey()
            .map(key -> key.identifier().toString())
            .orElse("");
        // Without a biome key there is no setting to look up, so vanilla fog is kept.
        if (biomeId.isEmpty()) return;

        var profile = interpolatedProfile(biomeId);
        var color = profile.color();
        // Unpacks the packed color's RGB channels into 0..1 floats and ignores its alpha; 0x336699
        // gives 0.2, 0.4 and 0.6.
        fogColor.set(
            ((color >> 16) & 255) / 255.0F,
            ((color >> 8) & 255) / 255.0F,
            (color & 255) / 255.0F,
            1.0F
        );

        var density = Math.max(0.0F, Math.min(2.0F, profile.density()));
        // Near-zero density pushes the environmental and render-distance fog out, while the sky
        // and cloud ends stay as vanilla set them.
        if (density <= 0.01F) {
            var far = 1_000_000.0F;
            fog.environmentalStart = far;
            fog.environmentalEnd = far;
            fog.renderDistanceStart = far;
            fog.renderDistanceEnd = far;
            return;
        }

        // Keep vanilla's fog curve shape and scale its distances by the inverse density.
        var scale = 1.0F / density;
        // Density 2 gives scale 0.5 and halves the distances, bringing fog closer; density 0.5
        // doubles them.
        fog.environmentalStart *= scale;
        fog.environmentalEnd *= scale;
        fog.renderDistanceStart *= scale;
        fog.renderDistanceEnd *= scale;
    }

    private FogProfile interpolatedProfile(String biomeId) {
        var now = System.currentTimeMillis();
        var target = EmoteSelectPreferences.betterFogSetting(biomeId);
        // On a biome change the blend restarts from whatever mix is showing now, so a change
        // mid-transition stays smooth; the first biome seen starts at its own target with no
        // blend.
        if (!biomeId.equals(currentBiomeId)) {
            var start = currentBiomeId.isEmpty()
                ? new FogProfile(target.color(), target.density())
                : lerpProfile(now);
            currentBiomeId = biomeId;
            startColor = start.color();
            startDensity = start.density();
            targetColor = target.color();
            targetDensity = target.density();
            transitionStartedAt = now;
        } else {
            targetColor = target.color();
            targetDensity = target.density();
        }

        return lerpProfile(now);
    }

    private FogProfile lerpProfile(long now) {
        // Elapsed time over 1500 ms is clamped to 0..1 and then eased with smoothstep 3t²−2t³; at
        // 375 ms t is 0.25 and eases to about 0.156.
        var t = transitionStartedAt == 0L ? 1.0F : Math.min(1.0F, Math.max(0.0F, (now - transitionStartedAt) / (float) TRANSITION_MILLIS));
        t = t * t * (3.0F - 2.0F * t);
        return new FogProfile(lerpColor(startColor, targetColor, t), startDensity + (targetDensity - startDensity) * t);
    }

    private int lerpColor(int from, int to, float t) {
        // Each channel is rounded from + (to − from) × t, and alpha is forced opaque; halfway from
        // 0x000000 to 0xFF0000, red is round(127.5) = 128.
        var r = Math.round(((from >> 16) & 255) + ((((to >> 16) & 255) - ((from >> 16) & 255)) * t));
        var g = Math.round(((from >> 8) & 255) + ((((to >> 8) & 255) - ((from >> 8) & 255)) * t));
        var b = Math.round((from & 255) + (((to & 255) - (from & 255)) * t));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private record FogProfile(int color, float density) {
    }
}
