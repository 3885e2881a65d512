/*
 * Exposes the unlock flow to the UI as one LiveData of Resource states. login installs a fresh
 * callback on the repository that turns each repository event into a loading, success, error or
 * cancel Resource, then starts the repository login. getResult and login return the same LiveData,
 * so observers see the states of every attempt in turn.
 */
package com.galsario.remote.unlock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnlockViewModel extends ViewModel {

    private final Logger LOGGER = LoggerFactory.getLogger("ST-Unlock");

    private final UnlockRepository repository;
    private final MutableLiveData<Resource<UnlockResult>> resultLiveData = new MutableLiveData<>();


    /**
     * A null repository throws IllegalArgumentException.
     */
    public UnlockViewModel(UnlockRepository repository) {
        this.repository = repository;
        if (repository == null) {
            throw new IllegalArgumentException("UnlockRepository should not be null");
        }
    }

    public LiveData<Resource<UnlockResult>> getResult() {
        LOGGER.trace("");
        return resultLiveData;
    }

    public LiveData<Resource<UnlockResult>> login(String username, String password) {
        LOGGER.trace("");
        // Each login replaces the repository's callback with a new one. MutableLiveData.setValue
        // must run on the main thread, so the repository has to invoke these callbacks there.
        repository.setCallback(new UnlockRepository.UnlockCallback() {
            @Override
            public void onLoading() {
                resultLiveData.setValue(Resource.loading(null));
            }

            @Override
            public void onSuccess(UnlockResult result) {
                resultLiveData.setValue(Resource.success(result));
            }

            @Override
            public void onError(UnlockResult result) {
                // A null result still yields an error Resource, with a null message.
                resultLiveData.setValue(Resource.error(result != null ? result.getMessage() : null, result));
            }

            @Override
            public void onCancel() {
                resultLiveData.setValue(Resource.cancel(null));
            }
        });
        repository.login(username, password);
        return resultLiveData;
    }
}
