/*
 * Runs the service-desk screens' server calls. Each public method first checks its MutableLiveData
 * for a LOADING Resource and marks it LOADING with setValue. It then starts a Fulong task, and the
 * task's completion callback posts either a success value or an error built by handleError. The
 * LiveData fields are both what observers read and the lock that stops an overlapping call, so
 * methods that share a field block one another: the session actions share sessionActionData and
 * the two calling-card updates share callingCardUpdateData. Some results are reshaped through
 * ServiceDeskListUtils or CallingCard.fromJson before posting, and joinChannel and fetchSSList
 * rewrite channel ids on the way out. Because the LOADING step uses setValue, every public method
 * must be called on the main thread.
 */
package com.galsario.remote.servicedesk;

import android.content.res.Resources;

import androidx.annotation.MainThread;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongActionSSJson;
import com.galsario.fulong.json.FulongAssistantJson;
import com.galsario.fulong.json.FulongCallingCardJson;
import com.galsario.fulong.json.FulongCallingCardListJson;
import com.galsario.fulong.json.FulongChannelJson;
import com.galsario.fulong.json.FulongChannelListJson;
import com.galsario.fulong.json.FulongPermissionResultJson;
import com.galsario.fulong.json.FulongPinInfoJson;
import com.galsario.fulong.json.FulongRequestPermissionJson;
import com.galsario.fulong.json.FulongSSListJson;
import com.galsario.fulong.json.FulongSSServerInfoJson;
import com.galsario.fulong.json.FulongSupportSessionJson;
import com.galsario.fulong.task.ApiResult;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.src.ActionSSQueryTask;
import com.galsario.fulong.task.src.ActionSSTask;
import com.galsario.fulong.task.src.CallingCardListTask;
import com.galsario.fulong.task.src.CreateCallingCardTask;
import com.galsario.fulong.task.src.CallingCardUpdateTask;
import com.galsario.fulong.task.src.ChannelListTask2;
import com.galsario.fulong.task.src.ChannelTask;
import com.galsario.fulong.task.src.PermissionRequestTask;
import com.galsario.fulong.task.src.PermissionTask;
import com.galsario.fulong.task.src.CreatePinTask;
import com.galsario.fulong.task.src.SSListTask;
import com.galsario.fulong.task.src.ServerInfoTask;
import com.galsario.fulong.task.src.SessionActionTask;
import com.galsario.fulong.task.src.DeleteCallingCardTask;
import com.galsario.fulong.task.src.SupportSessionTask;
import com.galsario.remote.Resource;
import com.galsario.remote.pcp.v2.R;

import java.util.List;

/**
 * One LiveData per server call. Each method follows the same steps: return if its LiveData is
 * already LOADING, set LOADING, start the task, then post success or an error Resource with null
 * data. Only task code 2 counts as success.
 */
public class ServiceDeskDataViewModel extends ViewModel {

    /**
     * Used only to turn error string ids into the messages carried by Resource.error.
     */
    private Resources resources;
    /**
     * Filled by fetchChannelList with the ChannelItem list that
     * ServiceDeskListUtils.toChannelItems builds, so observers never handle FulongChannelListJson
     * directly.
     */
    public final MutableLiveData<Resource<List<ChannelItem>>> channelListData = new MutableLiveData<>();

    /**
     * Holds the converted ServiceDeskLookup from fetchSSList, not the raw list JSON.
     */
    public final MutableLiveData<Resource<ServiceDeskLookup>> ssListData = new MutableLiveData<>();

    // join channel
    public final MutableLiveData<Resource<FulongActionSSJson>> channelJoinData = new MutableLiveData<>();

    // converted
    public final MutableLiveData<Resource<SupportSession>> supportSessionData = new MutableLiveData<>();

    // server info
    public final MutableLiveData<Resource<FulongSSServerInfoJson>> serverInfoData = new MutableLiveData<>();

