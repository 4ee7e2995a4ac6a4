package com.example.emoteselect.client;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Names one companion pet and switches it on or off. Switching it on replaces any other pet; a
 * blank name gives the pet its label. Renaming the active pet saves the new name at once.
 */
public class TreePetSelectionScreen extends ChoiceScreen {
    private final TreePetDefinition pet;
    private EditBox name;

    public TreePetSelectionScreen(Screen parent, TreePetDefinition pet) {
        super(parent, pet.label(), ClientTranslations.get("pet.name_hint"));
        this.pet = pet;
    }

    private boolean active() {
        return EmoteSelectPreferences.petEnabled() && pet.id().equals(EmoteSelectPreferences.petId());
    }

    private String chosenName() {
        return name.getValue().isBlank() ? pet.label() : name.getValue().trim();
    }

    @Override
    void addButtons() {
        name = new EditBox(this.font, left() + 10, top() + 48, WIDTH - 20, 18, Component.literal(ClientTranslations.get("pet.name_hint")));
        name.setMaxLength(24);
        name.setValue(pet.id().equals(EmoteSelectPreferences.petId()) ? EmoteSelectPreferences.petName() : "");
        name.setResponder(value -> {
            if (active()) EmoteSelectPreferences.setPet(true, pet.id(), chosenName());
        });
        addRenderableWidget(name);
        button(78, () -> ClientTranslations.get("pet.enabled", ClientTranslations.get(active() ? "common.on" : "common.off")),
                this::active, () -> EmoteSelectPreferences.setPet(!active(), pet.id(), chosenName()));
    }
}
