package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The skins this client shows in place of the game's: the local player's own (a gallery or
 * player skin by its uuid, or a library file), at once after a change without waiting for the
 * game to fetch it again, and other players' skins synced through the server. The mixin on the
 * player's skin hands on to skin(). Call on the render thread.
 */
public final class TreeSkinOverrideService {
    private static final Identifier INSTANT = Identifier.fromNamespaceAndPath("emoteselect", "skin/local_player");
    private static final Map<UUID, Shown> SYNCED = new HashMap<>();
    private static Shown local;

    private TreeSkinOverrideService() {
    }

    /** remoteUuid or file names where the local player's skin came from. */
    private record Shown(String remoteUuid, Path file, Identifier texture, boolean slim) {
    }

    public static boolean isActiveRemote(String uuid) {
        return local != null && uuid != null && uuid.equals(local.remoteUuid());
    }

    public static boolean isActive(TreeSkinLibrary.TreeSkin skin) {
        return local != null && skin != null && local.file() != null && local.file().equals(skin.file().toAbsolutePath().normalize());
    }

    /** Shows the PNG for the local player; false when it is no image. */
    public static boolean applyInstant(String uuid, byte[] png, boolean slim) {
        Identifier texture = png == null ? null : SkinTextures.register(INSTANT.getPath(), png);
        if (texture == null) {
            return false;
        }
        local = new Shown(uuid, null, texture, slim);
        return true;
    }

    /** Shows an already registered texture (e.g. RemoteImageTextureCache's) for the local player. */
    public static boolean applyRemote(String uuid, Identifier texture, boolean slim) {
        if (texture == null) {
            return false;
        }
        local = new Shown(uuid, null, texture, slim);
        return true;
    }

    /** Shows a library skin for the local player; false when its file can't be loaded. */
    public static boolean applyLocal(TreeSkinLibrary.TreeSkin skin) {
        Identifier texture = skin == null ? null : LocalSkinTextureCache.texture(skin.file());
        if (texture == null) {
            return false;
        }
        local = new Shown(null, skin.file().toAbsolutePath().normalize(), texture, skin.slim());
        return true;
    }

    /** The local player shows the game's skin again. */
    public static void clear() {
        if (local != null && INSTANT.equals(local.texture())) {
            SkinTextures.release(INSTANT);
        }
        local = null;
    }

    /** Shows another player's synced skin for that player; false when it is no image. */
    static boolean applySynced(UUID player, byte[] png, boolean slim) {
        Identifier texture = SkinTextures.register("skin/synced/" + player, png);
        if (texture != null) {
            SYNCED.put(player, new Shown(null, null, texture, slim));
        }
        return texture != null;
    }

    /** The skin to draw the player with: the override for this player, else the game's skin. */
    public static PlayerSkin skin(UUID player, PlayerSkin original) {
        Minecraft client = Minecraft.getInstance();
        Shown shown = client.player != null && client.player.getUUID().equals(player) ? local : SYNCED.get(player);
        if (shown == null) {
            return original;
        }
        return new PlayerSkin(new ClientAsset.ResourceTexture(shown.texture(), shown.texture()), original.cape(), original.elytra(),
                shown.slim() ? PlayerModelType.SLIM : PlayerModelType.WIDE, original.secure());
    }
}
