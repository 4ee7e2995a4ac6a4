// Stand-in for the game's damage event packet: who was hurt, by what type, caused by whom.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageType;

public record ClientboundDamageEventPacket(int entityId, Holder<DamageType> sourceType, int sourceCauseId, int sourceDirectId) {
}
