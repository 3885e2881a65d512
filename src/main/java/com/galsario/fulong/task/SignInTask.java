/*
 * Drives a sign-in as a chain of API requests, each submitted from handleResponse when the
 * previous one comes back. Request code 0 sends the sign-in request. A successful verify installs
 * auth providers from the returned user and requests the source setup, then features, then the
 * policy when a policy source was given. Results are kept in fields read by the getters. A verify
 * response that is not received and has HTTP 500 diverts to a crisis-notification fetch, which
 * either stores the notice or resumes at the source step. adjustResultCode maps selected server
 * codes on HTTP 200 to the STATE_NEED_* values.
 */
package com.galsario.fulong.task;

import app.util.UrlUtils;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.CrisisApi;
import com.galsario.fulong.api.SignInRequest;
import com.galsario.fulong.api.src.FeaturesApi;
import com.galsario.fulong.api.src.InitSrsRequest;
import com.galsario.fulong.api.src.PolicySrcRequest;
import com.galsario.fulong.auth.BearerAuth;
import com.galsario.fulong.auth.T1Auth;
import com.galsario.fulong.executor.AbstractHttpExecutor;
import com.galsario.fulong.json.FulongCommandJson;
import com.galsario.fulong.json.FulongFeaturesJson;
import com.galsario.fulong.json.FulongNotificationJson;
import com.galsario.fulong.json.FulongPolicySRCJson;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.xml.FulongSystemcrisisXML;

public class SignInTask extends FulongTask {

    /**
     * Request codes given to submitRequest; handleResponse switches on the same values to pick the
     * next step.
     */
    private static final int REQ_SOURCE = 1;
    private static final int REQ_VERIFY = 2;
    private static final int REQ_SETUP = 3;
    private static final int REQ_FEATURES = 4;
    private static final int REQ_NOTIFICATION = 5;
    private static final int REQ_POLICY = 6;

    public static final int STATE_START = 30;
    public static final int STATE_CHECK = 31;
    public static final int STATE_RETRY = 32;

    /**
     * Produced by adjustResultCode from server codes on an HTTP 200 response.
     */
    public static final int STATE_NEED_2SV = 33;
    public static final int STATE_NEED_XAUTH = 34;
    public static final int STATE_NEED_DEVICE_AUTH = 35;
    private String clientId;
    private String username;
    private Integer timeout;
    private String deviceName;
    private String host;
    private Integer port;
    private String password;
    private String verifyMethod;
    private FulongFeaturesJson features;
    private boolean autoLogin;
    /**
     * policySrc is the caller's input that gates the policy request; policy holds that request's
     * result.
     */
    private FulongPolicySRCJson policySrc;
    private boolean keepSession;
    private boolean rememberMe;
    private FulongSystemcrisisXML systemCrisis;
    private FulongVerifyJson verifyJson;
    private FulongVerifyJson.FulongUserJson user;
    private FulongPolicySRCJson policy;

    /**
     * An empty host gives null whatever the port; host "h" with port 8443 gives "h:8443", and with
     * a null port just "h".
     */
    private String hostWithPort() {
        if (UrlUtils.isEmpty(host)) {
            return null;
        }
        if (port == null) {
            return host;
        }
        return host + ":" + port;
    }

    public String getVerifyMethod() {
        return verifyMethod;
    }

    public FulongFeaturesJson getFeatures() {
        return features;
    }

