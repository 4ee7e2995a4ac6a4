package com.example.emoteselect.client;

/**
 * Menu colours, all ARGB. The panel is a gradient from panelTop to panelBottom.
 */
public record MenuTheme(int panelTop, int panelBottom, int accent, int warmAccent, int text) {
    /** The colours the menus otherwise draw with directly. */
    public static final MenuTheme DEFAULT = new MenuTheme(0xF0070A12, 0xF0182034, 0xFF65C7FF, 0xFFFFD166, 0xFFFFFFFF);
}
