/*
 * Updates the server's QUIC endpoint with a PUT to the quic path. UpdateQuicBuilder sends the
 * device UUID, the FQDN and the port as form parameters.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;

/**
 * The UPDATE_QUIC API
 */
public class UpdateQuicRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 135;
    }

    @Override
    public String getApiName() {
        return "update_quic";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    private UpdateQuicRequest(FulongConfig config) {
        super(config);
        setPathSuffix("quic");
    }

    public static class UpdateQuicBuilder {
        private final UpdateQuicRequest request;

        public UpdateQuicBuilder(FulongConfig config) {
            this.request = new UpdateQuicRequest(config);
            // The device UUID is added in the constructor, so every request from this builder
            // carries it.
            request.addFormParam("dev_uuid", config.getDeviceUuid());
        }

        public UpdateQuicBuilder withFqdn(String fqdn) {
            request.addFormParam("fqdn", fqdn);
            return this;
        }

        public UpdateQuicBuilder withPort(int port) {
            // The port is a primitive int sent as decimal text, so 443 becomes "443"; there is no
            // range check.
            request.addFormParam("port", Integer.toString(port));
            return this;
        }

        public UpdateQuicRequest build() {
            return request;
        }
    }
}
