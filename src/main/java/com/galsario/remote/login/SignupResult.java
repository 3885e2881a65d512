/*
 * Converts error codes from the lookup and signup calls into a SignupResult whose resultCode uses
 * one shared numbering. In that numbering, CODE_OK is 100 and unmapped codes become -100. Each
 * factory also copies message, error detail and certificates from its response.
 */
package com.galsario.remote.login;

import com.galsario.fulong.task.ApiResult;
import com.galsario.remote.BaseResult;
import com.galsario.remote.TaskResult;
import com.galsario.remote.lookup.LookupResponse;

public class SignupResult extends BaseResult {
    public static final int CODE_OK = 100;

    public SignupResult(int result) {
        super(result);
    }

    /**
     * Only -1 maps to CODE_OK. For example, 3 becomes 2, 2 and 7 both become 1, 8 becomes 3, and 0
     * or any unlisted code becomes -100. A null response leaves message, detail and certificates
     * unset.
     */
    public static SignupResult fromLookupResponse(int errorCode, LookupResponse response) {
        int code;
        switch (errorCode) {
            case -1:
                code = SignupResult.CODE_OK;
                break;
            case 4:
                code = 4;
                break;
            case 3:
                code = 2;
                break;
            case 2:
            case 7:
                code = 1;
                break;
            case 8:
                code = 3;
                break;
            case 5:
                code = 5;
                break;
            case 6:
                code = 6;
                break;
            default:
                code = -100;
                break;
        }

        SignupResult result = new SignupResult(code);
        if (response != null) {
            result.setErrorDetail(response.getResultCode());
            result.setMessage(response.getMessage());
            result.setCertificates(response.certificates);
        }
        return result;
    }

    /**
     * Code 0 becomes 1, like 8 and 9, while 6 becomes 2 and 15 becomes 7. Certificates are copied
     * even when the task is null, but message and detail need a non-null task.
     */
    public static SignupResult fromSignupResponse(TaskResult taskResult) {
        int errorCode = taskResult.code;
        ApiResult apiResult = taskResult.task;
        int code;

        switch (errorCode) {
            case 0:
                code = 1;
                break;
            case 15:
                code = 7;
                break;
            case 6:
                code = 2;
                break;
            case 7:
                code = 3;
                break;
            case 8:
            case 9:
                code = 1;
                break;
            case 11:
                code = 4;
                break;
            case 12:
                code = 5;
                break;
            case 13:
                code = 6;
                break;
            default:
                code = -100;
                break;
        }
        SignupResult signupResult = new SignupResult(code);
        signupResult.setCertificates(taskResult.certificates);
        if (apiResult != null) {
            signupResult.setMessage(apiResult.getSummary());
            signupResult.setErrorDetail(apiResult.getResultCode());
        }
        return signupResult;
    }

    @Override
    public String toString() {
        return "SignupResult{" +
                "result=" + resultCode +
                '}';
    }
}
