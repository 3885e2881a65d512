/*
 * A floating pan handle. Touching and dragging it scrolls through GestureCallback.scrollBy.
 * Holding it still for one second switches to moving the icon itself, whose margins are clamped to
 * the surface and saved as size ratios in SharedPreferences. A quick release starts a fling that
 * keeps scrolling through a decelerating ValueAnimator. Each interaction restarts a five-second
 * timer, after which the icon fades out. setZoomControl and setSurfaceSize need to be called
 * before touches arrive, since onTouch uses both without checks.
 */
package com.galsario.remote.session.mvp.view;

import com.galsario.remote.pcp.v2.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.galsario.remote.utils.AnimationHelper;

import gesture.GestureCallback;

public class PanIconImageView extends AppCompatImageView implements View.OnTouchListener {
    public static final String PAN_ICON_TAG = "PAN_ICON_IMAGEVIEW_TAG";
    public static final String LEFT_MARGIN_KEY = "LEFT_MARGIN_TO_WIDTH_RATIO";
    public static final String TOP_MARGIN_KEY = "TOP_MARGIN_TO_HEIGHT_RATIO";
    private static final int HIDE_DELAY_MS = 5 * 1000;

    private final Logger logger = LoggerFactory.getLogger("ST-PanIconImageView");

    private final SharedPreferences preferences;
    private Runnable longPressRunnable;
    private Runnable hideRunnable;
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private float touchX = 0.0f;
    private float touchY = 0.0f;
    /**
     * Distance from the raw touch point to the icon's margins at ACTION_DOWN, so a drag keeps the
     * finger on the same spot of the icon instead of snapping its corner under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;

    /**
     * Margins saved as fractions of the surface size; for example, a left margin of 270 on a
     * 1080-wide surface gives 0.25.
     */
    private float leftMarginToWidthRatio;
    private float topMarginToHeightRatio;

    private GestureCallback zoomControl;
    // designates if the pan icon is visible
    private boolean iconVisible = false;
    // used to designate if there has been a long press already
    private boolean longPressed = false;

    // these keep track of the device cutout
    private int cutOutHeight = 0;
    private boolean isCutOutDevice = false;

    private final Context context;
    private VelocityTracker velocityTracker;
    /**
     * Last animated value already consumed by the fling; each update scrolls by the gap between
     * the new value and this one.
     */
    private float lastRandomValue = 0.0f;

    private int minFlingVelocity;
    private int maxFlingVelocity;

