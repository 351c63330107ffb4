/*
 * Exercises the app's map jobs under Robolectric against a local HttpServer that each test starts
 * in setUp and stops in tearDown. Tests read the shared request counter to tell a network fetch
 * from reuse of an archive already on disk, and they check for an unpacked world file under
 * external storage. DownloadFromNet runs inline through an executor override before the main
 * looper is idled. MapDownloader is polled by downloadMap until its listener reports.
 */
package com.allanix;

import android.app.Activity;
import android.app.ProgressDialog;

import com.allanix.Activities.MainActivity;
import com.allanix.Common.DownloadFromNet;
import com.allanix.Utills.LoadingListener;
import com.allanix.Utills.MapDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.allanix.TestSupport.external;
import static com.allanix.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The bundled map through ImportMap, and the two ways to fetch a zipped world, from a server on
 * 127.0.0.1 that serves the bundled map as /map.zip, half of it as /cut.zip before the connection
 * drops, and 404 for anything else.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * Its presence under external storage proves that a world was unpacked.
     */
    private static final String WORLD = "games/com.mojang/minecraftWorlds/TradingIsland/levelname.txt";
    private HttpServer server;
    /**
     * Counts every request the server receives, including cut and 404 ones, so tests can prove a
     * cached archive was reused.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Serves the same bundled asset that ImportMap reads, so both paths unpack identical
        // content.
        byte[] map = Files.readAllBytes(Paths.get("src/main/assets/files/trading_island.zip"));
        // Port 0 lets the OS pick a free port; base is built from the bound port after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // For cut.zip, length 0 means no declared length, only half the bytes are written, and
            // the throw ends the exchange so the client gets a truncated stream.
            if (exchange.getRequestURI().getPath().equals("/cut.zip")) {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(map, 0, map.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost midway");
            }
            boolean found = exchange.getRequestURI().getPath().equals("/map.zip");
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            // Length -1 sends the 404 with no body, while a 200 declares exactly map.length bytes.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? map.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(map);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void importMapUnpacksTheBundledMapIntoTheWorlds() {
        external("games/com.mojang/minecraftWorlds").mkdirs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.ImportMap("trading_island.zip");
        assertTrue(external(WORLD).isFile());
    }

    private DownloadFromNet downloadFromNet() {
        // Runs the AsyncTask background work on the calling thread, so execute returns after it
        // and idle() then delivers the posted callbacks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DownloadFromNet task = new DownloadFromNet();
        task.DownloadFromNet(activity, new ProgressDialog(activity),
                external("Download").getPath() + "/", external("games/com.mojang/minecraftWorlds").getPath());
        return task;
    }

    @Test
    public void downloadFromNetFetchesZipsOnceAndUnpacksThem() {
        external("Download").mkdirs();
        // A URL not ending in .zip must be rejected before any connection, which the zero count
        // checks.
        downloadFromNet().execute(base + "notes.txt");
        idle();
        assertEquals(0, requests.get());

        downloadFromNet().execute(base + "map.zip");
        idle();
        assertTrue(external("Download/map.zip").isFile());
        assertTrue(external(WORLD).isFile());
        // Records the count so the repeat run can be shown to reuse Download/map.zip.
        int fetched = requests.get();

        assertTrue(external(WORLD).delete());
        downloadFromNet().execute(base + "map.zip");
        idle();
        assertTrue(external(WORLD).isFile());
        // An unchanged count shows the second run unpacked the saved archive without fetching
        // again.
        assertEquals(fetched, requests.get());
        // The job must release its wake lock once it finishes.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void anInterruptedDownloadLeavesNoArchiveBehind() {
        external("Download").mkdirs();
        downloadFromNet().execute(base + "cut.zip");
        idle();
        assertFalse(external("Download/cut.zip").exists());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Runs downloadMap and waits until the listener hears back. */
    private List<String> downloadMap(String url, String cachePath) throws InterruptedException {
        List<String> heard = new ArrayList<>();
        new MapDownloader().downloadMap(url, new ProgressDialog(activity), new LoadingListener() {
            @Override
            public void onLoadingFinished() {
                heard.add("finished");
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        }, cachePath);
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so callbacks
        // posted there can run; an empty list means neither callback came.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        return heard;
    }

    @Test
    public void mapDownloaderCachesUnpacksAndReportsFailures() throws Exception {
        String cache = external("map-cache.zip").getPath();
        // missing.zip gets a 404, so the listener hears failure and no cache file is left.
        assertEquals("[failure]", downloadMap(base + "missing.zip", cache).toString());
        assertFalse(new File(cache).exists());

        assertEquals("[finished]", downloadMap(base + "map.zip", cache).toString());
        assertTrue(new File(cache).isFile());
        assertTrue(external(WORLD).isFile());

        assertTrue(external(WORLD).delete());
        assertEquals("[finished]", downloadMap(base + "map.zip", cache).toString());
        assertTrue(external(WORLD).isFile());
        // Two requests: the 404 and the first map fetch; the third call unpacked the cached file.
        assertEquals(2, requests.get());
    }

    /**
     * Writes a one-entry archive whose entry name is encoded in the given charset and whose
     * content is the name's bytes.
     */
    private static void zip(File file, Charset names, String entry) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file), names)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(entry.getBytes(names));
        }
    }

    @Test
    public void mapDownloaderMakesMissingFoldersAndReportsNamesItCannotRead() throws Exception {
        File cache = external("map-cache.zip");
        // A pre-seeded cache file is used instead of the server; the nested path checks that
        // missing parent folders are created.
        zip(cache, StandardCharsets.UTF_8, "Plain/db/CURRENT");
        assertEquals("[finished]", downloadMap(base + "map.zip", cache.getPath()).toString());
        assertTrue(external("games/com.mojang/minecraftWorlds/Plain/db/CURRENT").isFile());

        // In ISO-8859-1 the é becomes the lone byte 0xE9, which is not valid UTF-8, and the
        // expected result is failure.
        zip(cache, StandardCharsets.ISO_8859_1, "Caf\u00e9/level.dat");
        assertEquals("[failure]", downloadMap(base + "map.zip", cache.getPath()).toString());
        // Zero requests confirms that both runs used the pre-seeded cache.
        assertEquals(0, requests.get());
    }
}
