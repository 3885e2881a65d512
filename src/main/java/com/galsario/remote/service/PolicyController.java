/*
 * Defines the operations the client uses on its device policy. It reads the current DevicePolicy,
 * merges server policy JSON into it and answers save-permission and capability checks. It also
 * handles refresh scheduling on a Handler, a change listener and a release step. PolicyManager is
 * the implementation shown.
 */
package com.galsario.remote.service;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.galsario.fulong.json.FulongPolicySRCJson;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.service.policy.DevicePolicy;

/**
 * Responsible for notifying
 * 1) WebSocket address changed
 * 2) AccessComputerNotes(ACN) visibility changes
 * 3) Policy controlled options changed
 */
public interface PolicyController {

    DevicePolicy getPolicy();

    void updatePolicy(FulongPolicySRCJson policyJson);

    void release();

    /**
     * In PolicyManager this is the delay between repeated refreshes, while scheduleRefresh's delay
     * applies only to the first one.
     */
    void setRefreshInterval(long interval);

    boolean isSaveCredentialAllowed();

    boolean isSaveSecurityCodeAllowed();

    void setChangeListener(PolicyManager.PolicyChangeListener listener);

    /**
     * In PolicyManager this must be called before scheduleRefresh, which posts nothing while no
     * handler is set.
     */
    void setHandler(Handler handler);

    void scheduleRefresh(long delay, @NonNull final SessionSupplier supplier, final VersionProvider versionProvider);

    /**
     * In PolicyManager, type is checked against the capability hex in the policy's backend info,
     * and the result is false when there is no backend info.
     */
    boolean verifyPolicy(int type);

    FulongPolicySRCJson buildDefaultPolicy(String devUuid, String comment);

}
