// Stand-in for the game's hover event; only the entity tooltip is stood in.
package net.minecraft.network.chat;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.world.entity.EntityType;

public interface HoverEvent {
    record ShowEntity(EntityTooltipInfo entity) implements HoverEvent {
    }

    final class EntityTooltipInfo {
        public final EntityType<?> type;
        public final UUID uuid;
        public final Optional<Component> name;

        public EntityTooltipInfo(EntityType<?> type, UUID uuid, Optional<Component> name) {
            this.type = type;
            this.uuid = uuid;
            this.name = name;
        }
    }
}
