/*
 * A seek bar drawn rotated by -90 degrees so that it runs from bottom to top, with touch Y mapped
 * to progress and the D-pad keys remapped to match the rotation. While it is touched it reports
 * start, progress and stop to a SimpleSeekBarListener, and on release or cancel the progress snaps
 * back to 50, so it acts like a spring-return control. onMeasure reports only the size given to
 * setMeasuredSize, which must be called with nonzero values before layout, or the view measures 0
 * by 0.
 */
package com.galsario.remote.utils;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;


public class VerticalSeekBar extends AbsSeekBar {

    public interface SeekBarChangeListener {
        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);

        void onProgressChanged(VerticalSeekBar seekBar, int progress,
                               boolean fromUser);
    }

    /**
     * The listener type this bar notifies; its progress callback has no fromUser flag.
     */
    public interface SimpleSeekBarListener {
        void onStartTrackingTouch(VerticalSeekBar seekBar);
        void onStopTrackingTouch(VerticalSeekBar seekBar);
        void onProgressChanged(VerticalSeekBar seekBar, int progress);
    }

    /**
     * Kept through the setThumb override so that setThumbPosition can lay the thumb out.
     */
    private Drawable thumb;
    /**
     * Set only through setMeasuredSize; measuredHeight is also the translation used in onDraw.
     */
    private int measuredWidth;
    private int measuredHeight;

    private SimpleSeekBarListener seekBarListener;

    public VerticalSeekBar(Context context) {
        // Only this constructor applies the defaults (progress 50, long-clickable, and the app's
        // progress and thumb drawables); the XML constructors leave the style's values in place.
        this(context, null);

        setLongClickable(true);
        setProgress(50);
        setProgressDrawable(context.getResources().getDrawable(
                R.drawable.seekbar_progress));
        setThumb(context.getResources().getDrawable(
                R.drawable.seekbar_thumb));
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void requestParentNoIntercept() {
        // Once a drag moves, the parent (a scroll container, for example) is told not to take over
        // the gesture.
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
    }

    // Maps the D-pad keys onto the rotated orientation of the bar.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are remapped and dispatched back to this view; every other action
        // returns false. Up becomes right and down becomes left, so on the rotated track pressing
        // up acts as the horizontal bar's right key. Other keys are dispatched again as bare
        // key-down events with the same key code.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyEvent transform;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    transform = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    transform = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    transform = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    transform = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_UP);
                    break;
                default:
                    transform = new KeyEvent(KeyEvent.ACTION_DOWN,
                            event.getKeyCode());
            }
            return transform.dispatch(this);
        }
        return false;
    }

    /**
     * The first argument is the track length (setThumbPosition passes getHeight()). The usable
     * length is that value minus the left and right padding and the thumb width, plus twice the
     * thumb offset. For example, with a length of 300, padding of 10 on each side, a 40-wide thumb
     * and offset 0, the usable length is 240, and scale 0.5 puts the thumb at 120 to 160.
     */
    private void layoutThumb(int yPadding , Drawable thumb, float scale, int gap) {

        int available = yPadding - getPaddingLeft() - getPaddingRight();
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        available -= thumbWidth;

        // The extra space for the thumb to move on the track
        available += getThumbOffset() * 2;

        int thumbPos = (int) (scale * available);
        int top, bottom;
        // Integer.MIN_VALUE means keep the thumb's current top and bottom, and move it only along
        // the track.
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            top = gap;
            bottom = gap + thumbHeight;
        }
        thumb.setBounds(thumbPos, top, thumbPos + thumbWidth, bottom);
    }

    void notifyStartTrackingTouch() {
        if (seekBarListener != null)
            seekBarListener.onStartTrackingTouch(VerticalSeekBar.this);
    }

    void notifyStopTrackingTouch() {
        if (seekBarListener != null)
            seekBarListener.onStopTrackingTouch(VerticalSeekBar.this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touches, so they pass on to other views.
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            // Down marks the bar pressed, notifies the start of tracking, and jumps the progress
            // to the touch point.
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                notifyStartTrackingTouch();
                updateProgress(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateProgress(event);
                requestParentNoIntercept();
                break;
            // Cancel ends tracking without applying the last position, and the reset to 50 is not
            // reported to the listener.
            case MotionEvent.ACTION_CANCEL:
                notifyStopTrackingTouch();
                setPressed(false);
                setProgress(50);
                break;
            // Up applies the final position and reports it before the stop notification; after
            // that the bar snaps back to 50 without a progress callback.
            case MotionEvent.ACTION_UP:
                updateProgress(event);
                notifyStopTrackingTouch();
                setPressed(false);
                setProgress(50);
                break;
        }
        // Every action is consumed so that the rest of the gesture keeps arriving here.
        return true;
    }

    private void updateProgress(MotionEvent event) {

        int height = getHeight();
        float available = height - getPaddingBottom() - getPaddingTop();
        float progress = 0.0f;

        int y = (int) event.getY();
        // A touch below the bottom padding gives 0, above the top padding gives 1, and otherwise
        // the value rises linearly from the bottom. With height 200, no padding and y = 50,
        // progress is 150/200 = 0.75, which is 75 for a max of 100.
        if (y > height - getPaddingBottom())
            progress = 0.0f;
        else if (y < getPaddingTop())
            progress = 1.0f;
        else
            progress = ((float) (height - getPaddingBottom() - y)) / available;

        // The cast truncates, so a fraction just below a step rounds down.
        setProgress((int) (progress * getMax()));

        if (seekBarListener != null)
            seekBarListener.onProgressChanged(VerticalSeekBar.this,
                    getProgress());

    }

    public void setOnSeekBarChangeListener(SimpleSeekBarListener l) {
        seekBarListener = l;
    }

    void setThumbPosition(float scale, boolean fromUser) {
       Drawable thumb = this.thumb;
       if (thumb != null) {
           // The height is passed as the track length because the bar is drawn rotated, and
           // Integer.MIN_VALUE keeps the thumb's vertical bounds.
           layoutThumb(getHeight(), thumb, scale, Integer.MIN_VALUE);
           // Force a redraw so the thumb appears at its new position.
            invalidate();
       }
    }

    @Override
    protected void onDraw(Canvas c) {
        // After the rotation and translation, a point the superclass draws at x appears at screen
        // y = measuredHeight - x, so the start of its track is the bottom edge and its end is the
        // top.
        c.rotate(-90);
        c.translate(-measuredHeight, 0);

        super.onDraw(c);
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    public void setMeasuredSize(int tempWidth, int tempheight) {
       measuredWidth = tempWidth;
       measuredHeight = tempheight;
    }
	    /**
	     * The width and height specs are ignored; the view always reports the pair from
	     * setMeasuredSize, or 0 by 0 if that was never called.
	     */
	    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // The size is set explicitly through setMeasuredSize.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    // Width and height are swapped because the bar is drawn rotated.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The new width and height are passed swapped so that AbsSeekBar sizes its track along the
        // view's height, and the old sizes are passed in their original order.
        super.onSizeChanged(h, w, oldw, oldh);
    }
}
