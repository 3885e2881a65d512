/*
 * Queries user/vault with up to three optional filters and parses the reply as FulongVaultJson.
 * The constructor is private, so callers must go through Builder, which adds a query parameter
 * only for each non-null filter. There is no getMethod override, so the HTTP method is the
 * ApiRequest default.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongVaultJson;

import java.lang.reflect.Type;

public class GetVaultRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 125;
    }

    @Override
    public Type getResponseType() {
        return FulongVaultJson.class;
    }

    @Override
    public String getApiName() {
        return "get_vault";
    }

    public static class Builder {
        private GetVaultRequest request;

        public Builder(FulongConfig config) {
            request = new GetVaultRequest(config);
        }

        /**
         * Returns the same instance the builder keeps editing, so setters called after build still
         * change the returned request.
         */
        public GetVaultRequest build() {
            return request;
        }

        public Builder setJsonFilter(String value) {
            if (value != null) {
                request.addQueryParam("json_filter", value);
            }
            return this;
        }

        public Builder setSecretFilter(String value) {
            if (value != null) {
                request.addQueryParam("secret_filter", value);
            }
            return this;
        }

        public Builder setTitleFilter(String value) {
            if (value != null) {
                request.addQueryParam("title_filter", value);
            }
            return this;
        }
    }

    private GetVaultRequest(FulongConfig fulongConfig) {
        super(fulongConfig);
        setPathSuffix("user/vault");
    }
}
