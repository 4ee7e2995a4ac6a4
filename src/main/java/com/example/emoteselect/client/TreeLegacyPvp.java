package com.example.emoteselect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Legacy PvP (swords block) is on in singleplayer worlds created with it on. Asked on both the
 * client and the integrated server's thread.
 */
public final class TreeLegacyPvp {
    private TreeLegacyPvp() {
    }

    public static boolean enabled(Player player) {
        return player.level() instanceof ServerLevel level ? enabled(level.getServer()) : enabledClient();
    }

    /** The client's world: the integrated server's; never on a remote server. */
    public static boolean enabledClient() {
        return enabled(Minecraft.getInstance().getSingleplayerServer());
    }

    private static boolean enabled(MinecraftServer server) {
        return server != null && EmoteSelectPreferences.legacyPvpWorld(server.getWorldData().getLevelName());
    }

    public static boolean isSword(ItemStack stack) {
        return stack.is(ItemTags.SWORDS);
    }
}
