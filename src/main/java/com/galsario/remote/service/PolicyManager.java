/*
 * Holds the merged DevicePolicy as a process-wide singleton and refreshes it from the server on a
 * Handler timer. scheduleRefresh posts refreshRunnable, which calls requestPolicy to send the
 * current policy as JSON in a PolicyTask. onPolicyTaskFinished merges the reply through
 * updatePolicy, records the outcome in FulongCommandQueue and reposts the same runnable after
 * refreshInterval, so the cycle repeats until release removes it. updatePolicy notifies Observable
 * observers separately for a new gateway, a new notes-access value and a new security section, and
 * observers tell them apart by the argument's type. PolicyConverter moves data between the JSON
 * model and the bean model through a Gson round trip.
 */
package com.galsario.remote.service;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.json.FulongPolicySRCJson;
import com.galsario.fulong.task.ApiResult;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.src.PolicyTask;
import com.galsario.fulong.FulongCapability;
import com.galsario.fulong.FulongConfig;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.fulong.FulongCommandQueue;
import com.galsario.remote.service.policy.BubblePolicy;
import com.galsario.remote.service.policy.CapabilityPolicy;
import com.galsario.remote.service.policy.DevicePolicy;
import com.galsario.remote.service.policy.FeaturePolicy;
import com.galsario.remote.service.policy.PolicySet;
import com.galsario.remote.service.policy.SecurityPolicy;
import com.galsario.remote.service.policy.UiPolicy;
import com.galsario.remote.service.policy.WebsocketPolicy;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.json.GsonHolder;

import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for notifying
 * 1) WebSocket address changed
 * 2) Access Computer Notes(ACN) visibility changes
 * 3) Policy controlled options changed
 */
public class PolicyManager extends Observable implements PolicyController {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile PolicyController instance = null;
    private static final Logger logger = LoggerFactory.getLogger("ST-STR");

    private volatile Handler handler;
    private Runnable refreshRunnable;

    private PolicyChangeListener changeListener;
    private DevicePolicy policy;
    private PolicyTask policyTask;

    /**
     * Half a day: 24 * 60 * 60 * 1000 / 2 = 43,200,000 ms, or 12 hours.
     */
    public static final long REFRESH_INTERVAL = 24 * 60 * 60 * 1000l / 2;
    private long refreshInterval = REFRESH_INTERVAL;

    private PolicyManager() {
    }

    public static PolicyController getInstance() {
        if (instance == null) {
            synchronized (PolicyManager.class) {
                if (instance == null) {
                    instance = new PolicyManager();
                }
            }
        }
        return instance;
    }

