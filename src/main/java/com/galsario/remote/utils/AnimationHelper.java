package com.galsario.remote.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper to the animation of the view.
 */
public class AnimationHelper {

    private final static Logger logger = LoggerFactory.getLogger("ST-AnimationUtils");
    /**
     * Animation state with defined show and hidden state.
     */
    public enum ShowHideState {
        STATE_SHOW,
        STATE_HIDDEN,
    }

    /**
     * This will fade the view specified by the {@link ShowHideState}.
     *
     * @param view   Animation applied view.
     * @param state  Target state of the view.
     * @param length Duration of the animation.
     */
    public static void fadeView(final View view, final ShowHideState state, long length) {
        // A null state leaves both alphas at 0 and never changes visibility.
        final Animation fadeAnimation;

        float fromAlpha = 0;
        float toAlpha = 0f;
        if (state == ShowHideState.STATE_SHOW) {
            fromAlpha = 0f;
            toAlpha = 1f;
        } else if (state == ShowHideState.STATE_HIDDEN) {
            fromAlpha = 1f;
            toAlpha = 0f;
        }

        fadeAnimation = new AlphaAnimation(fromAlpha, toAlpha);

        fadeAnimation.setDuration(length);
        // Fill-after holds the final alpha until the listener clears the animation.
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (state == ShowHideState.STATE_SHOW) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (state == ShowHideState.STATE_HIDDEN) {
                    // INVISIBLE rather than GONE, so the hidden view keeps its layout space.
                    view.setVisibility(View.INVISIBLE);
                }
                // Clearing drops the held alpha, so afterwards the result rests on visibility
                // alone.
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(fadeAnimation);

    }
}
