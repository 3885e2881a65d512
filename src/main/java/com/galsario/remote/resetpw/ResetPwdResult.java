package com.galsario.remote.resetpw;

import com.galsario.remote.BaseResult;

/**
 * Outcome of a password reset, in the codes of the sign-up results (lookup and call): 0 sent,
 * -1 cancelled, 100 no service for the account, 2 proxy, 4 to 6 certificate, others the service's
 * message and code.
 */
public class ResetPwdResult extends BaseResult {
    public ResetPwdResult(int resultCode) {
        super(resultCode);
    }

    static ResetPwdResult of(BaseResult result) {
        ResetPwdResult reset = new ResetPwdResult(result.resultCode);
        reset.setMessage(result.getMessage());
        reset.setErrorDetail(result.getErrorDetail());
        reset.setCertificates(result.getCertificates());
        return reset;
    }

    @Override
    public String toString() {
        return "ResetPwdResult{result=" + resultCode + '}';
    }
}
