package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;

/**
 * Asks the service to send the account's owner a link that resets the password. It is sent
 * without a session: the account is only named.
 */
public class ResetPasswordRequest extends ApiRequest {
    public ResetPasswordRequest(FulongConfig config, String email) {
        super(config);
        setPathSuffix("user/reset_password");
        addFormParam("email", email);
        addFormParam("dev_uuid", config.getDeviceUuid());
    }

    @Override
    public String getApiName() {
        return "reset_password";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public boolean isSecure() {
        return false;
    }
}
