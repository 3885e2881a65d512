/*
 * Draws an image stretched into a square of side twice imageHalfSize, centered on the view plus an
 * adjustable offset, over a background shrunk to a centered box 2 * inset on each side.
 * setDrawables stores the drawables and sizes, setOffset moves the image, and onSizeChanged redoes
 * both placements because each depends on the view's size.
 */
package com.galsario.remote.xpad.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaledImageView extends AppCompatImageView {
	private Drawable background;
	private Drawable image;

	private float inset;
	private float imageHalfSize;
	private float offsetX;
	private float offsetY;

	private final RectF sourceRect = new RectF();
	private final RectF destRect = new RectF();
	private final Matrix imageMatrix = new Matrix();


	public ScaledImageView(Context context) {
		super(context);
		// The MATRIX scale type makes the view draw with the matrix set in updateImageMatrix.
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	private void updateImageMatrix() {
		setImageDrawable(image);

		if (image == null)
			return;

		// Example: a 200x100 view with offset (10, 0) and half size 30 gives center (110, 50) and
		// a target of 80..140 by 20..80; FILL stretches a non-square image to fill that square.
		float centerX = getWidth() / 2 + offsetX;
		float centerY = getHeight() / 2 + offsetY;
		sourceRect.set(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
		destRect.set(
				centerX - imageHalfSize,
				centerY - imageHalfSize,
				centerX + imageHalfSize,
				centerY + imageHalfSize);
		imageMatrix.setRectToRect(sourceRect, destRect, Matrix.ScaleToFit.FILL);
		setImageMatrix(imageMatrix);
	}

	private void updateBackground() {
		if (background == null) {
			setBackgroundDrawable(null);
		} else {
			// Insets each side so the background keeps a 2 * inset box in the center; width 200
			// and inset 40 give 60 per side, leaving 80 pixels.
			int sideInset = (int)((getWidth() - inset * 2) / 2);
			int verticalInset = (int)((getHeight() - inset * 2) / 2);
			setBackgroundDrawable(new InsetDrawable(background, sideInset, verticalInset, sideInset, verticalInset));
			// An InsetDrawable reports its insets as padding, which the view takes on with the
			// background; zeroing it keeps the image placement unaffected.
			setPadding(0, 0, 0, 0);
		}
	}

	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
		updateImageMatrix();
	}

	public void setDrawables(Drawable background, float inset, Drawable image, float imageHalfSize) {
		this.background = background;
		this.inset = inset;
		updateBackground();
		this.image = image;
		this.imageHalfSize = imageHalfSize;
		updateImageMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBackground();
		updateImageMatrix();
	}
}
