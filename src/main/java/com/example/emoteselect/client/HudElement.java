package com.example.emoteselect.client;

/**
 * Anything the HUD editor can place: the mod's widgets (UiWidget) and the wrapped vanilla parts
 * (VanillaHudElement). The id keys the saved layout.
 */
public interface HudElement {
    String id();

    String label();
}
