/*
 * Runs one server action through a ResultObjectTask and reports the outcome on the result
 * LiveData, either as success with no data or as an error.
 */
package com.galsario.remote.servicedesk;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.src.ResultObjectTask;
import com.galsario.remote.Resource;

public class ActionViewModel extends ViewModel {
    public final MutableLiveData<Resource<String>> result = new MutableLiveData<>();

    public void requestAction(FulongConfig config, int suId, int isId, String action) {
        ResultObjectTask task = new ResultObjectTask(config, suId, isId, action);
        task.startWith((task1, result1, isFinished) -> {
            // An unfinished task and any non-success code are handled the same way, so observers
            // only learn that the action failed. postValue can be called from any thread, so it
            // does not matter which thread the callback runs on.
            if (!isFinished || result1 != FulongTask.RESULT_SUCCESS) {
                result.postValue(Resource.error("error", null));
                return;
            }

            result.postValue(Resource.success(null));
        });
    }
}
