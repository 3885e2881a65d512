/*
 * Registers an RMM client and fetches its settings as a chain of up to three calls, each queued
 * from the handler of the one before. Step 0 sends InitSrsRequest, and a 20200 reply to it queues
 * FeaturesApi. A 20200 features reply stores the features and, if a policy was given, queues
 * PolicySrcRequest. Any other reply queues nothing, so the task ends with that reply's result and
 * the later fields stay null.
 */
package com.galsario.fulong.task;

import app.util.UrlUtils;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.FeaturesApi;
import com.galsario.fulong.api.src.InitSrsRequest;
import com.galsario.fulong.api.src.PolicySrcRequest;
import com.galsario.fulong.json.FulongFeaturesJson;
import com.galsario.fulong.json.FulongPolicySRCJson;
import com.galsario.fulong.response.FulongResponse;

/**
 * Sign-in of an RMM client, which holds its credential in the config and sends no verify: the
 * client is registered under its RMM code (the login's domain), then its features are fetched and,
 * when a policy was given, the policy is sent. As in SignInTask, each step follows only a 20200
 * reply.
 */
public class SessionTask extends FulongTask {
    private static final int REQ_SOURCE = 1;
    private static final int REQ_FEATURES = 2;
    private static final int REQ_POLICY = 3;

    private String domain;
    private String host;
    private Integer port;
    private Integer timeout;
    private FulongPolicySRCJson policySrc;
    private FulongFeaturesJson features;
    private FulongPolicySRCJson policy;

    private SessionTask(FulongConfig config) {
        super(config);
    }

    public FulongFeaturesJson getFeatures() {
        return features;
    }

    public FulongPolicySRCJson getPolicy() {
        return policy;
    }

    @Override
    protected boolean handleResponse(int requestCode, ApiRequest request, int status, FulongResponse response) {
        // ok is false for every transfer error and for any API code besides 20200, which stops the
        // chain at that step.
        boolean ok = status == STATUS_RECEIVED && response.getResultCode() == API_OK;
        switch (requestCode) {
            case 0:
                // With host "srv" and port 8443 the on-premise host is "srv:8443"; without a port
                // it is "srv", and an empty host sends null whatever the port.
                submitRequest(REQ_SOURCE, new InitSrsRequest.Builder(getClient())
                        .setRmmCode(domain)
                        .setOnPremiseHost(UrlUtils.isEmpty(host) ? null : port == null ? host : host + ":" + port)
                        .setInfraGenStatus(timeout)
                        .build());
                break;
            case REQ_SOURCE:
                if (ok) {
                    submitRequest(REQ_FEATURES, new FeaturesApi(getClient()));
                }
                break;
            case REQ_FEATURES:
                if (ok) {
                    features = (FulongFeaturesJson) response.getData();
                    // With no policy given, the chain ends here and getPolicy stays null.
                    if (policySrc != null) {
                        submitRequest(REQ_POLICY, new PolicySrcRequest.Builder(getClient(), policySrc).build());
                    }
                }
                break;
            case REQ_POLICY:
                if (ok) {
                    policy = (FulongPolicySRCJson) response.getData();
                }
                break;
        }
        // A 503 reply has ok false and queues nothing, but the base may still ask for the same
        // call to be resent.
        return super.handleResponse(requestCode, request, status, response);
    }

    /**
     * The constructor is private, so this builder is the only way to create the task; its setters
     * write into that one task.
     */
    public static class SessionTaskBuilder {
        private final SessionTask task;

        public SessionTaskBuilder(FulongConfig config, String domain) {
            task = new SessionTask(config);
            task.domain = domain;
        }

        public SessionTaskBuilder setPolicySrc(FulongPolicySRCJson policySrc) {
            task.policySrc = policySrc;
            return this;
        }

        public SessionTaskBuilder setHost(String host) {
            task.host = host;
            return this;
        }

        public SessionTaskBuilder setPort(Integer port) {
            task.port = port;
            return this;
        }

        public SessionTaskBuilder setTimeout(Integer timeout) {
            task.timeout = timeout;
            return this;
        }

        public SessionTask build() {
            return task;
        }
    }
}
