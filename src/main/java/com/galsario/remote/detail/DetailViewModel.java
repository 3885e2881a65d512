package com.galsario.remote.detail;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongServerDetailJson;
import com.galsario.fulong.json.FulongServiceTokenJson;
import com.galsario.fulong.task.RenameSrsTask;
import com.galsario.fulong.task.ApiResult;
import com.galsario.fulong.task.DeviceTask;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.PairTask;
import com.galsario.fulong.task.DeleteSrsTask;
import com.galsario.fulong.task.ServerDetailTask;
import com.galsario.fulong.task.ServiceTokenTask;
import com.galsario.fulong.task.SessionCheckTask;
import com.galsario.fulong.task.SourceTask;
import com.galsario.fulong.task.src.UpgradeSrsTask;
import com.galsario.remote.Resource;
import com.galsario.remote.fulong.FulongCommandQueue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Starts server tasks for one device and reports each outcome into a LiveData kept per kind of
 * request. Every start method returns that same instance, so repeated calls share one stream and
 * observers see the state of the latest request.
 */
public class DetailViewModel extends ViewModel {
    public final static int MODE_NOTE = 1;
    public final static int MODE_AUTH = 2;
    public final static int MODE_RENAME = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * Payload sent with each result. On completion, extraData echoes the request input (the mode
     * as a boxed Integer, the new name or the note) or is null. hasAuthError is true only for
     * result code 3.
     */
    public static class TaskResult {
        public final boolean hasAuthError;
        public final Object  extraData;

        public TaskResult(Object extraData) {
            this(extraData, false);
        }

        public TaskResult(Object extraData, boolean hasAuthError) {
            this.extraData = extraData;
            this.hasAuthError = hasAuthError;
        }
    }

    private final MutableLiveData<Resource<FulongServerDetailJson>> serverDetailResult  = new MutableLiveData<>();
    private final MutableLiveData<Resource<TaskResult>>             modeResult         = new MutableLiveData<>();
    private final MutableLiveData<Resource<TaskResult>>             settingsResult     = new MutableLiveData<>();
    private final MutableLiveData<Resource<TaskResult>>             authResult         = new MutableLiveData<>();
    private final MutableLiveData<Resource<TaskResult>>             renameResult       = new MutableLiveData<>();
    private final MutableLiveData<Resource<TaskResult>>             noteResult         = new MutableLiveData<>();
    private final MutableLiveData<Resource<TaskResult>>             lastResult         = new MutableLiveData<>();
    private final MutableLiveData<Resource<FulongServiceTokenJson>> serviceTokenResult = new MutableLiveData<>();

    /**
     * Completion handler for SessionCheckTask. It reports into authResult, the same LiveData that
     * deleteSrs uses, so both requests feed one stream.
     */
    private void onOtherTaskResult(@NonNull final FulongTask task, final int resultCode, final boolean isFinished) {
        // Intermediate callbacks are dropped; only the one with isFinished set is published.
        if (!isFinished) return;

        // Result code 2 is success, 3 is an authentication failure
        if (resultCode != FulongTask.RESULT_SUCCESS) {
            // Any code other than 2 is an error. Without a session, the summary falls back to an
            // empty string.
            final ApiResult result = task.getSession();
            final String summary = null == result ? "" : result.describe();
            if (resultCode == FulongTask.RESULT_AUTH_ERROR) {
                authResult.postValue(Resource.error(summary, new TaskResult(null, true)));
            } else {
                authResult.postValue(Resource.error(summary, new TaskResult(null)));
            }
            return;
        }

        // Success carries no payload, not even a TaskResult.
        authResult.postValue(Resource.success(
                null
        ));
    }