    // get session info/join/close
    public final MutableLiveData<Resource<FulongActionSSJson>> sessionActionData = new MutableLiveData<>();

    // channel info
    public final MutableLiveData<Resource<FulongChannelJson>> channelData = new MutableLiveData<>();

    /**
     * Filled by fetchRequestPermission, whose callback has no result check, so this field leaves
     * LOADING on every completion of its task.
     */
    public final MutableLiveData<Resource<FulongRequestPermissionJson>> requestPermissionData = new MutableLiveData<>();

    /**
     * Filled by requestPermission. A completion code equal to PermissionTask.REQUEST_CODE also
     * lands here as success, carrying a locally built result of 0, not a server response.
     */
    public final MutableLiveData<Resource<FulongPermissionResultJson>> permissionResultData = new MutableLiveData<>();

    /**
     * Holds the raw card list JSON from fetchCallingCards; unlike the create and update fields, no
     * CallingCard conversion is applied.
     */
    public final MutableLiveData<Resource<FulongCallingCardListJson>> callingCardListData = new MutableLiveData<>();
    /**
     * On success this carries the assigneeId passed to deleteCallingCard, so observers know which
     * card was removed.
     */
    public final MutableLiveData<Resource<Integer>> cardDeleteData = new MutableLiveData<>();

    /**
     * Fed by both updateCallingCard and updateCallingCardStatus, so while one is LOADING the other
     * returns early.
     */
    public final MutableLiveData<Resource<CallingCard>> callingCardUpdateData = new MutableLiveData<>();
    /**
     * Filled by createCallingCard with the card converted by CallingCard.fromJson; error values
     * carry null data like every other field.
     */
    public final MutableLiveData<Resource<CallingCard>> callingCardCreateData = new MutableLiveData<>();
    /**
     * Filled by createPin with the raw pin info JSON from the server.
     */
    public final MutableLiveData<Resource<FulongPinInfoJson>> pinInfoData = new MutableLiveData<>();

    /**
     * A ViewModel whose constructor takes arguments has to be built through a custom
     * ViewModelProvider factory; the default factory only calls a no-argument constructor.
     */
    public ServiceDeskDataViewModel(Resources resources) {
        // Kept for the ViewModel's lifetime; handleError and the error branches in joinChannel are
        // its only readers.
        this.resources = resources;
    }

    /**
     * Maps a failed task to an error Resource with null data on target. The server result code in
     * result is read only when code is neither 0 nor 7.
     */
    private void handleError(int code, ApiResult result, MutableLiveData target) {
        // result codes 0 and 7 report a network error
        if (code == FulongTask.RESULT_NONE || code == FulongTask.RESULT_API_ERROR) {
            // joinChannel chooses this same network message in its own error branch, so changing
            // the message here does not change it there.
            int resId = R.string.ss_net_error_tip;
            // The message string is resolved when the error is posted, so observers get display
            // text and not a resource id.
            target.postValue(Resource.error(resources.getString(resId), null));
            return;
        }
        // These two server result codes select the permission message. Every other code gets the
        // default message.
        final int unauthorizedError1 = 41416;
        // Both codes are compared with result.getResultCode(), so result must be non-null once
        // code is not 0 or 7. For example, 40416 selects the permission tip, while 40409 falls
        // through to the default tip here; only joinChannel gives 40409 its own message.
        final int unauthorizedError2 = 40416;
        int resId;
        // getResultCode is read twice; the shown code assumes it returns the same value on both
        // reads.
        if (result.getResultCode() == unauthorizedError1 || result.getResultCode() == unauthorizedError2) {
            resId = R.string.ss_permission_error_tip;
        } else {
            resId = R.string.ss_default_error_tip;
        }
        // postValue rather than setValue, because handleError runs inside task callbacks that may
        // not be on the main thread. target is a raw MutableLiveData, so the null-data error fits
        // any Resource type without a cast.
        target.postValue(Resource.error(resources.getString(resId), null));
    }

