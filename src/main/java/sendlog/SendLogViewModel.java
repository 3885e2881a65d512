/*
 * Exposes the progress and outcome of a log upload as LiveData of Resource. Each start sets
 * loading synchronously on the UI thread and hands this view model to the agent as its callback;
 * the agent later calls onResult, which posts success, cancel or error.
 */
package sendlog;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.BaseViewModel;
import com.galsario.remote.Resource;
import com.galsario.remote.preference.sendlog.SendLogAgent;
import com.galsario.remote.preference.sendlog.SendLogArgument;
import com.galsario.remote.preference.sendlog.SendLogResult;
import com.galsario.remote.utils.log.LogUploadRegistry;
import com.galsario.remote.utils.log.LogUploadTask;

public class SendLogViewModel extends BaseViewModel implements SendLogAgent.ResultCallback {
    private final SendLogAgent agent;

    public final MutableLiveData<Resource<SendLogResult>> result = new MutableLiveData<>();

    @UiThread
    public SendLogViewModel(
            SendLogAgent agent,
            @NonNull LogUploadRegistry logHelper,
            @NonNull String account
    ) {
        this.agent = agent;

        // Pick up an upload already known for this account
        LogUploadTask task = logHelper.get(account);
        // A task already held for this account is resumed at once, so observers see loading before
        // any sendLog call and get its outcome through the same callback.
        if (task != null) {
            result.setValue(Resource.loading(null));
            agent.startWithTask(task, this);
        }
    }

    @UiThread
    public void sendLog(SendLogArgument argument) {
        // setValue must run on the main thread, hence UiThread, while onResult uses postValue,
        // which works from any thread.
        result.setValue(Resource.loading(null));
        agent.start(argument, this);
    }

    @Override
    public void onResult(SendLogResult value) {
        // A null result becomes an error with a generic message and no data; otherwise 0 means
        // success, -1 means cancelled, and any other code is an error that carries the result.
        if (value == null) {
            result.postValue(Resource.error("unknown error", null));
        } else if (value.resultCode == 0) {
            result.postValue(Resource.success(value));
        } else if (value.resultCode == -1) {
            result.postValue(Resource.cancel(null));
        } else {
            result.postValue(Resource.error(null, value));
        }
    }
}
