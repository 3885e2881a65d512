/*
 * Exports support session logs in two steps: it gets an access token, then runs an SSLogListTask
 * whose outcome is posted on result along with the request type. A requestType of -1 marks the
 * model as idle, and only one export may run at a time. Start and end times are set beforehand and
 * apply to the next export only.
 */
package com.galsario.remote.servicedesk;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.src.SSLogListTask;
import com.galsario.fulong.task.src.SSLogTokenTask;
import com.galsario.remote.Resource;
import com.galsario.remote.utils.StringUtils;

public class SessionLogExportViewModel extends ViewModel {
    public final MutableLiveData<Resource<SessionLogList>> result = new MutableLiveData<>();
    private long lastTokenTime;
    private long tokenTtl;
    private SSLogTokenTask tokenTask;
    private SSLogListTask exportTask;
    private String accessToken;
    private String startLogTime;
    private String endLogTime;
    private int requestType = -1;


    /**
     * The end time is passed through setDeviceId and the start time through setKeyword. Both
     * fields are then cleared, so the next export starts without them unless they are set again.
     */
    private void exportLog(FulongConfig config, int sessionId, String token) {
        // Each export builds its task with the config, session and token of this call.
        exportTask = new SSLogListTask(config, sessionId, token);

        // A fixed client id is used, with the reverse flag off.
        exportTask.setClientId("200")
                .setReverse(false);
        exportTask.setDeviceId(endLogTime);
        endLogTime = null;
        exportTask.setKeyword(startLogTime);
        startLogTime = null;

        exportTask.startWith((task, result, isFinished) -> {

            if (!isFinished) {
                this.result.postValue(Resource.error("", null));
            } else if (result != FulongTask.RESULT_SUCCESS) {
                this.result.postValue(Resource.error("", null));
            } else {
                // requestType is read here, before it is reset just below, so the result carries
                // the type of the request that produced it.
                this.result.postValue(Resource.success(new SessionLogList(((SSLogListTask) task).getLogList(), requestType)));
            }
            // Reset on every outcome, which lets the next requestExport proceed.
            requestType = -1;
        });
    }

    public void requestExport(int type, FulongConfig config, int suId, int sessionId) {
        // A second call made while an export is running is dropped without any result.
        if (requestType != -1) {
            return;
        }
        requestType = type;
        if (type == 1 || type == 0) {
            // setValue must run on the main thread, so this method must be called there. Only
            // types 0 and 1 post a loading state.
            result.setValue(Resource.loading(null));
        }

        tokenTask = new SSLogTokenTask(config, suId, sessionId);
        // A token is fetched when the time since the last fetch is below (tokenTtl - 300) seconds
        // or when accessToken is empty. Example: with tokenTtl 3600 the window is 3,300,000 ms.
        // Otherwise the stored accessToken is used directly.
        if (System.currentTimeMillis() - lastTokenTime < (tokenTtl - 300L) * 1000L || StringUtils.isEmpty(accessToken)) {
            tokenTask.startWith((task, result, isFinished) -> {
                if (!isFinished || result != FulongTask.RESULT_SUCCESS) {
                    // On token failure the model is marked idle here, because exportLog, which
                    // would otherwise reset the flag, never runs.
                    requestType = -1;
                    this.result.postValue(Resource.error("", null));
                    return;
                }
                lastTokenTime = System.currentTimeMillis();
                tokenTtl = ((SSLogTokenTask) task).getToken().getTokenTtl();


                exportLog(config, sessionId, ((SSLogTokenTask) task).getToken().getAccessToken());
            });
        } else {
            exportLog(config, sessionId, accessToken);
        }
    }

    public void setEndLogTime(String time) {
        endLogTime = time;
    }

    public void setStartLogTime(String time) {
        startLogTime = time;
    }


}
