package com.example.emoteselect.client;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * What an item stack's render state knows of the item it draws, so the item model settings can
 * apply when it is submitted. ItemModelResolverMixin fills it; ItemStackRenderStateMixin reads it.
 */
public interface ItemModelRenderStateAccess {
    void emoteselect$setItem(Identifier item, ItemDisplayContext context, boolean hotbar);

    Identifier emoteselect$item();

    ItemDisplayContext emoteselect$context();

    boolean emoteselect$hotbar();
}
