/*
 * Recognizes a death message in which the local player directly killed another player, and
 * extracts the victim's UUID and name. read accepts only translatable messages whose key is in
 * DIRECT_KEYS and whose first two arguments are components carrying player show-entity hover data.
 * The killer must be the local player and the victim must not. Any mismatch returns null rather
 * than throwing.
 */
package com.example.emoteselect.client;

import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

final class PlayerKillEvidence {
    private static final Identifier PLAYER_TYPE = Identifier.withDefaultNamespace("player");
    /**
     * Death-message keys counted as direct kills; for each, argument 0 is read as the victim and
     * argument 1 as the killer.
     */
    private static final Set<String> DIRECT_KEYS = Set.of(
            "death.attack.player", "death.attack.player.item", "death.attack.arrow", "death.attack.arrow.item",
            "death.attack.trident", "death.attack.trident.item", "death.attack.thrown", "death.attack.thrown.item",
            "death.attack.fireball", "death.attack.fireball.item", "death.attack.explosion.player",
            "death.attack.explosion.player.item", "death.attack.indirectMagic", "death.attack.indirectMagic.item",
            "death.attack.mace_smash", "death.attack.mace_smash.item");

    /**
     * The victim's UUID and name, both taken from the message's hover data.
     */
    record Kill(UUID victim, String name) {}

    private PlayerKillEvidence() {}

    static Kill read(Component original, UUID localPlayer) {
        if (localPlayer == null || original == null
                || !(original.getContents() instanceof TranslatableContents text)
                || !DIRECT_KEYS.contains(text.getKey())) return null;
        Object[] args = text.getArgs();
        if (args.length < 2 || !(args[0] instanceof Component victim) || !(args[1] instanceof Component killer)) return null;
        HoverEvent.EntityTooltipInfo victimInfo = playerInfo(victim);
        HoverEvent.EntityTooltipInfo killerInfo = playerInfo(killer);
        // Self-kills are rejected, and so are messages that name someone else as the killer.
        if (victimInfo == null || killerInfo == null || !localPlayer.equals(killerInfo.uuid) || localPlayer.equals(victimInfo.uuid)) return null;
        String name = victimInfo.name.map(Component::getString).orElse("");
        // Names must be 1 to 16 letters, digits or underscores; an absent hover name becomes ""
        // and fails this check.
        if (!name.matches("[A-Za-z0-9_]{1,16}")) return null;
        return new Kill(victimInfo.uuid, name);
    }

    private static HoverEvent.EntityTooltipInfo playerInfo(Component component) {
        // Only show-entity hovers whose entity type key is minecraft:player count.
        if (component.getStyle().getHoverEvent() instanceof HoverEvent.ShowEntity hover && PLAYER_TYPE.equals(EntityType.getKey(hover.entity().type))) {
            return hover.entity();
        }
        return null;
    }
}
