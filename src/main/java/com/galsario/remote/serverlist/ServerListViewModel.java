/*
 * Exposes two LiveData streams for the server list screen: one for fetched favorite preferences
 * and one for adding or removing favorites. fetchPreference starts a FetchPreferenceTask and posts
 * a success Resource built from the returned preference. updateFavorites sets the favorites stream
 * to loading, then on a named background thread sends one request with all ids joined by commas.
 * It merges every successful response into one ServerPreferenceData and posts that once its
 * pending counter reaches zero.
 */
package com.galsario.remote.serverlist;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongPreferenceJson;
import com.galsario.fulong.json.FulongUPreferenceJson;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.src.FavoriteUpdateRequest;
import com.galsario.fulong.task.src.FetchPreferenceTask;
import com.galsario.remote.Resource;
import com.galsario.remote.utils.thread.ThreadUtils;

import java.util.List;

public class ServerListViewModel extends ViewModel {

    private final MutableLiveData<Resource<ServerPreferenceData>> serverListResult = new MutableLiveData<>();

    private final MutableLiveData<Resource<ServerPreferenceData>> favoriteResult = new MutableLiveData<>();

    /**
     * Holds the state of one update. Callbacks lock on this instance while changing result and
     * pendingCount.
     */
    private class FavoriteUpdateTask implements Runnable{
        private FulongConfig context;
        private List<String> uids;
        private boolean add;
        private ServerPreferenceData result;
        private int pendingCount;

        public FavoriteUpdateTask(FulongConfig fulongContext, List<String> uuids, boolean add){
            this.context = fulongContext;
            this.uids = uuids;
            this.add = add;
            // One unit per ten ids, rounded up: 7 ids give 1 and 25 ids give 3. Each finished
            // callback takes one off, and the result is posted only when the count reaches zero.
            pendingCount = (int)Math.ceil(uuids.size()/10.0);
        }

        @Override
        public void run() {
            FavoriteUpdateRequest request = new FavoriteUpdateRequest(context);
            StringBuilder stringBuilder = new StringBuilder();
            for(String uid: uids){
                stringBuilder.append(uid);
                stringBuilder.append(",");
            }
            // Drops the trailing comma, so [a, b] becomes "a,b". This needs at least one id, which
            // updateFavorites guarantees.
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
            if(add) {
                request.addFavorites(stringBuilder.toString());
            } else {
                request.removeFavorites(stringBuilder.toString());
            }

            request.setListener(new FulongTask.TaskListener() {
                @Override
                public void onTaskFinished(FulongTask task, int resultCode, boolean finished) {
                    if (!finished) return;

                    // Locking keeps the count and the merged result consistent if callbacks arrive
                    // on different threads.
                    synchronized (FavoriteUpdateTask.this) {
                        pendingCount--;
                        // A failed response still lowers the count, so the posted Resource is a
                        // success even when result is null.
                        if (resultCode == FulongTask.RESULT_SUCCESS) {
                            FulongUPreferenceJson preference = ((FavoriteUpdateRequest) task).getPreference();
                            if (preference != null) {
                                if (result == null) {
                                    result = new ServerPreferenceData(preference.getEmail(),
                                            preference.getVersion(),
                                            preference.getUpdated_computers(),
                                            preference.getFailed_computers(),
                                            preference.getAction());
                                } else {
                                    // Later responses overwrite the version and add their id sets,
                                    // while email and action keep the first response's values.
                                    result.setVersion(preference.getVersion());
                                    result.addSuccessComputers(preference.getUpdated_computers());
                                    result.addFailedComputers(preference.getFailed_computers());
                                }
                            }
                        }
                        if (pendingCount == 0) {
                            favoriteResult.postValue(Resource.success(result));
                        }
                    }
                }
            });

            request.start();
        }
    }

    public MutableLiveData<Resource<ServerPreferenceData>> updateFavorites(@NonNull FulongConfig fulongContext, List<String> uuids, boolean add) {
        // Null or empty ids skip all work and leave the stream's current value unchanged, with no
        // loading state.
        if(uuids ==null|| uuids.size()==0){
            return favoriteResult;
        }
        final Runnable actionFovoriteTask = new FavoriteUpdateTask(fulongContext, uuids, add);
        ThreadUtils.submitNamed(actionFovoriteTask, "actionFavoritesList");
        // setValue must run on the main thread, so this method is meant to be called there; the
        // worker reports through postValue instead.
        favoriteResult.setValue(Resource.loading(null));
        return favoriteResult;
    }

    public MutableLiveData<Resource<ServerPreferenceData>> fetchPreference(@NonNull FulongConfig fulongContext){
        FetchPreferenceTask fetchTask = new FetchPreferenceTask(fulongContext);
        fetchTask.setListener(new FulongTask.TaskListener() {
            @Override
            public void onTaskFinished(FulongTask task, int resultCode, boolean finished) {
                if (!finished) return;

                // Only a finished, successful call that returns a preference posts a value.
                // Failures post nothing, so observers keep the previous value.
                if (resultCode == FulongTask.RESULT_SUCCESS) {
                    FulongPreferenceJson preference = ((FetchPreferenceTask) task).getPreference();
                    if(preference!=null){
                        ServerPreferenceData data = new ServerPreferenceData(preference.getEmail(),
                                preference.getVersion(),
                                preference.getFavorComputers());
                        serverListResult.postValue(Resource.success(data));
                    }
                }
            }
        });

        fetchTask.start();
        // Each call starts a new task but returns the same LiveData instance.
        return serverListResult;
    }

    public MutableLiveData<Resource<ServerPreferenceData>> getFavoriteResult() {
        return favoriteResult;
    }

    public MutableLiveData<Resource<ServerPreferenceData>> getServerListResult() {
        return serverListResult;
    }
}