    /**
     * The typed task is passed in separately, so the token can be read without casting the
     * listener's FulongTask.
     */
    private void onServiceTokenResult(ServiceTokenTask serviceTokenTask, @NonNull final FulongTask task, final int resultCode, final boolean isFinished) {
        if (!isFinished) return;

        if (resultCode != FulongTask.RESULT_SUCCESS) {
            final ApiResult result = task.getSession();
            final String summary = null == result ? "" : result.describe();
            // Failure carries no data. Code 3 is not told apart here, so observers get no auth
            // flag.
            serviceTokenResult.postValue(Resource.error(summary, null));
            return;
        }


        serviceTokenResult.postValue(Resource.success(
                serviceTokenTask.getToken()
        ));
    }

    /**
     * The mode is echoed back in every outcome, errors included, so an observer can tell which of
     * the three mode requests finished.
     */
    private void onModeTaskResult(@Mode int mode, @NonNull final FulongTask task, final int resultCode, final boolean isFinished) {
        if (!isFinished) return;

        if (resultCode != FulongTask.RESULT_SUCCESS) {
            final ApiResult result = task.getSession();
            final String summary = null == result ? "" : result.describe();
            if (resultCode == FulongTask.RESULT_AUTH_ERROR) {
                modeResult.postValue(Resource.error(summary, new TaskResult(mode, true)));
            } else {
                modeResult.postValue(Resource.error(summary, new TaskResult(mode)));
            }
            return;
        }

        modeResult.postValue(Resource.success(
                new TaskResult(mode)
        ));
    }

    /**
     * The requested name is echoed in both success and error, so observers know which name the
     * outcome refers to.
     */
    private void onRenameTaskResult(@NonNull final String name, @NonNull final FulongTask task, final int resultCode, final boolean isFinished) {
        if (!isFinished) return;

        if (resultCode != FulongTask.RESULT_SUCCESS) {
            final ApiResult result = task.getSession();
            final String summary = null == result ? "" : result.describe();
            if (resultCode == FulongTask.RESULT_AUTH_ERROR) {
                renameResult.postValue(Resource.error(summary, new TaskResult(name, true)));
            } else {
                renameResult.postValue(Resource.error(summary, new TaskResult(name)));
            }
            return;
        }

        renameResult.postValue(Resource.success(
                new TaskResult(name)
        ));
    }

    /**
     * The note is echoed in both success and error, so observers know which note the outcome
     * refers to.
     */
    private void onNoteTaskResult(@NonNull final String note, @NonNull final FulongTask task, final int resultCode, final boolean isFinished) {
        if (!isFinished) return;

        if (resultCode != FulongTask.RESULT_SUCCESS) {
            final ApiResult result = task.getSession();
            final String summary = null == result ? "" : result.describe();
            if (resultCode == FulongTask.RESULT_AUTH_ERROR) {
                noteResult.postValue(Resource.error(summary, new TaskResult(note, true)));
            } else {
                noteResult.postValue(Resource.error(summary, new TaskResult(note)));
            }
            return;
        }

        noteResult.postValue(Resource.success(
                new TaskResult(note)
        ));
    }

    /**
     * Code 3 sets hasAuthError. Success is published with null data rather than a TaskResult.
     */
    private void onSettingsTaskResult(@NonNull final FulongTask task, final int resultCode, final boolean isFinished) {
        if (!isFinished) return;

        if (resultCode != FulongTask.RESULT_SUCCESS) {
            final ApiResult result = task.getSession();
            final String summary = null == result ? "" : result.describe();
            if (resultCode == FulongTask.RESULT_AUTH_ERROR) {
                settingsResult.postValue(Resource.error(summary, new TaskResult(null, true)));
            } else {
                settingsResult.postValue(Resource.error(summary, new TaskResult(null)));
            }
            return;
        }

        settingsResult.postValue(Resource.success(
                null
        ));
    }