    /**
     * Rename, assign, close, comment, start, remove, session info and session join all report
     * through sessionActionData. While any one of them is LOADING, calls to the others return
     * without doing anything.
     */
    @MainThread
    public void renameSession(FulongConfig config, int teamId, int sessionId, String sessionName) {
        // A null value, as before the first call, passes the guard just as a SUCCESS or ERROR
        // value does.
        Resource<FulongActionSSJson> resource = sessionActionData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        // setValue rather than postValue, so the LOADING guard sees the new state on the very next
        // call. setValue requires the main thread.
        sessionActionData.setValue(Resource.loading(null));
        // The new name travels with the query task; the server's answer, not sessionName, is what
        // gets posted.
        ActionSSQueryTask queryTask = new ActionSSQueryTask(config, teamId, sessionId, sessionName);

        queryTask.startWith((task, code, result) -> {
            // When result is false nothing is posted. The value stays LOADING, and every method
            // sharing this LiveData keeps returning early.
            if (!result) return;
            // postValue only updates the stored value when the main thread runs it. Until then
            // getValue still returns LOADING, so a call made in that gap returns early.
            if (code == FulongTask.RESULT_SUCCESS) {
                // The cast holds because the callback receives the same ActionSSQueryTask instance
                // that was started.
                ActionSSQueryTask target = (ActionSSQueryTask) task;
                FulongActionSSJson json = target.getActionInfo();
                sessionActionData.postValue(Resource.success(json));
            } else {
                // task.getSession() supplies the ApiResult whose result code handleError inspects.
                handleError(code, task.getSession(), sessionActionData);
            }
        });
    }

    /**
     * Sends tech2 and tech3 together in one FulongAssistantJson as the two assistant slots and
     * reports through the shared sessionActionData.
     */
    @MainThread
    public void assignAssistants(FulongConfig config, int teamId, int sessionId, int tech2, int tech3) {
        Resource<FulongActionSSJson> resource = sessionActionData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        sessionActionData.setValue(Resource.loading(null));
        // Both assistant slots are sent with mode 1, whatever the ids.
        FulongAssistantJson assistant = new FulongAssistantJson();
        assistant.id1 = tech2;
        assistant.mode1 = 1;
        assistant.id2 = tech3;
        assistant.mode2 = 1;

        // The static factory newAssist builds the SessionActionTask; the result is read back
        // through getActionResult, as in the other SessionActionTask callers.
        SessionActionTask.newAssist(config, teamId, sessionId, assistant).startWith((task, code, result) -> {
            if (!result) return;

            if (code == FulongTask.RESULT_SUCCESS) {
                SessionActionTask target = (SessionActionTask) task;
                FulongActionSSJson actionInfo = target.getActionResult();
                sessionActionData.postValue(Resource.success(actionInfo));
            } else {
                handleError(code, task.getSession(), sessionActionData);
            }
        });
    }

    /**
     * Not annotated, but it calls setValue, so it must also be called on the main thread.
     */
    public void requestPermission(FulongConfig config, int teamId, int sessionId, int detailId) {
        // The guard reads permissionResultData, so this method is independent of
        // fetchRequestPermission, which uses requestPermissionData.
        Resource<FulongPermissionResultJson> resource = permissionResultData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        permissionResultData.setValue(Resource.loading(null));
        PermissionTask task = new PermissionTask(config, teamId, sessionId, detailId);
        // There is no result check here, so a value is posted on every completion.
        task.startWith((t, code, result) -> {
            if (code == FulongTask.RESULT_SUCCESS) {
                PermissionTask target = (PermissionTask) t;
                FulongPermissionResultJson permissionResultJson = target.getPermissionResult();
                permissionResultData.postValue(Resource.success(permissionResultJson));
            } else if (code == PermissionTask.REQUEST_CODE) {
                FulongPermissionResultJson permissionResultJson = new FulongPermissionResultJson();
                permissionResultJson.setResult(0);
                permissionResultData.postValue(Resource.success(permissionResultJson));
            } else {
                handleError(code, t.getSession(), permissionResultData);
            }
        });
    }

