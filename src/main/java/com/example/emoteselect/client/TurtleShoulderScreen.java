/*
 * Offers a Left and a Right button. Picking one stores that shoulder, sends the turtle pet emote
 * and closes the screen.
 */
package com.example.emoteselect.client;

import com.example.emoteselect.EmoteType;

import java.util.Locale;

import net.minecraft.client.gui.screens.Screen;

/**
 * Chooses the shoulder the turtle pet sits on, then puts the turtle on and returns.
 */
public class TurtleShoulderScreen extends ChoiceScreen {
    public TurtleShoulderScreen(Screen parent) {
        // If the translation is missing, the emote type's own label is used as the title.
        super(parent, ClientTranslations.getOrDefault("emote.schildkroeten_pet", EmoteType.SCHILDKROETEN_PET.label()), ClientTranslations.get("pet.turtle.hint"));
    }

    @Override
    void addButtons() {
        for (String side : new String[] {"LEFT", "RIGHT"}) {
            // The label and the selected state are suppliers, so they follow the current language
            // and preference. The buttons sit at 48 and 74.
            button(side.equals("LEFT") ? 48 : 74, () -> ClientTranslations.get("pet.turtle." + side.toLowerCase(Locale.ROOT)),
                    () -> side.equals(EmoteSelectPreferences.turtleShoulder()), () -> {
                        // The shoulder is stored before the emote is sent.
                        EmoteSelectPreferences.setTurtleShoulder(side);
                        EmoteSelectClient.sendFromMenu(EmoteType.SCHILDKROETEN_PET);
                        onClose();
                    });
        }
    }
}
