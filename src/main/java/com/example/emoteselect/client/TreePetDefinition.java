package com.example.emoteselect.client;

import java.util.Locale;

/**
 * The companion pets a player can name and switch on (one at a time, kept in the preferences).
 */
public enum TreePetDefinition {
    FOX, CAT, WOLF, PARROT, AXOLOTL, PANDA;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String label() {
        return ClientTranslations.get("pet." + id());
    }
}
