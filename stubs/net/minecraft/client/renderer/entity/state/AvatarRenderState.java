// Stand-in for the game's player render state: the id of the entity it was extracted from.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState {
    public int id;
}
