/*
 * PUTs a FulongPolicySRCJson payload as JSON to policy_src and parses the reply into the same
 * type. The private constructor fixes the path, and the Builder serialises the payload once into
 * the raw body; build returns that single request.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.json.FulongPolicySRCJson;

import java.lang.reflect.Type;

public class PolicySrcRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 62;
    }

    @Override
    public Type getResponseType() {
        return FulongPolicySRCJson.class;
    }

    @Override
    public String getApiName() {
        return "policy_src";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    public static class Builder {
        private PolicySrcRequest request;

        public Builder(FulongConfig fulongConfig, FulongPolicySRCJson payload) {
            request = new PolicySrcRequest(fulongConfig);
            // The payload becomes a string here, so changing the payload object afterwards has no
            // effect on the body.
            String jsonBody = GsonHolder.getGson().toJson(payload);
            request.setRawBody(jsonBody);
        }

        public PolicySrcRequest build() {
            return request;
        }
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }

    private PolicySrcRequest(FulongConfig fulongConfig) {
        super(fulongConfig);
        setPathSuffix("policy_src");
    }

}
