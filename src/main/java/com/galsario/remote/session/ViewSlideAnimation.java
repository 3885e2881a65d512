/*
 * Slides one view by a fixed offset over 300 ms and then lays it out at the new position, so it
 * stays there after the animation. The offsets are stored as whole pixels when the animation is
 * built and added to the view's current bounds when it ends.
 */
package com.galsario.remote.session;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewSlideAnimation extends TranslateAnimation {
    private View target;
    private int deltaX;
    private int deltaY;

    public ViewSlideAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        target.startAnimation(this);
    }

    public ViewSlideAnimation(View target, float fromXDelta, float toXDelta, float fromYDelta,
                              float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        this.target = target;
        // Casting truncates each offset toward zero: from 0 to 120.7 gives 120.
        deltaX = (int) (toXDelta - fromXDelta);
        deltaY = (int) (toYDelta - fromYDelta);
        setAnimationListener(endListener);
        setDuration(300);
    }

    // Moves the view to its final position once the animation ends
    private Animation.AnimationListener endListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            int left = target.getLeft() + deltaX;
            int top = target.getTop() + deltaY;
            int right = left + target.getWidth();
            int bottom = top + target.getHeight();
            // Clearing the animation before layout keeps the translation from being drawn again on
            // top of the moved bounds.
            target.clearAnimation();
            target.layout(left, top, right, bottom);
        }
    };
}