    /**
     * Shares the sessionActionData guard, so a close request is silently dropped while any other
     * session action is still LOADING.
     */
    @MainThread
    public void closeSession(FulongConfig config, int teamId, int sessionId) {
        Resource<FulongActionSSJson> resource = sessionActionData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        sessionActionData.setValue(Resource.loading(null));

        // A code that is not success goes through handleError, so a close refused with 41416 or
        // 40416 shows the permission tip.
        SessionActionTask.newClose(config, teamId, sessionId).startWith((task, code, result) -> {
            if (!result) return;

            if (code == FulongTask.RESULT_SUCCESS) {
                SessionActionTask target = (SessionActionTask) task;
                FulongActionSSJson actionInfo = target.getActionResult();
                sessionActionData.postValue(Resource.success(actionInfo));
            } else {
                handleError(code, task.getSession(), sessionActionData);
            }
        });
    }

    /**
     * Posts the server's FulongActionSSJson on success; the comment text itself is not echoed back
     * into the LiveData.
     */
    @MainThread
    public void addComment(FulongConfig config, int teamId, int sessionId, String comment) {
        Resource<FulongActionSSJson> resource = sessionActionData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        sessionActionData.setValue(Resource.loading(null));

        SessionActionTask.newComment(config, teamId, sessionId, comment).startWith((task, code, result) -> {
            if (!result) return;

            if (code == FulongTask.RESULT_SUCCESS) {
                SessionActionTask target = (SessionActionTask) task;
                FulongActionSSJson actionInfo = target.getActionResult();
                sessionActionData.postValue(Resource.success(actionInfo));
            } else {
                handleError(code, task.getSession(), sessionActionData);
            }
        });

    }

    /**
     * Not annotated, but setValue below makes the main thread a precondition here too. teamId is
     * sent as its decimal string, for example 7 becomes "7".
     */
    public void createCallingCard(FulongConfig config, int teamId, String callingCardName, String assigneeName, String server, String deviceName) {
        Resource<CallingCard> resource = callingCardCreateData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        callingCardCreateData.setValue(Resource.loading(null));

        // Duration is fixed at 1. server is sent as the region and deviceName as the label.
        new CreateCallingCardTask.CallingCardTaskBuilder(config, String.valueOf(teamId), callingCardName, assigneeName).setRegion(server).setLabel(deviceName).setDuration(1).build().startWith((task, code, result) -> {
            // The callback has no result check, so callingCardCreateData always leaves LOADING
            // once the task completes.
            if (code == FulongTask.RESULT_SUCCESS) {
                CreateCallingCardTask target = (CreateCallingCardTask) task;
                FulongCallingCardJson cardJson = target.getCallingCard();
                // CallingCard.fromJson converts the response before posting, so observers of this
                // field get CallingCard, not FulongCallingCardJson.
                callingCardCreateData.postValue(Resource.success(CallingCard.fromJson(cardJson)));
            } else {
                handleError(code, task.getSession(), callingCardCreateData);
            }
        });
    }

    /**
     * Not annotated, but it calls setValue, so it needs the main thread. The constructor takes
     * team id before pin, the reverse of this method's parameter order.
     */
    public void createPin(FulongConfig config, String pin, int teamId) {
        Resource<FulongPinInfoJson> resource = pinInfoData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        pinInfoData.setValue(Resource.loading(null));
        CreatePinTask createPinTask = new CreatePinTask(config, String.valueOf(teamId), pin);
        // Posts on every completion; there is no result check as in the @MainThread fetches.
        createPinTask.startWith((task, code, result) -> {
            if (code == FulongTask.RESULT_SUCCESS) {
                CreatePinTask target = (CreatePinTask) task;
                FulongPinInfoJson json = target.getPinInfo();
                pinInfoData.postValue(Resource.success(json));
            } else {
                handleError(code, task.getSession(), pinInfoData);
            }
        });
    }

