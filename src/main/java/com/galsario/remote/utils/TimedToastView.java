/*
 * A FrameLayout that adds itself to a parent ViewGroup, plays an optional entry animation, and
 * removes itself after a delay measured by a java.util.Timer. The timer's task posts the removal
 * to the parent so that it runs on the parent's thread. setParentView must be called before show
 * or cancel, because both use the parent without a null check; setDuration and setLayoutParams
 * should be set first as well.
 */
package com.galsario.remote.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Toast view with timer to dismiss view automatically.
 */
public class TimedToastView extends FrameLayout {

    private final static Logger logger = LoggerFactory.getLogger("ST-View");

    private OnToastDismissListener dismissListener;

    /**
     * The entry and exit values are animation resource ids; 0 or a negative value means no
     * animation is played.
     */
    private int entryAnimation;
    private int exitAnimation;
    /**
     * Delay in milliseconds between show and the automatic dismissal.
     */
    private int duration;

    private RelativeLayout.LayoutParams layoutParams;
    private ViewGroup parent;
    /**
     * The timer from the latest scheduling; pending tasks compare themselves against it so that
     * stale ones do nothing.
     */
    private Timer timer;

    public TimedToastView(Context context) {
        super(context);
    }

    public TimedToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimedToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void dismissView() {
        if (exitAnimation > 0) {
            startAnimation(AnimationUtils.loadAnimation(parent.getContext(), exitAnimation));
        }
        // The listener is notified after the view is removed from the parent.
        parent.removeView(this);
        if (null != dismissListener) {
            dismissListener.onDismiss();
        }
    }

    private void scheduleDismiss() {
        // A new Timer is made for each show; cancelling it inside the task ends its background
        // thread after the single run.
        final Timer ownTimer = new Timer();
        timer = ownTimer;
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ownTimer.cancel();
                // TimerTask runs on the timer's own thread, so the dismissal is posted to the
                // parent to touch the view hierarchy on the UI thread.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        // When cancel has cleared the timer or a later scheduling has replaced it,
                        // this posted task skips the dismissal.
                        if (timer == ownTimer) {
                            dismissView();
                        }
                    }
                });
            }
        };
        timer.schedule(task, duration);
    }

    /**
     * cancel to dismiss toast view.
     */
    public void cancel() {
        dismissView();
        // Clearing the field makes any task that was already posted see a mismatch and skip its
        // own dismissal.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setAnimations(int entryAnimation, int exitAnimation) {
        this.entryAnimation = entryAnimation;
        this.exitAnimation = exitAnimation;
    }

    /**
     * show view and start dismiss countdown.
     */
    public void show() {
        // layoutParams may still be null here if setLayoutParams was never called.
        parent.addView(this, layoutParams);
        if (entryAnimation > 0) {
            startAnimation(AnimationUtils.loadAnimation(parent.getContext(), entryAnimation));
        }
        scheduleDismiss();
    }

    /**
     * set dismiss view duration.
     *
     * @param duration dismiss view duration.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * set layout params.
     *
     * @param params desire layout params.
     */
    public void setLayoutParams(RelativeLayout.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * set the listener notified when the toast view is dismissed.
     *
     * @param listener listener
     */
    public void setOnToastDismissListener(OnToastDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * add parent view.
     *
     * @param parent parent view.
     */
    public void setParentView(ViewGroup parent) {
        this.parent = parent;
    }

    /**
     * add a view.
     *
     * @param view desired view.
     */
    public void setView(View view) {
        // Each call adds one more child, and earlier children are not removed.
        addView(view);
    }

    /**
     * Toast view listener.
     */
    public interface OnToastDismissListener {
        void onDismiss();
    }
}
