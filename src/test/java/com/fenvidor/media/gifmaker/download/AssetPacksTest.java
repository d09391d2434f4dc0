/*
 * Starts the app against a local pack server and checks the downloads made on start. Each of three
 * packs lands in its own folder, the temp folder ends empty, and a new downloader then has nothing
 * left to fetch. Against a path with no packs, all three fail and no folder is made. Progress is
 * read from the BackgroundDownloader log, polled while the main looper is idled.
 */
package com.fenvidor.media.gifmaker.download;

import android.preference.PreferenceManager;

import com.fenvidor.media.gifmaker.GifApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import localserver.AssetPackServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The asset packs of issue 3: the app's start fetches them from the local pack server.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetPacksTest {
    /**
     * Shared by every test in this JVM: it is started once on first use and never stopped here.
     */
    private static AssetPackServer server;

    static synchronized String serverUrl() {
        try {
            if (server == null) {
                // Placeholder packs are written into a fresh temporary folder that the server then
                // serves.
                File folder = Files.createTempDirectory("asset-packs").toFile();
                AssetPackServer.writePlaceholderPacks(folder);
                server = new AssetPackServer(folder).start(0);
            }
            return server.baseUrl();
        } catch (IOException e) {
            // IOException is wrapped so the call can be made from onCreate, which declares no
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /** The app, started with its asset setting pointed at the local server. */
    public static class LocalPacksApp extends GifApp {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the URL is stored before super.onCreate runs.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("asset_base_url", serverUrl()).commit();
            super.onCreate();
        }
    }

    /** The app, started against a server that has none of the packs. */
    public static class MissingPacksApp extends GifApp {
        @Override
        public void onCreate() {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("asset_base_url", serverUrl() + "none/").commit();
            super.onCreate();
        }
    }

    /**
     * Order matters: index 0 is the gifcon folder, 1 the stickers and 2 the filters, as the first
     * test reads them.
     */
    private static File[] dirs() {
        return new File[]{new File(GifApp.getGifConDir()), new File(GifApp.getStickersDir()),
                new File(GifApp.getFiltersDir())};
    }

    /** Runs the main looper until the condition holds or 10 s have passed. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // It returns without failing on timeout, so the assertions that follow decide the outcome.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static long logged(String regex) {
        // String.matches needs the whole message to match, so ".* Completed " only counts messages
        // ending in " Completed ".
        return ShadowLog.getLogsForTag("BackgroundDownloader").stream().filter(l -> l.msg.matches(regex)).count();
    }

    @Test
    @Config(application = LocalPacksApp.class)
    public void firstStartInstallsThePacksAndLaterStartsFetchNothing() throws Exception {
        // One Completed message per pack, three in all.
        waitUntil(() -> logged(".* Completed ") == 3);
        assertArrayEquals(new String[]{"gifcon_1.gif", "gifcon_2.gif"}, sorted(dirs()[0].list()));
        assertArrayEquals(new String[]{"sticker_1.png", "sticker_2.png"}, sorted(dirs()[1].list()));
        assertArrayEquals(new String[]{"filter_1.png", "filter_2.png"}, sorted(dirs()[2].list()));
        assertEquals(0, new File(GifApp.getTempDir()).list().length);
        assertEquals(2, GifApp.listGifConFiles(RuntimeEnvironment.getApplication()).length);

        // A downloader made after the installs lists no task paths, so a later start fetches
        // nothing.
        assertTrue(new BackgroundDownloader(RuntimeEnvironment.getApplication()).taskPaths.isEmpty());
    }

    @Test
    @Config(application = MissingPacksApp.class)
    public void packsMissingOnTheServerLeaveTheFoldersAbsent() throws Exception {
        waitUntil(() -> logged(".* Failed .*") == 3);
        // Checked again because waitUntil does not fail by itself.
        assertEquals(3, logged(".* Failed .*"));
        for (File dir : dirs()) assertFalse(dir.exists());
        assertEquals(0, new File(GifApp.getTempDir()).list().length);
    }

    private static String[] sorted(String[] names) {
        // Sorted in place, since File.list gives no fixed order.
        java.util.Arrays.sort(names);
        return names;
    }
}
