package com.example.emoteselect.client;

import net.minecraft.resources.Identifier;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Textures of local skin files, loaded once per file on first use (render thread) and freed by
 * invalidate. A file that can't be read or decoded gives null until invalidated.
 */
public final class LocalSkinTextureCache {
    private static final Map<Path, Optional<Identifier>> TEXTURES = new HashMap<>();

    private LocalSkinTextureCache() {
    }

    public static Identifier texture(Path path) {
        return TEXTURES.computeIfAbsent(key(path), file -> {
            try {
                return Optional.ofNullable(SkinTextures.register("local/" + UUID.nameUUIDFromBytes(file.toString().getBytes(StandardCharsets.UTF_8)), Files.readAllBytes(file)));
            } catch (IOException exception) {
                return Optional.empty();
            }
        }).orElse(null);
    }

    public static void invalidate(Path path) {
        Optional<Identifier> texture = TEXTURES.remove(key(path));
        if (texture != null) {
            texture.ifPresent(SkinTextures::release);
        }
    }

    private static Path key(Path path) {
        return path.toAbsolutePath().normalize();
    }
}