    private void onPolicyTaskFinished(FulongTask task, int result, boolean done) {
        // A result of 1 returns before any notification or reposting, so the next refresh is
        // queued only by a later call with another result.
        if (1 == result) {
            return;
        }

        if (changeListener != null) {
            // Runs for every result other than 1, even before done is true, and always before the
            // new policy is merged below.
            changeListener.onPolicyChanged();
        }

        if (done) {
            final FulongCommandQueue commandQueue = FulongCommandQueue.getInstance();
            if (2 == result) {
                logger.trace("message:{}", task.getResponse().getMessage());
                PolicyTask policyTask = (PolicyTask) task;
                FulongPolicySRCJson policyJson = policyTask.getResultPolicy();

                updatePolicy(policyJson);
            } else {
                ApiResult apiResult = task.getApiResult();
                // A missing ApiResult is recorded as an empty error message.
                String protocolTag = (apiResult == null) ? "" : apiResult.getSummary();
                commandQueue.setErrorMessage(protocolTag);
            }
            commandQueue.setState(task.getState());
        }

        if (handler != null) {
            // refreshRunnable is always set here, since requestPolicy, which starts every task, is
            // only reached from that runnable.
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
    }

    private void requestPolicy(FulongConfig config, String comment) {

        if (policyTask != null) {
            // Cancelling the previous task keeps at most one request in flight.
            policyTask.cancel();
        }

        if (policy != null) {
            // An existing policy is updated in place, with the latest device id and comment,
            // before it is sent.
            policy.devUuid = config.getDevUuid();
            policy.policy.featureControl.comment = comment;
        } else {
            policy = PolicyConverter.createDefaultPolicy(config.getDevUuid(), comment);
        }
        // The request carries the client's current policy, converted to the JSON model.
        policyTask = new PolicyTask(config, PolicyConverter.toPolicyJson(policy));
        policyTask.setListener(this::onPolicyTaskFinished);
        policyTask.start();
    }

    @Override
    public synchronized DevicePolicy getPolicy() {
        return policy;
    }


    @Override
    public synchronized void updatePolicy(@Nullable FulongPolicySRCJson policyJson) {
        // A null reply changes nothing and notifies no one.
        if (policyJson == null) {
            return;
        }

        String oldApiGateway = null;
        WebsocketPolicy socketControlBean = (policy != null) ? policy.getWebsocketPolicy() : null;
        if (socketControlBean != null) {
            oldApiGateway = socketControlBean.apiGateway;
        }

        SecurityPolicy oldSecurityBean = null;
        try {
            // A copy is needed because mergePolicy merges into the existing policy object and
            // returns it. Without the copy, the old and new security sections would be the same
            // object and always compare equal.
            oldSecurityBean = (policy != null) ? (SecurityPolicy) policy.getSecurityPolicy().clone() : null;
        } catch (CloneNotSupportedException e) {
            logger.warn("CloneNotSupportedException for SecurityControlBean:\n", e);
        }
        // -1 stands for no UI section, so a section that appears or disappears also counts as a
        // change.
        int oldLimitNotesAccess = (policy != null && policy.getUiPolicy() != null) ? policy.getUiPolicy().accessComputerNotes : -1;
        DevicePolicy mergePolicy = PolicyConverter.mergePolicy(policyJson, policy);

        WebsocketPolicy newSocketControlBean = (mergePolicy != null) ? mergePolicy.getWebsocketPolicy() : null;
        if (newSocketControlBean != null && !ObjectUtils.isEqual(oldApiGateway, newSocketControlBean.apiGateway)) {
            setChanged();
            // Observers receive the WebsocketPolicy itself when the API gateway differs from the
            // one held before the merge.
            notifyObservers(newSocketControlBean);
        }

        int newLimitNotesAccess = (mergePolicy != null && mergePolicy.getUiPolicy() != null) ? mergePolicy.getUiPolicy().accessComputerNotes : -1;
        if (oldLimitNotesAccess != newLimitNotesAccess) {
            setChanged();
            // Observers receive an Integer; for example, a change from 0 to 1 notifies with 1.
            notifyObservers(newLimitNotesAccess);
        }

        // This reads the merged security section from the policy mergePolicy returned.
        SecurityPolicy newSecurityBean = (mergePolicy != null) ? mergePolicy.getSecurityPolicy() : null;
        if (!ObjectUtils.isEqual(oldSecurityBean, newSecurityBean)) {
            setChanged();
            notifyObservers(newSecurityBean);
        }

        // Assigned last, so if policy was null, an observer that calls getPolicy during
        // notification still gets null.
        policy = mergePolicy;
    }

    @Override
    public void release() {
        // Stops the refresh cycle and the running task and drops all observers. The singleton, its
        // handler, listener and policy stay in place.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        if (policyTask != null) {
            policyTask.cancel();
        }
        deleteObservers();
    }


    @Override
    public void setRefreshInterval(long interval) {
        refreshInterval = interval;
    }

    @Override
    public boolean isSaveCredentialAllowed() {
        SecurityPolicy securityBean = (policy != null) ? policy.getSecurityPolicy() : null;
        if (securityBean != null && securityBean.saveCredential != null) {
            return securityBean.saveCredential;
        }
        // Without a security section or an explicit value, saving credentials is allowed.
        return true;
    }


    @Override
    public boolean isSaveSecurityCodeAllowed() {
        SecurityPolicy securityBean = (policy != null) ? policy.getSecurityPolicy() : null;
        if (securityBean != null && securityBean.saveSecurityCode != null) {
            return securityBean.saveSecurityCode;
        }
        // As with credentials, a missing value means saving the security code is allowed.
        return true;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setChangeListener(PolicyChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void scheduleRefresh(long delay, @NonNull final SessionSupplier supplier, final VersionProvider versionProvider) {
        // Without a handler nothing is scheduled and the call has no effect.
        if (handler != null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // supplier.get() is called each time the runnable runs, so every refresh uses
                    // the configuration current at that moment.
                    requestPolicy(supplier.get(), (versionProvider == null) ? null : versionProvider.getVersion());
                }
            };
            handler.postDelayed(refreshRunnable, delay);
        }
    }

    @Override
    public boolean verifyPolicy(int type) {
        CapabilityPolicy backendBean = (policy != null) ? policy.backendInfo : null;
        if (backendBean != null) {
            FulongCapability capability = new FulongCapability();
            if (backendBean.srcCapabilityHex != null) {
                // With no hex value, the capability object is queried exactly as constructed.
                capability.setCapabilityHex(backendBean.srcCapabilityHex);
            }
            return capability.isSupported(type);
        }
        return false;
    }

