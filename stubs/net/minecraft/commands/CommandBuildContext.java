// Stand-in for the game's command build context (registry access); the stand-in has no registries.
package net.minecraft.commands;

public interface CommandBuildContext {
}