    /**
     * Unlike the other handlers, this one also pushes the outcome to the shared FulongCommandQueue
     * instance.
     */
    private void onServerDetailResult(@NonNull final FulongTask task, final int resultCode, final boolean isFinished) {

        if (!isFinished) return;

        final FulongCommandQueue qf = FulongCommandQueue.getInstance();
        final ApiResult result = task.getSession();
        final String summary = null == result ? "" : result.describe();

        if (resultCode != FulongTask.RESULT_SUCCESS) {
            // The error summary is stored on the queue before the LiveData is updated.
            qf.setErrorMessage(summary);
            serverDetailResult.postValue(Resource.error(summary, null));
        } else {
            // The cast holds because this handler is only attached in fetchServerDetail, to a
            // ServerDetailTask.
            final FulongServerDetailJson json = ((ServerDetailTask) task).getServerDetail();
            serverDetailResult.postValue(Resource.success(
                    json
            ));
        }
        // Runs for both outcomes and reads the task's own result code rather than the callback
        // argument.
        qf.setState(task.getResultCode());
    }

    private void onDeleteSrsResult(@NonNull final FulongTask task, final int resultCode, final boolean isFinished) {
        if (!isFinished) return;

        if (resultCode != FulongTask.RESULT_SUCCESS) {
            final ApiResult result = task.getSession();
            final String summary = null == result ? "" : result.describe();
            if (resultCode == FulongTask.RESULT_AUTH_ERROR) {
                authResult.postValue(Resource.error(summary, new TaskResult(null, true)));
            } else {
                authResult.postValue(Resource.error(summary, new TaskResult(null)));
            }
            return;
        }

        authResult.postValue(Resource.success(
                null
        ));
    }

    /**
     * Shared by the three startMode* entry points. what is sent to DeviceTask and echoed in every
     * TaskResult.
     */
    @MainThread
    private MutableLiveData<Resource<TaskResult>> startModeTask(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid, @Mode final int what) {

        final FulongTask topTask = new DeviceTask(
                fulongConfig,
                deviceUUid,
                what
        );
        topTask.setListener(
                (task, resultCode, isFinished) -> onModeTaskResult(what, task, resultCode, isFinished)
        );

        topTask.start();

        // The loading state is published after start() and carries the mode, so observers can
        // match it to this request.
        modeResult.setValue(Resource.loading(new TaskResult(what)));
        return modeResult;
    }

    /**
     * Reports into lastResult, which getLastResult() also exposes. Both outcomes carry null data.
     */
    @MainThread
    private MutableLiveData<Resource<TaskResult>> startUpgradeSrsTask(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid) {

        final FulongTask topTask = new UpgradeSrsTask(
                fulongConfig,
                deviceUUid
        );
        topTask.setListener(new FulongTask.TaskListener() {
            @Override
            public void onTaskFinished(FulongTask task, int resultCode, boolean isFinished) {
                if (!isFinished) return;

                if (resultCode != FulongTask.RESULT_SUCCESS) {
                    final ApiResult result = task.getSession();
                    lastResult.postValue(Resource.error(null == result ? "" : result.getSummary(), null));
                } else {
                    lastResult.postValue(Resource.success(null));
                }
            }
        });

        topTask.start();

        lastResult.setValue(Resource.loading(null));
        return lastResult;
    }

    /**
     * First maps to MODE_NOTE, Second to MODE_AUTH and Third to MODE_RENAME. All three feed the
     * same modeResult.
     */
    public MutableLiveData<Resource<TaskResult>> startModeFirst(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid) {
        return startModeTask(fulongConfig, deviceUUid, MODE_NOTE);
    }

    public MutableLiveData<Resource<TaskResult>> startModeSecond(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid) {
        return startModeTask(fulongConfig, deviceUUid, MODE_AUTH);
    }

    public MutableLiveData<Resource<TaskResult>> startModeThird(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid) {
        return startModeTask(fulongConfig, deviceUUid, MODE_RENAME);
    }

