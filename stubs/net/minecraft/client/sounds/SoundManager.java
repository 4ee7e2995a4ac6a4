// Stand-in for the game's sound manager: nothing is heard; what plays is kept (and printed by the host).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        playing.add(sound);
        Main.log(String.format(java.util.Locale.ROOT, "sound %s pitch %.2f volume %.2f", sound.getIdentifier(), sound.getPitch(), sound.getVolume()));
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) {
            Main.log("sound stopped " + sound.getIdentifier());
        }
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }
}
