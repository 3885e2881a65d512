package com.galsario.remote.xpad.bar;

import android.view.animation.AnimationUtils;

/**
 * A Class for animating integer values linearly.

 */
public class IntAnimator
{

    private int currentValue;
    private int targetValue;
    private float speed;
    private long lastTimeMillis;
    /**
     * Whether or not the integer has reached the target value.
     */
    boolean finished = true;

    /**
     * Get the current animation value,
     * which may or may not equal to target value.
     */
    public int getValue() {
        return currentValue;
    }

    /**
     * Returns if the value has reached the target value.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Sets the target value and the speed per millisecond;
     * a speed of zero jumps to the target at once.
     */
    public void setTarget(int target, float speed) {
        // speed's sign must point toward the target, since the overshoot check in update relies on
        // it.
        this.targetValue = target;
        if (speed == 0) {
            currentValue = target;
            finished = true;
            return;
        }
        this.targetValue = target;
        this.speed = speed;
        // Already at the target: finished keeps its previous value.
        if (currentValue != target) {
            finished = false;
            lastTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    /**
     * Returns true while stepping. The step is elapsed ms times speed, truncated: speed 0.5 over
     * 16 ms adds 8, but speed 0.05 over 16 ms adds 0, so that frame makes no progress.
     */
    public boolean update() {
        if (finished || speed==0) {
            return false;
        }
        final long lastTimeMillis2 = lastTimeMillis;
        lastTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        int deltaTimeMillis = (int) (lastTimeMillis - lastTimeMillis2);
        // advance the value by the elapsed time
        final int step = (int) (deltaTimeMillis * speed);
        if (step == 0) {
            // keep the elapsed time so it adds up over the following frames
            lastTimeMillis = lastTimeMillis2;
        }
        currentValue += step;
        // Check we haven't overshot
        if ((speed > 0 && currentValue >= targetValue)
                || (speed < 0 && currentValue <= targetValue)) {
            currentValue = targetValue;
            finished = true;
        }
        return true;
    }
}
