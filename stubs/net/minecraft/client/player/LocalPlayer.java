// Stand-in for the client's own player: sounds it plays go to the client's sound manager; the
// messages shown to it are kept and printed; its statistics as the client knows them.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.level.Level;

public class LocalPlayer extends AbstractClientPlayer {
    /** The texts of the messages shown in chat or above the hotbar, oldest first. */
    public final List<String> messages = new ArrayList<>();
    private final StatsCounter stats = new StatsCounter();

    public LocalPlayer(Level level, GameProfile profile, int id) {
        super(level, profile, id);
    }

    public StatsCounter getStats() {
        return stats;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound.location(), pitch, volume));
    }

    /** A message in the chat (overlay false) or above the hotbar (overlay true). */
    public void displayClientMessage(Component message, boolean overlay) {
        messages.add(message.getString());
        Main.log(getGameProfile().name() + (overlay ? " sees above the hotbar: " : " sees: ") + message.getString());
    }
}
