/*
 * Calls the service and helpers behind the hub's Download and Screenshots pages directly and
 * checks how each one ends when something fails. The futures complete with an empty or
 * unsuccessful result instead of throwing from get(), a broken image file never yields a texture,
 * and no file is left in the download folder.
 */
package com.example.emoteselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.util.Util;
import org.junit.jupiter.api.Test;

/** What the hub's Download and Screenshots pages call, where it fails. */
class HubPartsTest {
    private final Minecraft client = Main.boot();

    /**
     * Waits at most 10 seconds for the asynchronous search, so a hung request fails the test
     * instead of blocking it.
     */
    private static List<TreeContentService.Entry> search(TreeContentService.Type type, String query, int offset, int limit) throws Exception {
        return TreeContentService.search(type, query, offset, limit).get(10, TimeUnit.SECONDS);
    }

    @Test
    void downloadsCompleteNormallyOnFailure() throws Exception {
        // The service knows no project with this id, so the download yields DownloadResult(false,
        // null) and writes nothing into the folder.
        TreeContentService.Entry missing = new TreeContentService.Entry("no-such-project", "Gone", "nobody", 0);
        Path folder = Files.createTempDirectory("content");
        assertEquals(new TreeContentService.DownloadResult(false, null), TreeContentService.download(missing, folder).get(10, TimeUnit.SECONDS));
        // Points the service at port 1 on the local machine, so the search cannot reach it and
        // yields an empty list. The old URL is restored in finally.
        String base = System.getProperty("emoteselect.contentServiceUrl");
        System.setProperty("emoteselect.contentServiceUrl", "http://127.0.0.1:1");
        try {
            assertEquals(List.of(), search(TreeContentService.Type.SHADER, "", 0, 20));
        } finally {
            System.setProperty("emoteselect.contentServiceUrl", base);
        }
        try (var files = Files.list(folder)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void thumbnailOfAFileThatIsNoImageStaysEmptyAndOpenFolderCreatesAndOpensIt() throws Exception {
        Path bad = Files.createTempDirectory("screenshots").resolve("broken.png");
        Files.writeString(bad, "not an image");
        // Polling 20 times, 10 ms apart, gives any background decode time to finish; the thumbnail
        // must stay null throughout for a file that is not an image.
        for (int i = 0; i < 20; i++) {
            assertNull(ScreenshotThumbnailCache.texture(bad, 40, 30));
            Thread.sleep(10);
        }
        // openPath creates the missing directory before handing it to the OS, and the OS records
        // it as the last path opened.
        Path folder = bad.getParent().resolve("new folder");
        TreeExternalLinks.openPath(folder);
        assertTrue(Files.isDirectory(folder));
        assertEquals(folder, Util.OS.opened.getLast());
    }
}
