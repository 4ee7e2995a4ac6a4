// Stand-in for the game's render pipeline handle: only its name.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String name) {
}
