/*
 * Adds a legacy PvP toggle button to the Game tab of the create-world screen, right after the
 * first child that tab's constructor adds. The on/off choice is held as a draft keyed by the
 * screen in TreeLegacyPvpWorldData; the button flips it and the label reads it.
 */
package com.example.emoteselect.mixin;

import com.example.emoteselect.client.ClientTranslations;
import com.example.emoteselect.client.TreeLegacyPvpWorldData;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.gui.screens.worldselection.CreateWorldScreen$GameTab")
public abstract class CreateWorldGameTabMixin extends GridLayoutTab {
    /**
     * Present only so the class compiles against GridLayoutTab's constructor.
     */
    protected CreateWorldGameTabMixin(Component title) {
        super(title);
    }

    @Inject(
        method = "<init>",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/layouts/GridLayout$RowHelper;addChild(Lnet/minecraft/client/gui/layouts/LayoutElement;)Lnet/minecraft/client/gui/layouts/LayoutElement;",
            ordinal = 0,
            shift = At.Shift.AFTER
        )
    )
    private void emoteselect$addLegacyPvpButton(
        CreateWorldScreen screen,
        CallbackInfo ci,
        @Local(ordinal = 0) GridLayout.RowHelper rowHelper
    ) {
        // The draft is initialized before the label is first built, since label reads it.
        TreeLegacyPvpWorldData.initializeDraft(screen);
        rowHelper.addChild(Button.builder(label(screen), button -> {
            // Flips the stored draft, then rebuilds the label so its on/off text matches the new
            // value.
            TreeLegacyPvpWorldData.setDraft(screen, !TreeLegacyPvpWorldData.draft(screen));
            button.setMessage(label(screen));
        }).bounds(0, 0, 210, 20).build());
    }

    private static Component label(CreateWorldScreen screen) {
        // The chosen common.on or common.off text is passed as the argument to the
        // legacy_pvp.button text.
        var state = ClientTranslations.get(TreeLegacyPvpWorldData.draft(screen) ? "common.on" : "common.off");
        return Component.literal(ClientTranslations.get("legacy_pvp.button", state));
    }
}