    private ValueAnimator zoomAnimator;

    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    private View.OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            setImageResource((hasFocus ? R.drawable.pan_icon_focused : R.drawable.pan_icon_normal));
        }
    };

    public PanIconImageView(Context context, @NonNull SharedPreferences preferences) {
        super(context);

        this.context = context;
        this.preferences = preferences;

        // Fling thresholds come from ViewConfiguration, already scaled for screen density.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Animates 0 to 100 over 500 ms with deceleration, so the per-frame gaps, and with them
        // the scroll steps, shrink toward the end.
        zoomAnimator = ValueAnimator.ofFloat(0.0f, 100.0f)
                .setDuration(500);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        init();
    }

    private void restartHideTimer() {
        // Removing first keeps at most one hide pending, so every interaction pushes the fade a
        // full five seconds out.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    private float getLastRandomValue() {
        return lastRandomValue;
    }

    private boolean isLongPress() {
        return longPressed;
    }

    private void setIsLongPress(boolean isLongPress) {
        longPressed = isLongPress;
    }

    private void setLastRandomValue(float lastRandomValue) {
        this.lastRandomValue = lastRandomValue;
    }

    public int getCutOutHeight() {
        return cutOutHeight;
    }

    public float getLeftMarginToWidthRatio() {
        return leftMarginToWidthRatio;
    }

    public int getSurfaceHeight() {
        return this.surfaceHeight;
    }

    public int getSurfaceWidth() {
        return this.surfaceWidth;
    }

    public float getTopMarginToHeightRatio() {
        return topMarginToHeightRatio;
    }

    public void init() {
        this.setImageResource(R.drawable.pan_icon_normal);
        this.setOnTouchListener(this);
        this.setOnFocusChangeListener(focusChangeListener);
        // Being focusable in touch mode lets the requestFocus on ACTION_DOWN succeed, which swaps
        // the drawable through the focus listener.
        setFocusable(true);
        setFocusableInTouchMode(true);

        // this is used to allow the onTouch to handle long presses
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs only if the finger stays down for the 1000 ms delay posted on ACTION_DOWN
                // and no pan or release cancels it; the flag then makes later moves drag the icon
                // instead of scrolling.
                PanIconImageView.this.setImageResource(R.drawable.pan_icon_pressed);
                PanIconImageView.this.setIsLongPress(true);
            }
        };

        hideRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationHelper.fadeView(PanIconImageView.this, AnimationHelper.ShowHideState.STATE_HIDDEN, 1000);
            }
        };
    }

    public boolean isCutOutDevice() {
        return isCutOutDevice;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public boolean fling(final float prevVX, final float prevVY) {
        // A running fling is cancelled and its progress reset to 0, so the new fling measures its
        // gaps from the start rather than from where the old one stopped.
        if (zoomAnimator.isRunning()) {
            zoomAnimator.cancel();
            setLastRandomValue(0f);
        }

        // Total scroll per axis is 100 × velocity / 500, a fifth of the velocity: a release at
        // 1500 px/s gives multiplier 3 and scrolls about 300 px over the half second.
        final float multiplierX = prevVX * 1.0f / 500.0f;
        final float multiplierY = prevVY * 1.0f / 500.0f;

        // Clearing old listeners leaves only this fling's multipliers active; otherwise each fling
        // would add a listener and the steps would stack.
        zoomAnimator.removeAllUpdateListeners();
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Float value = (Float) animation.getAnimatedValue();
                float lastRandomValue = value - getLastRandomValue();

                setLastRandomValue(value);

                final float resultX = lastRandomValue * multiplierX;
                final float resultY = lastRandomValue * multiplierY;

                zoomControl.scrollBy(resultX, resultY);
                // On reaching 100 the stored value returns to 0, so a later fling that finds the
                // animator stopped starts its gaps from 0.
                setLastRandomValue(getLastRandomValue() == 100f ? 0f : value);
            }
        });
        zoomAnimator.start();
        return true;
    }

    public void setCutOutHeight(int cutOutHeight) {
        this.cutOutHeight = cutOutHeight;
    }

    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public void setIconVisible(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
            restartHideTimer();
        } else {
            setVisibility(INVISIBLE);
        }
        iconVisible = visible;
    }

    public void setIsCutOutDevice(boolean isCutOutDevice) {
        this.isCutOutDevice = isCutOutDevice;
    }

    public void setLeftMarginToWidthRatio(float leftMarginToWidthRatio) {
        this.leftMarginToWidthRatio = leftMarginToWidthRatio;
        // apply() writes in the background; this runs on every move event of an icon drag.
        preferences.edit().putFloat(LEFT_MARGIN_KEY, leftMarginToWidthRatio).apply();
    }

    public void setTopMarginToHeightRatio(float topMarginToHeightRatio) {
        this.topMarginToHeightRatio = topMarginToHeightRatio;
        preferences.edit().putFloat(TOP_MARGIN_KEY, topMarginToHeightRatio).apply();
    }

    public void setZoomControl(GestureCallback zoomControl) {
        this.zoomControl = zoomControl;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // this is used to track the x and y of the raw event (we need it to translate location)
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Obtained on the first touch and kept; every event is fed in so ACTION_UP can read a
        // release velocity.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The cast needs the icon's parent to be a RelativeLayout; other layout params
                // throw ClassCastException here and in ACTION_MOVE.
                RelativeLayout.LayoutParams downPar = (RelativeLayout.LayoutParams) view.getLayoutParams();
                touchOffsetX = x - downPar.leftMargin;
                touchOffsetY = y - downPar.topMargin;
                // No fade while the finger is down; ACTION_UP or ACTION_CANCEL restarts the timer.
                removeCallbacks(hideRunnable);
                postDelayed(longPressRunnable, 1000L);
                requestFocus();
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                if (isLongPress()) { // this is a long click, start moving icon
                    RelativeLayout.LayoutParams movePar = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    final int targetViewWidth = getSurfaceWidth();
                    final int targetViewHeight = getSurfaceHeight();

                    // Margins follow the finger minus the down offset, clamped between 0 and the
                    // surface size minus the icon size. With a 1080-wide surface and a 120-wide
                    // icon, a computed 1000 becomes 960, saved as the ratio 960/1080 ≈ 0.889. With
                    // the surface size still 0, the upper clamp goes negative and the ratios
                    // divide by zero.
                    movePar.leftMargin = x - touchOffsetX >= 0 ? x - touchOffsetX : 0;
                    movePar.topMargin = y - touchOffsetY >= 0 ? y - touchOffsetY : 0;
                    if (movePar.leftMargin > targetViewWidth - view.getWidth()) {
                        movePar.leftMargin = targetViewWidth - view.getWidth();
                    }
                    if (movePar.topMargin > targetViewHeight - view.getHeight()) {
                        movePar.topMargin = targetViewHeight - view.getHeight();
                    }
                    setLeftMarginToWidthRatio(movePar.leftMargin / (float) targetViewWidth);
                    setTopMarginToHeightRatio(movePar.topMargin / (float) targetViewHeight);
                    view.setLayoutParams(movePar);
                } else if (Math.abs(touchX - lastX) > 5 || Math.abs(touchY - lastY) > 5) {
                    // Moving past a certain point, interpret input as panning
                    removeCallbacks(longPressRunnable);
                    // Deltas use view-relative coordinates, which stay steady because panning does
                    // not move the icon.
                    zoomControl.scrollBy((touchX - lastX), (touchY - lastY));
                }

                // Because these advance on every move, the 5 px test compares consecutive events,
                // not the distance from the down point. A drag arriving in 3 px steps never pans
                // and leaves the long press pending.
                lastX = touchX;
                lastY = touchY;

                break;
            case MotionEvent.ACTION_UP:
                // Only a release that was not an icon drag can fling.
                if (!isLongPress()) {
                    VelocityTracker vTracker = velocityTracker;

                    final int pointerId = event.getPointerId(0);

                    // Velocity is in px per second, capped at maxFlingVelocity; either axis above
                    // minFlingVelocity starts a fling with both components.
                    vTracker.computeCurrentVelocity(1000 /* 1000 pixels/second */,
                            maxFlingVelocity);
                    final float vY = vTracker.getYVelocity(pointerId);
                    final float vX = vTracker.getXVelocity(pointerId);

                    if (((Math.abs(vY) > minFlingVelocity) || (Math.abs(vX) > minFlingVelocity))) {
                        fling(vX, vY);
                    }
                }
                // change the icon back
                ((ImageView) view).setImageResource(R.drawable.pan_icon_normal);
                // Cancelling the pending long press stops a short tap from setting the flag after
                // release.
                removeCallbacks(longPressRunnable);
                restartHideTimer();
                setIsLongPress(false);
                clearFocus();
                // Focus goes back to the parent on release; ACTION_CANCEL below clears focus but
                // does not hand it on.
                if (getParent() != null) {
                    ((View) getParent()).requestFocus();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                ((ImageView) view).setImageResource(R.drawable.pan_icon_normal);
                removeCallbacks(longPressRunnable);
                restartHideTimer();
                setIsLongPress(false);
                clearFocus();
                break;
        }
        return true;// returning true will indicate that we consumed the event
    }
}
