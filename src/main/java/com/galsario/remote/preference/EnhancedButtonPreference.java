/*
 * A preference that shows a button, found in its bound view by R.id.pref_btn and titled with the
 * preference title. The listener and visibility passed to the setters are kept in fields, so
 * onBindView reapplies them to each newly bound view. The setters also apply them at once when a
 * button is already bound.
 */
package com.galsario.remote.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.StLogger;

public class EnhancedButtonPreference extends EnhancedPreference {
	private static final StLogger log = StLogger.instance("ST-View", 3);
	
	private Button button;
	private View.OnClickListener clickListener;
	private int visibility = View.VISIBLE;
	
	public EnhancedButtonPreference(Context context) {
		super(context);
	}
	
	public EnhancedButtonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public EnhancedButtonPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		if (log.vable()) {
			log.v("EnhancedButtonPreference::onBindView view:" + view);
		}
		
		button = (Button)view.findViewById(R.id.pref_btn);
		// The bound layout may lack the button, in which case the stored values wait for a later
		// bind.
		if (button != null) {
			button.setText(getTitle());
			button.setVisibility(visibility);
			button.setOnClickListener(clickListener);
		}
	}
	
	public void setClickListener(View.OnClickListener listener) {
		if (log.vable()) {
			log.v("EnhancedButtonPreference::setOnClickListener listener:" + listener);
		}
		
		if (button != null) {
			button.setOnClickListener(listener);
		}
		
		// Stored even when no button is bound yet, so the next onBindView picks it up.
		clickListener = listener;
	}
	
	public void setButtonVisibility(int visibility) {
		if (log.vable()) {
			log.v("EnhancedButtonPreference::setVisibility visibility:" + visibility);
		}
		
		if (button != null) {
			button.setVisibility(visibility);
		}
		
		this.visibility = visibility;
	}
}
