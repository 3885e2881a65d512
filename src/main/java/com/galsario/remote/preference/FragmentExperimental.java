/*
 * A settings activity for experimental features and log tools, with two layouts chosen by
 * DeviceTypeChecker.isSteDevice. On such devices the preference list and intro text are hidden,
 * the header and footer go into a panel, and a view-log button toggles a table built from
 * LogStore. On other devices the header and footer wrap the preference list. The send-log button
 * stays visible only on such devices or when sending or reporting logs is enabled, and the list's
 * low-latency audio switch writes straight back to shared preferences.
 */
package com.galsario.remote.preference;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galsario.remote.LogSender;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.PreferenceItem;
import com.galsario.remote.device.DeviceTypeChecker;
import com.galsario.remote.diagnostics.log.LogItem;
import com.galsario.remote.diagnostics.log.LogMessageItem;
import com.galsario.remote.diagnostics.log.LogStore;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.Common;
import com.galsario.remote.utils.StLogger;
import com.galsario.remote.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentExperimental extends Activity implements
		View.OnClickListener {
	private static final String TAG = "ST-Main";
	static final StLogger log = StLogger.instance(TAG, 3);

	private PreferenceListView prefList;

	private TextView experimentalText;
	private Button sendLogButton;

	// STE
	private Button viewLogButton;
	private TableLayout logTable;
	private LinearLayout panel;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (log.vable()) {
			log.v("FragmentExperimental::onCreate+");
		}

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.settings_experimental_content);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.main_custom_title_settings);
		initTitleBar();
		initViews();
		initPreferences();

		ViewUtils.setupActivity(this);

		if (log.vable())
			log.v("FragmentExperimental::onCreate-");
	}

	private void initTitleBar() {
		LinearLayout homeButton = (LinearLayout) this.findViewById(R.id.title_bar_home);
		TextView textView = (TextView) this.findViewById(R.id.title_bar_text);
        // The title depends on the edition, which is checked separately from the device type used
        // in initViews.
        if (Common.isSteEdition()) {
            textView.setText(R.string.settings_advance_ste);
        }else {
            textView.setText(R.string.settings_header_experimental_features);
        }

		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		prefList = (PreferenceListView) findViewById(R.id.experimental_pref_list);
		panel = (LinearLayout) findViewById(R.id.fragment_panel);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// The header is inflated against prefList for its layout parameters but not attached,
		// because which container receives it depends on the device type.
		View headerView = layoutInflater.inflate(R.layout.settings_experimental_header, prefList, false);
		experimentalText = (TextView)findViewById(R.id.experimental_text);
		if (DeviceTypeChecker.isSteDevice()) {
			View footerView = layoutInflater.inflate(R.layout.settings_experimental_footer_ste, prefList, false);
			experimentalText.setVisibility(View.GONE);
			prefList.setVisibility(View.GONE);
            panel.addView(headerView);
			panel.addView(footerView);

			// These views exist only in the STE footer, so viewLogButton and logTable stay null on
			// other devices.
			viewLogButton = (Button) findViewById(R.id.view_log_btn);
			viewLogButton.setOnClickListener(this);

			logTable = (TableLayout) findViewById(R.id.log_table);
		} else {
			View footerView = layoutInflater.inflate(R.layout.settings_experimental_footer, prefList, false);
            // Passing false keeps the header and footer from being selectable list items.
            prefList.addHeaderView(headerView, null, false);
			prefList.addFooterView(footerView, null, false);
		}
		sendLogButton = (Button) findViewById(R.id.send_log_btn);
		if (DeviceTypeChecker.isSteDevice() || Common.isSendLogEnabled() || Common.isLogReportEnabled()) {
			sendLogButton.setOnClickListener(this);
		} else {
			sendLogButton.setVisibility(View.GONE);
		}
	}

	private void initPreferences() {
		RemoteApp app = (RemoteApp) getApplication();
		SharedPreferences prefs = Common.getPreferences(this);
		List<PreferenceItem> items = new ArrayList<PreferenceItem>();

		// The item appears only when the app reports support, so items may be empty.
		if (app.isLowLatencyAudioSupported()) {
			items.add(new PreferenceItem("SP_KEY_LOW_LATENCY_AUDIO_SUPPORT",
					R.string.settings_low_latency_audio_support,
					R.string.settings_low_latency_audio_support_summary,
					prefs.getBoolean("SP_KEY_LOW_LATENCY_AUDIO_SUPPORT", false)));
		}

		CheckBoxPreferenceBedge.OnStateChangedCallback chkDimmBoxCallback = new CheckBoxPreferenceBedge.OnStateChangedCallback() {
			@Override
			public void onStateChanged(int key, boolean state) {
				// The callback identifies a preference by its title string resource, the same id
				// passed as the item's second argument.
				switch (key) {
				case R.string.settings_low_latency_audio_support: {
					SharedPreferences.Editor editor = Common.getPreferences(FragmentExperimental.this).edit();
					editor.putBoolean("SP_KEY_LOW_LATENCY_AUDIO_SUPPORT", state);
					// commit writes synchronously, so the value is stored by the time the callback
					// returns.
					editor.commit();
					break;
				}
				}
			}
		};

		prefList.setPreferences(items, chkDimmBoxCallback);
		prefList.setFooterDividersEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_log_btn:
			LogSender.sendLog(this, true, null);
			break;
		// This button is only wired on STE devices, where logTable was found, so toggleLogTable
		// can use it.
		case R.id.view_log_btn:
			toggleLogTable();
			break;
		}
	}

	private void toggleLogTable() {
		// isShown also requires every ancestor to be visible; a hidden table is repopulated each
		// time so it reflects the current LogStore contents.
		if (logTable.isShown()) {
			logTable.setVisibility(View.GONE);
		} else {
			populateLogTable();
			logTable.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a bold header cell; only the last column gets the right-border background.
	 */
	private TextView createLogCell(String text, boolean lastCell) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTypeface(null, Typeface.BOLD);
		if (lastCell) {
			tv.setBackgroundResource(R.drawable.ste_view_log_cell_bg_right);
		} else {
			tv.setBackgroundResource(R.drawable.ste_view_log_cell_bg);
		}
		tv.setPadding(3, 1, 3, 1);
		return tv;
	}

	private TextView createLogCellWithBorders(String text, boolean lastRow,
			boolean lastCell) {
		TextView tv = new TextView(this);
		tv.setText(text);
		// Picks one of four backgrounds so the outer edges get borders. The last cell of the last
		// row gets all borders, other last-row cells get a bottom border, other last cells get a
		// right border, and the rest get the plain cell background.
		if (lastRow && lastCell) {
			tv.setBackgroundResource(R.drawable.ste_view_log_cell_bg_all);
		} else if (lastCell) {
			tv.setBackgroundResource(R.drawable.ste_view_log_cell_bg_right);
		} else if (lastRow) {
			tv.setBackgroundResource(R.drawable.ste_view_log_cell_bg_bottom);
		} else {
			tv.setBackgroundResource(R.drawable.ste_view_log_cell_bg);
		}
		tv.setPadding(3, 1, 3, 1);
		return tv;
	}

	private void populateLogTable() {
		if (logTable != null) {
			// Clearing first keeps repeated toggles from stacking copies of the table.
			logTable.removeAllViews();
			ArrayList<LogItem> rows = LogStore.getItems();
			if (rows != null) {
				TableRow tableHeader = new TableRow(this);
				tableHeader.addView(createLogCell(getString(R.string.settings_log_index), false));
				tableHeader.addView(createLogCell(getString(R.string.settings_log_date), false));
				tableHeader.addView(createLogCell(getString(R.string.settings_log_level), false));
				tableHeader.addView(createLogCell(getString(R.string.settings_log_category), false));
				tableHeader.addView(createLogCell(getString(R.string.settings_log_description), true));
				logTable.addView(tableHeader, new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				// With an empty store lastRow is -1, no row matches it, and only the header is
				// shown.
				final int lastRow = rows.size() - 1;
				final TableRow.LayoutParams lp1 = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				for (int i = 0; i < rows.size(); i++) {
					TableRow tableRow = new TableRow(this);
					// Row ids start at 1000, so the first log item's row gets id 1000.
					tableRow.setId(1000 + i);
					// Each stored item must be a LogMessageItem or this cast throws.
					LogMessageItem messageItem = (LogMessageItem) rows.get(i);
					// The index column is 1-based, so the first item shows "1".
					tableRow.addView(
							createLogCellWithBorders(Integer.toString(i + 1),
									(i == lastRow), false), lp1);
					tableRow.addView(
							createLogCellWithBorders(messageItem.getDate(),
									(i == lastRow), false), lp1);
					tableRow.addView(
							createLogCellWithBorders(messageItem.getLevel(),
									(i == lastRow), false), lp1);
					tableRow.addView(
							createLogCellWithBorders(messageItem.getCategory(),
									(i == lastRow), false), lp1);

					// The description cell is added without lp1, so it takes the row's default
					// layout parameters.
					tableRow.addView(createLogCellWithBorders(
							messageItem.getDescription(), (i == lastRow), true));
					logTable.addView(tableRow, new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
			}
		}
	}
}
