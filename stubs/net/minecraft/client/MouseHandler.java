// Stand-in for the game's mouse handler: a button event in game (no screen open). The mod's
// mixin on onButton is not woven by the stand-in host.
package net.minecraft.client;

import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    public void onButton(long window, MouseButtonInfo button, int action) {
    }
}
