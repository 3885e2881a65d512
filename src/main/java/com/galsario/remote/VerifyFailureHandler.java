/*
 * Turns authentication error callbacks into verification-failure events. Every error is logged.
 * Five known codes are classified as caused by the user or not and passed to handleVerifyFailure.
 * Any other code is only logged.
 */
package com.galsario.remote;

import com.galsario.fulong.auth.AuthProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class VerifyFailureHandler implements AuthProvider.ErrorListener {
    private final Logger logger = LoggerFactory.getLogger("ST-STR");

    @Override
    public final void onError(String extra, int errorCode) {
        logger.warn("AuthManager onVerifyFailed, error:{} ({})", extra, errorCode);
        boolean failureByUser;
        switch (errorCode) {
            case 41401:
            case 41402:
            case 41404:
                failureByUser = true;
                break;
            case 41403:
            case 41405:
                failureByUser = false;
                break;
            // Unlisted codes, for example 41400, stop here without reaching the subclass.
            default:
                return;
        }
        handleVerifyFailure(extra, failureByUser);
    }

    public abstract void handleVerifyFailure(String extra, boolean failureByUser);
}
