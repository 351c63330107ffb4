/*
 * Reports how far a NestedScrollView is scrolled away from the edge that matters for the current
 * slide direction, for the sliding panel library to query. Any other view type counts as position
 * 0.
 */
package com.allanix.Slider;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.sothree.slidinguppanel.ScrollableViewHelper;

//this is useful class for NestedScrollView in SlidingUpPanel
public class NestedScrollableViewHelper extends ScrollableViewHelper {

    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView instanceof NestedScrollView) {
            if(isSlidingUp){
                return scrollableView.getScrollY();
            } else {
                NestedScrollView nsv = ((NestedScrollView) scrollableView);
                View child = nsv.getChildAt(0);
                // This is the distance still left to scroll down. For example, a child bottom of
                // 1500, a view height of 600 and a scroll of 400 give 500, and the value reaches 0
                // at the end.
                return (child.getBottom() - (nsv.getHeight() + nsv.getScrollY()));
            }
        } else {
            return 0;
        }

    }
}
