/*
 * Tests of the skins screen. The home button opens it, and its list shows three skins from the
 * bundled JSON. A tap on a row copies that skin's image to custom.png in the game folder and
 * rewrites options.txt to select the custom skin; a completion dialog then offers to launch the
 * game. All tests share one temporary external folder, set before each test, and AsyncTasks run
 * inline once the executor is overridden.
 */
package com.allanix.Activities;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allanix.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import static com.allanix.TestSupport.GAME;
import static com.allanix.TestSupport.external;
import static com.allanix.TestSupport.idle;
import static com.allanix.TestSupport.installGame;
import static com.allanix.TestSupport.lastStarted;
import static com.allanix.TestSupport.latestDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
    /**
     * As a class rule, this folder is created once for the whole class rather than once per test.
     */
    @ClassRule
    public static final TemporaryFolder EXTERNAL = new TemporaryFolder();

    /** MCUtills keeps the path of options.txt from its first use, so the tests here share one external folder. */
    @Before
    public void setUp() {
        // Pointing external storage at the shared folder before each test keeps every path built
        // by external() under the same root.
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.getRoot().toPath());
    }

    private static void tap(RecyclerView list, int position) {
        View item = list.getChildAt(position);
        // Aims at the row's centre: a row with left 0, width 1080, top 200 and height 100 gets x
        // 540 and y 250, so the touch lands inside that row.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at the same point make a single tap for a
        // GestureDetector.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void skinsButtonOpensTheListAndATapAppliesTheSkin() throws Exception {
        installGame();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.btn_skin).performClick();
        assertEquals(SkinsActivity.class.getName(), lastStarted().getComponent().getClassName());

        File folder = external("games/com.mojang/minecraftpe");
        folder.mkdirs();
        // options.txt starts with the Steve skin and no custom skin, with an unrelated line first
        // to show that only the skin lines change.
        Files.write(new File(folder, "options.txt").toPath(),
                "gfx_fov:70\ngame_skintypefull:Standard_Steve\ngame_lastcustomskinnew:none\n".getBytes());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class).setup().get();
        idle();
        RecyclerView list = skins.findViewById(R.id.rv);
        // Three children means all three rows of the bundled list were laid out.
        assertEquals(3, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Miner", ((TextView) second.findViewById(R.id.skin_name)).getText().toString());
        assertEquals("Brown overalls for the caves.", ((TextView) second.findViewById(R.id.skin_desc)).getText().toString());

        tap(list, 1);
        idle();
        // The installed custom.png must match the miner asset byte for byte; the asset is read
        // from the source folder, relative to the working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/skins/miner.png")),
                Files.readAllBytes(new File(folder, "custom.png").toPath()));
        // Both skin keys now name Standard_Custom, while the fov line keeps its value and its
        // place.
        assertEquals(Arrays.asList("gfx_fov:70", "game_skintypefull:Standard_Custom", "game_lastcustomskinnew:Standard_Custom"),
                Files.readAllLines(new File(folder, "options.txt").toPath()));

        // Two seconds on the main looper let the progress finish and the completion dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog done = (AlertDialog) latestDialog();
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(GAME, lastStarted().getComponent().getPackageName());
    }

    /** Waits out "Applying...." and presses a button of the completion dialog, leaving the next ad loading. */
    private static void answerCompletion(int button) {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        // Only one queued main looper task runs here, so the tasks after it are still pending when
        // the next tap comes.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void aTapWhileTheNextAdLoadsAppliesTheSkinAndOnlyPlayLaunchesTheGame() throws Exception {
        installGame();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class).setup().get();
        idle();
        // Clearing the started activities means that anything lastStarted() returns later was
        // started during this test.
        shadowOf(skins).clearNextStartedActivities();
        RecyclerView list = skins.findViewById(R.id.rv);
        File custom = external("games/com.mojang/minecraftpe/custom.png");
        // The parent folder is made first so the copy has somewhere to write custom.png.
        custom.getParentFile().mkdirs();
        tap(list, 0);
        answerCompletion(AlertDialog.BUTTON_NEGATIVE);

        // Deleting the first skin's image shows that the second tap writes a new file while the
        // earlier work is still pending.
        assertTrue(custom.delete());
        tap(list, 1);
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/skins/miner.png")), Files.readAllBytes(custom.toPath()));
        answerCompletion(AlertDialog.BUTTON_NEUTRAL);
        // The neutral button launches the game; after the negative answer on the third tap,
        // nothing is started.
        assertEquals(GAME, lastStarted().getComponent().getPackageName());

        tap(list, 2);
        answerCompletion(AlertDialog.BUTTON_NEGATIVE);
        assertNull(lastStarted());
    }

    @Test
    public void playWithoutTheGameShowsTheError() {
        // installGame() is not called here, so the game package is absent and play() must show the
        // missing game error.
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class).setup().get();
        skins.play();
        TextView message = latestDialog().findViewById(android.R.id.message);
        assertEquals(skins.getString(R.string.app_mcpe_error), message.getText().toString());
    }
}
