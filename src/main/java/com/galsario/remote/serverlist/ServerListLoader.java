/*
 * Runs a server list fetch and, when favorites are enabled, a preference fetch, then reports once
 * through ResultListener after every started task has finished. Callers configure it with the
 * chained setters, call execute to build the tasks and record them as pending, call start to run
 * them, and call release to cancel. Both task callbacks share the pendingTasks set, and each
 * removes its own entry. Whichever callback finishes last calls onResult with the server list
 * task, any parsed preference data, and the server list's result code and finished flag.
 */
package com.galsario.remote.serverlist;

import androidx.annotation.NonNull;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongPreferenceJson;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.ServersTask;
import com.galsario.fulong.task.ServersTask.ServersLevel;
import com.galsario.fulong.task.ServersTask.ServersMode;
import com.galsario.fulong.task.src.FetchPreferenceTask;

import java.util.EnumSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerListLoader {

    /**
     * Keys for pendingTasks, one for each task that must finish before onResult fires.
     */
    private enum TaskType {
        SERVER_LIST,
        PREFERENCE;

    }

    public interface ResultListener {
        void onResult(FulongTask serverListTask, ServerPreferenceData preferenceData, int resultCode, boolean finished);
    }

    private final Logger LOG = LoggerFactory.getLogger("ST-Fulong");

    private FulongConfig fulongContext;
    private Integer category;
    private String groupFilter;
    private ServersLevel shareMode;
    private ServersMode simpleMode;
    private int connectTimeout;
    private int readTimeout;
    private boolean enableFavorite;

    private ResultListener resultListener;

    /**
     * Saved by the server list callback so the preference callback can report them if it finishes
     * last. Both stay at 0 and false until then.
     */
    private int resultCode;
    private boolean finished;

    private FulongTask serverListTask;
    private FulongTask preferenceTask;


    private final Set<TaskType> pendingTasks = EnumSet.noneOf(TaskType.class);

    /**
     * Stays null when favorites are disabled, or when the preference fetch fails or returns no
     * preference.
     */
    private ServerPreferenceData preferenceData = null;

    private boolean isIdle() {
        return pendingTasks.isEmpty();
    }

    private void removePending(@NonNull TaskType task) {
        pendingTasks.remove(task);
    }

    private void addPending(@NonNull TaskType task) {
        pendingTasks.add(task);
    }

    public ServerListLoader setCategory(Integer category) {
        this.category = category;
        return this;
    }

    public ServerListLoader setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public ServerListLoader setEnableFavorite(boolean enableFavorite) {
        this.enableFavorite = enableFavorite;
        return this;
    }

    public ServerListLoader setFulongContext(FulongConfig context) {
        this.fulongContext = context;
        return this;
    }

    public ServerListLoader setGroupFilter(String groupFilter) {
        this.groupFilter = groupFilter;
        return this;
    }

    /**
     * Must be called before start, because start only runs tasks already built here. The result
     * listener must be set before the tasks finish, since onResult is called on it directly.
     */
    public void execute() {
        // Pending entries are recorded before any task can run, so the first task to finish never
        // sees an empty set and reports early.
        addPending(TaskType.SERVER_LIST);
        if (enableFavorite) {
            addPending(TaskType.PREFERENCE);
        }

        serverListTask = new ServersTask.ServersTaskBuilder(fulongContext)
                .setLimit(category)
                .setLevel(shareMode)
                .setMode(simpleMode)
                .build();
        serverListTask.setRequestTimeout(connectTimeout);
        serverListTask.setReadTimeout(readTimeout);
        serverListTask.setListener(new FulongTask.TaskListener() {
            @Override
            public void onTaskFinished(FulongTask task, int resultCode, boolean finished) {
                // Intermediate callbacks with finished false are ignored; only the final callback
                // counts.
                if (!finished) return;

                // Stored before the pending entry is removed, so that if the preference task is
                // still running, its callback later reports these values.
                ServerListLoader.this.resultCode = resultCode;
                ServerListLoader.this.finished = finished;

                removePending(TaskType.SERVER_LIST);
                if(isIdle()) {
                    resultListener.onResult(task, preferenceData, resultCode, finished);
                }
            }
        });

        if (enableFavorite) {
            preferenceTask = new FetchPreferenceTask(fulongContext);
            preferenceTask.setListener(new FulongTask.TaskListener() {
                @Override
                public void onTaskFinished(FulongTask task, int resultCode, boolean finished) {
                    if (!finished) return;

                    removePending(TaskType.PREFERENCE);

                    // A failed or empty preference fetch still removes its pending entry, so the
                    // result is reported with null preference data rather than never reported.
                    if (resultCode == FulongTask.RESULT_SUCCESS) {
                        FulongPreferenceJson preference = ((FetchPreferenceTask) task).getPreference();
                        if(preference!=null){
                            preferenceData = new ServerPreferenceData(preference.getEmail(),
                                    preference.getVersion(),
                                    preference.getFavorComputers());
                        }
                    }

                    if(isIdle()) {
                        // Passes the saved server list values, not this task's own result code.
                        resultListener.onResult(serverListTask, preferenceData, ServerListLoader.this.resultCode, ServerListLoader.this.finished);
                    }
                }
            });
        }
    }

    public ServerListLoader setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public ServerListLoader setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public ServerListLoader setShareMode(ServersLevel shareMode) {
        this.shareMode = shareMode;
        return this;
    }

    public ServerListLoader setSimpleMode(ServersMode simpleMode) {
        this.simpleMode = simpleMode;
        return this;
    }

    /**
     * Call after execute. Before execute, or after release, both fields are null and nothing
     * starts.
     */
    public void start(){
        if(serverListTask!=null) {
            serverListTask.start();
        }
        if(preferenceTask!=null){
            preferenceTask.start();
        }
    }

    /**
     * Cancels both tasks and drops them, so a later start does nothing until execute builds new
     * tasks. pendingTasks is left unchanged.
     */
    public void release(){
        if(preferenceTask!=null){
            preferenceTask.cancel();
            preferenceTask = null;
        }
        if(serverListTask!=null) {
            serverListTask.cancel();
            serverListTask = null;
        }
    }
}
