package com.galsario.remote.session.trackpad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.trackpad.TrackpadSettings.ITrackpadSettingsChanger.TYPE;
import com.galsario.remote.utils.StLogger;

/**
 * Trackpad Settings popup dialog
 */
public class TrackpadSettingsPopup {

	private static final StLogger logger = StLogger.instance( "ST-Trackpad", StLogger.LOG_LEVEL_DEBUG);
	
	/**
	 * 0 while the first page is shown and 1 while the second is; only showFirstPage and
	 * showSecondPage set it.
	 */
	int pageIndex = 0;
	
	private Context context = null;
	ViewGroup container = null;
	
	private PopupWindow popupWindow = null;
	private View anchorView = null;
	
	ITrackpadSettingsChanger changer = null;
	
	/**
	 * sliderIds and sliderTypes are parallel arrays: the slider at index i edits the setting at
	 * index i. The listener and refreshSettings both rely on this pairing, so reorder both arrays
	 * together.
	 */
	int sliderIds[] = new int[] { R.id.trackpad_settings_sensitivity,
			R.id.trackpad_settings_acceleration,
			R.id.trackpad_settings_transparency };
	TYPE sliderTypes[] = new TYPE[] { TYPE.SENSITIVITY, TYPE.ACCELERATION,
			TYPE.TRANSPARENCY };
	
	int mouseImageResIds[] = new int[] {
			R.drawable.trackpad_mouse_bottom,
			R.drawable.trackpad_mouse_side_bottom,
			R.drawable.trackpad_mouse_side_center,
			R.drawable.trackpad_mouse_left,
			R.drawable.trackpad_mouse_right };
	
	/**
	 * Parallel to mouseImageResIds. An index into these arrays is the layout number passed to
	 * setMouseLayout and returned by getMouseLayout, so valid layouts are 0 to 4.
	 */
	int mouseLayoutIds[] = new int[] {
			R.id.trackpad_settings_mouse_layout1,
			R.id.trackpad_settings_mouse_layout2,
			R.id.trackpad_settings_mouse_layout3,
			R.id.trackpad_settings_mouse_layout4,
			R.id.trackpad_settings_mouse_layout5 };
	
	public TrackpadSettingsPopup(Context context, ITrackpadSettingsChanger changer) {
		
		this.context = context;
		this.changer = changer;
	}
	
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			int id = seekBar.getId();
    		
