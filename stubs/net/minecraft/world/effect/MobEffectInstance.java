// Stand-in for an active status effect: the effect, the ticks left (-1 for infinite), the level
// (amplifier 0 is level I) and whether the HUD shows its icon. Sorted as the game sorts them for the
// HUD: timed before infinite, shorter before longer, then by colour.
package net.minecraft.world.effect;

import java.util.Comparator;
import net.minecraft.core.Holder;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private static final Comparator<MobEffectInstance> ORDER = Comparator.comparing(MobEffectInstance::isInfiniteDuration)
            .thenComparingInt(MobEffectInstance::getDuration)
            .thenComparingInt(effect -> effect.getEffect().value().getColor());

    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public boolean showIcon() {
        return showIcon;
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        return ORDER.compare(this, other);
    }
}
