/*
 * Uploads an inventory result, serialized to JSON, and keeps nothing from the reply. The nested
 * Builder stores the inventory, and build refuses to return a task without one. Step 0 converts
 * the inventory with the shared Gson instance and submits the request as step 1. The step-1 branch
 * reads the result code but acts on none, leaving every outcome to the superclass.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.InventoryRequest;
import com.galsario.fulong.json.FulongInventoryResultJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class InventoryTask extends FulongTask {

    private FulongInventoryResultJson inventory;

    protected InventoryTask(FulongConfig config) {
        super(config);
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                ApiRequest req = new InventoryRequest.InventoryBuilder(getClient(), GsonHolder.getGson().toJson(inventory)).build();
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    switch (result) {
                        case API_OK:
                            break;
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }

    public static class Builder {

        InventoryTask task;

        public Builder(FulongConfig config, FulongInventoryResultJson inventoryResultJson) {
            task = new InventoryTask(config);
            task.inventory = inventoryResultJson;
        }

        public InventoryTask build() {
            // Checked in build rather than in the Builder's constructor, so a null inventory
            // surfaces when the task is requested.
            if (task.inventory == null)
                throw new IllegalArgumentException("inventory is null");
            return task;
        }
    }

}
