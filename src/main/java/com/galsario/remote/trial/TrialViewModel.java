/*
 * Starts an upgrade-trial request and publishes its state as a LiveData of Resource<TrialInfo>:
 * loading first, then a value built from the finished task. requestTrial and stop are synchronized
 * on the view model, so both see the same activeTask. A request made while the current value is
 * LOADING returns the existing LiveData without starting another task.
 */
package com.galsario.remote.trial;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongUpgradeTrialJson;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.UpgradeTrialTask;
import com.galsario.remote.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrialViewModel extends ViewModel {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Trial");
    private final MutableLiveData<Resource<TrialInfo>> result = new MutableLiveData<Resource<TrialInfo>>();

    private         UpgradeTrialTask  activeTask;

    public LiveData<Resource<TrialInfo>> get() {
        return result;
    }

    @AnyThread
    public synchronized LiveData<Resource<TrialInfo>> requestTrial(@Nullable FulongConfig config, String plan) {
        // A null config starts nothing; the caller just gets the current LiveData.
        if (config == null) {
            return result;
        }
        if ( result.getValue()!=null && result.getValue().status==Resource. Status.LOADING ) {
            return result;
        }

        if (plan == null) {
            plan = "sba_pro";
        }

        activeTask = new UpgradeTrialTask(config, plan);

        // postValue lets this method run from any thread, as the AnyThread annotation allows.
        result.postValue(Resource.loading(null));

        activeTask.startWith(new FulongTask.TaskListener() {
            @Override
            public void onTaskFinished(FulongTask task, int category, boolean cancelled) {

                if (!cancelled) {
                    result.postValue(Resource.cancel(TrialInfo.unknown()));
                    return;
                }

                // Category 2 with parsed JSON is the only success path; any other category, or
                // missing JSON, posts an error carrying the session message.
                if (category == 2) {
                    FulongUpgradeTrialJson json = ((UpgradeTrialTask) task).getTrialJson();
                    if (json != null) {
                        result.postValue(Resource.success(TrialInfo.fromTimeLeft(json.getSbaProTrialTimeLeft())));
                    } else {
                        result.postValue(Resource.error(task.getSession().getMessage(), null));
                    }
                } else {
                    result.postValue(Resource.error(task.getSession().getMessage(), null));
                }
            }
        });

        return result;
    }

    /**
     * Cancels the current task; activeTask is kept, so a later stop cancels the same task again.
     */
    public synchronized void stop() {
        if (activeTask != null) {
            activeTask.cancel();
        }
    }
}
