/*
 * Offers the two duck colours as buttons. Choosing one hands it to EmoteSelectClient.sendFromMenu,
 * which takes it off instead if it is already worn, then closes the screen.
 */
package com.example.emoteselect.client;

import com.example.emoteselect.EmoteType;

import net.minecraft.client.gui.screens.Screen;

/**
 * Chooses the duck's colour, DUCK_PET or DUCK_PET_YELLOW, then puts that duck on and returns.
 */
public class DuckPetTextureScreen extends ChoiceScreen {
    public DuckPetTextureScreen(Screen parent) {
        super(parent, ClientTranslations.getOrDefault("emote.duck_pet", EmoteType.DUCK_PET.label()), ClientTranslations.get("pet.duck.hint"));
    }

    @Override
    void addButtons() {
        // Buttons stack downward, 26 pixels apart, from y 48.
        int y = 48;
        for (EmoteType duck : new EmoteType[] {EmoteType.DUCK_PET, EmoteType.DUCK_PET_YELLOW}) {
            // The label is looked up each time it is read, with the emote's own label as fallback.
            button(y, () -> ClientTranslations.getOrDefault("emote." + duck.id(), duck.label()), () -> false, () -> {
                EmoteSelectClient.sendFromMenu(duck);
                onClose();
            });
            y += 26;
        }
    }
}
