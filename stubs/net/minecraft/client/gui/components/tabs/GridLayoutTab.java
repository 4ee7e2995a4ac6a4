// Stand-in for the game's tab that lays its widgets out in a grid.
package net.minecraft.client.gui.components.tabs;

import net.minecraft.network.chat.Component;

public class GridLayoutTab {
    private final Component title;

    public GridLayoutTab(Component title) {
        this.title = title;
    }
}
