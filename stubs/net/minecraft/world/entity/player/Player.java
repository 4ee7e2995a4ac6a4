// Stand-in for the game's player: a living entity with a game profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;

    public Player(Level level, GameProfile profile, int id) {
        super(level, profile.id(), id);
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Component getName() {
        return Component.literal(profile.name());
    }
}
