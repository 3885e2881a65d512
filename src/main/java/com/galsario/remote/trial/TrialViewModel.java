package com.galsario.remote.trial;

import androidx.annotation.d_2;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.a1_2;
import androidx.lifecycle.i0_2;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongUpgradeTrialJson;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.UpgradeTrialTask;
import com.galsario.remote.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the outcome of the trial upgrade request for observers of get().
 */
public class TrialViewModel extends a1_2 {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Trial");
    private final i0_2<Resource<TrialInfo>> result = new i0_2<Resource<TrialInfo>>();

    private         UpgradeTrialTask  activeTask;

    public LiveData<Resource<TrialInfo>> get() {
        return result;
    }

    @d_2
    public synchronized LiveData<Resource<TrialInfo>> requestTrial(@Nullable FulongConfig config, String plan) {
        if (config == null) {
            return result;
        }
        if ( result.f()!=null && result.f().status==Resource. Status.LOADING ) {
            return result;
        }

        if (plan == null) {
            // Without an explicit plan, "sba_pro" is requested.
            plan = "sba_pro";
        }

        // Each call replaces activeTask, so stop() cancels only the latest task.
        activeTask = new UpgradeTrialTask(config, plan);

        result.n(Resource.loading(null));

        activeTask.startWith(new FulongTask.TaskListener() {
            @Override
            public void onTaskDone(FulongTask task, int category, boolean cancelled) {

                if (!cancelled) {
                    result.n(Resource.cancel(TrialInfo.unknown()));
                    return;
                }

                // Only category 2 with non-null trial JSON yields success. Every other outcome
                // posts an error carrying the session message.
                if (category == 2) {
                    FulongUpgradeTrialJson json = ((UpgradeTrialTask) task).getTrialJson();
                    if (json != null) {
                        result.n(Resource.success(TrialInfo.fromTimeLeft(json.getSbaProTrialTimeLeft())));
                    } else {
                        result.n(Resource.error(task.getSession().getMessage(), null));
                    }
                } else {
                    result.n(Resource.error(task.getSession().getMessage(), null));
                }
            }
        });

        return result;
    }

    public synchronized void stop() {
        if (activeTask != null) {
            activeTask.cancel();
        }
    }
}
