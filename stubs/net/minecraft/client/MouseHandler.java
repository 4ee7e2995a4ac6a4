// Stand-in for the game's mouse handler: a button event in game (no screen open), and which
// buttons are held (button 0 the primary, 1 the secondary; action 1 press, 0 release). The mod's
// mixin on onButton is not woven by the stand-in host.
package net.minecraft.client;

import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private boolean leftPressed;
    private boolean rightPressed;

    public void onButton(long window, MouseButtonInfo button, int action) {
        if (button.button() == 0) {
            leftPressed = action == 1;
        } else if (button.button() == 1) {
            rightPressed = action == 1;
        }
    }

    public boolean isLeftPressed() {
        return leftPressed;
    }

    public boolean isRightPressed() {
        return rightPressed;
    }
}
