/*
 * Sends one session log event and reports the server's log list on the logs LiveData. It first
 * gets an access token, then uses that token to run an SSLogTask with a JSON bundle holding the
 * event. A loading state is posted first, followed by exactly one error or success.
 */
package com.galsario.remote.servicedesk;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongSSLogListJson;
import com.galsario.fulong.task.ApiResult;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.src.SSLogTask;
import com.galsario.fulong.task.src.SSLogTokenTask;
import com.galsario.remote.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionLogViewModel extends ViewModel {
    private final Logger logger = LoggerFactory.getLogger("ST-ServiceDesk");
    public final MutableLiveData<Resource<FulongSSLogListJson>> logs = new MutableLiveData<>();

    public void fetchSessionLogs(FulongConfig config, int suId, int sessionId, String eventText) {
        logs.postValue(Resource.loading(null));

        SSLogTokenTask tokenTask = new SSLogTokenTask(config, suId, sessionId);
        tokenTask.startWith((task, result, isFinished) -> {
            // A token failure ends the chain with an empty error message, and no log task is
            // started.
            if (!isFinished || result != FulongTask.RESULT_SUCCESS) {
                logs.postValue(Resource.error("", null));
                return;
            }
            // The bundle holds a single event built from the session id, the config's account and
            // the given text, and is serialized with a plain Gson instance.
            SessionLogEvent logEvent = new SessionLogEvent(sessionId, config.getAuthAccount(), eventText);

            SessionLogBundle bundle = new SessionLogBundle();
            bundle.addLog(logEvent);
            Gson gson = new Gson();

            SSLogTask task2 = new SSLogTask(config, gson.toJson(bundle), ((SSLogTokenTask) task).getToken().getAccessToken());
            task2.startWith((task1, result1, isFinished1) -> {
                if (!isFinished1) {
                    logs.postValue(Resource.error("", null));
                    return;
                }

                // A failed result carries the server summary when a session result exists, and
                // otherwise an empty message.
                if (result1 != FulongTask.RESULT_SUCCESS) {
                    ApiResult apiResult = task1.getSession();
                    String summary = apiResult != null ? apiResult.getSummary() : "";
                    logs.postValue(Resource.error(summary, null));
                    return;
                }
                logs.postValue(Resource.success(((SSLogTask) task1).getLogs()));
            });
        });
    }
}
