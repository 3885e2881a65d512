/*
 * Builds the heartbeat call, a PUT to servers/heartbeat/ followed by the config's device UUID,
 * read as FulongHeartbeatJson. Every value goes in as a form parameter through HeartbeatBuilder.
 * Each optional value adds nothing when it is null, or, for the sub UUID, when UrlUtils.isEmpty
 * reports it empty.
 */
package com.galsario.fulong.api.srs;

import app.util.UrlUtils;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongHeartbeatJson;

import java.lang.reflect.Type;

/**
 * The HEARTBEAT API
 */
public class HeartbeatRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 3;
    }

    @Override
    public Type getResponseType() {
        return FulongHeartbeatJson.class;
    }

    @Override
    public String getApiName() {
        return "heartbeat";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    private HeartbeatRequest(FulongConfig config) {
        super(config);
        setPathSuffix("servers/heartbeat/" + config.getDeviceUuid());
    }

    /**
     * Collects the heartbeat form fields on one request: uptime is taken in the constructor, and
     * the rest come through chained setters in any order.
     */
    public static class HeartbeatBuilder {
        private HeartbeatRequest request;

        public HeartbeatBuilder(FulongConfig config, Long uptime) {
            request = new HeartbeatRequest(config);
            if (uptime != null) {
                // Numbers are sent as their decimal text, so an uptime of 3600 becomes "3600".
                request.addFormParam("uptime", String.valueOf(uptime));
            }
        }

        public HeartbeatBuilder withIdleTime(Long idleTime) {
            if (idleTime != null) {
                request.addFormParam("idle_time", String.valueOf(idleTime));
            }
            return this;
        }

        public HeartbeatBuilder withSubUuid(String subUuid) {
            if (!UrlUtils.isEmpty(subUuid)) {
                request.addFormParam("sub_uuid", subUuid);
            }
            return this;
        }

        public HeartbeatBuilder withSubUuidTime(Long subUuidTime) {
            if (subUuidTime != null) {
                request.addFormParam("sub_uuid_time", String.valueOf(subUuidTime));
            }
            return this;
        }

        /**
         * Hands back the same instance that the setters filled.
         */
        public HeartbeatRequest build() {
            return request;
        }
    }
}