    @MainThread
    public MutableLiveData<Resource<FulongServiceTokenJson>> fetchServiceToken(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid) {
        final ServiceTokenTask serviceTokenTask = new ServiceTokenTask.ServiceTokenTaskBuilder(fulongConfig)
                .setDeviceId(deviceUUid)
                .setCategory(33)
                .setMode(2)
                .setKind(2)
                .setStatus(1)
                .build();
        serviceTokenTask.setListener(
                (task, resultCode, isFinished) -> onServiceTokenResult(serviceTokenTask, task, resultCode, isFinished)
        );

        serviceTokenTask.start();

        serviceTokenResult.setValue(Resource.loading(null));
        return serviceTokenResult;
    }

    @MainThread
    public MutableLiveData<Resource<TaskResult>> fetchOtherTask(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid) {

        final FulongTask topTask = new SessionCheckTask(
                fulongConfig,
                deviceUUid
        );
        topTask.setListener(
                (task, resultCode, isFinished) -> onOtherTaskResult(task, resultCode, isFinished)
        );
        topTask.start();

        // This shares authResult with deleteSrs, so a pending delete request and this call
        // show up in one loading/result stream.
        authResult.setValue(Resource.loading(null));
        return authResult;
    }

    public MutableLiveData<Resource<TaskResult>> upgradeSrs(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid) {
        return startUpgradeSrsTask(fulongConfig, deviceUUid);
    }

    @MainThread
    public MutableLiveData<Resource<TaskResult>> deleteSrs(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid) {

        final FulongTask topTask = new DeleteSrsTask(
                fulongConfig,
                deviceUUid
        );
        topTask.setListener(
                (task, resultCode, isFinished) -> onDeleteSrsResult(task, resultCode, isFinished)
        );
        topTask.start();

        authResult.setValue(Resource.loading(null));
        return authResult;
    }

    @MainThread
    public MutableLiveData<Resource<FulongServerDetailJson>> fetchServerDetail(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid) {

        final FulongTask topTask = new ServerDetailTask(
                fulongConfig,
                deviceUUid
        );
        topTask.setListener(
                (task, resultCode, isFinished) -> onServerDetailResult(task, resultCode, isFinished)
        );
        topTask.start();

        serverDetailResult.setValue(Resource.loading(null));
        return serverDetailResult;
    }

    @MainThread
    public MutableLiveData<Resource<TaskResult>> fetchSettings(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid) {

        final FulongTask topTask = new SourceTask(
                fulongConfig,
                deviceUUid
        );
        topTask.setListener(
                (task, resultCode, isFinished) -> onSettingsTaskResult(task, resultCode, isFinished)
        );
        topTask.start();

        settingsResult.setValue(Resource.loading(null));
        return settingsResult;
    }

    @MainThread
    public MutableLiveData<Resource<TaskResult>> setNote(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid, @NonNull final String note) {

        final FulongTask topTask = new PairTask(
                fulongConfig,
                deviceUUid,
                note
        );
        topTask.setListener(
                (task, resultCode, isFinished) -> onNoteTaskResult(note, task, resultCode, isFinished)
        );

        topTask.start();
        // The loading state carries null rather than the note, unlike the completed results.
        noteResult.setValue(Resource.loading(null));
        return noteResult;
    }

    @MainThread
    public MutableLiveData<Resource<TaskResult>> rename(@NonNull final FulongConfig fulongConfig, @NonNull final String deviceUUid, @NonNull final String newName) {

        final FulongTask topTask = new RenameSrsTask(
                fulongConfig,
                deviceUUid,
                newName
        );
        topTask.setListener(
                (task, resultCode, isFinished) -> onRenameTaskResult(newName, task, resultCode, isFinished)
        );
        topTask.start();

        // The loading state carries null rather than the new name, unlike the completed results.
        renameResult.setValue(Resource.loading(null));
        return renameResult;
    }


    public MutableLiveData<Resource<FulongServerDetailJson>> getServerDetailResult() {
        return serverDetailResult;
    }

    public MutableLiveData<Resource<TaskResult>> getLastResult() {
        return lastResult;
    }
}
