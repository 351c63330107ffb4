/*
 * Robolectric tests of the home screen. One checks that the guide button anchors the sliding panel
 * and that back collapses it instead of leaving. The other checks that a slide click toasts the
 * slide's extra key, and that scrolling moves the overlay and the slider by different amounts. The
 * panel only moves when frames are drawn, so the first test calls drawFrames after each action.
 */
package com.allanix.Activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.allanix.R;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.ANCHORED;
import static com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Robolectric lays views out but draws no frames, and the panel slides from draw passes.
     */
    private static void drawFrames(View root) {
        // A bitmap canvas the size of the laid-out decor view gives draw() something to paint
        // into; createBitmap needs a width and height above zero, which setup() provides through
        // layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms each advance the main looper about 960 ms, which is the time the
        // test allows for the panel to settle.
        for (int i = 0; i < 60; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void guideAnchorsThePanelAndBackCollapsesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        Button guide = activity.findViewById(R.id.follow);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_skin).getVisibility());
        assertEquals(COLLAPSED, panel.getPanelState());

        guide.performClick();
        drawFrames(root);
        assertEquals(ANCHORED, panel.getPanelState());
        assertTrue(guide.isSelected());

        // The activity must not be finishing afterwards, so this back press only closes the open
        // panel.
        activity.onBackPressed();
        drawFrames(root);
        assertEquals(COLLAPSED, panel.getPanelState());
        assertFalse(guide.isSelected());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void slideClickToastsItsKeyAndScrollingMovesTheOverlay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseSliderView slide = ((SliderLayout) activity.findViewById(R.id.slider)).getCurrentSlider();
        slide.getView().performClick();
        assertEquals(slide.getBundle().getString("extra"), ShadowToast.getTextOfLatestToast());
        // The key must also be slide1, slide2 or slide3, so the current slide is one of the three
        // known slides.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("slide[123]"));

        // A 40 px scroll gives the overlay -40 and the slider -20, so the overlay follows the
        // scroll one to one and the slider moves at half that rate.
        activity.findViewById(R.id.scroll).scrollTo(0, 40);
        assertEquals(-40f, activity.findViewById(R.id.overlay).getTranslationY(), 0.01f);
        assertEquals(-20f, activity.findViewById(R.id.slider).getTranslationY(), 0.01f);
    }
}
