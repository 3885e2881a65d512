/*
 * Splash screen that waits 600 ms after becoming visible, plays a scale animation on the logo,
 * then hides the logo and finishes. onStart schedules the animation task on a Handler and onStop
 * cancels it, so a splash that leaves the screen before the delay never animates. When the
 * animation ends, or cannot start, hideSplash closes the activity.
 */
package com.galsario.remote;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirstSplashActivity extends IdleTimeoutActivity {
    private static final Logger logger = LoggerFactory.getLogger("ST-Remote");

    /**
     * Bound to the looper of the thread that constructs the activity, so the task runs on that
     * thread.
     */
    private final Handler handler = new Handler();

    private Animation splashAnimation;

    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            hideSplash();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private final Runnable startAnimationTask = new Runnable() {
        @Override
        public void run() {
            try {
                // If the animation cannot start, the splash closes at once so the user is not left
                // waiting.
                findViewById(R.id.splash_logo).startAnimation(splashAnimation);
            } catch (Exception e) {
                logger.warn("Can not start animation, jump directly\n", e);
                hideSplash();
            }
        }
    };

    private void hideSplash() {
        logger.trace("");

        try {
            findViewById(R.id.splash_logo).setVisibility(View.GONE);
        } catch (Exception e) {
            logger.warn("Exception:\n", e);
        }

        // Finishes even when hiding the logo failed.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("");

        setContentView(R.layout.activity_splash);

        splashAnimation =
                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_scale);
        splashAnimation.setAnimationListener(animationListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.trace("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.trace("");
        // Scheduled again on every onStart, so coming back to the screen before the delay has
        // passed starts the 600 ms over.
        handler.postDelayed(startAnimationTask, 600);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logger.trace("");
        handler.removeCallbacks(startAnimationTask);
    }
}
