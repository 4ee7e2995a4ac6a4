// Stand-in for the game's integrated server: the overworld and the nether, the player list, the command
// dispatcher, a task queue that execute() fills and runTasks() drains, and its world folder (saves/NAME).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;
import java.nio.charset.StandardCharsets;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, Identifier.withDefaultNamespace("overworld"));
    private final ServerLevel nether = new ServerLevel(this, Identifier.withDefaultNamespace("the_nether"));
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final String worldName;
    public final java.util.List<String> chatLog = new java.util.ArrayList<>();

    public MinecraftServer(String worldName) {
        this.worldName = worldName;
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() { },
                Commands.CommandSelection.INTEGRATED);
    }

    public String worldName() {
        return worldName;
    }

    /** A place in the world's folder: saves/WORLD/ID under the game directory. */
    public java.nio.file.Path getWorldPath(net.minecraft.world.level.storage.LevelResource resource) {
        return net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir().resolve("saves").resolve(worldName).resolve(resource.id());
    }

    public WorldData getWorldData() {
        return new WorldData(worldName);
    }

    /** A player's chat line goes to everyone on the server. */
    public void broadcastChat(ServerPlayer sender, String message) {
        chatLog.add("<" + sender.getGameProfile().name() + "> " + message);
        Main.log("<" + sender.getGameProfile().name() + "> " + message);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** The level of the dimension, or null: the stand-in server has the overworld and the nether. */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return dimension.identifier().equals(overworld.dimensionId()) ? overworld
                : dimension.identifier().equals(nether.dimensionId()) ? nether : null;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /** A player joins: added to the overworld and the player list, then JOIN fires. */
    public ServerPlayer join(String name, int entityId, boolean remote) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(overworld, new GameProfile(uuid, name), entityId, remote);
        player.moveTo(overworld);
        playerList.add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> { }, this);
        runTasks();
        return player;
    }

    public ServerPlayer join(String name) {
        return join(name, Entity.nextId(), true);
    }

    public void disconnect(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, this);
        playerList.remove(player);
        player.removeFromLevel();
    }

    /** Runs a command line (without its slash) as the given player; the command's result. */
    public int runCommand(ServerPlayer player, String command) throws CommandSyntaxException {
        return dispatcher.execute(command, new CommandSourceStack(player, this));
    }
}
