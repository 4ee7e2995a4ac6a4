// Stand-in for the game's chat: it keeps the lines added to it, newest last. The mod's mixins on
// it are not woven by the host.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

public class ChatComponent {
    public final List<Component> messages = new ArrayList<>();

    public void addServerSystemMessage(Component message) {
        messages.add(message);
    }

    public void addClientSystemMessage(Component message) {
        messages.add(message);
    }

    public void addPlayerMessage(Component message, MessageSignature signature, GuiMessageTag tag) {
        messages.add(message);
    }

    public enum DisplayMode {
    }
}
