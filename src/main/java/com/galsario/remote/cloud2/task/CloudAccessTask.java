/*
 * Wraps one TeamListTask2 so that callers get a start and cancel pair and a listener instead of
 * the cloud task's callback. start hands the cloud task a callback that turns its team list into
 * FulongTeam objects in a bundle and reports it through onTaskResult. onTaskUpdate is sent once
 * startWith has returned. The listener is the only shared state: cancel clears it before
 * cancelling the cloud task, so a callback that arrives later finds no listener and drops its
 * result.
 */
package com.galsario.remote.cloud2.task;

import android.os.Bundle;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongTeamJson;
import com.galsario.fulong.json.FulongTeamsJson;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.TeamListTask2;
import com.galsario.remote.cloud.xml.FulongTeam;
import com.galsario.remote.cloud.xml.FulongTeams;

/**
 * A request of the signed-in account to the cloud whose result comes back as a bundle. Type 14
 * fetches the account's teams (business team first, then support team) under
 * BUNDLE_KEY_TEAMS.
 */
public class CloudAccessTask {
    public static final int TYPE_TEAMS = 14;
    public static final String BUNDLE_KEY_TEAMS = "BUNDLE_KEY_TEAMS";

    public interface CaTaskStatusListener {
        void onTaskUpdate(CloudAccessTask task);

        void onTaskResult(CloudAccessTask task, TaskResult result);
    }

    private final TeamListTask2 task;
    /**
     * Volatile so that a clear made by cancel is seen by the callback, which reads it on the
     * thread the cloud task reports on.
     */
    private volatile CaTaskStatusListener listener;

    public CloudAccessTask(int type, FulongConfig config) {
        // TYPE_TEAMS is the only type accepted; any other type throws before a cloud task is
        // built.
        if (type != TYPE_TEAMS) {
            throw new IllegalArgumentException("unknown task type " + type);
        }
        this.task = new TeamListTask2(config, null);
    }

    public void setStatusListener(CaTaskStatusListener listener) {
        this.listener = listener;
    }

    public void start() {
        task.startWith((fulongTask, resultCode, finished) -> {
            // Read once into a local, so a cancel during the callback cannot null it between the
            // check and the call.
            CaTaskStatusListener target = listener;
            // A cancelled run or a cleared listener reports nothing, not even a failure.
            if (target == null || resultCode == FulongTask.RESULT_CANCELLED) {
                return;
            }
            Bundle data = new Bundle();
            FulongTeamsJson json = task.getTeams();
            // Without a team list the bundle goes out without BUNDLE_KEY_TEAMS; with both teams
            // null it holds an empty FulongTeams.
            if (json != null) {
                FulongTeams teams = new FulongTeams();
                for (FulongTeamJson team : new FulongTeamJson[]{json.getBusinessTeam(), json.getSupportTeam()}) {
                    if (team != null) {
                        teams.add(toTeam(team));
                    }
                }
                data.putSerializable(BUNDLE_KEY_TEAMS, teams);
            }
            // Every result that is neither success nor cancelled gives status 0.
            target.onTaskResult(this, new TaskResult(resultCode == FulongTask.RESULT_SUCCESS ? 1 : 0, data));
        });
        // Only a listener set before start receives this update.
        CaTaskStatusListener target = listener;
        if (target != null) {
            target.onTaskUpdate(this);
        }
    }

    public void cancel() {
        listener = null;
        task.cancel();
    }

    private static FulongTeam toTeam(FulongTeamJson team) {
        FulongTeamJson.FulongUserJson user = team.getUser();
        // A missing user gives a null role and status; status and time left become text only when
        // present, so a null stays null rather than the text "null".
        return new FulongTeam(team.getName(),
                user == null ? null : user.getRole(),
                user == null || user.getStatus() == null ? null : String.valueOf(user.getStatus()),
                team.getTimeLeft() == null ? null : String.valueOf(team.getTimeLeft()));
    }
}
