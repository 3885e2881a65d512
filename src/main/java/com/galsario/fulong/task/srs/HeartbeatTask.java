/*
 * Sends a heartbeat carrying a time offset and optional status and usage values, and keeps the
 * server's reply. The constructor derives the offset from the OS uptime, and the Builder can fill
 * the optional fields or replace the offset before build. Step 0 hands all four values to the
 * request builder and submits it as step 1. A received API_OK response is stored and returned by
 * getHeartbeat, which is null otherwise.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.OsProvider;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.HeartbeatRequest;
import com.galsario.fulong.json.FulongHeartbeatJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

public class HeartbeatTask extends FulongTask {

    private FulongHeartbeatJson heartbeat;

    private String status;
    /**
     * Boxed, so a value never set through the Builder stays null and is passed on as null.
     */
    private Long cpuUsage;
    private Long memoryUsage;
    private Long timeOffset;

    public HeartbeatTask(FulongConfig config) {
        super(config);
        OsProvider provider = OsProvider.getInstance();
        OsProvider.Os os = provider.getOs();
        long uptime = os.getUptime();
        // Elapsed uptime since the config's start value, divided by 1000 with integer truncation:
        // an uptime of 125500 against a start of 5000 gives 120500 / 1000 = 120.
        timeOffset = (uptime - config.getStartUptime()) / 1000;
    }

    public FulongHeartbeatJson getHeartbeat() {
        return heartbeat;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                ApiRequest req = new HeartbeatRequest.HeartbeatBuilder(getClient(), timeOffset).withSubUuid(status).withSubUuidTime(cpuUsage).withIdleTime(memoryUsage).build();
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    if (result == API_OK) {
                        heartbeat = (FulongHeartbeatJson) response.getData();
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }

    public static class Builder {
        HeartbeatTask task;
        public Builder(FulongConfig config) {
            task = new HeartbeatTask(config);
        }

        public HeartbeatTask build() {
            return task;
        }

        public Builder setMemoryUsage(Long memoryUsage) {
            task.memoryUsage = memoryUsage;
            return this;
        }

        public Builder setStatus(String status) {
            task.status = status;
            return this;
        }

        public Builder setCpuUsage(Long cpuUsage) {
            task.cpuUsage = cpuUsage;
            return this;
        }

        /**
         * Replaces the offset computed in the constructor; passing null sends null.
         */
        public Builder setTimeOffset(Long timeOffset) {
            task.timeOffset = timeOffset;
            return this;
        }
    }

}
