// Stand-in for the game client: the local player in one singleplayer world, played on the
// integrated server; its window, font, GUI (the open screen), sounds and connection; what the
// crosshair points at (hitResult); a steady 60 frames per second; the game directory (the run folder)
// and its resource packs (reloadResourcePacks prints the selected packs).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    public final Font font = new Font();
    public final Gui gui;
    public final MouseHandler mouseHandler = new MouseHandler();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final java.io.File gameDirectory = net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir().toFile();
    private final net.minecraft.server.packs.repository.PackRepository resourcePacks =
            new net.minecraft.server.packs.repository.PackRepository(gameDirectory.toPath().resolve("resourcepacks"));
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final TextureManager textureManager = new TextureManager();
    private final ClientPacketListener connection = new ClientPacketListener(this);
    private MinecraftServer singleplayerServer;
    private User user;

    public Minecraft() {
        instance = this;
        gui = new Gui(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    public int getFps() {
        // Fixed here; the game reports the frames counted over the last second.
        return 60;
    }

    public ServerData getCurrentServer() {
        return null;
    }

    public ClientPacketListener getConnection() {
        return level == null ? null : connection;
    }

    public ChatAbilities computeChatAbilities() {
        return new ChatAbilities(true);
    }

    public record ChatAbilities(boolean canSendMessages) {
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isPaused() {
        // Ignores whether an integrated server runs, which the game also requires before pausing.
        return gui.screen() != null && gui.screen().isPauseScreen();
    }

    public net.minecraft.server.packs.repository.PackRepository getResourcePackRepository() {
        return resourcePacks;
    }

    public java.util.concurrent.CompletableFuture<Void> reloadResourcePacks() {
        net.minecraft.client.main.Main.log("Resources reloaded with packs " + resourcePacks.getSelectedIds());
        // Completes at once; the game's reload runs asynchronously and finishes later.
        return java.util.concurrent.CompletableFuture.completedFuture(null);
    }

    public void execute(Runnable task) {
        // Always runs at once; the game queues tasks submitted from other threads onto its main
        // thread.
        task.run();
    }
}
