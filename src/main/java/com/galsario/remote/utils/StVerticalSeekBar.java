/*
 * Turns a horizontal AbsSeekBar into a vertical scrollbar by drawing it a quarter turn rotated and
 * computing progress from touch position itself. The host must call setWidthAndHeight before
 * layout, because onMeasure reports exactly those values. A touch sequence calls
 * onStartTrackingTouch, then onProgressChanged for each down, move and up, then
 * onStopTrackingTouch. After that the progress snaps back to 50, the centre when max is 100.
 */
package com.galsario.remote.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.AbsSeekBar;

import com.galsario.remote.pcp.v2.R;

/**
 * Vertical seek bar used as a scrollbar. The progress returns to 50 when
 * the touch ends.
 */
public class StVerticalSeekBar extends AbsSeekBar {
	
	private StVerticalSeekBar.OnSeekBarChangeListener changeListener;
	private Drawable thumbDrawable;
	private static final StLogger log = StLogger.instance("ST-View", StLogger.LOG_LEVEL_DEBUG);

	/**
	 * Size reported by onMeasure; both stay zero until setWidthAndHeight is called.
	 */
	private int width;
	private int height;

	/**
	 * Only this constructor starts the bar at 50 and loads the scrollbar background and nub
	 * drawables; the inflation constructors keep the seekBarStyle defaults.
	 */
	public StVerticalSeekBar(Context context) {
		this(context, null);
		setLongClickable(true);
		setProgress(50);
		setProgressDrawable(context.getResources().getDrawable(R.drawable.xpad_scrollbar_bg_default));
		setThumb(context.getResources().getDrawable( R.drawable.xpad_scrollbar_nub ));
	}

	public StVerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public StVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.changeListener = listener;
	}

	void notifyTrackingStarted() {
		if (this.changeListener != null)
			this.changeListener.onStartTrackingTouch(this);
	}

	void notifyTrackingStopped() {
		if (this.changeListener != null)
			this.changeListener.onStopTrackingTouch(this);
	}

	void updateThumbPosition(float offset, boolean fromUser) {
		Drawable thumb = this.thumbDrawable;
		if (thumb != null) {
			layoutThumb(getHeight(), thumb, offset, -2147483648);
			invalidate();
		}
	}
	

	// Places the thumb along the bar; a top of Integer.MIN_VALUE keeps the current vertical bounds.
	private void layoutThumb(int size, Drawable thumb,
			float scalar, int top) {
		int available = size - getPaddingLeft() - getPaddingRight();
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();
		// Left edge is the scalar fraction of the track left over after the thumb; e.g. available
		// 180, thumb width 20, offset 0 and scalar 0.5 give left 80.
		int left = (int) ((available - thumbWidth + 2 * getThumbOffset()) * scalar);
		int thumbTop;
		int thumbBottom;
		if (top == -2147483648) {
			Rect bounds = thumb.getBounds();
			thumbTop = bounds.top;
			thumbBottom = bounds.bottom;
		} else {
			thumbTop = top;
			thumbBottom = top + thumbHeight;
		}
		int right = left + thumbWidth;
		thumb.setBounds(left, thumbTop, right, thumbBottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rotating -90 degrees turns the superclass's left-to-right track into bottom-to-top, and
		// translating by -height moves the rotated drawing back inside the view.
		canvas.rotate(-90.0F);
		canvas.translate(-this.height, 0.0F);
		super.onDraw(canvas);
	}

	public void setWidthAndHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(this.width, this.height);
	}

	@Override
	public void setThumb(Drawable thumb) {
		this.thumbDrawable = thumb;
		super.setThumb(thumb);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw,
			int oldh) {
		// Swapping w and h lets the superclass size its track to the view's height, matching the
		// rotated drawing.
		super.onSizeChanged(h, w, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (this.isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				notifyTrackingStarted();
				updateProgressFromTouch(event);
				break;

			// Cancel resets to the centre without a last progress update from the touch position.
			case MotionEvent.ACTION_CANCEL: {
				notifyTrackingStopped();
				setPressed(false);
				setProgress(50);
				break;
			}
			
			case MotionEvent.ACTION_MOVE: {
				updateProgressFromTouch(event);
				// Stops a scrolling parent from taking over the drag once the finger moves.
				disallowParentIntercept();
				break;
			}
			case MotionEvent.ACTION_UP: {
				updateProgressFromTouch(event);
				notifyTrackingStopped();
				setPressed(false);
				// This reset to 50 is not reported through changeListener's onProgressChanged.
				setProgress( 50 );
				break;
			}
			}
			// Every event is consumed while enabled, including actions not listed above; a
			// disabled bar passes all touches on.
			handled = true;	
		}
		return handled;
	}


	private void updateProgressFromTouch(MotionEvent event) {
		int viewHeight = getHeight();
		int available = viewHeight - getPaddingBottom() - getPaddingTop();

		float scale;
		int y = (int) event.getY();
		// Screen y grows downward, so the bottom padding edge maps to 0 and the top to the
		// maximum; e.g. height 200, paddings 10 and y 100 give (200-10-100)/180 = 0.5, progress 50
		// with max 100.
		if (y > viewHeight - getPaddingBottom()) {
			scale = 0.0F;
		} else if (y < getPaddingTop()) {
			scale = 1.0F;
		} else {
			scale = (float) (viewHeight - getPaddingBottom() - y) / available;
		}
		int progress = (int) (scale * getMax());

		setProgress(progress);
		if (this.changeListener != null) {
			// Reports getProgress rather than the computed value, so the listener sees the value
			// after setProgress has applied it.
			this.changeListener.onProgressChanged(this, getProgress());
		}
	}


	private void disallowParentIntercept() {
		ViewParent parent = getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(true);
	}

	// Rotates the D-pad keys to match the vertical orientation.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatched = false;
		KeyEvent rotatedEvent;
		// Only key-down events are remapped and dispatched; key-ups and other actions return
		// false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				rotatedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				rotatedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				rotatedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
				break;

			case KeyEvent.KEYCODE_DPAD_UP:
				rotatedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
				break;

			default:
				// Other keys become a plain key-down with the same code, without the original
				// repeat count or meta state.
				rotatedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode());
			}
			dispatched = rotatedEvent.dispatch(this);
		}
		return dispatched;
	}

	/** Told when the user starts or stops dragging the bar and when its progress changes. */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(StVerticalSeekBar seekBar, int progress);

		void onStartTrackingTouch(StVerticalSeekBar seekBar);

		void onStopTrackingTouch(StVerticalSeekBar seekBar);
	}
}
