/*
 * Starts an xauth sign-in by POSTing a form to user/xauth with requiresAuth false, and parses the
 * reply as FulongXAuthJson. The private constructor sets the path, and the Builder adds the
 * method, email and device id before build returns that same request.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.json.FulongXAuthJson;

import java.lang.reflect.Type;

public class XAuthRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 71;
    }

    @Override
    public Type getResponseType() {
        return FulongXAuthJson.class;
    }

    @Override
    public String getApiName() {
        return "xauth";
    }

    @Override
    public boolean requiresAuth() {
        return false;
    }

    public static class Builder {
        private XAuthRequest request;

        public Builder(FulongConfig fulongConfig, String email) {
            request = new XAuthRequest(fulongConfig);
            // method is fixed to sso, the email comes from the caller and dev_uuid comes from the
            // config.
            request.addFormParam("method", "sso");
            request.addFormParam("email", email);
            request.addFormParam("dev_uuid", fulongConfig.getDeviceUuid());
        }

        public XAuthRequest build() {
            return request;
        }
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    private XAuthRequest(FulongConfig fulongConfig) {
        super(fulongConfig);
        setPathSuffix("user/xauth");
    }
}
