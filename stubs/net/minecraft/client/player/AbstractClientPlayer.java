// Stand-in for the client's view of a player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.Level;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(Level level, GameProfile profile, int id) {
        super(level, profile, id);
    }

    /** The skin the player is drawn with; the stand-in has only the game's default skin. */
    public PlayerSkin getSkin() {
        Identifier texture = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");
        return new PlayerSkin(new ClientAsset.ResourceTexture(texture, texture), null, null, PlayerModelType.WIDE, true);
    }
}
