/*
 * An activity that lists the user's teams, fetched through a CloudAccessManager task, as rows of
 * name, role and status. onCreate either restores the team list saved under "mTeamList" or starts
 * the task and shows a progress dialog. When the task reports back, onTaskResult takes the list
 * from the result bundle and posts fillTeamTable through a Handler created in loadTeams, so the
 * rows are built on the thread that started the load. onDestroy cancels any running task.
 */
package com.galsario.remote.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsario.remote.cloud.xml.FulongTeam;
import com.galsario.remote.cloud.xml.FulongTeams;
import com.galsario.remote.cloud2.CloudAccessManager;
import com.galsario.remote.cloud2.task.CloudAccessTask;
import com.galsario.remote.cloud2.task.TaskResult;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.StLogger;
import com.galsario.remote.utils.ViewUtils;

import java.io.Serializable;
import java.util.List;

public class FragmentAccountInfo extends Activity implements
		CloudAccessTask.CaTaskStatusListener {

	private final StLogger log = StLogger.instance("ST-Main", 3);

	private CloudAccessTask accessTask = null;
	private FulongTeams teams = null;
	private List<FulongTeam> teamList = null;
	private LinearLayout teamListLayout;
	private ProgressDialog progressDialog;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (log.vable())
			log.v("FragmentAccountInfo::onCreate+");

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.settings_account_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.main_custom_title_settings);
		initTitleBar();
		initViews();

		// A saved list avoids a new cloud request after recreation; a null one, as saved when no
		// list had arrived, triggers a fresh load.
		if (savedInstanceState == null) {
			loadTeams();
		} else {
			teamList = (List<FulongTeam>) savedInstanceState
					.getSerializable("mTeamList");
			if (teamList == null) {
				loadTeams();
			} else {
				fillTeamTable();
			}
		}

		ViewUtils.setupActivity(this);

		if (log.vable())
			log.v("FragmentAccountInfo::onCreate-");
	}

	private void initTitleBar() {
		LinearLayout homeButton = (LinearLayout) this
				.findViewById(R.id.title_bar_home);
		TextView textView = (TextView) this.findViewById(R.id.title_bar_text);
		textView.setText(R.string.settings_header_account_info);

		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		teamListLayout = (LinearLayout) this
				.findViewById(R.id.fragment_accountinfo);
	}

	private void loadTeams() {
		// The Handler binds to the calling thread's looper, and loadTeams is called from onCreate,
		// so results are posted to the UI thread.
		handler = new Handler();
		CloudAccessManager accManager = CloudAccessManager
				.getInstance(this);
		// Cancels any earlier task so that only one reports to this listener.
		if (accessTask != null) {
			accessTask.cancel();
		}
        accessTask = accManager.createTask(14, new Object[0]);
		accessTask.setStatusListener(this);
		accessTask.start();
		
		// Shown after the task starts; onTaskResult hides it.
		showProgress();
	}
	
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (accessTask != null) {
					accessTask.cancel();
				}
				finish();
			}
		});
		progressDialog.show();
	}
	
	private void hideProgress() {
		// Nulling the field after dismiss makes a second call do nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (progressDialog != null && progressDialog.isShowing()) {
			// The dialog is not carried across recreation, so it is dismissed here; onCreate shows
			// a new one only if it reloads.
			progressDialog.dismiss();
		}
		
		// The list must be Serializable for this cast; a null list is stored as null.
		outState.putSerializable("mTeamList", (Serializable) teamList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		if (accessTask != null) {
			accessTask.cancel();
			accessTask = null;
		}
		super.onDestroy();
	}

	final void fillTeamTable() {
		if (teamList != null) {
			int count = teamList.size();
			for (int i = 0; i < count; i++) {
				LayoutInflater flater = getLayoutInflater();
				LinearLayout linearLayout = (LinearLayout) flater.inflate(
						R.layout.settings_account_info_table_layout, null);

				FulongTeam team = teamList.get(i);

				TextView teamName = (TextView) linearLayout
						.findViewById(R.id.team_name);
				TextView teamStatus = (TextView) linearLayout
						.findViewById(R.id.team_status);
				TextView teamRole = (TextView) linearLayout
						.findViewById(R.id.team_role);
				teamName.setText(team.getName());
				teamRole.setText(team.getUser_role());
				// An empty time left shows the user status. Otherwise a value that parses above
				// zero shows the user status, while zero, a negative value or text that fails to
				// parse (left at -1) shows the expired string. For example "5" shows the user
				// status, and "0" or "abc" shows expired.
				if (TextUtils.isEmpty(team.getTime_left())) {
					teamStatus.setText(team.getUser_status());
				} else {
					int time_left = -1;
					try {
						time_left = Integer.parseInt(team.getTime_left());
					} catch (NumberFormatException e) {
						log.e("FragmentAccountInfo::viewUpdate pasre time left fail");
					}
					if (time_left <= 0) {
                        teamStatus.setText(R.string.account_info_team_state_expired);
					} else {
						teamStatus.setText(team.getUser_status());
					}
				}

				// Rows are appended after any existing children, in list order.
				teamListLayout.addView(linearLayout);
			}
		}
	}

	@Override
	public void onTaskUpdate(CloudAccessTask task) {
	}

	@Override
	public void onTaskResult(CloudAccessTask task, TaskResult result) {
		// A null result is ignored, so the progress dialog stays up.
		if (result == null)
			return;

        hideProgress();
        Bundle b = result.data;
        if (b != null) {
            teams = (FulongTeams)b.getSerializable("BUNDLE_KEY_TEAMS");
            if (teams != null) {
                // teamList keeps its previous value when the bundle has no teams.
                teamList = teams.getTeams();
            }
        }
		
		// Rows are built only when the task reported status 1 and a list is available.
		if (result.status == 1 && teamList != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					fillTeamTable();
				}
			});
		}
	}

}
