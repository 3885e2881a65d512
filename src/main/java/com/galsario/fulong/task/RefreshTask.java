/*
 * Runs one token-renewal call and reports its last reply to a RefreshListener, which is separate
 * from the TaskListener the base class notifies on finish. At step 0, handleResponse queues either
 * AccessTokenRequest or a SignInRequest built with the refresh token, both under STEP_REFRESH.
 * When that reply comes back, the base decides whether to resend it, and only a reply that is not
 * resent reaches report. Instances come only from RefreshTaskBuilder, and its setters must run
 * before start because type is read at step 0.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.SignInRequest;
import com.galsario.fulong.json.FulongRefreshToken;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.fulong.response.FulongResponse;

import java.lang.reflect.Type;

/**
 * Renews the bearer tokens with the refresh token. Type 0 asks for a new access token
 * ("user/token"); type 1 signs in again with the refresh token, which gives both tokens anew.
 * The listener hears the outcome: success, a transfer error (to be retried) or a refusal.
 */
public class RefreshTask extends FulongTask {
    public static final int TYPE_ACCESS_TOKEN = 0;
    public static final int TYPE_REFRESH_TOKEN = 1;

    /**
     * The request code of the single renewal call; step 0 is the start call the base class makes.
     */
    private static final int STEP_REFRESH = 1;

    public interface RefreshListener {
        void onRefreshSuccess(int type, FulongRefreshToken refreshToken);

        void onVerifySuccess(int type, FulongVerifyJson verifyJson);

        void onAccessTokenError(int type);

        void onRefreshTokenError(int type);

        void onError(int type, String message, int code);
    }

    private final String refreshToken;
    /**
     * Defaults to 0, so a builder without setType renews the access token; any value other than
     * TYPE_ACCESS_TOKEN takes the sign-in path and the refresh-token callbacks.
     */
    private int type;
    private RefreshListener refreshListener;

    private RefreshTask(FulongConfig config, String refreshToken) {
        super(config);
        this.refreshToken = refreshToken;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                if (type == TYPE_ACCESS_TOKEN) {
                    submitRequest(STEP_REFRESH, new AccessTokenRequest(getClient(), refreshToken));
                } else {
                    submitRequest(STEP_REFRESH, new SignInRequest.Builder(getClient(), true)
                            .setRefreshToken(refreshToken).build());
                }
                break;
            case STEP_REFRESH:
                // The base resends on a 503 reply while retries remain, and in that case report is
                // skipped, so the listener hears one outcome, from the final reply.
                boolean retry = super.handleResponse(step, request, status, response);
                if (!retry) {
                    report(status, response);
                }
                return retry;
            default:
                break;
        }
        return super.handleResponse(step, request, status, response);
    }

    private void report(int status, FulongResponse response) {
        RefreshListener l = refreshListener;
        if (l == null) {
            return;
        }
        // Any status other than STATUS_RECEIVED, including a non-200 reply mapped to
        // RESULT_HTTP_ERROR, counts as a token error of the task's type.
        if (status != STATUS_RECEIVED) {
            if (type == TYPE_ACCESS_TOKEN) {
                l.onAccessTokenError(type);
            } else {
                l.onRefreshTokenError(type);
            }
        } else if (response.getResultCode() == API_OK) {
            if (type == TYPE_ACCESS_TOKEN) {
                // For TYPE_ACCESS_TOKEN the data was parsed as FulongRefreshToken, the response
                // type AccessTokenRequest declares.
                l.onRefreshSuccess(type, (FulongRefreshToken) response.getData());
            } else {
                l.onVerifySuccess(type, (FulongVerifyJson) response.getData());
            }
        } else {
            // A null or empty message list falls back to the reply's reason text.
            String message = response.getMessages() != null && !response.getMessages().isEmpty()
                    ? response.getMessages().get(0) : response.getReason();
            l.onError(type, message, response.getResultCode());
        }
    }

    /**
     * The builder fills one task in place, so setters called after build still change the returned
     * task.
     */
    public static class RefreshTaskBuilder {
        private final RefreshTask task;

        public RefreshTaskBuilder(FulongConfig config, String refreshToken) {
            task = new RefreshTask(config, refreshToken);
        }

        public RefreshTaskBuilder setType(int type) {
            task.type = type;
            return this;
        }

        public RefreshTaskBuilder setListener(RefreshListener listener) {
            task.refreshListener = listener;
            return this;
        }

        public RefreshTask build() {
            return task;
        }
    }

    /**
     * A PUT to "user/token" with the refresh token, answered with a new access token.
     */
    private static class AccessTokenRequest extends ApiRequest {
        AccessTokenRequest(FulongConfig config, String refreshToken) {
            super(config);
            setPathSuffix("user/token");
            addFormParam("dev_uuid", config.getDeviceUuid());
            addFormParam("refresh_token", refreshToken);
        }

        @Override
        public String getApiName() {
            return "refresh_token";
        }

        @Override
        public HttpMethod getHttpMethod() {
            return HttpMethod.PUT;
        }

        @Override
        public boolean isSessionRequired() {
            return false;
        }

        @Override
        public Type getResponseType() {
            return FulongRefreshToken.class;
        }
    }
}