    /**
     * A second join while channelJoinData is LOADING returns early; this guard is separate from
     * sessionActionData.
     */
    @MainThread
    public void joinChannel(FulongConfig config, int teamId, String channelId, String ssId) {
        Resource<FulongActionSSJson> resource = channelJoinData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        channelJoinData.setValue(Resource.loading(null));
        String target;
        // The "home" channel is sent as "0"; any other id passes through unchanged.
        if ("home".equals(channelId)) {
            target = "0";
        } else {
            target = channelId;
        }
        // target1 in the callback avoids clashing with the String target captured above.
        new ActionSSTask(config, teamId, target, ssId).startWith((task, code, result) -> {
            if (!result) return;

            if (code == FulongTask.RESULT_SUCCESS) {
                ActionSSTask target1 = (ActionSSTask) task;
                FulongActionSSJson actionSSJson = target1.getActionInfo();
                channelJoinData.postValue(Resource.success(actionSSJson));
            } else if (code == FulongTask.RESULT_API_ERROR || code == FulongTask.RESULT_NONE) {
                channelJoinData.postValue(Resource.error(resources.getString(R.string.ss_net_error_tip), null));
            } else {
                // Traced through the checks below, 41416 gives the permission tip, 40409 gives the
                // 40409 tip, and any other server code, such as 50000, gives the default tip.
                final int unauthorizedError1 = 41416;
                final int unauthorizedError2 = 40416;
                int resId;
                if (task.getSession().getResultCode() == unauthorizedError1 || task.getSession().getResultCode() == unauthorizedError2) {
                    resId = R.string.ss_permission_error_tip;
                } else {
                    resId = R.string.ss_default_error_tip;
                }
                // Checked after the permission codes, so 40409 replaces whichever message was
                // chosen above.
                if (task.getSession().getResultCode() == 40409) {
                    resId = R.string.ss_create_session_40409_error_tip;
                }
                channelJoinData.postValue(Resource.error(resources.getString(resId), null));
            }
        });
    }

    /**
     * Not annotated, yet setValue requires the main thread. Both ids go to the task as decimal
     * strings, for example assigneeId 15 becomes "15".
     */
    public void deleteCallingCard(FulongConfig config, int teamId, int assigneeId) {
        Resource<Integer> resource = cardDeleteData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        cardDeleteData.setValue(Resource.loading(null));

        // Deletion uses DeleteCallingCardTask with the team and assignee ids converted to strings.
        DeleteCallingCardTask deleteTask = new DeleteCallingCardTask(config, String.valueOf(teamId), String.valueOf(assigneeId));

        deleteTask.startWith((task, code, result) -> {
            // The callback has no result check, so cardDeleteData always leaves LOADING on
            // completion.
            if (code == FulongTask.RESULT_SUCCESS) {
                // Posts the input assigneeId, not data from the response.
                cardDeleteData.postValue(Resource.success(assigneeId));
            } else {
                handleError(code, task.getSession(), cardDeleteData);
            }
        });
    }

    /**
     * Reports through sessionActionData using the task from SessionActionTask.newDelete, and is
     * blocked by any other session action still LOADING.
     */
    @MainThread
    public void startSession(FulongConfig config, int teamId, int sessionId) {
        Resource<FulongActionSSJson> resource = sessionActionData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        sessionActionData.setValue(Resource.loading(null));

        SessionActionTask.newDelete(config, teamId, sessionId).startWith((task, code, result) -> {
            if (!result) return;

            if (code == FulongTask.RESULT_SUCCESS) {
                SessionActionTask target = (SessionActionTask) task;
                FulongActionSSJson actionInfo = target.getActionResult();
                sessionActionData.postValue(Resource.success(actionInfo));
            } else {
                handleError(code, task.getSession(), sessionActionData);
            }
        });
    }