    public FulongPolicySRCJson getPolicy() {
        return policy;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Built fresh on each call from the stored crisis notice; null when no notice was fetched.
     */
    public FulongNotificationJson getNotification() {
        return systemCrisis != null ? new FulongNotificationJson(systemCrisis.getInfo())
                : null;
    }

    public FulongVerifyJson.FulongUserJson getUser() {
        return user;
    }

    public FulongVerifyJson getVerifyJson() {
        return verifyJson;
    }

    /**
     * Every branch still falls through to the superclass handler after choosing the next step. The
     * codes grouped with sleepMillis(2000L) only pause for two seconds here and submit nothing
     * new.
     */
    @Override
    protected boolean handleResponse(int requestCode, ApiRequest apiRequest, int streamStatus, FulongResponse response) {
        switch (requestCode) {
            case REQ_SOURCE:
                if (streamStatus == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        // Source setup succeeded, so features are requested next.
                        case API_OK:
                            submitRequest(REQ_FEATURES, new FeaturesApi(getClient()));
                            break;
                        case 40417:
                        case 40422:
                        case 41401:
                        case 41403:
                        case 41404:
                            sleepMillis(2000L);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case REQ_VERIFY:
                if (streamStatus == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        case API_OK:
                            // A non-empty auth token installs T1Auth, and JWT tokens install
                            // BearerAuth after it, so when both are present the bearer provider is
                            // set last.
                            FulongVerifyJson json = (FulongVerifyJson) response.getData();
                            user = json.getUser();
                            if (user != null) {
                                if (!UrlUtils.isEmpty(user.getAuthToken())) {
                                    getClient().getAuthManager().setProvider(new T1Auth(getClient(), user.getAuthToken()));
                                }
                                if (user.getJWTTokens() != null) {
                                    getClient().getAuthManager().setProvider(new BearerAuth(getClient(),
                                            user.getJWTTokens().getAccessToken(),
                                            user.getJWTTokens().getAccessTokenTTL(),
                                            user.getJWTTokens().getRefreshToken(),
                                            user.getJWTTokens().getRefreshTokenTTL()));
                                }
                            }
                            verifyJson = json;
                            // Built from the host and port (null when the host is empty), timeout,
                            // device name and client id as set on the builder.
                            submitRequest(REQ_SOURCE, new InitSrsRequest.Builder(getClient())
                                    .setOnPremiseHost(hostWithPort())
                                    .setInfraGenStatus(timeout)
                                    .setPublicKey(deviceName)
                                    .setAesKey(clientId)
                                    .build());
                            break;
                        case 31301: {
                            FulongVerifyJson verifyJson = (FulongVerifyJson) response.getData();
                            verifyJson.getXauth();
                        }
                        break;
                        case 40402:
                        case 40417:
                        case 40422:
                        case 41401:
                        case 41403:
                        case 41404:
                            sleepMillis(2000L);
                            break;
                        case 41405: {
                            FulongCommandJson commandJson = response.getCommands();
                            if (commandJson != null) {
                                username = commandJson.get2SVMethod();
                            }
                            // Only the first message is kept as verifyMethod, and only when the
                            // list is non-empty.
                            if (response.getMessages() != null && response.getMessages().size() > 0) {
                                verifyMethod = response.getMessages().get(0);
                            }
                        }
                        break;
                        default:
                            break;
                    }
                } else if (500 == response.getHttpCode()) {
                    submitRequest(REQ_NOTIFICATION, new CrisisApi(getClient()));
                }
                break;
            case REQ_FEATURES:
                if (streamStatus == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        case API_OK:

                            features = (FulongFeaturesJson) response.getData();
                            // Policy is requested only when the builder got a policy source;
                            // otherwise features is the last step.
                            if (policySrc != null) {
                                submitRequest(REQ_POLICY, new PolicySrcRequest.Builder(getClient(), policySrc).build());
                            }
                            break;
                        case 40417:
                        case 41401:
                        case 41403:
                        case 41404:
                            sleepMillis(2000L);
                            break;
                        default:
                            break;
                    }
                }
                break;

            case REQ_NOTIFICATION:
                // On a successful 200 fetch, the notice is stored and the response is marked
                // failed, with no further request. Otherwise the response is marked succeeded and
                // the chain resumes at the source step with the same parameters as after a verify.
                AbstractHttpExecutor.ResultCode status = response.getStatus();
                if (status == AbstractHttpExecutor.ResultCode.HTTP_RESULT_SUCC
                        && response.getHttpCode() == 200) {
                    systemCrisis = (FulongSystemcrisisXML) response.getData();
                    response.setStatus(AbstractHttpExecutor.ResultCode.HTTP_RESULT_FAILED);
                } else {
                    response.setStatus(AbstractHttpExecutor.ResultCode.HTTP_RESULT_SUCC);
                    submitRequest(REQ_SOURCE, new InitSrsRequest.Builder(getClient())
                            .setOnPremiseHost(hostWithPort())
                            .setInfraGenStatus(timeout)
                            .setPublicKey(deviceName)
                            .setAesKey(clientId)
                            .build());
                }
                break;
            case REQ_POLICY:
                if (streamStatus == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        case API_OK:
                            this.policy = (FulongPolicySRCJson) response.getData();
                            break;
                        case 40417:
                        case 40422:
                        case 41401:
                        case 41403:
                        case 41404:
                        // 42404 pauses only in the policy step.
                        case 42404:
                            sleepMillis(2000L);

                            break;
                        default:
                            break;
                    }
                }
                break;
            // Request code 0 is the entry point. With autoLogin, which the builder defaults to
            // true, the sign-in request carries no username or password.
            case 0:
                // first step: send the sign-in request
                if (autoLogin) {
                    submitRequest(REQ_VERIFY, new SignInRequest.Builder(getClient(),
                            keepSession)
                            .build());
                } else {
                    submitRequest(REQ_VERIFY, new SignInRequest.Builder(getClient(),
                            keepSession)
                            .setSecurity(username, password, rememberMe)
                            .build());
                }

                break;
        }

