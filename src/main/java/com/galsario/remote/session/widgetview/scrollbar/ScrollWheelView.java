/*
 * onTouchEvent turns finger travel into whole dp steps, keeps the unreported fraction for the next
 * move, and shifts offset so onDraw scrolls the wheel drawable; on release springBack animates
 * offset to 0 through springAnimator. The touch handler, the drawing code and the animator share
 * lastY, remainder and offset.
 */
package com.galsario.remote.session.widgetview.scrollbar;

import com.galsario.remote.pcp.v2.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A wheel that is turned by dragging up or down. Each drag step reports the change in dp, positive
 * when the finger moves up; on release the drawn wheel springs back to its rest position.
 */
public class ScrollWheelView extends View {
    public interface OnChangingListener {
        void onChanging(ScrollWheelView view, int deltaY);
    }

    private Drawable wheelBg;
    private Interpolator interpolator;
    private OnChangingListener listener;
    private boolean canTouch = true;
    /**
     * Zero until setSize is called; then onMeasure asks for 0 px, so the view only gets a size
     * when its parent fixes one exactly.
     */
    private int widthDp;
    private int heightDp;
    private float lastY;
    /**
     * The part of a dp not yet reported; carried into the next move so slow drags still add up to
     * whole steps.
     */
    private float remainder;
    /**
     * Drawing shift in pixels; it goes negative as the finger moves up, since each reported dp
     * subtracts one density's worth of pixels.
     */
    private float offset;
    private ValueAnimator springAnimator;

    public ScrollWheelView(Context context) {
        super(context);
        wheelBg = context.getResources().getDrawable(R.drawable.mouse_scroll_wheel);
    }

    /** A null drawable keeps the default wheel. */
    public void setWheelBg(Drawable drawable) {
        if (drawable != null) {
            wheelBg = drawable;
            invalidate();
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setChangingListener(OnChangingListener listener) {
        this.listener = listener;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        requestLayout();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding 0.5f before truncating rounds dp to pixels; example: 33 dp at density 1.5 gives
        // 49.5 + 0.5, so 50 px.
        setMeasuredDimension(resolveSize((int) (widthDp * density() + 0.5f), widthMeasureSpec),
                resolveSize((int) (heightDp * density() + 0.5f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        // offset is cast before the modulo, so shift keeps offset's sign and stays within one
        // wheel height; example: offset -250 with h 100 gives shift -50. The h check avoids
        // dividing by zero before layout.
        int shift = h == 0 ? 0 : (int) offset % h;
        wheelBg.setBounds(0, shift, getWidth(), h + shift);
        canvas.save();
        // The clip keeps the shifted drawable from painting outside the view.
        canvas.clipRect(0, 0, getWidth(), h);
        wheelBg.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, and any running spring keeps going.
        if (!canTouch) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                remainder = 0;
                // Cancelling keeps a running spring from overwriting offset while the new drag
                // moves it; the drag continues from the partly sprung offset.
                if (springAnimator != null) {
                    springAnimator.cancel();
                }
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example at density 2: lastY 300, new y 293 and remainder 0.25 give moved 3.75,
                // so delta 3 is reported, offset drops by 6 px and 0.75 carries over. Truncation
                // goes toward zero, so downward fractions carry the same way.
                float moved = (lastY - event.getY()) / density() + remainder;
                lastY = event.getY();
                int delta = (int) moved;
                remainder = moved - delta;
                offset -= delta * density();
                invalidate();
                // Moves smaller than a whole dp report nothing; they only add to remainder.
                if (delta != 0 && listener != null) {
                    listener.onChanging(this, delta);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                springBack();
                return true;
        }
        return false;
    }

    private void springBack() {
        // Starts from wherever offset stands now, so a wheel turned several heights still returns
        // to rest; without an interpolator the animator's default is used.
        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0f);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        springAnimator = animator;
        animator.start();
    }
}
