/*
 * Builds the inventory upload, a POST to the inventory path without auth, whose body is the
 * caller's string passed through unchanged.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;

/**
 * The Inventory API
 */
public class InventoryRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 56;
    }

    @Override
    public String getApiName() {
        return "Inventory_result";
    }

    @Override
    public boolean isAuthRequired() {
        return false;
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    public InventoryRequest(FulongConfig config) {
        super(config);
        setPathSuffix("inventory");
    }

    public static class InventoryBuilder {
        InventoryRequest request;

        /**
         * The data string becomes the raw body as it is, with nothing here checking that it is
         * JSON despite the JSON content type, so the caller must pass an already serialized
         * document.
         */
        public InventoryBuilder(FulongConfig config, String data) {
            request = new InventoryRequest(config);
            request.setRawBody(data);
        }

        public InventoryRequest build() {
            return request;
        }
    }
}
