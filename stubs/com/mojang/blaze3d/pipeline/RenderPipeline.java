// Stand-in for the game's render pipeline handle: only its name.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
