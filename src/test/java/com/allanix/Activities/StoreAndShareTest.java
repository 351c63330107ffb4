/*
 * Tests the main screen's store, rating and share actions. Online, the more apps button opens the
 * store search; offline, it leads to the wifi settings. After coming back online, the store visit
 * is made again on the first return to the screen but not on the second. The first back press
 * offers a rating, and the share menu sends the share text.
 */
package com.allanix.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.allanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.allanix.TestSupport.idle;
import static com.allanix.TestSupport.installGame;
import static com.allanix.TestSupport.lastStarted;
import static com.allanix.TestSupport.latestDialog;
import static com.allanix.TestSupport.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreAndShareTest {
    /**
     * The store search address that the more apps button is expected to open.
     */
    private static final String MORE_APPS = "market://search?q=pub:ExamplePublisher";

    @Test
    public void moreAppsOpensTheStoreAndRetriesAfterComingBackOnline() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btn_moreapps).performClick();
        assertEquals(MORE_APPS, lastStarted().getDataString());

        setOnline(false);
        activity.findViewById(R.id.btn_moreapps).performClick();
        AlertDialog offline = (AlertDialog) latestDialog();
        assertEquals(activity.getString(R.string.app_network_error),
                ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
        // The positive button of the network error dialog opens the wifi settings.
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, lastStarted().getAction());

        setOnline(true);
        // The first full pause-to-resume cycle after coming back online opens the store search
        // again.
        controller.pause().stop().restart().start().resume();
        assertEquals(MORE_APPS, lastStarted().getDataString());
        // A second cycle must not reopen it, so the retry happens only once.
        controller.pause().stop().restart().start().resume();
        assertNotEquals(MORE_APPS, lastStarted().getDataString());
    }

    @Test
    public void firstBackAsksForARating() {
        MainActivity rated = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back shows the rating prompt instead of leaving; its OK opens this app's store
        // page and keeps the activity, so only the second back finishes it.
        rated.onBackPressed();
        latestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("market://details?id=" + rated.getPackageName(), lastStarted().getDataString());
        assertFalse(rated.isFinishing());
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
    }

    @Test
    public void cancelOnTheRatingPromptLetsBackLeave() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        Dialog prompt = latestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(activity.isFinishing());
        // Cancel both closes the prompt and finishes the activity, so cancelling counts as
        // leaving.
        prompt.findViewById(R.id.dialogButtonCancel).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelWhileTheNextAdLoadsLeavesThatAdToInstall() {
        installGame();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unlike the plain cancel test, here the activity must not be finishing at the end, after
        // the skins click, back, cancel and an install click.
        activity.findViewById(R.id.btn_skin).performClick();
        activity.onBackPressed();
        latestDialog().findViewById(R.id.dialogButtonCancel).performClick();
        idle();
        activity.findViewById(R.id.btn_install).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareSendsTheShareText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        Intent sent = lastStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text must begin with the good_map string; whatever follows it is not checked.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.good_map)));
    }
}
