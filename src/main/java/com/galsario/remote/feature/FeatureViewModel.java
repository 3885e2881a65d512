/*
 * Keeps one shared FeatureManager in LiveData and fills it from three sources: a network request
 * made through the injected task factory, an entitlement list read back from the repository, and
 * JSON passed to applyJson. A network result replaces the held value, while a cache load or
 * applyJson changes the current manager in place and posts it again. When a repository is set,
 * successful network and JSON results are also saved under userId, so setUserId must be called
 * first or an IllegalStateException is thrown. At most one request runs at a time: fetchFeatures
 * records it in pendingRequest under the instance lock, handleResponse clears it, and stop can
 * cancel it in between.
 */
package com.galsario.remote.feature;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongFeaturesJson;
import com.galsario.fulong.task.FeaturesTask;
import com.galsario.remote.TaskResult;
import com.galsario.remote.bean.feature.FeatureEntitlement;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.Task;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureViewModel extends ViewModel {
    private static final Logger logger = LoggerFactory.getLogger("ST-Feature");

    /**
     * Created lazily by getInstance, which is synchronized on the class so two threads racing on
     * the first call still get the same object.
     */
    private static FeatureViewModel instance;
    /**
     * Starts with an empty FeatureManager, which clear, getCurrentFeatures, loadFromCache and
     * applyJson read back through getValue.
     */
    private final MutableLiveData<FeatureManager> features = new MutableLiveData<>(new FeatureManager());
    @Nullable
    private FeatureRepository repository;
    @Nullable
    private String userId;
    @Nullable
    private Task.FulongTaskWrapper.FulongTaskFactory requestFactory;
    /**
     * Non-null while a request is running; fetchFeatures will not start another until
     * handleResponse sets this back to null.
     */
    @Nullable
    private Task<FulongFeaturesJson> pendingRequest;

    private FeatureViewModel() {
    }

    public static synchronized FeatureViewModel getInstance() {
        if (instance == null) {
            instance = new FeatureViewModel();
        }
        return instance;
    }

    /**
     * Only resultCode 0 counts as success; any other code leaves both the held features and the
     * stored copy unchanged.
     */
    private void handleResponse(TaskResult taskResult) {
        FeatureResult result = FeatureResult.fromTaskResult(taskResult);

        if (result.resultCode == 0) {
            // Uses postValue rather than setValue because this runs on the task's callback thread;
            // observers receive the value later on the main thread.
            features.postValue(result.catalog);
            if (repository != null) {
                if (userId == null) {
                    throw new IllegalStateException("userId should not be null");
                }
                repository.saveFeatures(userId, result.catalog.getFeatures());
            }
        }

        // Uses the same monitor as the synchronized fetchFeatures and stop, so clearing cannot
        // interleave with their reads of pendingRequest.
        synchronized (this) {
            pendingRequest = null;
        }
    }

    public LiveData<FeatureManager> get() {
        return features;
    }

    @NonNull
    public FeatureViewModel clear() {
        // Empties the current manager in place without posting, so observers are not told until
        // the next post.
        features.getValue().clear();
        return this;
    }

    public FeatureManager getCurrentFeatures() {
        return features.getValue();
    }

    /**
     * Returns at once, and the stored entries arrive later through a one-shot observer;
     * observeForever must be called on the main thread.
     */
    @MainThread
    public LiveData<FeatureManager> loadFromCache() {
        if (repository == null) {
            // no need to run
            return features;
        }

        if (userId == null) {
            throw new IllegalStateException("userId should not be null");
        }

        LiveData<List<FeatureEntitlement>> entitlements = repository.read(userId);
        if (entitlements != null) {
            FeatureManager manager = features.getValue();
            // There is no lifecycle owner here, so the observer is registered forever and removes
            // itself on its first delivery, which keeps it from firing again on later changes.
            entitlements.observeForever(new Observer<List<FeatureEntitlement>>() {
                @Override
                public void onChanged(List<FeatureEntitlement> list) {
                    if (list != null) {
                        for (FeatureEntitlement entitlement : list) {
                            // Add entitlements to manager.
                            manager.putFeature(entitlement.getCode(), entitlement);
                        }
                    }
                    // A null list also reaches this point, so the manager is reposted unchanged in
                    // that case.
                    entitlements.removeObserver(this);
                    features.postValue(manager);
                }
            });
        }

        return features;
    }

    /**
     * Cancels the running request but leaves pendingRequest set; only handleResponse clears it.
     */
    public synchronized void stop() {
        Task<FulongFeaturesJson> request = pendingRequest;
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Returns features unchanged when config is null, when a request is already pending, or when
     * no factory has been set.
     */
    @AnyThread
    public synchronized LiveData<FeatureManager> fetchFeatures(@Nullable FulongConfig config) {
        if (config == null)
            return features;

        if (pendingRequest != null)
            return features;

        final Task.FulongTaskWrapper.FulongTaskFactory factory = requestFactory;
        if (factory == null)
            return features;

        // Stored before run so that a callback that completes on this same thread, re-entering the
        // monitor, clears it instead of having its clear overwritten afterwards.
        pendingRequest = factory.create(new FeaturesTask(config));
        pendingRequest.run((taskResult) -> handleResponse(taskResult));

        return features;
    }

    public FeatureViewModel setRequestFactory(Task.FulongTaskWrapper.FulongTaskFactory factory) {
        this.requestFactory = factory;
        return this;
    }

    /**
     * A null json does nothing. Only the feature list is persisted; the teams and the listener are
     * set on the in-memory manager alone.
     */
    public LiveData<FeatureManager> applyJson(FulongFeaturesJson json) {
        logger.trace("");
        if (json != null) {
            FeatureManager manager = features.getValue();
            List<FeatureEntitlement> list = FeatureMapper.toFeatureItems(json);
            manager.setFeatures(list);
            manager.setTeams(FeatureMapper.toTeamEntries(json));
            manager.addListener(FeatureMapper.toVault(json));
            features.postValue(manager);
            if (repository != null) {
                if (userId == null) {
                    throw new IllegalStateException("userId should not be null");
                }
                repository.saveFeatures(userId, list);
            }
        }
        return features;
    }

    public FeatureViewModel setRepository(@Nullable FeatureRepository repo) {
        this.repository = repo;
        return this;
    }

    /**
     * Required before any load or save path whenever a repository has been set.
     */
    public FeatureViewModel setUserId(@NonNull String identifier) {
        this.userId = identifier;
        return this;
    }
}
