/*
 * Keeps the client-side record of which emotes each entity shows: at most one ordinary emote per
 * entity id in ACTIVE, and any number of cosmetics per entity in COSMETICS. When a cosmetic is
 * added, play enforces the groups whose members replace each other: nametag styles, wings, two
 * pets, the duck variants and auras. Expiry is checked lazily. The getters compare game time with
 * each entry's start tick and stored settings, and remove expired entries as they read them.
 * withPreviewCosmetic installs a temporary thread-local appearance for one entity while a renderer
 * runs, and capturePreview attaches it to render-state objects so layer rendering that runs later
 * still sees it. snapshot and restore save and put back an entity's whole state.
 */
package com.example.emoteselect.client;

import com.example.emoteselect.EmoteType;
import com.example.emoteselect.client.render.HotdogAnimatable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public final class ClientEmoteState {
    /**
     * Holds one non-cosmetic emote per entity id, and play overwrites it, so a new ordinary emote
     * cuts off the previous one.
     */
    private static final Map<Integer, ActiveEmote> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Cosmetics per entity, keyed by type so several can be worn together. stop(int, EmoteType)
     * and restore remove an inner map instead of leaving it empty, so a null lookup means no
     * cosmetics.
     */
    private static final Map<Integer, Map<EmoteType, ActiveEmote>> COSMETICS = new ConcurrentHashMap<>();
    /**
     * Set only while withPreviewCosmetic runs on the current thread. previewFor consults it so
     * that lookups for that one entity see the preview instead of the real state.
     */
    private static final ThreadLocal<PreviewAppearance> PREVIEW_APPEARANCE = new ThreadLocal<>();
    /**
     * Weak keys let render states that are no longer referenced drop out without explicit removal.
     * The synchronized wrapper serialises each individual call.
     */
    private static final Map<AvatarRenderState, PreviewAppearance> EXTRACTED_PREVIEWS = Collections.synchronizedMap(new WeakHashMap<>());

    private ClientEmoteState() {
    }

    /**
     * Settings are loaded once here and kept with the start tick, so later expiry checks use the
     * settings as they were when the emote started.
     */
    public static void play(int entityId, EmoteType emote, long gameTime) {
        ActiveEmote active = new ActiveEmote(emote, EmoteSettings.load(emote), gameTime);
        if (isCosmetic(emote)) {
            Map<EmoteType, ActiveEmote> cosmetics = COSMETICS.computeIfAbsent(entityId, ignored -> new ConcurrentHashMap<>());
            if (isNametagStyleCosmetic(emote)) {
                // Unlike the other groups, this also removes an entry of the same type, which the
                // put below adds back with a new start tick.
                cosmetics.keySet().removeIf(ClientEmoteState::isNametagStyleCosmetic);
            }
            if (isWingCosmetic(emote)) {
                cosmetics.keySet().removeIf(current -> current != emote && isWingCosmetic(current));
            }
            // SLIME_PET and KANINCHEN_PET displace each other, while BEE_PET and SCHILDKROETEN_PET
            // belong to no group here and stack with anything.
            if (isExclusivePetCosmetic(emote)) {
                cosmetics.keySet().removeIf(current -> current != emote && isExclusivePetCosmetic(current));
            }
            if (isDuckPetCosmetic(emote)) {
                cosmetics.keySet().removeIf(current -> current != emote && isDuckPetCosmetic(current));
            }
            if (isAuraCosmetic(emote)) {
                cosmetics.keySet().removeIf(current -> current != emote && isAuraCosmetic(current));
            }
            cosmetics.put(emote, active);
        } else {
            ACTIVE.put(entityId, active);
        }
        // Resets the animation held under this entity's renderId for the emote just played, even
        // when that emote was already running.
        HotdogAnimatable.INSTANCE.resetAnimation(renderId(entityId, emote));
    }

    /**
     * Clears both the ordinary emote and every cosmetic of the entity, whereas stopActive clears
     * only the ordinary emote.
     */
    public static void stop(int entityId) {
        ACTIVE.remove(entityId);
        COSMETICS.remove(entityId);
    }

    public static void stopActive(int entityId) {
        ACTIVE.remove(entityId);
    }

    /**
     * Removes only the slot the type lives in. A cosmetic type removes that one entry, while any
     * non-cosmetic type clears ACTIVE whatever emote it holds.
     */
    public static void stop(int entityId, EmoteType emote) {
        if (isCosmetic(emote)) {
            Map<EmoteType, ActiveEmote> cosmetics = COSMETICS.get(entityId);
            if (cosmetics != null) {
                cosmetics.remove(emote);
                if (cosmetics.isEmpty()) {
                    COSMETICS.remove(entityId);
                }
            }
        } else {
            ACTIVE.remove(entityId);
        }
    }

    /**
     * Returns null while a preview for this entity is active on this thread, so a preview shows
     * cosmetics without the running emote.
     */
    public static ActiveEmote get(int entityId, long gameTime) {
        if (previewFor(entityId) != null) {
            return null;
        }
        ActiveEmote emote = ACTIVE.get(entityId);
        if (emote == null) return null;
        // Expiry is strict. With start tick 100 and durationTicks 40, the emote is still returned
        // at tick 140 and removed at tick 141. Infinite emotes never expire here.
        if (!emote.settings().infinite() && gameTime - emote.startTick() > emote.settings().durationTicks()) {
            ACTIVE.remove(entityId);
            return null;
        }
        return emote;
    }

    /**
     * The cosmetics are copied into a HashMap so later play or stop calls don't change the
     * snapshot, but the ActiveEmote objects themselves are shared.
     */
    public static Snapshot snapshot(int entityId) {
        Map<EmoteType, ActiveEmote> cosmetics = COSMETICS.get(entityId);
        return new Snapshot(
                ACTIVE.get(entityId),
                cosmetics == null ? Map.of() : new HashMap<>(cosmetics));
    }

    /**
     * An empty snapshot map removes the entry, keeping stored cosmetic maps non-empty. A non-empty
     * map is copied into a fresh concurrent map, so the same snapshot can be restored again.
     */
    public static void restore(int entityId, Snapshot snapshot) {
        if (snapshot.active() == null) {
            ACTIVE.remove(entityId);
        } else {
            ACTIVE.put(entityId, snapshot.active());
        }
        if (snapshot.cosmetics().isEmpty()) {
            COSMETICS.remove(entityId);
        } else {
            COSMETICS.put(entityId, new ConcurrentHashMap<>(snapshot.cosmetics()));
        }
    }

    /**
     * Returns one active cosmetic, or null. Callers that need every cosmetic
     * should use getCosmetics().
     */
    public static ActiveEmote getCosmetic(int entityId, long gameTime) {
        // During a preview the answer comes from the preview map, which holds one entry or none.
        PreviewAppearance preview = previewFor(entityId);
        if (preview != null) {
            return preview.cosmetics().values().stream().findFirst().orElse(null);
        }
        Map<EmoteType, ActiveEmote> cosmetics = COSMETICS.get(entityId);
        if (cosmetics == null || cosmetics.isEmpty()) {
            return null;
        }
        // Takes whichever entry the map iterates first, with no defined order among several
        // cosmetics, and checks expiry only for that one.
        ActiveEmote emote = cosmetics.values().iterator().next();
        if (emote != null && !emote.settings().infinite() && gameTime - emote.startTick() > emote.settings().durationTicks()) {
            stop(entityId, emote.type());
            return null;
        }
        return emote;
    }

    /** Returns one active cosmetic by type. */
    public static ActiveEmote getCosmetic(int entityId, EmoteType type, long gameTime) {
        PreviewAppearance preview = previewFor(entityId);
        if (preview != null) {
            return preview.cosmetics().get(type);
        }
        Map<EmoteType, ActiveEmote> cosmetics = COSMETICS.get(entityId);
        if (cosmetics == null) {
            return null;
        }
        ActiveEmote emote = cosmetics.get(type);
        // Uses the same strict expiry rule as get. Stopping can also drop the whole inner map if
        // this was the last cosmetic.
        if (emote != null && !emote.settings().infinite() && gameTime - emote.startTick() > emote.settings().durationTicks()) {
            stop(entityId, type);
            return null;
        }
        return emote;
    }

    /** Tests one cosmetic without copying the map; an expired entry is stopped. */
    public static boolean isRealCosmeticActive(int entityId, EmoteType type, long gameTime) {
        // Preview entries count as active without any expiry check.
        PreviewAppearance preview = previewFor(entityId);
        if (preview != null) {
            return preview.cosmetics().containsKey(type);
        }
        Map<EmoteType, ActiveEmote> cosmetics = COSMETICS.get(entityId);
        if (cosmetics == null) {
            return false;
        }
        ActiveEmote emote = cosmetics.get(type);
        if (emote == null) {
            return false;
        }
        if (!emote.settings().infinite() && gameTime - emote.startTick() > emote.settings().durationTicks()) {
            stop(entityId, type);
            return false;
        }
        return true;
    }

    /**
     * Expires each cosmetic first, then re-reads COSMETICS, because removing the last one drops
     * the inner map entirely. The result is a copy, so callers can iterate it while cosmetics
     * change.
     */
    public static Collection<ActiveEmote> getCosmetics(int entityId, long gameTime) {
        PreviewAppearance preview = previewFor(entityId);
        if (preview != null) {
            return preview.cosmetics().values();
        }
        Map<EmoteType, ActiveEmote> cosmetics = COSMETICS.get(entityId);
        if (cosmetics == null || cosmetics.isEmpty()) {
            return Collections.emptyList();
        }
        // Iterating a ConcurrentHashMap view while stop removes entries from it does not throw,
        // because its iterators are weakly consistent.
        for (ActiveEmote emote : cosmetics.values()) {
            if (!emote.settings().infinite() && gameTime - emote.startTick() > emote.settings().durationTicks()) {
                stop(entityId, emote.type());
            }
        }
        cosmetics = COSMETICS.get(entityId);
        return cosmetics == null ? Collections.emptyList() : new HashMap<>(cosmetics).values();
    }

    public static int renderId(int entityId, EmoteType emote) {
        // Combines the entity id with the emote ordinal. For example, entity 5 with ordinal 3
        // gives 5 * 31 + 3 = 158.
        return entityId * 31 + emote.ordinal();
    }

    /**
     * Runs the renderer with a temporary appearance of one or no cosmetics for
     * the given entity, in place of its real cosmetic state.
     */
    public static void withPreviewCosmetic(int entityId, EmoteType cosmetic, long gameTime, Runnable renderer) {
        if (renderer == null) {
            return;
        }
        // A null or non-cosmetic type yields an empty map, so the entity is drawn with no
        // cosmetics at all during the preview. The preview entry starts at gameTime, the time
        // passed in.
        Map<EmoteType, ActiveEmote> cosmetics = cosmetic != null && isCosmetic(cosmetic)
                ? Map.of(cosmetic, new ActiveEmote(cosmetic, EmoteSettings.load(cosmetic), gameTime))
                : Map.of();
        // The previous value is saved and put back in finally, so nested previews unwind in order
        // and an exception in the renderer can't leave the preview installed.
        PreviewAppearance previous = PREVIEW_APPEARANCE.get();
        PREVIEW_APPEARANCE.set(new PreviewAppearance(entityId, cosmetics));
        try {
            renderer.run();
        } finally {
            if (previous == null) {
                PREVIEW_APPEARANCE.remove();
            } else {
                PREVIEW_APPEARANCE.set(previous);
            }
        }
    }

    /** Attaches the current preview context to the render-state object so that
        layer renderers can read it later. */
    public static void capturePreview(AvatarRenderState state) {
        if (state == null) {
            return;
        }
        // Captured only when this state is extracted inside withPreviewCosmetic for the same
        // entity id. Later layer rendering reads the map instead of the thread-local; a state
        // extracted again outside a preview drops what it kept.
        PreviewAppearance preview = previewFor(state.id);
        if (preview != null) {
            EXTRACTED_PREVIEWS.put(state, preview);
        } else {
            EXTRACTED_PREVIEWS.remove(state);
        }
    }

    /**
     * True only for states captured during a preview. It reads the weak map rather than the
     * thread-local, so it still works after withPreviewCosmetic has returned.
     */
    public static boolean isPreview(AvatarRenderState state) {
        return state != null && EXTRACTED_PREVIEWS.containsKey(state);
    }

    /**
     * Prefers the appearance captured on this render state. Otherwise it falls back to the
     * id-based lookup, which expires entries and still honours a thread-local preview. A null
     * state is looked up under Integer.MIN_VALUE.
     */
    public static Collection<ActiveEmote> getCosmetics(AvatarRenderState state, long gameTime) {
        PreviewAppearance preview = state == null ? null : EXTRACTED_PREVIEWS.get(state);
        return preview == null ? getCosmetics(state == null ? Integer.MIN_VALUE : state.id, gameTime)
                : preview.cosmetics().values();
    }

    /**
     * Uses the same fallback order as the state-based getCosmetics, for a single type.
     */
    public static ActiveEmote getCosmetic(AvatarRenderState state, EmoteType type, long gameTime) {
        PreviewAppearance preview = state == null ? null : EXTRACTED_PREVIEWS.get(state);
        return preview == null ? getCosmetic(state == null ? Integer.MIN_VALUE : state.id, type, gameTime)
                : preview.cosmetics().get(type);
    }

    /**
     * A preview applies only to its own entity id, so other entities rendered inside the same
     * preview still show their real state.
     */
    private static PreviewAppearance previewFor(int entityId) {
        PreviewAppearance preview = PREVIEW_APPEARANCE.get();
        return preview != null && preview.entityId() == entityId ? preview : null;
    }

    public record Snapshot(ActiveEmote active, Map<EmoteType, ActiveEmote> cosmetics) {
    }

    private record PreviewAppearance(int entityId, Map<EmoteType, ActiveEmote> cosmetics) {
        /**
         * A null map becomes empty, and any other map is copied with Map.copyOf, so a preview
         * can't change after creation. Map.copyOf rejects null keys and values.
         */
        private PreviewAppearance {
            cosmetics = cosmetics == null ? Map.of() : Map.copyOf(cosmetics);
        }
    }

    /**
     * Membership comes partly from explicit constants and partly from naming rules. Particle
     * cosmetics match an id prefix and nametags an enum-name prefix, so new constants with those
     * prefixes count without editing this list.
     */
    public static boolean isCosmetic(EmoteType emote) {
        return emote == EmoteType.HUHN_COSMETIC || emote == EmoteType.STROHHUT
                || emote == EmoteType.ASTRONAUTEN_HUT || emote == EmoteType.ROTE_JACKE
                || emote == EmoteType.LEFT_PIRATE_HAND || emote == EmoteType.LEFT_PIRATE_SWORD
                || emote == EmoteType.RIGHT_PIRATE_HAND || emote == EmoteType.RIGHT_PIRATE_SWORD
                || emote == EmoteType.TWO_D || emote == EmoteType.LAVA_WINGS
                || emote == EmoteType.ENGEL_FLUEGEL || emote == EmoteType.VOID_WING
                || emote == EmoteType.BEE_PET
                || emote == EmoteType.SCHILDKROETEN_PET || emote == EmoteType.SLIME_PET
                || emote == EmoteType.KANINCHEN_PET || isDuckPetCosmetic(emote)
                || emote == EmoteType.ENGELS_RING
                || emote == EmoteType.VOID_HALO
                || isParticleCosmetic(emote)
                || isAuraCosmetic(emote)
                || isNametagCosmetic(emote);
    }

    /** Equipping one duck variant removes the other rather than stacking ducks. */
    public static boolean isDuckPetCosmetic(EmoteType emote) {
        return emote == EmoteType.DUCK_PET || emote == EmoteType.DUCK_PET_YELLOW;
    }

    public static boolean isLegacyPetCosmetic(EmoteType emote) {
        return emote == EmoteType.BEE_PET || emote == EmoteType.SCHILDKROETEN_PET
                || emote == EmoteType.SLIME_PET || emote == EmoteType.KANINCHEN_PET
                || isDuckPetCosmetic(emote);
    }

    public static boolean isParticleCosmetic(EmoteType emote) {
        // Uses id(), unlike the nametag checks, which use name(). A null type is not a particle.
        return emote != null && emote.id().startsWith("particle_");
    }

    /** Aura cosmetics are mutually exclusive. */
    public static boolean isAuraCosmetic(EmoteType emote) {
        return emote == EmoteType.AURA_CHARGED_CREEPER
                || emote == EmoteType.AURA_WITHER
                || emote == EmoteType.AURA_BLAZE
                || emote == EmoteType.AURA_RAINBOW
                || emote == EmoteType.AURA_ENCHANTMENT_GLINT;
    }

    /**
     * Lists the same five types as isAuraCosmetic. A new array is returned on each call, so
     * callers may modify it.
     */
    public static EmoteType[] auraCosmetics() {
        return new EmoteType[]{
                EmoteType.AURA_CHARGED_CREEPER,
                EmoteType.AURA_WITHER,
                EmoteType.AURA_BLAZE,
                EmoteType.AURA_RAINBOW,
                EmoteType.AURA_ENCHANTMENT_GLINT
        };
    }

    /** Only one wing may be worn at a time. */
    public static boolean isWingCosmetic(EmoteType emote) {
        return emote == EmoteType.LAVA_WINGS
                || emote == EmoteType.ENGEL_FLUEGEL
                || emote == EmoteType.VOID_WING;
    }

    /** Only one of these pets may be worn at a time. */
    public static boolean isExclusivePetCosmetic(EmoteType emote) {
        return emote == EmoteType.SLIME_PET
                || emote == EmoteType.KANINCHEN_PET;
    }

    public static boolean isNametagCosmetic(EmoteType emote) {
        return isNametagStyleCosmetic(emote) || isNametagModifierCosmetic(emote);
    }

    /** Base nametag styles are mutually exclusive. */
    public static boolean isNametagStyleCosmetic(EmoteType emote) {
        // Every NAMETAG_ constant that isn't a modifier is a style. A NAMETAG_MOD_ constant
        // matches the prefix but is excluded here.
        return emote != null && emote.name().startsWith("NAMETAG_")
                && !isNametagModifierCosmetic(emote);
    }

    /** Nametag modifiers may coexist with any base style. */
    public static boolean isNametagModifierCosmetic(EmoteType emote) {
        return emote == EmoteType.NAMETAG_FLIPPING
                || (emote != null && emote.name().startsWith("NAMETAG_MOD_"));
    }

    public static EmoteType[] nametagCosmetics() {
        // Returns styles and modifiers together, in enum declaration order.
        return Arrays.stream(EmoteType.values())
                .filter(ClientEmoteState::isNametagCosmetic)
                .toArray(EmoteType[]::new);
    }
}
