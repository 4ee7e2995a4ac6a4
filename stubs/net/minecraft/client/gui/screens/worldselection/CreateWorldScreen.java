// Stand-in for the game's create-world screen: the settings of the world it will create. The host
// creates no worlds; the mod's mixins on its Game tab and on creation are not woven.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final WorldCreationUiState uiState = new WorldCreationUiState();

    public CreateWorldScreen() {
        super(Component.literal("Create New World"));
    }

    public WorldCreationUiState getUiState() {
        return uiState;
    }
}
