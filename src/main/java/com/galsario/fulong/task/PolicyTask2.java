/*
 * Sends the wrapped policy to the server and merges the answer into the PolicyWrapper. It then
 * registers or removes a service token depending on the merged state. In step 1, an accepted state
 * with a token submits a NewTokenRequest as STEP_TOKENS, and a rejected state with a non-empty
 * token submits a RemoveTokenRequest as STEP_SRS; otherwise the policy is requested again when the
 * state needs a retry. Both token steps also re-request the policy while policyState needs a
 * retry, so policyState, set only in step 1, is shared across steps. The policy must be set
 * through PolicyTaskBuilder before the task runs, because step 0 reads policyWrapper.
 */
package com.galsario.fulong.task;

import com.google.gson.JsonObject;
import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.NewTokenRequest;
import com.galsario.fulong.api.RemoveTokenRequest;
import com.galsario.fulong.api.srs.PolicyRequest;
import com.galsario.fulong.json.FulongPolicysJson;
import com.galsario.fulong.json.FulongServiceTokenJson;
import com.galsario.fulong.json.FulongServiceTokensJson;
import com.galsario.fulong.response.FulongResponse;
import app.util.UrlUtils;
import policy.PolicyWrapper;

public class PolicyTask2 extends FulongTask {

    /**
     * Step tags for the token follow-ups; 0 is the entry step and 1 is the policy request.
     */
    private final static int STEP_TOKENS = 2;
    private final static int STEP_SRS = 3;

    private PolicyWrapper policyWrapper;
    private PolicyWrapper.PolicyState policyState;
    /**
     * Token to register or remove after the policy reply; null means neither follow-up request is
     * made. It is cleared once a removal succeeds.
     */
    private FulongServiceTokenJson serviceToken;
    /**
     * Filled from the STEP_TOKENS reply; null until a registration succeeds.
     */
    private FulongServiceTokensJson serviceTokens;

    /**
     * The setters write straight into the single PolicyTask2 created in the constructor. So build
     * returns that same instance, and setters called after build still change it.
     */
    public static class PolicyTaskBuilder {
        private PolicyTask2 task;

        public PolicyTaskBuilder(FulongConfig client) {
            task = new PolicyTask2(client);
        }

        public PolicyTask2 build() {
            return task;
        }

        /**
         * Clearing the flag on the wrapped policy object keeps the readonly check in step 1 from
         * skipping the update. The caller's PolicyWrapper is changed as well.
         */
        public PolicyTaskBuilder setPolicy(PolicyWrapper policy) {
            task.policyWrapper = policy;
            // always treat the policy as not readonly
            task.policyWrapper.getPolicy().setReadonly(false);
            return this;
        }

        public PolicyTaskBuilder setServiceToken(FulongServiceTokenJson token) {
            task.serviceToken = token;
            return this;
        }
    }

    public PolicyTask2(FulongConfig client) {
        super(client);
    }

    /**
     * Needs setPolicy to have been called; returns the policy object that step 1 updates.
     */
    public FulongPolicysJson getPolicy() {
        return policyWrapper.getPolicy();
    }

    public FulongServiceTokensJson getServiceTokens() {
        return serviceTokens;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                submitRequest(1, new PolicyRequest(getClient(), policyWrapper.getPolicy()));
                break;

            case 1:
                if (status == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        case API_OK: {
                            // A readonly policy is left as it is, and no token request follows.
                            if (policyWrapper.getPolicy().getReadonly()) {
                                break;
                            }

                            // update merges the server's policy and returns the resulting state,
                            // which both token steps read later.
                            this.policyState = policyWrapper.update((FulongPolicysJson) response.getData());
                            // The branches are tested in order. An accepted state registers the
                            // token even if needsRetry is also true, and the retry then happens
                            // from STEP_TOKENS.
                            if (policyState.isAccepted() & serviceToken != null) {
                                // register the service token
                                submitRequest(STEP_TOKENS, new NewTokenRequest.Builder(getClient())
                                        .setCategory(serviceToken.getCategory())
                                        .setMode(serviceToken.getMode())
                                        .setKind(serviceToken.getKind())
                                        .setStatus(serviceToken.getStatusToInt())
                                        .setToken(serviceToken.getToken())
                                        .build());
                            } else if (policyState.isRejected() && serviceToken != null
                                    && !UrlUtils.isEmpty(serviceToken.getToken())) {
                                // remove the service token
                                submitRequest(STEP_SRS, new RemoveTokenRequest(getClient(), serviceToken.getToken()));
                            } else if (policyState.needsRetry()) {
                                // request the policy again
                                submitRequest(1, new PolicyRequest(getClient(), policyWrapper.getPolicy()));
                            }
                            break;
                        }

                        // These codes from the policy request cause a 2000 ms pause before the
                        // base class sees the response.
                        case 40417:
                        case 40422:
                        case 41401:
                        case 41403:
                        case 41404:
                        case 42404:
                            sleepMillis(2000L);
                            break;
                    }
                }
                break;

            case STEP_TOKENS: {
                if (status == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        case API_OK: {
                            // The reply data is read as a JsonObject and mapped onto
                            // FulongServiceTokensJson with the shared Gson instance.
                            JsonObject obj = (JsonObject) response.getData();
                            serviceTokens = GsonHolder.getGson().fromJson(obj, FulongServiceTokensJson.class);

                            // request the policy again if needed
                            if (policyState.needsRetry()) {
                                submitRequest(1, new PolicyRequest(getClient(), policyWrapper.getPolicy()));
                            }
                            break;
                        }

                        // The token steps pause on a different set from step 1: 40402 and 40416
                        // are added here, while 40422 and 42404 are not.
                        case 40402:
                        case 40416:
                        case 40417:
                        case 41401:
                        case 41403:
                        case 41404:
                            sleepMillis(2000L);
                            break;
                    }
                }
                break;
            }

            case STEP_SRS: {
                if (status == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        case API_OK:
                            // Forgetting the token means a later step 1 pass with a rejected state
                            // cannot submit the removal again.
                            serviceToken = null;
                            // request the policy again if needed
                            if (policyState.needsRetry()) {
                                submitRequest(1, new PolicyRequest(getClient(), policyWrapper.getPolicy()));
                            }
                            break;

                        case 40402:
                        case 40416:
                        case 40417:
                        case 41401:
                        case 41403:
                        case 41404:
                            sleepMillis(2000L);
                            break;
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, status, response);
    }

}
