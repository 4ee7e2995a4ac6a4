// Stand-in for the game's grid layout: its row helper keeps the children added to it in order.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

public class GridLayout implements LayoutElement {
    public final List<LayoutElement> children = new ArrayList<>();

    public final class RowHelper {
        public <T extends LayoutElement> T addChild(T child) {
            children.add(child);
            return child;
        }
    }
}
