/*
 * Shows the signed-in account's host and user name in a list header, with one row below it for
 * each team that a team-list request returns. onCreate takes the login client from the
 * application; when there is no account, it sends the user back to login and finishes the
 * activity. onActivityCreated then builds the handler, the session supplier, the header and the
 * adapter. It restores the team list from saved state, or starts the request when that list is
 * empty. The task listener closes the progress dialog, posts the list rebuild to the handler on
 * success, and reports the result to the shared command queue.
 */
package com.galsario.remote.preference;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsario.fulong.json.FulongTeamJson;
import com.galsario.fulong.json.FulongTeamsJson;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.fulong.task.ApiResult;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.TeamListTask2;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.fulong.FulongCommandQueue;
import com.galsario.remote.login.LoginService;
import com.galsario.remote.pcp.v2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountInfoFragment extends Fragment {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");
    /**
     * Created in onActivityCreated. The task listener posts list updates through it, and onDestroy
     * clears any posts still pending.
     */
    private Handler handler;
    private LoginService loginInfo;
    private SessionSupplier session;
    /**
     * The current team request. startTeamTask cancels an earlier one before replacing it, so only
     * one request reports to taskCallback at a time.
     */
    private FulongTask fulongTask = null;
    private ListView listView = null;
    /**
     * Backing list shared with teamAdapter. The success callback clears and refills it in place so
     * the adapter sees the change. onActivityCreated may swap in the saved copy, but only before
     * the adapter is built around it.
     */
    private List<TeamInfo> teamList = new ArrayList<>();
    /**
     * Non-null from showProgressDialog until dismissProgressDialog finds the dialog still showing.
     */
    private ProgressDialog progressDialog;
    private TeamInfoAdapter teamAdapter;
    private TextView webLinkView;

    /**
     * Dismisses and forgets the dialog only while it is showing. With no dialog, or one already
     * closed, the call does nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgressDialog() {
        // The dialog is indeterminate and cannot be cancelled by the user. It stays up until
        // dismissProgressDialog runs, either from the task listener or from cancelTeamTask.
        progressDialog = new ProgressDialog(getActivity(), R.style.TransparentDialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {}
        });
        progressDialog.show();
    }

    private void startTeamTask() {
        // Cancelling the previous task first leaves a single request whose result reaches
        // taskCallback.
        if (fulongTask != null) {
            fulongTask.cancel();
        }

        // Reads the session supplier set in onActivityCreated, so this must not run before that
        // method.
        fulongTask = new TeamListTask2(session.get(), null);
        fulongTask.setListener(taskCallback);
        // Shown before the request starts: its listener, which may answer at once, closes it.
        showProgressDialog();
        fulongTask.start();
    }

    private void cancelTeamTask() {
        // The dialog is closed before the task is cancelled, so a destroyed fragment does not
        // leave a blocking spinner behind.
        dismissProgressDialog();

        if (fulongTask != null) {
            fulongTask.cancel();
        }
    }


    /**
     * Always dismisses the dialog first. When isCompleted is false, it returns without touching
     * the list or the command queue.
     */
    private FulongTask.TaskListener taskCallback = new FulongTask.TaskListener() {
        @Override
        public void onTaskFinished(final FulongTask task, int resultCode, boolean isCompleted) {
            dismissProgressDialog();

            if (!isCompleted) {
                return;
            }

            FulongCommandQueue fulongCommand = FulongCommandQueue.getInstance();

            switch (resultCode) {
                case FulongTask.RESULT_SUCCESS:
                    // The rebuild is posted to handler. That handler was created on the main
                    // thread in onActivityCreated, so the list and adapter are changed only there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The post may run after the fragment has been detached, and getString
                            // below needs an attached activity.
                            if (getActivity() == null) {
                                return;
                            }

                            FulongVerifyJson.FulongUserJson info = loginInfo.getUserInfo();

                            FulongTeamsJson teams = ((TeamListTask2) task).getTeams();

                            // Clearing first means a repeated success replaces the rows instead of
                            // appending duplicates. The business team row comes first and the
                            // support team row second. Each row gets the user's matching alias, or
                            // null when no user info is stored.
                            teamList.clear();

                            if (teams != null) {
                                FulongTeamJson team = teams.getBusinessTeam();
                                if (team != null) {
                                    teamList.add(new TeamInfo(getString(R.string.settings_account_info),
                                            (info != null ? info.getStbAlias() : null),
                                            team));
                                }

                                team = teams.getSupportTeam();
                                if (team != null) {
                                    teamList.add(new TeamInfo(getString(R.string.settings_account_info_sos),
                                            (info != null ? info.getSosAlias() : null),
                                            team));
                                }

                                // Tells the adapter the shared list has changed. When both teams
                                // are absent, the list ends up empty.
                                teamAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                    break;
            }

            // Runs for every completed result, not only for success. The queue gets the summary
            // text first (an empty string when there is no result), then the task's result code as
            // its state.
            ApiResult result = task.getSession();
            fulongCommand.setErrorMessage(result == null ? "" : result.getSummary());
            fulongCommand.setState(task.getResultCode());
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_account_info, container, false);

        listView = (ListView) view.findViewById(R.id.list_view);

        webLinkView = (TextView) view.findViewById(R.id.web_link);
        // The default web address is written first. If anything in the lookup below throws, this
        // text stays and the exception is only logged.
        webLinkView.setText(String.format(getString(R.string.settings_account_info_web_link), getString(R.string.default_web_pcp)));
        try {
            webLinkView.setText(String.format(getString(R.string.settings_account_info_web_link), loginInfo.getFqdnBean().getWeb()));
        } catch(Exception e) {
            LOG.warn("Exception:{}\n", e.toString());
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request and closes the dialog. Removing all handler callbacks then drops any
        // posted rebuild that has not run yet.
        cancelTeamTask();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A showing dialog is closed before state is saved.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // The list is saved so that onActivityCreated can restore it and skip a new request after
        // recreation.
        outState.putSerializable("mTeamList", (Serializable) teamList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, on the main thread, so the listener's posts run on that thread.
        handler = new Handler();

        session = ((RemoteApp) getActivity().getApplicationContext()).getDeviceInfo();

        View headerView = getActivity().getLayoutInflater().inflate(R.layout.settings_account_info_header,
                listView, false);

        // The header is added before setAdapter, so it sits above the team rows.
        listView.addHeaderView(headerView, null, true);

        TextView accountTv = (TextView) headerView.findViewById(R.id.account_text);
        TextView nameTv = (TextView) headerView.findViewById(R.id.name_text);

        if (loginInfo.getUserInfo() != null) {
            nameTv.setText(loginInfo.getUserInfo().getName());
        }

        accountTv.setText(((RemoteApp) getActivity().getApplicationContext()).getAccount().host);

        if (savedInstanceState != null) {
            // A restored list replaces the default empty one before the adapter wraps it.
            teamList = (List<TeamInfo>) savedInstanceState.getSerializable("mTeamList");
        }

        teamAdapter = new TeamInfoAdapter(getActivity(), R.layout.settings_account_info_table, teamList);
        listView.setAdapter(teamAdapter);

        // A request starts only when nothing useful was restored. For example, after a rotation
        // that follows a successful load, the saved rows are shown again and no new fetch is made.
        if (teamList == null || teamList.size() == 0)
            startTeamTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RemoteApp remoteApp = (RemoteApp) getActivity().getApplication();

        loginInfo = remoteApp.getLoginClient();

        // Without an account, the user is sent back to login and the hosting activity is finished.
        if (loginInfo.getAccount() == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
        }
    }
}
