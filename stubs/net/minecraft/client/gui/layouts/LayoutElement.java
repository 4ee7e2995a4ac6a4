// Stand-in for the game's layout element: anything a layout can place.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
}
