// Stand-in for the client's level: the players the client knows of.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(Identifier dimension) {
        super(dimension);
    }

    public List<AbstractClientPlayer> players() {
        return players;
    }
}
