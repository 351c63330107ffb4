/*
 * Hides a slide's description layout while the slider prepares it to come in, and shows it again
 * once the slide has appeared; a leaving slide is left alone.
 */
package com.allanix.Slider;

import android.view.View;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.R;

/**
 * Hides a slide's description while the slide moves in and shows it once the slide is in place.
 */
public class ChildAnimationExample implements BaseAnimationInterface {

    @Override
    public void onPrepareCurrentItemLeaveScreen(View current) {
    }

    @Override
    public void onPrepareNextItemShowInScreen(View next) {
        setDescriptionVisibility(next, View.INVISIBLE);
    }

    @Override
    public void onCurrentItemDisappear(View view) {
    }

    @Override
    public void onNextItemAppear(View view) {
        setDescriptionVisibility(view, View.VISIBLE);
    }

    private void setDescriptionVisibility(View slide, int visibility) {
        // The lookup uses the slider library's own id, and the null check lets slides without that
        // view pass through unchanged.
        View description = slide.findViewById(R.id.description_layout);
        if (description != null) {
            description.setVisibility(visibility);
        }
    }
}
