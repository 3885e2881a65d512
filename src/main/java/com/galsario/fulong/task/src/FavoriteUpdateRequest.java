/*
 * Builds one preference-update request from the ids given to addFavorites and removeFavorites,
 * submits it at step 0 as step STEP_UPDATE, and at that step stores the parsed preference when the
 * reply is received with API_OK. Both setters must be called before the task reaches step 0,
 * because the request is put together only then. Each step, step 0 included, then goes on to the
 * superclass handler.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.UpdatePreferenceApi;
import com.galsario.fulong.json.FulongUPreferenceJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

/**
 * Adds computers to, or removes them from, the account's favourites (comma-separated device ids)
 * and keeps the preference the service answers with.
 */
public class FavoriteUpdateRequest extends FulongTask {
    private static final int STEP_UPDATE = 1;

    private String added;
    private String removed;
    private FulongUPreferenceJson preference;

    public FavoriteUpdateRequest(FulongConfig config) {
        super(config);
    }

    /**
     * Replaces any earlier value rather than adding to it.
     */
    public void addFavorites(String devUuids) {
        added = devUuids;
    }

    public void removeFavorites(String devUuids) {
        removed = devUuids;
    }

    public FulongUPreferenceJson getPreference() {
        return preference;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0: {
                UpdatePreferenceApi api = new UpdatePreferenceApi(getClient());
                // A field left null is skipped, so a task with neither set still submits a request
                // carrying no favourite change.
                if (added != null) {
                    api.addFavorComputers(added);
                }
                if (removed != null) {
                    api.removeFavorComputers(removed);
                }
                submitRequest(STEP_UPDATE, api);
                break;
            }
            case STEP_UPDATE:
                // Any other status or result code leaves preference as it was, null if no success
                // has arrived. A data object of another type throws ClassCastException.
                if (status == STATUS_RECEIVED && response.getResultCode() == API_OK) {
                    preference = (FulongUPreferenceJson) response.getData();
                }
                break;
            default:
                break;
        }
        return super.handleResponse(step, request, status, response);
    }
}
