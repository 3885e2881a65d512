/*
 * Requests a service token with parameters collected by ServiceTokenTaskBuilder and keeps the
 * parsed reply for the getters. The constructor is private, so the builder is the only way to
 * create the task. build rejects a missing category, kind, mode or status and copies all seven
 * values into a new task. Step 0 passes them to a NewTokenRequest under step 1. Step 1 either
 * parses an API_OK reply into tokensJson or pauses on listed error codes, then the base class
 * runs.
 */
package com.galsario.fulong.task;

import com.google.gson.JsonObject;
import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.NewTokenRequest;
import com.galsario.fulong.json.FulongServiceTokenJson;
import com.galsario.fulong.json.FulongServiceTokensJson;
import com.galsario.fulong.json.FulongTokenSupportSessionJson;
import com.galsario.fulong.response.FulongResponse;

import java.util.List;

public class ServiceTokenTask extends FulongTask {
    private Integer category;
    private int mode;
    /**
     * Status value sent in the request. The handleResponse parameter of the same name shadows it,
     * which is why the request reads this.status.
     */
    private int status;
    private int kind;
    private String deviceId;
    private String sessionKey;
    private String serviceName;

    /**
     * Parsed reply; null until a received API_OK response, so each getter returns null before
     * then.
     */
    private FulongServiceTokensJson tokensJson;

    public FulongTokenSupportSessionJson getSupportSession() {
        return (tokensJson != null) ? tokensJson.getSupportSession() : null;
    }

    public FulongServiceTokenJson getToken() {
        return (tokensJson != null) ? tokensJson.getToken() : null;
    }

    public List<FulongServiceTokenJson> getTokens() {
        return (tokensJson != null) ? tokensJson.getTokens() : null;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                // sessionKey is sent as the team code, serviceName as the token and deviceId as
                // the target device uuid; the last three may be null.
                submitRequest(1, new NewTokenRequest.Builder(getClient())
                        .setCategory(category)
                        .setMode(mode)
                        .setKind(kind)
                        .setStatus(this.status)
                        .setToken(serviceName)
                        .setTeamCode(sessionKey)
                        .setTargetDevUuid(deviceId)
                        .build());
                break;

            case 1:
                if (status == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        case API_OK:
                            // Reads the data as a JsonObject and maps it to
                            // FulongServiceTokensJson with the shared Gson instance.
                            JsonObject obj = (JsonObject) response.getData();
                            tokensJson = GsonHolder.getGson().fromJson(obj, FulongServiceTokensJson.class);
                            break;
                        // These six codes cause a 2000 ms pause. Any unlisted code goes to the
                        // base class with no local handling.
                        case 40402:
                        case 40416:
                        case 40417:
                        case 41401:
                        case 41403:
                        case 41404:
                            sleepMillis(2000L);
                            break;
                    }
                }
                break;
        }
        return super.handleResponse(step, request, status, response);
    }

    /**
     * -1 marks kind, mode and status as unset, and a null category marks category unset. So -1 can
     * never be passed as a real value for those three.
     */
    public static class ServiceTokenTaskBuilder {
        private FulongConfig client;
        private Integer category;
        private int mode = -1;
        private int status = -1;
        private int kind = -1;
        private String deviceId;
        private String sessionKey;
        private String serviceName;

        public ServiceTokenTaskBuilder(FulongConfig fulongClient) {
            client = fulongClient;
        }

        public ServiceTokenTask build() {
            // Checks run in the order category, kind, mode, status, so with nothing set the
            // message is about category. Each call makes a fresh task, so one builder can produce
            // several independent tasks.
            if (category == null) {
                throw new IllegalArgumentException("category is empty");
            }
            if (kind == -1) {
                throw new IllegalArgumentException("kind is empty");
            }
            if (mode == -1) {
                throw new IllegalArgumentException("mode is empty");
            }
            if (status == -1) {
                throw new IllegalArgumentException("status is empty");
            }

            ServiceTokenTask task = new ServiceTokenTask(client);
            task.category = category;
            task.kind = kind;
            task.mode = mode;
            task.status = status;
            task.serviceName = serviceName;
            task.sessionKey = sessionKey;
            task.deviceId = deviceId;
            return task;
        }

        /**
         * The int is autoboxed into the Integer field, so once this is called category can no
         * longer be null.
         */
        public ServiceTokenTaskBuilder setCategory(int category) {
            this.category = category;
            return this;
        }

        public ServiceTokenTaskBuilder setKind(int kind) {
            this.kind = kind;
            return this;
        }

        public ServiceTokenTaskBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public ServiceTokenTaskBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        public ServiceTokenTaskBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public ServiceTokenTaskBuilder setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public ServiceTokenTaskBuilder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }
    }

    private ServiceTokenTask(FulongConfig client) {
        super(client);
    }

}
