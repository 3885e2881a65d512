/*
 * A general-settings preference screen built by GeneralPreferenceBuilder, shown under the app's
 * custom title bar, whose home button closes the activity.
 */
package com.galsario.remote.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.ViewUtils;

public class FragmentGeneral  extends PreferenceActivity {
	private GeneralPreferenceBuilder screenBuilder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // The custom title feature must be requested before super.onCreate sets up the content,
	    // and its layout can only be set afterwards with setFeatureInt.
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);

        screenBuilder = new GeneralPreferenceBuilder();	
        setPreferenceScreen(screenBuilder.buildScreen(this, getPreferenceManager()));
        ViewUtils.setupActivity(this);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE ,R.layout.main_custom_title_settings);
        initTitleBar();
	}

	private void initTitleBar() {
		LinearLayout homeButton = (LinearLayout) this.findViewById(R.id.title_bar_home);
		TextView textView = (TextView) this.findViewById(R.id.title_bar_text);
		textView.setText(R.string.settings_header_general_preferences);
		
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
