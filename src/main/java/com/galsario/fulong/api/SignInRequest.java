/*
 * Builds the PUT request to user/verify that signs a user in without an existing session and reads
 * the reply as FulongVerifyJson. The private constructor fills the form from FulongConfig:
 * account, device, capability, password and optional team ids. Builder wraps it, adds SSO
 * credentials when the auth manager reports SSO login, and lets callers add a refresh token or a
 * second-factor code before build returns the same request.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.fulong.keystore.FulongCipherBean;

import java.lang.reflect.Type;

public class SignInRequest extends ApiRequest {

    @Override
    public int getCode() {
        return 2;
    }

    @Override
    public Type getResponseType() {
        return FulongVerifyJson.class;
    }

    @Override
    public String getName() {
        return "signin";
    }

    @Override
    public boolean isSessionRequired() {
        return false;
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }

    private SignInRequest(FulongConfig config, boolean autoLogin) {
        super(config);

        setPath("user/verify");

        // The client's OS type, as its tracking info names it (TrackingClientInfo: "2").
        addFormParam("os", "2");
        addFormParam("email", config.getAuthAccount());
        addFormParam("dev_uuid", config.getDeviceUuid());
        addFormParam("dev_name", config.getDeviceName());
        addFormParam("auto_login", autoLogin ? "1" : "0");
        // Appending an empty string converts the capability value to its string form; the hex form
        // is sent alongside it.
        addFormParam("capability", config.getHttpSettings().getCapability() + "");
        addFormParam("capability_hex", config.getHttpSettings().getCapabilityHex());
        FulongCipherBean fulongCipher = config.getAuthManager().getCipherBean();
        String password = config.getAuthToken();
        // With a valid cipher bean its method and index go out as auth_m and auth_i, and the
        // password passes through the bean's transform when one exists; otherwise the plain auth
        // token is sent.
        if (fulongCipher != null && fulongCipher.isValid()) {
            addFormParam("auth_m", fulongCipher.getMethod());
            addFormParam("auth_i", String.valueOf(fulongCipher.getIndex()));
            FulongCipherBean.CipherTransform transform = fulongCipher.getCipher();
            if (transform != null) {
                password = transform.transform(password);
            }
        }

        addFormParam("password", password);

        // Each team id is sent only when its config value is non-null.
        if (config.getClientMajor() != null) {
            addFormParam("stb_team_id", String.valueOf(config.getClientMajor()));
        }

        if (config.getClientMinor() != null) {
            addFormParam("sos_team_id", String.valueOf(config.getClientMinor()));
        }

        if (config.getClientPatch() != null) {
            addFormParam("sta_team_id", String.valueOf(config.getClientPatch()));
        }
    }

    public static class Builder {
        SignInRequest request;

        public Builder(FulongConfig config, boolean autoLogin) {
            request = new SignInRequest(config, autoLogin);
            // For SSO login the builder adds auth_m as sso, an empty auth_i and the raw auth token
            // as password, after the constructor has already added its own password and possibly
            // its own auth fields.
            if (config.getAuthManager().isSsoLogin()) {
                request.addFormParam("auth_m", "sso");
                request.addFormParam("auth_i", "");
                String token = request.getConfig().getAuthToken();
                request.addFormParam("password", token);
            }

        }

        public SignInRequest build() {
            return request;
        }

        public Builder setRefreshToken(String refreshToken) {
            request.addFormParam("refresh_token", refreshToken);
            return this;
        }

        public Builder setSecurity(String method, String code, boolean dontAskNextTime) {
            request.addFormParam("security_method", method);
            request.addFormParam("security_code", code);
            request.addFormParam("security_trust", dontAskNextTime ? "1" : "0");
            return this;
        }
    }
}
