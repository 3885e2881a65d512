/*
 * Runs four Fulong tag operations (create, delete, assign servers and rename) and exposes each
 * outcome as a LiveData of Resource. Each call posts loading, builds its task, attaches a listener
 * that waits for the last callback, starts the task and returns the same LiveData that the
 * matching getter returns. When the task finishes, the listener posts success, or an error that
 * carries the task's response message. Each operation owns one LiveData that is reused across
 * calls, so overlapping calls of the same kind post into one stream, and an observer cannot tell
 * which call a value belongs to.
 */
package com.galsario.remote.serverlist;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongTagInfoJson;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.src.AssignTagTask;
import com.galsario.fulong.task.src.DeleteTagTask;
import com.galsario.fulong.task.src.OptionalIdTask;
import com.galsario.fulong.task.src.CreateTagTask;
import com.galsario.remote.Resource;
import com.galsario.remote.bean.OptionItem;

import java.util.List;

public class TagViewModel extends ViewModel {


    /**
     * Each LiveData lasts as long as the view model, so an observer attached later through a
     * getter still receives the last value posted by an earlier call.
     */
    private final MutableLiveData<Resource<OptionItem>> tagResult = new MutableLiveData<>();
    private final MutableLiveData<Resource<Boolean>> renameResult = new MutableLiveData<>();
    private final MutableLiveData<Resource<Boolean>> deleteResult = new MutableLiveData<>();
    private final MutableLiveData<Resource<Boolean>> addResult = new MutableLiveData<>();

    public MutableLiveData<Resource<OptionItem>> createTag(@NonNull FulongConfig fulongContext, String name) {
        // postValue hands the value to the main thread, so it works from any thread; if the result
        // is posted before the main thread runs, LiveData keeps only the latest value and
        // observers may never see loading.
        tagResult.postValue(Resource.loading(null));
        FulongTask fulongTask = CreateTagTask.createOfKind2(fulongContext, name);
        fulongTask.setListener(new FulongTask.TaskListener() {
            @Override
            public void onTaskFinished(FulongTask task, int status, boolean isLast) {
                // Only the last callback decides the outcome; earlier callbacks for the same task
                // are ignored, so no intermediate status is ever posted.
                if (!isLast) {
                    return;
                }
                switch (status) {
                    case FulongTask.RESULT_SUCCESS:
                        FulongTagInfoJson tagInfoJson = ((CreateTagTask) task).getTagInfo();
                        // A successful status that comes with no tag info is still reported as an
                        // error, using the response message.
                        if (tagInfoJson != null) {
                            // The option item takes the id and name that the server returned; its
                            // third field is left null.
                            OptionItem optionItem = new OptionItem(tagInfoJson.getId(), tagInfoJson.getName(), null);
                            tagResult.postValue(Resource.success(optionItem));
                        } else {
                            tagResult.postValue(Resource.error(task.getResponse().getMessage(), null));
                        }
                        break;
                    default:
                        tagResult.postValue(Resource.error(task.getResponse().getMessage(), null));
                }
            }
        });
        fulongTask.start();
        return tagResult;
    }

    public MutableLiveData<Resource<Boolean>> deleteTag(@NonNull FulongConfig fulongContext, int tagId) {
        deleteResult.postValue(Resource.loading(null));
        FulongTask fulongTask = new DeleteTagTask(fulongContext, tagId);
        fulongTask.setListener(new FulongTask.TaskListener() {
            @Override
            public void onTaskFinished(FulongTask task, int status, boolean isLast) {
                if (!isLast) {
                    return;
                }
                switch (status) {
                    case FulongTask.RESULT_SUCCESS:
                        deleteResult.postValue(Resource.success(true));
                        break;
                    default:
                        deleteResult.postValue(Resource.error(task.getResponse().getMessage(), null));
                }
            }
        });
        fulongTask.start();
        return deleteResult;
    }

    public MutableLiveData<Resource<Boolean>> getDeleteResult() {
        return deleteResult;
    }

    public MutableLiveData<Resource<OptionItem>> getTagResult() {
        return tagResult;
    }

    public MutableLiveData<Resource<Boolean>> getAddResult() {
        return addResult;
    }

    public MutableLiveData<Resource<Boolean>> getRenameResult() {
        return renameResult;
    }

    public MutableLiveData<Resource<Boolean>> addServersToTag(@NonNull FulongConfig fulongContext, int tagId, List<String> servers) {
        addResult.postValue(Resource.loading(null));
        // The server list is passed on as given; the result is only true or an error and carries
        // nothing per server.
        FulongTask fulongTask = new AssignTagTask(fulongContext, tagId, servers);
        fulongTask.setListener(new FulongTask.TaskListener() {
            @Override
            public void onTaskFinished(FulongTask task, int status, boolean isLast) {
                if (!isLast) {
                    return;
                }
                switch (status) {
                    case FulongTask.RESULT_SUCCESS:
                        addResult.postValue(Resource.success(true));
                        break;
                    default:
                        addResult.postValue(Resource.error(task.getResponse().getMessage(), null));
                }
            }
        });
        fulongTask.start();
        return addResult;
    }

    public MutableLiveData<Resource<Boolean>> renameTag(@NonNull FulongConfig fulongContext, int tagId, String tagName) {
        renameResult.postValue(Resource.loading(null));
        FulongTask fulongTask = OptionalIdTask.create(fulongContext, tagId, tagName);
        fulongTask.setListener(new FulongTask.TaskListener() {
            @Override
            public void onTaskFinished(FulongTask task, int status, boolean isLast) {
                if (!isLast) {
                    return;
                }
                switch (status) {
                    case FulongTask.RESULT_SUCCESS:
                        renameResult.postValue(Resource.success(true));
                        break;
                    default:
                        renameResult.postValue(Resource.error(task.getResponse().getMessage(), null));
                }
            }
        });
        fulongTask.start();
        return renameResult;
    }
}