    /**
     * Not annotated, but setValue means it must run on the main thread. Only teamId is converted
     * to a string.
     */
    public void fetchCallingCards(FulongConfig config, int teamId, String sessionId) {
        Resource<FulongCallingCardListJson> resource = callingCardListData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        callingCardListData.setValue(Resource.loading(null));

        // sessionId is passed through as the string the caller gave.
        new CallingCardListTask(config, String.valueOf(teamId), sessionId).startWith((task, code, result) -> {
            // The callback has no result check, so a value is posted on every completion.
            if (code == FulongTask.RESULT_SUCCESS) {
                CallingCardListTask target = (CallingCardListTask) task;
                FulongCallingCardListJson json = target.getCardList();
                callingCardListData.postValue(Resource.success(json));
            } else {
                handleError(code, task.getSession(), callingCardListData);
            }

        });
    }

    /**
     * Only one channel fetch can be in flight; a call while channelData is LOADING is dropped, not
     * queued.
     */
    @MainThread
    public void fetchChannel(FulongConfig config, int teamId, int sessionId) {
        Resource<FulongChannelJson> resource = channelData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        channelData.setValue(Resource.loading(null));
        // The two boolean flags are passed as true and false on every fetch.
        new ChannelTask(config, teamId, sessionId, true, false).startWith((task, code, result) -> {
            if (!result) return;
            if (code == FulongTask.RESULT_SUCCESS) {
                ChannelTask target = (ChannelTask) task;
                FulongChannelJson channelJson = target.getChannel();
                channelData.postValue(Resource.success(channelJson));
            } else {
                handleError(code, task.getSession(), channelData);
            }

        });
    }

    /**
     * The list is converted before posting, so an observer of channelListData only sees
     * ChannelItem objects or null data on error.
     */
    @MainThread
    public void fetchChannelList(FulongConfig config, int teamId) {
        Resource<List<ChannelItem>> resource = channelListData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        channelListData.setValue(Resource.loading(null));
        new ChannelListTask2(config, teamId).startWith((task, code, result) -> {
            if (!result) return;
            if (code == FulongTask.RESULT_SUCCESS) {
                ChannelListTask2 target = (ChannelListTask2) task;
                FulongChannelListJson json = target.getChannelList();
                // Converts the raw channel list into ChannelItem objects before posting.
                channelListData.postValue(Resource.success(ServiceDeskListUtils.toChannelItems(json)));
            } else {
                handleError(code, task.getSession(), channelListData);
            }
        });
    }

    /**
     * This mapping runs the other way from joinChannel's: joinChannel turns "home" into "0", while
     * this method turns "0" into "private".
     */
    @MainThread
    public void fetchSSList(FulongConfig config, int teamId, String channelId) {
        Resource<ServiceDeskLookup> resource = ssListData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        ssListData.setValue(Resource.loading(null));
        String target;
        // Channel id "0" is requested as "private"; any other id passes through unchanged.
        if ("0".equals(channelId)) {
            target = "private";
        } else {
            target = channelId;
        }
        new SSListTask(config, teamId, target).startWith((task, code, result) -> {
            // Returning on a false result leaves ssListData LOADING, so every later fetchSSList
            // call returns early as well.
            if (!result) return;
            if (code == FulongTask.RESULT_SUCCESS) {
                SSListTask target1 = (SSListTask) task;
                FulongSSListJson json = target1.getList();
                // Success data is the ServiceDeskLookup built from the JSON, so observers never
                // see FulongSSListJson.
                ssListData.postValue(Resource.success(ServiceDeskListUtils.toSessionListResult(json)));
            } else {
                handleError(code, task.getSession(), ssListData);
            }
        });
    }

