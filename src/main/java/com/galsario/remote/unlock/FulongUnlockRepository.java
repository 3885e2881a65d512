/*
 * Runs one credential-based unlock request at a time and reports its outcome to a single
 * registered callback. login stores the credentials on the config's auth manager, wraps a
 * team-list task through the factory, signals loading and runs the task. The shared listener then
 * hands the task result to handleResponse, which converts it with UnlockResult.fromResource and
 * calls one of onSuccess, onCancel or onError. currentRequest is the in-flight guard both paths
 * share: login refuses to start while it is set, and handleResponse clears it after dispatching.
 */
package com.galsario.remote.unlock;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongTeamsJson;
import com.galsario.fulong.task.TeamListTask2;
import com.galsario.remote.Task;
import com.galsario.remote.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FulongUnlockRepository implements UnlockRepository {

    private final Logger LOGGER = LoggerFactory.getLogger("ST-Unlock");

    private final FulongConfig fulongContext;
    private final Task.FulongTaskWrapper.FulongTaskFactory repositoryFactory;

    /**
     * Both dependencies are required; a null for either throws IllegalArgumentException, so
     * construction fails instead of yielding a repository that breaks on its first login.
     */
    public FulongUnlockRepository(FulongConfig context, Task.FulongTaskWrapper.FulongTaskFactory factory) {
        fulongContext = context;
        repositoryFactory = factory;
        if (fulongContext == null) {
            throw new IllegalArgumentException("FulongContext should not be null");
        }
        if (repositoryFactory == null) {
            throw new IllegalArgumentException("FLRepositoryFactory should not be null");
        }
    }

    /**
     * Non-null from the moment login creates a request until handleResponse has dispatched its
     * result.
     */
    private Task<FulongTeamsJson> currentRequest;

    private UnlockCallback callback;

    private final Task.ResultCallback<FulongTeamsJson> onResourceListener = (resource) -> handleResponse(resource);

    private void handleResponse(TaskResult resource) {
        LOGGER.trace("");
        // These early returns skip the reset at the end, so currentRequest stays set.
        if (resource == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        UnlockResult unlockResult = UnlockResult.fromResource(resource);
        // resultCode 0 reports success, -1 a cancel, and any other value an error that carries the
        // converted result.
        switch (unlockResult.resultCode) {
            case 0:
                callback.onSuccess(unlockResult);
                break;
            case -1:
                callback.onCancel();
                break;
            default:
                callback.onError(unlockResult);
                break;
        }
        currentRequest = null;
    }


    @Override
    public synchronized void login(String username, String password) {
        LOGGER.trace("");
        // While a request is in flight, further calls are dropped rather than queued, and their
        // credentials are not stored.
        if (currentRequest != null) {
            // Prevent repeat request
            return;
        }

        TeamListTask2 task = new TeamListTask2(fulongContext, null);
        fulongContext.getAuthManager().setCredentials(username, password);

        currentRequest = repositoryFactory.create(task);
        // A callback must already be set. onLoading fires before run so the loading state reaches
        // it ahead of any result, even one delivered synchronously from run.
        callback.onLoading();
        currentRequest.run(onResourceListener);
    }

    @Override
    public void setCallback(UnlockCallback callback) {
        if (this.callback != callback) {
            this.callback = callback;
        }
    }
}
