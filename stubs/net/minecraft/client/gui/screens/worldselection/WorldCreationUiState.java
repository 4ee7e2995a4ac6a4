// Stand-in for the create-world screen's settings: the new world's name.
package net.minecraft.client.gui.screens.worldselection;

public class WorldCreationUiState {
    private String name = "New World";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