    /**
     * The fetched JSON is turned into SupportSession before observers see it, as with fetchSSList
     * and fetchChannelList.
     */
    @MainThread
    public void fetchSupportSession(FulongConfig config, int teamId, int sessionId) {
        Resource<SupportSession> resource = supportSessionData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        supportSessionData.setValue(Resource.loading(null));
        new SupportSessionTask(config, teamId, sessionId).startWith((task, code, result) -> {
            // Like the other result-checked callbacks, a false result posts nothing and keeps
            // supportSessionData LOADING.
            if (!result) return;
            if (code == FulongTask.RESULT_SUCCESS) {
                SupportSessionTask target = (SupportSessionTask) task;
                FulongSupportSessionJson json = target.getSession3();
                // The JSON comes from getSession3 and is converted to SupportSession before
                // posting.
                supportSessionData.postValue(Resource.success(ServiceDeskListUtils.toSupportSession(json)));
            } else {
                handleError(code, task.getSession(), supportSessionData);
            }
        });
    }

    /**
     * Posts the raw FulongSSServerInfoJson; its guard uses serverInfoData, so it can run alongside
     * the session actions.
     */
    @MainThread
    public void fetchServerInfo(FulongConfig config, int teamId, int sessionId) {
        Resource<FulongSSServerInfoJson> resource = serverInfoData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        serverInfoData.setValue(Resource.loading(null));
        new ServerInfoTask(config, teamId, sessionId).startWith((task, code, result) -> {
            if (!result) return;
            if (code == FulongTask.RESULT_SUCCESS) {
                ServerInfoTask target = (ServerInfoTask) task;
                FulongSSServerInfoJson json = target.getServerInfo();
                serverInfoData.postValue(Resource.success(json));
            } else {
                handleError(code, task.getSession(), serverInfoData);
            }
        });
    }

    /**
     * Reports through sessionActionData using the task from SessionActionTask.newRelease. Nothing
     * posted there records which method started the task, so observers must track that themselves.
     */
    @MainThread
    public void fetchSessionInfo(FulongConfig config, int teamId, int sessionId) {
        Resource<FulongActionSSJson> resource = sessionActionData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        sessionActionData.setValue(Resource.loading(null));

        SessionActionTask.newRelease(config, teamId, sessionId).startWith((task, code, result) -> {
            if (!result) return;
            if (code == FulongTask.RESULT_SUCCESS) {
                SessionActionTask target = (SessionActionTask) task;
                FulongActionSSJson json = target.getActionResult();
                sessionActionData.postValue(Resource.success(json));
            } else {
                handleError(code, task.getSession(), sessionActionData);
            }
        });
    }


    @MainThread
    public void fetchRequestPermission(FulongConfig config, int teamId, int sessionId) {
        Resource<FulongRequestPermissionJson> resource = requestPermissionData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        requestPermissionData.setValue(Resource.loading(null));
        // Always asks on behalf of the current user, and always passes null as the last argument.
        PermissionRequestTask requestTask = new PermissionRequestTask(config, teamId, sessionId, ServiceDeskUtils.getCurrentUserId(), null);
        requestTask.startWith((task, code, result) -> {
            // Success posts the JSON from getPermission unchanged; any other code, including those
            // with a false result, goes to handleError.
            if (code == FulongTask.RESULT_SUCCESS) {
                PermissionRequestTask target = (PermissionRequestTask) task;
                FulongRequestPermissionJson json = target.getPermission();
                requestPermissionData.postValue(Resource.success(json));
            } else {
                handleError(code, task.getSession(), requestPermissionData);
            }

        });
    }

    /**
     * Reports through sessionActionData using the task from SessionActionTask.newTake, and is
     * dropped while another session action is LOADING.
     */
    @MainThread
    public void fetchSessionJoin(FulongConfig config, int teamId, int sessionId) {
        Resource<FulongActionSSJson> resource = sessionActionData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        sessionActionData.setValue(Resource.loading(null));

        SessionActionTask.newTake(config, teamId, sessionId).startWith((task, code, result) -> {
            if (!result) return;
            if (code == FulongTask.RESULT_SUCCESS) {
                SessionActionTask target = (SessionActionTask) task;
                FulongActionSSJson json = target.getActionResult();
                sessionActionData.postValue(Resource.success(json));
            } else {
                handleError(code, task.getSession(), sessionActionData);
            }
        });
    }

