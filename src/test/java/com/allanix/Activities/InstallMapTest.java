/*
 * Tests of the map install flow on the main screen. With the game present and storage granted, the
 * install button copies the map archive to Download and unpacks it into the game's worlds folder;
 * the completion dialog then launches the game. Being offline, lacking the game, or having storage
 * denied each stop the flow with its own message. A failed unpack hides the progress and toasts an
 * error, and a due rationale holds back the permission request until its OK is pressed. AsyncTasks
 * run inline, so each click's work finishes by the time idle() returns.
 */
package com.allanix.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.allanix.Common.DownloadFromAssets;
import com.allanix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static com.allanix.TestSupport.GAME;
import static com.allanix.TestSupport.answerStorageRequest;
import static com.allanix.TestSupport.external;
import static com.allanix.TestSupport.idle;
import static com.allanix.TestSupport.installGame;
import static com.allanix.TestSupport.lastStarted;
import static com.allanix.TestSupport.latestDialog;
import static com.allanix.TestSupport.setOnline;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallMapTest {
    /**
     * The archive the install copies into Download; finding it there shows the copy step ran.
     */
    private static final String MAP = "trading_island.zip";

    @Before
    public void setUp() {
        external("Download").mkdirs();
        // Runnable::run makes every AsyncTask background step run on the calling thread, so its
        // results are visible right after the click and idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() after setup lets work posted during startup run before the test acts.
        idle();
        return activity;
    }

    private static String message(AlertDialog dialog) {
        // The body is read from the platform message view because AlertDialog has no getter for
        // its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void installCopiesUnpacksAndPlays() {
        installGame();
        MainActivity activity = open();
        // Storage is granted before the click; the denied case in the next test shows that a click
        // then copies nothing.
        answerStorageRequest(activity, PackageManager.PERMISSION_GRANTED);

        activity.findViewById(R.id.btn_install).performClick();
        idle();
        assertTrue(external("Download/" + MAP).isFile());
        assertTrue(external("games/com.mojang/minecraftWorlds/TradingIsland/levelname.txt").isFile());
        // The db/CURRENT file shows that folders nested inside the archive were created, not just
        // its top-level files.
        assertTrue(external("games/com.mojang/minecraftWorlds/TradingIsland/db/CURRENT").isFile());

        // Five seconds on the main looper lets the delayed completion dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlertDialog done = (AlertDialog) latestDialog();
        assertEquals(activity.getString(R.string.item_complete_msg), message(done));
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(GAME, lastStarted().getComponent().getPackageName());
    }

    @Test
    public void offlineNoGameAndDeniedGrantCopyNothing() {
        // The checks run in order: offline gives the network error; online without the game gives
        // the missing game error, whose neutral button opens the store page for GAME; with the
        // game but storage denied, a toast appears and a click copies nothing.
        setOnline(false);
        MainActivity activity = open();
        activity.findViewById(R.id.btn_install).performClick();
        assertEquals(activity.getString(R.string.app_network_error), message((AlertDialog) latestDialog()));

        setOnline(true);
        activity.findViewById(R.id.btn_install).performClick();
        AlertDialog noGame = (AlertDialog) latestDialog();
        assertEquals(activity.getString(R.string.app_mcpe_error), message(noGame));
        noGame.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("market://details?id=" + GAME, lastStarted().getDataString());

        installGame();
        answerStorageRequest(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission is Required"));
        activity.findViewById(R.id.btn_install).performClick();
        idle();
        assertFalse(external("Download/" + MAP).exists());
        // 112 is PermissionManager.REQUEST_CODE, the code under which the storage request was
        // made.
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aFailedCopyOrUnpackHidesTheProgressAndSaysSo() throws Exception {
        installGame();
        MainActivity activity = open();
        answerStorageRequest(activity, PackageManager.PERMISSION_GRANTED);
        // A plain file sits where the worlds folder should be, so mkdirs cannot create folders
        // under it; FileOutputStream then throws and unpackZip returns false.
        File worlds = external("games/com.mojang/minecraftWorlds");
        worlds.getParentFile().mkdirs();
        assertTrue(worlds.createNewFile());
        activity.findViewById(R.id.btn_install).performClick();
        idle();
        // The progress dialog must be closed, and the error toast is the only sign of the failure.
        assertFalse(latestDialog().isShowing());
        assertEquals("Error! Try Again", ShadowToast.getTextOfLatestToast());

        ProgressDialog progress = new ProgressDialog(activity);
        // Running DownloadFromAssets directly on an asset that does not exist makes the copy step
        // fail; it must also hide its progress and toast, which gives two toasts in this test.
        new DownloadFromAssets(activity, progress, new ProgressDialog(activity),
                external("Download").getPath() + "/", worlds.getPath()).execute("missing.zip");
        idle();
        assertFalse(progress.isShowing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void storageRationaleIsShownBeforeTheRequest() {
        // Marking WRITE_EXTERNAL_STORAGE as needing a rationale sends PermissionManager down its
        // dialog path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity activity = open();
        // No request has been made yet, because only the rationale's OK makes it.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) latestDialog();
        assertTrue(message(rationale).startsWith("Public Storage permission"));
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        // The request pairs the asked permission with READ_EXTERNAL_STORAGE, in that order, as
        // PermissionManager.request builds it.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }
}
