/*
 * Draws outlined text by pairing this view with a second TextView that it measures, lays out and
 * draws by hand. Each constructor builds the outline view from the same context and attributes, so
 * it gets the same text size and typeface. initStroke then switches the outline's paint to a
 * 4-pixel stroke in the stroke color. onMeasure copies the current text across, and onDraw paints
 * the outline first so the normal fill text lands on top.
 */
package com.galsario.remote.utils;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;


public class StrokeTextView extends AppCompatTextView {

	/**
	 * Created in every constructor before initStroke runs; each override below dereferences it.
	 */
	public TextView outlineTextView = null;
	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		outlineTextView = new TextView(context, attrs, defStyle);
		initStroke();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		outlineTextView = new TextView(context, attrs);
		initStroke();
	}

	public StrokeTextView(Context context) {

		super(context);
		outlineTextView = new TextView(context);
		initStroke();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		outlineTextView.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		outlineTextView.layout(l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {	
		CharSequence tt = outlineTextView.getText();
		// Text is synced only when it differs, and postInvalidate asks for a redraw so the outline
		// shows the new text.
		if (tt == null || !tt.equals(this.getText())) {
			outlineTextView.setText(this.getText());
			this.postInvalidate();
		}
		// Both views get the same measure specs, so their text wraps the same way.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);

	}



	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		outlineTextView.setLayoutParams(params);
	}

	/**
	 * Gravity is copied once, here; later setGravity calls on this view are not mirrored to the
	 * outline.
	 */
	public void initStroke(){
		Paint tp = outlineTextView.getPaint();
		tp.setStrokeWidth(4);									
		tp.setStyle(Paint.Style.STROKE);
		outlineTextView.setTextColor(getResources().getColor(R.color.stroke));
		outlineTextView.setGravity(getGravity());
	}
}
