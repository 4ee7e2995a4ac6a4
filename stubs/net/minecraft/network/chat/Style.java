// Stand-in for the game's text style: a colour and a hover event.
package net.minecraft.network.chat;

public record Style(Integer color, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null);

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, event);
    }
}
