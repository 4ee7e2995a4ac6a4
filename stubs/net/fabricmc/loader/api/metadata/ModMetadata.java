// Stand-in for Fabric Loader's mod metadata: the mod's display name.
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getName();
}
