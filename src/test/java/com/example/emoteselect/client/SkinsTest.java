/*
 * Exercises the skin features the way the hub's Skins page calls them, against the test web
 * server, whose data folders hold account skins and a gallery. Each test writes PNGs made by png()
 * into the library or those folders and calls the async services, waiting on their futures through
 * await(). It then checks the account's stored file, the skin the override service shows, the
 * texture manager and relayed sync payloads. Tests that compare library listings empty the library
 * first, since each listing is compared whole.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.emoteselect.client.treenetwork.TreeNetworkManager;
import com.example.emoteselect.network.TreeSkinSyncPayload;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.StandInSkinServices;
import net.minecraft.client.main.StandInWebServer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import org.junit.jupiter.api.Test;

/** The skins jobs against the stand-in web server, driven as the hub's Skins page drives them. */
class SkinsTest {
    private final Minecraft client = Main.boot();
    /**
     * Skins are listed from, renamed in, deleted from and saved to this library folder in user
     * storage.
     */
    private final Path library = TreeUserStorage.skins("library");

    /**
     * Builds a PNG 64 pixels wide with only pixel 0,0 set to argb; different colours give
     * different bytes, so tests can tell skins apart by comparing arrays. Every call here passes a
     * height of 64.
     */
    private static byte[] png(int argb, int height) throws Exception {
        BufferedImage image = new BufferedImage(64, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static <T> T await(java.util.concurrent.CompletableFuture<T> future) throws Exception {
        // Waits at most 10 seconds, so a future that never completes fails the test with a
        // TimeoutException instead of hanging it.
        return future.get(10, TimeUnit.SECONDS);
    }

    /**
     * Deletes each entry in the library; Files.delete throws on a non-empty subfolder, so the
     * library is expected to hold files only.
     */
    private Path emptyLibrary() throws Exception {
        try (Stream<Path> files = Files.list(library)) {
            for (Path file : files.toList()) {
                Files.delete(file);
            }
        }
        return library;
    }

    /** The account's skin file at the stand-in service, or null for the default skin. */
    private byte[] accountSkin(boolean slim) throws Exception {
        // The server keeps a classic skin as <name>.png and a slim one as <name>.slim.png under
        // its players folder.
        Path file = StandInWebServer.dataDir("players").resolve(client.getUser().getName() + (slim ? ".slim.png" : ".png"));
        return Files.exists(file) ? Files.readAllBytes(file) : null;
    }

    private PlayerSkin shownFor(UUID player) {
        // Passes the local player's own skin as the fallback, so a player with no override shows
        // that skin, which the equality checks rely on.
        return TreeSkinOverrideService.skin(player, client.player.getSkin());
    }

    private static List<String> names(List<TreeSkinLibrary.TreeSkin> skins) {
        return skins.stream().map(TreeSkinLibrary.TreeSkin::displayName).toList();
    }

    @Test
    void mySkinsListUseRenameFavouriteDeleteAndGoBackToTheDefault() throws Exception {
        emptyLibrary();
        byte[] knightPng = png(0xFF3366CC, 64);
        // Knight's modification time is set to 1,000 ms after the epoch, so Rogue, written just
        // after, is the newer file and lists first.
        Files.write(library.resolve("Knight.png"), knightPng);
        Files.setLastModifiedTime(library.resolve("Knight.png"), FileTime.fromMillis(1_000));
        Files.write(library.resolve("Rogue.png"), png(0xFF993300, 64));
        List<TreeSkinLibrary.TreeSkin> skins = TreeSkinLibrary.list(library, false);
        assertEquals(List.of("Rogue", "Knight"), names(skins), "newest first");
        // Under newest-first order, index 1 is Knight.
        TreeSkinLibrary.TreeSkin knight = skins.get(1);

        // Another player joins to receive the relayed skin payload.
        ServerPlayer other = Main.server().join("SkinOther");
        // Uploads the file to the account; the server stores exactly these bytes as the
        // classic-model file.
        assertTrue(await(TreeSkinAccountManager.setSkin(knight)).success());
        assertArrayEquals(knightPng, accountSkin(false));
        // applyLocal shows the skin on this client, and isActive then reports it as the current
        // one.
        assertTrue(TreeSkinOverrideService.applyLocal(knight));
        assertTrue(TreeSkinOverrideService.isActive(knight));
        PlayerSkin shown = shownFor(client.player.getUUID());
        // The body texture is the one the cache derives from the skin file's path, and the texture
        // manager has it registered.
        assertEquals(LocalSkinTextureCache.texture(knight.file()), shown.body().texturePath());
        assertNotNull(client.getTextureManager().getTexture(shown.body().texturePath()));
        // The server passes the sync payload on to other players, so the other player's newest
        // payload carries the same bytes.
        ClientPlayNetworking.send(new TreeSkinSyncPayload(client.player.getGameProfile().id(), knightPng, false));
        TreeSkinSyncPayload relayed = (TreeSkinSyncPayload) other.inbox.getLast();
        assertArrayEquals(knightPng, relayed.skinBytes());
        // The expected event text ends with the current time. The number after its last space is
        // parsed back and published, so a matching event must read exactly this string.
        String event = client.getUser().getName() + " changed skin at " + System.currentTimeMillis();
        TreeNetworkManager.instance().publishLocalSkinChanged(Long.parseLong(event.substring(event.lastIndexOf(' ') + 1)));
        // The event need not be there at once, so the test polls up to 100 times at 50 ms, about 5
        // seconds, before asserting.
        for (int i = 0; i < 100 && !StandInSkinServices.networkEvents.contains(event); i++) {
            Thread.sleep(50);
        }
        assertTrue(StandInSkinServices.networkEvents.contains(event));

        // Spaces around and inside the name collapse to single spaces, giving Sir Knight. The
        // second rename is made only of characters that are all removed, so it leaves that name in
        // place.
        TreeSkinLibrary.rename(knight, "  Sir   Knight ");
        TreeSkinLibrary.rename(knight, " /?* ");
        assertEquals(List.of("Rogue", "Sir Knight"), names(TreeSkinLibrary.list(library, false)), "a name that cleans to nothing is refused");
        assertEquals("", TreeSkinLibrary.cleanDisplayName(".."));
        // In the fresh listing Rogue is still newer, so index 1 is Sir Knight; list with true
        // returns only favourites.
        TreeSkinLibrary.toggleFavorite(TreeSkinLibrary.list(library, false).get(1));
        assertEquals(List.of("Sir Knight"), names(TreeSkinLibrary.list(library, true)));
        assertTrue(TreeSkinLibrary.list(library, true).get(0).favorite());

        // Rogue is index 0 of the first listing.
        Path rogue = skins.get(0).file();
        Identifier rogueTexture = LocalSkinTextureCache.texture(rogue);
        // Deletion is refused when the given root is the library's parent instead of the library
        // itself, even though the file lies beneath that parent.
        assertEquals(SkinBrowseService.DeleteResult.FAILED, SkinBrowseService.deleteLocalSkin(rogue, library.getParent()), "only files in the library");
        assertEquals(SkinBrowseService.DeleteResult.DELETED, SkinBrowseService.deleteLocalSkin(rogue, library));
        // Invalidating after the delete drops the file's texture, so the texture manager no longer
        // holds it.
        LocalSkinTextureCache.invalidate(rogue);
        assertNull(client.getTextureManager().getTexture(rogueTexture));
        assertEquals(List.of("Sir Knight"), names(TreeSkinLibrary.list(library, false)));

        // Resetting removes the account's skin file, and clearing the override makes the player
        // show the fallback skin again.
        assertTrue(await(TreeSkinAccountManager.resetSkin()).success());
        TreeSkinOverrideService.clear();
        assertNull(accountSkin(false));
        assertEquals(client.player.getSkin(), shownFor(client.player.getUUID()));
    }

    @Test
    void browseSearchesPageByPageUsesAResultAndSavesItOnce() throws Exception {
        emptyLibrary();
        Path gallery = StandInWebServer.dataDir("gallery");
        // The .slim.png suffix marks Gamma as a slim skin, which search reports as model SLIM.
        Files.write(gallery.resolve("Zq Alpha.png"), png(0xFF00AA00, 64));
        Files.write(gallery.resolve("Zq Beta.png"), png(0xFF00AAAA, 64));
        Files.write(gallery.resolve("Zq Gamma.slim.png"), png(0xFFAA00AA, 64));
        // The lower-case query still finds the Zq files. An empty cursor asks for the first page,
        // and 2 is the page size.
        SkinBrowseService.SearchPage first = await(SkinBrowseService.search("zq", "", 2));
        assertEquals(List.of("Zq Alpha", "Zq Beta"), first.results().stream().map(SkinBrowseService.SkinResult::name).toList());
        assertTrue(first.hasMore());
        // The cursor from the first page fetches the rest: only Gamma, with no further page.
        SkinBrowseService.SearchPage second = await(SkinBrowseService.search("zq", first.nextCursor(), 2));
        assertFalse(second.hasMore());
        SkinBrowseService.SkinResult gamma = second.results().get(0);
        assertEquals("SLIM", gamma.model());

        // Fetching the image bytes by URL also leaves a texture cached for that URL.
        byte[] bytes = await(RemoteImageTextureCache.bytes(gamma.skinUrl()));
        assertNotNull(RemoteImageTextureCache.texture(gamma.skinUrl()));
        // Uploading with slim set to true stores the bytes as the account's .slim.png file.
        assertTrue(await(TreeSkinAccountManager.uploadSkinBytes(bytes, gamma.name() + ".png", true)).success());
        assertArrayEquals(bytes, accountSkin(true));
        // applyInstant shows raw bytes under the result's uuid, and the player is then drawn with
        // the slim model.
        assertTrue(TreeSkinOverrideService.applyInstant(gamma.uuid(), bytes, true));
        assertTrue(TreeSkinOverrideService.isActiveRemote(gamma.uuid()));
        assertEquals(PlayerModelType.SLIM, shownFor(client.player.getUUID()).model());

        SkinBrowseService.SkinResult alpha = first.results().get(0);
        // A second save of Alpha under a different name reports DUPLICATE and writes nothing, so
        // the check goes by the skin and not by the name.
        assertEquals(SkinBrowseService.SaveResult.SAVED, await(SkinBrowseService.saveSkin(alpha, library, "Alpha")));
        assertEquals(SkinBrowseService.SaveResult.DUPLICATE, await(SkinBrowseService.saveSkin(alpha, library, "Alpha again")));
        assertEquals(List.of("Alpha"), names(TreeSkinLibrary.list(library, false)));
        TreeSkinOverrideService.clear();
    }

    @Test
    void playerLookupFindsAKnownPlayersSkinAndSaysSoForAnUnknownName() throws Exception {
        emptyLibrary();
        byte[] cleoPng = png(0xFFCC8800, 64);
        Files.write(StandInWebServer.dataDir("players").resolve("SkinCleo.slim.png"), cleoPng);
        // Lookup ignores case: skincleo finds SkinCleo, and the .slim.png file gives it the slim
        // model.
        SkinBrowseService.SkinResult cleo = await(SkinBrowseService.lookup("skincleo"));
        assertEquals("SkinCleo", cleo.name());
        assertEquals("SLIM", cleo.model());
        // The uuid is the name-based UUID of OfflinePlayer: followed by the name, as offline
        // Minecraft accounts use.
        assertEquals(UUID.nameUUIDFromBytes("OfflinePlayer:SkinCleo".getBytes(StandardCharsets.UTF_8)).toString(), cleo.uuid());
        // An unknown name completes with null instead of failing the future.
        assertNull(await(SkinBrowseService.lookup("NoSuchPlayer")));
        assertEquals(SkinBrowseService.SaveResult.SAVED, await(SkinBrowseService.saveSkin(cleo, library, cleo.name())));
        // In the emptied library the saved skin is the only entry; it keeps the slim flag and the
        // exact bytes.
        TreeSkinLibrary.TreeSkin saved = TreeSkinLibrary.list(library, false).get(0);
        assertTrue(saved.slim());
        assertArrayEquals(cleoPng, Files.readAllBytes(saved.file()));
    }

    @Test
    void anotherPlayersSyncedSkinShowsForThatPlayer() throws Exception {
        ServerPlayer dana = Main.server().join("SkinDana");
        // Before any sync Dana has no override, so the fallback skin shows.
        assertEquals(client.player.getSkin(), shownFor(dana.getUUID()));
        // Delivers the payload to the server as if Dana sent it. The client then shows it for Dana
        // with the slim model and a registered texture.
        ServerPlayNetworking.receive(dana, Main.server(), new TreeSkinSyncPayload(dana.getUUID(), png(0xFF123456, 64), true));
        PlayerSkin shown = shownFor(dana.getUUID());
        assertEquals(PlayerModelType.SLIM, shown.model());
        assertNotNull(client.getTextureManager().getTexture(shown.body().texturePath()));
        ServerPlayNetworking.receive(dana, Main.server(), new TreeSkinSyncPayload(dana.getUUID(), "no image".getBytes(StandardCharsets.UTF_8), false));
        assertEquals(shown, shownFor(dana.getUUID()), "bytes that are no image change nothing");
    }

    @Test
    void aRefusedOrUnreachableAccountChangeReportsWhy() throws Exception {
        // The upload checks the bytes first: text that does not decode as an image gives
        // INVALID_SKIN.
        assertEquals(TreeSkinError.INVALID_SKIN, await(TreeSkinAccountManager.uploadSkinBytes("no image".getBytes(StandardCharsets.UTF_8), "bad.png", false)).error());
        User user = client.getUser();
        // A user holding the token expired-token makes the reset report SESSION_EXPIRED. The real
        // user is put back in finally so later tests keep a working session.
        client.setUser(new User(user.getName(), user.getProfileId(), "expired-token"));
        try {
            assertEquals(TreeSkinError.SESSION_EXPIRED, await(TreeSkinAccountManager.resetSkin()).error());
        } finally {
            client.setUser(user);
        }
        // Points the account service at port 1 on loopback, where nothing is expected to listen,
        // so the upload fails with NETWORK_ERROR; the old URL is restored afterwards.
        String service = System.getProperty("emoteselect.accountServiceUrl");
        System.setProperty("emoteselect.accountServiceUrl", "http://127.0.0.1:1");
        try {
            assertEquals(TreeSkinError.NETWORK_ERROR, await(TreeSkinAccountManager.uploadSkinBytes(png(0xFF000000, 64), "x.png", true)).error());
        } finally {
            System.setProperty("emoteselect.accountServiceUrl", service);
        }
    }
}