        return super.handleResponse(requestCode, apiRequest, streamStatus, response);
    }

    /**
     * Only HTTP 200 responses are remapped. For example, fulong code 41403 becomes
     * STATE_NEED_DEVICE_AUTH only when the commands flag device auth; otherwise resultCode is
     * returned unchanged, as for any other code or HTTP status.
     */
    @Override
    protected int adjustResultCode(int resultCode, int httpCode, int fulongCode, FulongResponse fulongResponse) {
        if (httpCode == 200) {
            if (fulongCode == 31301) {
                resultCode = STATE_NEED_XAUTH;
            } else if (fulongCode == 40401) {
                resultCode = STATE_NEED_DEVICE_AUTH;
            } else if (fulongCode == 41403) {
                if (fulongResponse.getCommands() != null && fulongResponse.getCommands().isDeviceAuth()) {
                    resultCode = STATE_NEED_DEVICE_AUTH;
                }
            } else if (fulongCode == 41405) {
                resultCode = STATE_NEED_2SV;
            }
        }
        return resultCode;
    }

    /**
     * Private, so tasks come only from SignInTaskBuilder.
     */
    private SignInTask(FulongConfig fulongConfig) {
        super(fulongConfig);
    }

    /**
     * Each setter writes straight into the one task and build returns it, so setters called after
     * build still change that task.
     */
    public static class SignInTaskBuilder {
        SignInTask task;

        public SignInTaskBuilder(FulongConfig fulongConfig, boolean keepSession) {
            task = new SignInTask(fulongConfig);
            task.keepSession = keepSession;
            // autoLogin starts true, so credentials from setCredentials are sent only after
            // setAutoLogin(false).
            task.autoLogin = true;
        }

        public SignInTaskBuilder setClientId(String clientId) {
            task.clientId = clientId;
            return this;
        }

        public SignInTask build() {
            return task;
        }

        public SignInTaskBuilder setTimeout(Integer timeout) {
            task.timeout = timeout;
            return this;
        }

        public SignInTaskBuilder setAutoLogin(boolean autoLogin) {
            task.autoLogin = autoLogin;
            return this;
        }

        public SignInTaskBuilder setPolicySrc(FulongPolicySRCJson policySrc) {
            task.policySrc = policySrc;
            return this;
        }

        public SignInTaskBuilder setHost(String host) {
            task.host = host;
            return this;
        }

        public SignInTaskBuilder setPort(Integer port) {
            task.port = port;
            return this;
        }

        public SignInTaskBuilder setDeviceName(String deviceName) {
            task.deviceName = deviceName;
            return this;
        }

        public SignInTaskBuilder setCredentials(String username, String password, boolean rememberMe) {
            task.username = username;
            task.password = password;
            task.rememberMe = rememberMe;
            return this;
        }

    }
}