    /**
     * The integer ids are converted to strings here, as the newTransfer factory takes them as
     * strings.
     */
    @MainThread
    public void transferSession(FulongConfig config, int teamId, int sessionId, int channelId, int ssId) {
        Resource<FulongActionSSJson> resource = sessionActionData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }
        sessionActionData.setValue(Resource.loading(null));
        // channelId and ssId are sent as their decimal strings, for example 12 becomes "12".
        SessionActionTask removeTask = SessionActionTask.newTransfer(config, teamId, sessionId,
                String.valueOf(channelId),
                String.valueOf(ssId));

        removeTask.startWith((task, code, result) -> {
            // A false result posts nothing, so sessionActionData stays LOADING and every method
            // sharing it keeps returning early.
            if (!result) return;
            if (code == FulongTask.RESULT_SUCCESS) {
                SessionActionTask target = (SessionActionTask) task;
                FulongActionSSJson json = target.getActionResult();
                sessionActionData.postValue(Resource.success(json));
            } else {
                handleError(code, task.getSession(), sessionActionData);
            }
        });
    }

    /**
     * Not annotated, but setValue ties it to the main thread. The parameters feed the builder in
     * this order: region goes to setAccountId, application to setRegion and deviceId to setLabel.
     */
    public void updateCallingCard(FulongConfig config, int teamId, int callingCardId, String region, String application, String deviceId) {
        Resource<CallingCard> resource = callingCardUpdateData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }

        callingCardUpdateData.setValue(Resource.loading(null));
        // Only the three setters shown are applied to the update.
        new CallingCardUpdateTask.CallingCardUpdateBuilder(config, String.valueOf(teamId), String.valueOf(callingCardId)).setAccountId(region).setRegion(application).setLabel(deviceId).build().startWith((task, code, result) -> {
            // The callback has no result check, so the update always produces a posted value once
            // the task completes.
            if (code == FulongTask.RESULT_SUCCESS) {
                CallingCardUpdateTask target = (CallingCardUpdateTask) task;
                FulongCallingCardJson json = target.getCallingCard();
                // The updated card is converted with CallingCard.fromJson, the same conversion
                // createCallingCard uses.
                callingCardUpdateData.postValue(Resource.success(CallingCard.fromJson(json)));
            } else {
                handleError(code, task.getSession(), callingCardUpdateData);
            }
        });
    }

    /**
     * Not annotated, but setValue ties it to the main thread. It shares the callingCardUpdateData
     * guard with updateCallingCard, so one drops the other's call while LOADING.
     */
    public void updateCallingCardStatus(FulongConfig config, int teamId, int callingCardId, int status) {
        Resource<CallingCard> resource = callingCardUpdateData.getValue();
        if (resource != null && resource.status == Resource.Status.LOADING) {
            return;
        }

        callingCardUpdateData.setValue(Resource.loading(null));
        // Both ids are sent as decimal strings, for example callingCardId 42 becomes "42".
        CallingCardUpdateTask.CallingCardUpdateBuilder builder = new CallingCardUpdateTask.CallingCardUpdateBuilder(config, String.valueOf(teamId), String.valueOf(callingCardId));
        // The status value is sent through setDuration, and no other field is set. The result goes
        // to the same LiveData as updateCallingCard.
        CallingCardUpdateTask task = builder.setDuration(status).build();
        // The callback parameter is named t so it does not clash with the local task; it has no
        // result check, so it posts on every completion.
        task.startWith((t, code, result) -> {
            if (code == FulongTask.RESULT_SUCCESS) {
                CallingCardUpdateTask target = (CallingCardUpdateTask) t;
                FulongCallingCardJson json = target.getCallingCard();
                callingCardUpdateData.postValue(Resource.success(CallingCard.fromJson(json)));
            } else {
                handleError(code, t.getSession(), callingCardUpdateData);
            }
        });
    }
}
