// Stand-in for the game's living entity: an entity with health, equipment and status effects.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final List<MobEffectInstance> effects = new ArrayList<>();

    public LivingEntity(Level level, UUID uuid, int id) {
        super(level, uuid, id);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    /** The effect replaces an active one of the same effect. */
    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.stream().anyMatch(active -> active.getEffect().value().equals(effect.value()));
    }

    /**
     * The new instance replaces the old one outright here; the game merges the two, keeping the
     * stronger amplifier and the longer duration.
     */
    public void addEffect(MobEffectInstance effect) {
        effects.removeIf(active -> active.getEffect().value().equals(effect.getEffect().value()));
        effects.add(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** The hand whose item is in use (a raised sword or shield), or null. */
    public InteractionHand usedItemHand;

    public void startUsingItem(InteractionHand hand) {
        usedItemHand = hand;
    }

    /** The item in use, or else the main-hand item. */
    public ItemStack getActiveItem() {
        return usedItemHand != null ? getItemInHand(usedItemHand) : getMainHandItem();
    }

    public float getHealth() {
        return health;
    }

    /**
     * The value is stored unclamped here, unlike the game, which clamps health between 0 and the
     * maximum.
     */
    public void setHealth(float health) {
        this.health = health;
    }

    /**
     * This is fixed at 20 here; the game reads the maximum-health attribute.
     */
    public float getMaxHealth() {
        return 20.0F;
    }
}