    		// Seek bars not listed in sliderIds are ignored. fromUser is not checked, so progress
    		// set by refreshSettings is also passed to the changer.
    		for (int i=0; i < sliderIds.length; i++) {
    			if (sliderIds[i] == id) {
                	changer.setSettingValue(sliderTypes[i], progress);
                	break;
    			}
    		}
			
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			
			for (int i = 0; i < mouseLayoutIds.length; i++) {
				if (id == mouseLayoutIds[i]) {
					changer.setMouseLayout(i);
					highlightMouseLayout(i);
					
					// Picking a layout stores it, moves the highlight, then slides back to the
					// first page.
					showFirstPage(true);
					break;
				}
			}
		}
	};
	
	/**
	 * Builds the popup once; show() calls this only while popupWindow is null, and later shows
	 * reuse the same views.
	 */
	private void createPopup() {

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		container = (ViewGroup)inflater.inflate(R.layout.trackpad_settings, null);
		
		ViewGroup.LayoutParams layoutParams;
		
		View backCommand = container.findViewById(R.id.trackpad_settings_command_back);
		backCommand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFirstPage(true);
			}
		});
		
		View mouseLayoutButton = container.findViewById(R.id.trackpad_settings_mouse_button_position);
		mouseLayoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				showSecondPage();
			}
		});
		
		for (int i = 0; i < sliderIds.length; i++) {
			SeekBar seekBar = (SeekBar)container.findViewById(sliderIds[i]);
			seekBar.setOnSeekBarChangeListener(seekBarListener);
		}
		
		for (int i = 0; i < mouseLayoutIds.length; i++) {
			View item = container.findViewById(mouseLayoutIds[i]);
			item.setOnClickListener(clickListener);
		}
		
		// Below API 11, hide the transparency controls and move them to the end of the first page.
		if (Build.VERSION.SDK_INT < 11) {
		
			ViewGroup firstPage = (ViewGroup)container.findViewById(R.id.trackpad_settings_dialog_page_1);
			
			View temp = container.findViewById(R.id.trackpad_settings_transparency_group_title);
			temp.setVisibility(View.INVISIBLE);
			firstPage.removeView(temp);
			// INVISIBLE rather than GONE keeps their space, so the page keeps its height.
			firstPage.addView(temp);
			
			temp = container.findViewById(R.id.trackpad_settings_transparency_group);
			temp.setVisibility(View.INVISIBLE);
			firstPage.removeView(temp);
			firstPage.addView(temp);
		}
		
		// Stays MATCH_PARENT unless the inflated container already carries WRAP_CONTENT height
		// params.
		int pageHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		
		layoutParams = container.getLayoutParams();
		if (layoutParams != null) {
			
			if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)
				pageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		
		PopupRootLayout root = new PopupRootLayout(this, context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				pageHeight);
		
		root.setBackgroundDrawable(new BitmapDrawable());
		root.addView(container, params);
		
		// The last argument makes the popup focusable, so it takes key input while shown.
		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		
	}
	
	/**
	 * Copies the changer's current values into the sliders and the layout highlight. The popup
	 * must already be created.
	 */
	private void refreshSettings() {
		
		View popupContent = popupWindow.getContentView();
		if (popupContent != null) {
			
	    	for (int i=0; i < sliderIds.length; i++) {
	    		
	    		SeekBar seekBar = (SeekBar)popupContent.findViewById(sliderIds[i]);
	    		// A TYPE_COUNT entry would be skipped; none of the current sliderTypes is one.
	    		if (sliderTypes[i] != TYPE.TYPE_COUNT) {
	    		
	    			seekBar.setProgress(changer.getSettingValue(sliderTypes[i]));
	    		}
	    	}
	    	
	    	highlightMouseLayout(changer.getMouseLayout());
    	}
	}
	
	/**
	 * layoutId indexes mouseImageResIds directly, so a value outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException. Only the chosen item gets the selected background; resource
	 * 0 clears the others.
	 */
	final void highlightMouseLayout(int layoutId) {
		
		ImageView mouseImage = (ImageView)container.findViewById(R.id.trackpad_mouse_layout_indicator);
		mouseImage.setImageResource(mouseImageResIds[layoutId]);

		for (int i = 0; i < mouseLayoutIds.length; i++) {
			
			ImageView item = (ImageView)container.findViewById(mouseLayoutIds[i]);
			if (i == layoutId)
				item.setBackgroundResource(R.drawable.trackpad_settings_mouse_layout_selected);
			else
				item.setBackgroundResource(0);
		}
	}
	
	/**
	 * show() passes false so a reopened popup starts on the first page without sliding. The back
	 * command is hidden because this is the top page.
	 */
	private void showFirstPage(boolean animate) {
		
		View backCommand = container.findViewById(R.id.trackpad_settings_command_back);
		backCommand.setVisibility(View.INVISIBLE);
		
		View secondPage = container.findViewById(R.id.trackpad_settings_dialog_page_2);
		secondPage.setVisibility(View.GONE);
		if (animate) {
			Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
			secondPage.startAnimation(animation);
		}
		
		View firstPage = container.findViewById(R.id.trackpad_settings_dialog_page_1);
		firstPage.setVisibility(View.VISIBLE);
		if (animate) {
			Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
			
			firstPage.startAnimation(animation);
		}
		
		pageIndex = 0;
	}
	
	final void showSecondPage() {
		
		View backCommand = container.findViewById(R.id.trackpad_settings_command_back);
		backCommand.setVisibility(View.VISIBLE);
		
        // Change from the first page to second page.
        View view = container.findViewById(R.id.trackpad_settings_dialog_page_1);
        // Read before the page is hidden; it becomes the second page's minimum height below.
        int h = view.getHeight();
        view.setVisibility(View.GONE);
        
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
        view.startAnimation(animation);
        
        view = container.findViewById(R.id.trackpad_settings_dialog_page_2);
        view.setVisibility(View.VISIBLE);
        // Keep the second page at least as tall as the first page.
        view.setMinimumHeight(h);
        
        animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        view.startAnimation(animation);
        
        pageIndex = 1;
	}
	
	/**
	 * Always reopens on the first page with values reloaded from the changer. With a null anchor
	 * nothing is shown, and the stored anchor keeps its old value.
	 */
	public void show(View anchorView) {
		
		if (popupWindow == null)
			createPopup();
		
		showFirstPage(false);
		
		refreshSettings();
		
    	if (anchorView != null) {
    		
    		int[] anchorLocation = new int[2];
    		
    		anchorView.getLocationOnScreen(anchorLocation);
    		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

    		// Always show popup above anchor view.
    		anchorLocation[1] = Math.max(metrics.heightPixels - anchorLocation[1], 0);

    		// With BOTTOM gravity, y is the distance from the screen bottom. Example: screen
    		// height 1280 and anchor top at 1180 give y = 100, so the popup's bottom edge sits at
    		// the anchor's top.
    		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 
    				anchorLocation[0],
    				anchorLocation[1]);
    		
    		this.anchorView = anchorView;
    	}
    	
	}
	
	/**
	 * Does nothing until show() has received an anchor, or while the popup is hidden. distance is
	 * added to the bottom offset, so a positive value moves the popup up. The two -1 arguments
	 * keep the current size.
	 */
	public void shiftPopup(int distance) {
		
		if (anchorView == null)
			return;
		
    	if (popupWindow.isShowing()) {
    		
    		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    		
    		int[] anchorLocation = new int[2];
    		anchorView.getLocationOnScreen(anchorLocation);
    		
    		// Always show popup above anchor view.
    		anchorLocation[1] = Math.max(metrics.heightPixels - anchorLocation[1], 0);
    		
    		anchorLocation[1] += distance;
    		popupWindow.update(anchorLocation[0], anchorLocation[1], -1, -1);
    	}
	}
	
	public void dismiss() {
		
		// The popup is created lazily, so it can still be null here.
		if (popupWindow != null)
			popupWindow.dismiss();
	}
	
	public boolean isShowing() {
		
		if (popupWindow != null)
			return popupWindow.isShowing();
		else
			return false;
	}
}
