// Stand-in for the game's ageable mob (cows, sheep, villagers...): its age in ticks, negative while
// a baby grows up. As in the game, the client only knows whether it is a baby: on a client level
// getAge() gives -1 for a baby and 1 for an adult; the server's copy has the real age.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class AgeableMob extends LivingEntity {
    private final EntityType<?> type;
    private int age;

    public AgeableMob(EntityType<?> type, Level level, UUID uuid, int id) {
        super(level, uuid, id);
        this.type = type;
    }

    @Override
    public Component getName() {
        return Component.literal(Item.englishName(EntityType.getKey(type)));
    }

    public int getAge() {
        return level.isClientSide() ? (age < 0 ? -1 : 1) : age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isBaby() {
        return getAge() < 0;
    }
}
