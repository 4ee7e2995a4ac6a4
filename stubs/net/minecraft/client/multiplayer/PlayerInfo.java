// Stand-in for the client's tab-list entry of a player: profile, skin and latency.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;
    private final int latency;

    public PlayerInfo(GameProfile profile) {
        this(profile, 0);
    }

    public PlayerInfo(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    public int getLatency() {
        return latency;
    }

    /**
     * Always the wide model and a texture named by profile id; the game's PlayerInfo resolves the
     * profile's own skin.
     */
    public PlayerSkin getSkin() {
        Identifier texture = Identifier.withDefaultNamespace("skins/" + profile.id());
        return new PlayerSkin(new ClientAsset.ResourceTexture(texture, texture), null, null, PlayerModelType.WIDE, true);
    }
}
