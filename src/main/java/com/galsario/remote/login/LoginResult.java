/*
 * Carries the outcome of a login attempt as a BaseResult code plus session data. Static factories
 * choose the code: fromFulong and fromVerify use 0 and attach config, session, policy and
 * features, and fromVerify also adds verify and notification data. fromResult and fromLookup turn
 * a caller's type number into a code and attach message, detail and certificates. ofEmail and
 * ofToken produce the 101 and 102 types. LoginDataManager.setLoginInfo reads the config, session,
 * verify, policy, feature and notification getters.
 */
package com.galsario.remote.login;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongFeaturesJson;
import com.galsario.fulong.json.FulongNotificationJson;
import com.galsario.fulong.json.FulongPolicySRCJson;
import com.galsario.fulong.json.FulongVerifyJson;
import com.galsario.fulong.task.ApiResult;
import com.galsario.remote.BaseResult;
import com.galsario.remote.lookup.LookupResponse;

import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginResult extends BaseResult {

    /*
     *  result types
     */
    public static final int TYPE_LOGIN_BY_EMAIL = 101;
    /**
     * Codes 100 to 105 do not collide with the codes the other factories use: 0, 1 to 8, -1 and
     * -100.
     */
    public static final int TYPE_LOGIN_BY_TOKEN = 102;
    public static final int TYPE_CERT_ERROR = 103;
    public static final int TYPE_PROXY_ERROR = 104;
    public static final int TYPE_VERIFY_ERROR = 105;

    public static final int TYPE_LOOKUP = 100;

    private static final Logger LOG = LoggerFactory.getLogger("ST-Login");

    private FulongConfig fulongContext;
    /**
     * verifyJson and notificationJson are set only by fromVerify, so their getters return null on
     * a fromFulong result.
     */
    private FulongVerifyJson verifyJson = null;
    private FulongPolicySRCJson policyJson = null;
    private FulongNotificationJson notificationJson = null;
    private FulongFeaturesJson featuresJson = null;
    private String token;
    private String email;

    private LoginArgument loginInfo;

    private LoginResult(int resultCode) {
        super(resultCode);
    }

    /**
     * Code -1; createUnknown uses 1, the same code fromResult gives for types 0 and 8.
     */
    public static LoginResult createEmpty() {
        return new LoginResult(-1);
    }

    public static LoginResult ofToken(String token) {
        LoginResult loginResult = new LoginResult(TYPE_LOGIN_BY_TOKEN);
        loginResult.token = token;
        return loginResult;
    }

    public static LoginResult ofEmail(String email, LoginArgument loginInfo) {
        LoginResult loginResult = new LoginResult(TYPE_LOGIN_BY_EMAIL);
        loginResult.email = email;
        loginResult.loginInfo = loginInfo;
        return loginResult;
    }

    public static LoginResult createUnknown() {
        return new LoginResult(1);
    }

    /**
     * Maps a type number to a result code. For example, 0 and 8 both give 1, 6 gives 2, 15 gives
     * 7, 9 gives 8, 3, 4 and 35 give the cert, proxy and verify types, and any unlisted type gives
     * -100. The session and certificates are always attached, while the summary and result code
     * are taken only from a non-null ApiResult.
     */
    public static LoginResult fromResult(int type,
                                         ApiResult result,
                                         X509Certificate[] certificates,
                                         LoginArgument loginInfo) {
        int loginResultType;

        switch (type) {
            case 0:
                loginResultType = 1;
                break;
            case 15:
                loginResultType = 7;
                break;
            case 6:
                loginResultType = 2;
                break;
            case 7:
                loginResultType = 3;
                break;
            case 8:
                loginResultType = 1;
                break;
            case 9:
                loginResultType = 8;
                break;
            case 11:
                loginResultType = 4;
                break;
            case 12:
                loginResultType = 5;
                break;
            case 13:
                loginResultType = 6;
                break;
            case 3:
                loginResultType = TYPE_CERT_ERROR;
                break;
            case 4:
                loginResultType = TYPE_PROXY_ERROR;
                break;
            case 35:
                loginResultType = TYPE_VERIFY_ERROR;
                break;
            default:
                loginResultType = -100;
        }

        LoginResult result1 = new LoginResult(loginResultType);

        // update cert
        result1.loginInfo = loginInfo;
        result1.setCertificates(certificates);

        if (result != null) {
            // update result info
            result1.setMessage(result.getSummary());
            result1.setErrorDetail(result.getResultCode());
        }
        return result1;
    }

    /**
     * Maps lookup types the same way: 2 and 7 give 1, 3 gives 2, 8 gives 3, 4 to 6 keep their
     * number, -1 gives TYPE_LOOKUP, and others give -100. Unlike fromResult, the certificates come
     * from the response, so they are not set when the response is null.
     */
    public static LoginResult fromLookup(int type, LookupResponse response, LoginArgument loginInfo) {
        int loginResultType;

        switch (type) {
            case 2:
            case 7:
                loginResultType = 1;
                break;
            case 3:
                loginResultType = 2;
                break;
            case 8:
                loginResultType = 3;
                break;
            case 4:
                loginResultType = 4;
                break;
            case 5:
                loginResultType = 5;
                break;
            case 6:
                loginResultType = 6;
                break;
            case -1:
                loginResultType = TYPE_LOOKUP;
                break;
            default:
                loginResultType = -100;
        }

        LoginResult loginResult = new LoginResult(loginResultType);
        // update cert
        loginResult.loginInfo = loginInfo;

        if (response != null) {
            // update result info
            loginResult.setErrorDetail(response.getResultCode());
            loginResult.setMessage(response.getMessage());
            loginResult.setCertificates(response.certificates);
        }

        return loginResult;
    }

    /**
     * Code 0 with config, session, features and policy, but no verify or notification data.
     */
    public static LoginResult fromFulong(FulongConfig config,
                                         LoginArgument loginInfo,
                                         FulongFeaturesJson features,
                                         FulongPolicySRCJson policy) {
        LoginResult result = new LoginResult(0);

        result.fulongContext = config;
        result.loginInfo = loginInfo;
        result.featuresJson = features;
        result.policyJson = policy;
        return result;
    }

    public static LoginResult fromVerify(
            FulongConfig config,
            LoginArgument loginInfo,
            FulongVerifyJson verify,
            FulongPolicySRCJson policy,
            FulongNotificationJson notice,
            FulongFeaturesJson features) {
        LoginResult result = new LoginResult(0);

        result.fulongContext = config;
        result.loginInfo = loginInfo;
        result.verifyJson = verify;
        result.policyJson = policy;
        result.notificationJson = notice;
        result.featuresJson = features;
        return result;
    }

    public FulongFeaturesJson getFeaturesJson() {
        return featuresJson;
    }

    public FulongConfig getFulongContext() {
        return fulongContext;
    }

    public LoginArgument getLoginInfo() {
        return loginInfo;
    }

    public FulongNotificationJson getNotificationJson() {
        return notificationJson;
    }

    public FulongPolicySRCJson getPolicyJson() {
        return policyJson;
    }

    /**
     * Set only by ofToken, and email only by ofEmail; both are null for every other factory.
     */
    public String getToken() {
        return token;
    }

    public FulongVerifyJson getVerifyJson() {
        return verifyJson;
    }

    public String getEmail() {
        return email;
    }
}
