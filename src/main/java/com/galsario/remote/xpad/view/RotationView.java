/*
 * Shows its first child turned a quarter turn counterclockwise. The child is measured and laid out
 * with width and height swapped, drawn through a rotation matrix in onDraw instead of the normal
 * child pass, and given touches mapped back through the inverse matrix. onLayout rebuilds both
 * matrices, so drawing and touch mapping depend on a layout pass having run.
 */
package com.galsario.remote.xpad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class RotationView extends FrameLayout {
	/**
	 * Maps child coordinates to this view's coordinates; inverseMatrix maps the other way, for
	 * touches.
	 */
	private final Matrix rotationMatrix = new Matrix();
	private final Matrix inverseMatrix = new Matrix();


	public RotationView(Context context) {
		super(context);
		// FrameLayout skips onDraw by default; clearing the flag lets the rotated drawing run.
		setWillNotDraw(false);
	}

	public RotationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public RotationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// This method must do nothing, otherwise the child (which is drawn rotated in onDraw) would be drawn twice.
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		View child = getChildAt(0);
		// A copy is transformed so the caller's event keeps its own coordinates.
		MotionEvent tempEvent = MotionEvent.obtain(event);
		tempEvent.transform(inverseMatrix);
		return child.dispatchTouchEvent(tempEvent);
	}

	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		// The child's dirty rect is in its unrotated space, so the whole view is redrawn instead.
		invalidate();
		return super.invalidateChildInParent(location, dirty);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(rotationMatrix);
		View child = getChildAt(0);
		child.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		// The child is laid out with swapped width and height, then drawn rotated.
		child.layout(0, 0, b - t, r - l);
		rotationMatrix.reset();
		// Example: for a 400x800 view the child is 800x400 and (x, y) maps to (y, 800 - x), so the
		// child's top-left lands at (0, 800) and its top-right (800, 0) at (0, 0).
		rotationMatrix.preTranslate(0, getHeight());
		rotationMatrix.preRotate(-90);
		rotationMatrix.invert(inverseMatrix);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View child = getChildAt(0);
		// Cross the measure specs because the rotation is -90 degrees.
		child.measure(heightMeasureSpec, widthMeasureSpec);
		int parentWidth = child.getMeasuredHeight();
		int parentHeight = child.getMeasuredWidth();
		setMeasuredDimension(parentWidth, parentHeight);
	}
}