    @Override
    public FulongPolicySRCJson buildDefaultPolicy(String devUuid, String comment) {

        FulongPolicySRCJson defaultPolicy = new FulongPolicySRCJson();

        FulongPolicySRCJson.PolicySRC.FeatureControl featureControl = new FulongPolicySRCJson.PolicySRC.FeatureControl();
        featureControl.withNotification(comment);

        FulongPolicySRCJson.PolicySRC.UIControl uiControl = new FulongPolicySRCJson.PolicySRC.UIControl();
        uiControl.setShowOSLogon(true);

        FulongPolicySRCJson.PolicySRC.UIControl.ConnBubble connBubble = new FulongPolicySRCJson.PolicySRC.UIControl.ConnBubble();
        connBubble.withShowRemoteBubble(true).withShowFileBubble(true).withShowCmptBubble(true);

        FulongPolicySRCJson.PolicySRC.SecurityControl securityControl = new FulongPolicySRCJson.PolicySRC.SecurityControl();
        securityControl.withSaveCredential(true).withSaveSecurityCode(true);

        FulongPolicySRCJson.PolicySRC.WebSocket webSocket = new FulongPolicySRCJson.PolicySRC.WebSocket();
        webSocket.setPingPong("0");

        uiControl.setConnBubble(connBubble);

        FulongPolicySRCJson.PolicySRC policy = new FulongPolicySRCJson.PolicySRC();

        policy.withUiControl(uiControl).withSecurityControl(securityControl).withWebSocket(webSocket);

        policy.setFeatureControl(featureControl);

        defaultPolicy.withDevUid(devUuid)
                .withPolicy(policy);

        defaultPolicy.setReadonly(false);

        return defaultPolicy;
    }

    public interface PolicyChangeListener {
        void onPolicyChanged();
    }


    public static class PolicyConverter {

        @NonNull
        public static DevicePolicy createDefaultPolicy(@Nullable String devUid, String comment) {

            WebsocketPolicy websocketPolicy = new WebsocketPolicy();
            websocketPolicy.pingPong = "0";

            FeaturePolicy featurePolicy = new FeaturePolicy();
            featurePolicy.comment = comment;

            UiPolicy uiPolicy = new UiPolicy();
            BubblePolicy bubblePolicy = new BubblePolicy();
            uiPolicy.connBubble = bubblePolicy;
            uiPolicy.showOsLogon = true;

            bubblePolicy.showRemoteBubble = true;
            bubblePolicy.showCmptBubble = true;
            bubblePolicy.showFileBubble = true;

            SecurityPolicy securityPolicy = new SecurityPolicy();
            securityPolicy.saveCredential = true;
            securityPolicy.saveSecurityCode = true;

            DevicePolicy devicePolicy = new DevicePolicy();

            PolicySet policy = new PolicySet();
            policy.uiControl = uiPolicy;
            policy.securityControl = securityPolicy;
            policy.websocket = websocketPolicy;

            policy.featureControl = featurePolicy;

            devicePolicy.devUuid = devUid;

            devicePolicy.readOnly = false;
            devicePolicy.policy = policy;

            return devicePolicy;
        }

        /**
         * A null source returns dstPolicy unchanged. A null destination becomes a fresh default
         * with the source's device id; otherwise dstPolicy itself is changed in place and
         * returned.
         */
        public static DevicePolicy mergePolicy(@Nullable FulongPolicySRCJson srcPolicyInJson, @Nullable DevicePolicy dstPolicy) {
            if (srcPolicyInJson == null)
                return dstPolicy;

            DevicePolicy srcPolicy = toPolicyBean(srcPolicyInJson);
            String devUid = srcPolicy.devUuid;

            DevicePolicy dstDevicePolicy = (dstPolicy != null) ? dstPolicy : createDefaultPolicy(devUid, null);
            dstDevicePolicy.merge(srcPolicy);

            return dstDevicePolicy;

        }

        @Nullable
        public static DevicePolicy toPolicyBean(@Nullable FulongPolicySRCJson srcPolicyJson) {
            if (srcPolicyJson == null)
                return null;
            // The round trip relies on both classes using the same JSON field names; Gson ignores
            // names the target class does not declare.
            String srcUpdateInString = GsonHolder.getGson().toJson(srcPolicyJson);
            return GsonHolder.getGson().fromJson(srcUpdateInString, DevicePolicy.class);
        }

        public static FulongPolicySRCJson toPolicyJson(@Nullable DevicePolicy policy) {
            if (policy == null)
                return null;
            // This is the reverse conversion, with the same field-name rule, and null maps to
            // null.
            String jsonInString = GsonHolder.getGson().toJson(policy);
            return GsonHolder.getGson().fromJson(jsonInString, FulongPolicySRCJson.class);
        }
    }
}
