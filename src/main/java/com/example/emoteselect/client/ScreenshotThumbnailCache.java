/*
 * Makes thumbnails of screenshot files and hands them out as game textures, keyed by the file's
 * absolute path plus the asked size. The first call for a key starts scale on a background thread
 * and returns null. A later call that finds the work done turns the PNG bytes into a texture
 * through register and keeps the outcome in TEXTURES, so each file is read only once per size. A
 * failed read or decode is kept as an empty entry. texture must run on the render thread because
 * register uses the texture manager.
 */
package com.example.emoteselect.client;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Screenshot thumbnails: each PNG scaled to the asked size (cut to that shape around its centre)
 * in the background, then registered as a texture on the next call from the render thread. Null
 * while the thumbnail is being made, and for good for a file that can't be read as an image.
 */
public final class ScreenshotThumbnailCache {
    /**
     * Work still running, per key. An entry is removed once its result has moved into TEXTURES.
     */
    private static final Map<String, CompletableFuture<byte[]>> SCALING = new ConcurrentHashMap<>();
    /**
     * Final result per key, where empty means the thumbnail could not be made. Entries here are
     * never cleared, so a failure gives null on every later call.
     */
    private static final Map<String, Optional<Identifier>> TEXTURES = new ConcurrentHashMap<>();

    private ScreenshotThumbnailCache() {
    }

    public static Identifier texture(Path png, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        // The size is part of the key, so the same file drawn at another size (for example after a
        // window resize) is scaled again and registered under a separate texture.
        String key = png.toAbsolutePath().normalize() + "@" + width + "x" + height;
        Optional<Identifier> texture = TEXTURES.get(key);
        if (texture != null) {
            return texture.orElse(null);
        }
        // computeIfAbsent lets repeated calls for one key share a single task. supplyAsync runs
        // scale on the common fork-join pool.
        CompletableFuture<byte[]> scaled = SCALING.computeIfAbsent(key, k -> CompletableFuture.supplyAsync(() -> scale(png, width, height)));
        if (!scaled.isDone()) {
            return null;
        }
        // The finished future is dropped here because its outcome is kept in TEXTURES from now on.
        SCALING.remove(key);
        texture = scaled.isCompletedExceptionally() ? Optional.empty() : Optional.ofNullable(register(key, scaled.join()));
        TEXTURES.put(key, texture);
        return texture.orElse(null);
    }

    private static byte[] scale(Path png, int width, int height) {
        try {
            BufferedImage source = ImageIO.read(png.toFile());
            if (source == null) {
                throw new IOException("not an image");
            }
            // The largest part of the source with the thumbnail's shape, centred.
            int cropWidth = Math.min(source.getWidth(), Math.round(source.getHeight() * width / (float) height));
            // For a 1000x1000 source and a 160x90 thumbnail, cropWidth is min(1000, 1778) = 1000
            // and cropHeight is min(1000, 563) = 563. That makes y = 218, so a centred horizontal
            // band is kept.
            int cropHeight = Math.min(source.getHeight(), Math.round(source.getWidth() * height / (float) width));
            int x = (source.getWidth() - cropWidth) / 2;
            int y = (source.getHeight() - cropHeight) / 2;
            BufferedImage thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = thumbnail.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.drawImage(source, 0, 0, width, height, x, y, x + cropWidth, y + cropHeight, null);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumbnail, "png", out);
            return out.toByteArray();
        } catch (IOException exception) {
            System.err.println("[TreeClient] No thumbnail for " + png + ": " + exception.getMessage());
            // Rethrowing makes the future complete exceptionally, which texture records as an
            // empty result.
            throw new IllegalStateException(exception);
        }
    }

    private static Identifier register(String key, byte[] png) {
        try {
            // A name-based UUID of the key, so the same path and size always map to the same
            // texture id.
            String path = "screenshots/" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
            Identifier id = Identifier.fromNamespaceAndPath("emoteselect", path);
            Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(() -> "emoteselect:" + path, NativeImage.read(png)));
            return id;
        } catch (IOException exception) {
            // Bytes that NativeImage can't read give null, which texture stores as an empty
            // result.
            return null;
        }
    }
}
