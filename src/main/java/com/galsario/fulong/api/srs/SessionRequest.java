/*
 * Reports a remote session as a POST to the session path, reading the reply as
 * FulongSessionNodeJson. SessionBuilder adds every field as a form parameter on one request. The
 * relay keys and record id are skipped when empty and the result is skipped when null, while the
 * other fields pass through as given. The nested enum fixes the numeric result codes, and the
 * constant holders name error, status and option values by number only.
 */
package com.galsario.fulong.api.srs;

import app.util.UrlUtils;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongSessionNodeJson;

import java.lang.reflect.Type;

/**
 * The SESSION API
 */
public class SessionRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 32;
    }

    @Override
    public Type getResponseType() {
        return FulongSessionNodeJson.class;
    }

    @Override
    public String getApiName() {
        return "session";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    public SessionRequest(FulongConfig config) {
        super(config);
        setPathSuffix("session");
    }

    public static class SessionBuilder {
        private SessionRequest request;

        public SessionBuilder(FulongConfig config) {
            request = new SessionRequest(config);
        }

        /**
         * Deprecated, but it still sends the amount form field when called.
         */
        @Deprecated
        public SessionBuilder withAmount(String amount) {
            request.addFormParam("amount", amount);
            return this;
        }

        public SessionBuilder withCategory(String category) {
            request.addFormParam("category", category);
            return this;
        }

        @Deprecated
        public SessionBuilder withItem(String item) {
            request.addFormParam("item", item);
            return this;
        }

        public SessionBuilder withOption(String option) {
            request.addFormParam("option", option);

            return this;
        }

        public SessionBuilder withProgress(String progress) {
            request.addFormParam("progress", progress);
            return this;
        }

        /**
         * Empty keys are dropped rather than sent as blank fields; the record id and SRS key
         * setters do the same.
         */
        public SessionBuilder withRelayMasterKey(String key) {
            if (!UrlUtils.isEmpty(key)) {
                request.addFormParam("relay_master_key", key);
            }
            return this;
        }

        public SessionBuilder withRelayRecordId(String id) {
            if (!UrlUtils.isEmpty(id)) {
                request.addFormParam("relay_record_id", id);
            }
            return this;
        }

        public SessionBuilder withRelaySrsKey(String key) {
            if (!UrlUtils.isEmpty(key)) {
                request.addFormParam("relay_srs_key", key);
            }
            return this;
        }

        /**
         * The result is sent as its enum ordinal: IN_PROGRESS is 0, SUCCESS is 1 and FAILURE is 2.
         */
        public SessionBuilder withResult(SessionResult result) {
            if (result != null) {
                request.addFormParam("result", String.valueOf(result.ordinal()));
            }
            return this;
        }

        public SessionBuilder withSessionId(String sessionId) {
            request.addFormParam("session_id", sessionId);
            return this;
        }

        public SessionBuilder withSrcDevUuid(String uuid) {
            request.addFormParam("src_dev_uuid", uuid);
            return this;
        }

        public SessionBuilder withSrsDevUuid(String srsDevUuid) {
            request.addFormParam("srs_dev_uuid", srsDevUuid);
            return this;
        }

        /**
         * The parameter is a primitive, so uptime is always sent; 0 goes out as "0".
         */
        public SessionBuilder withUptime(long uptime) {
            request.addFormParam("uptime", String.valueOf(uptime));
            return this;
        }

        public SessionRequest build() {
            return request;
        }
    }

    /**
     * The declaration order is the value sent, because withResult sends ordinal(), so inserting or
     * reordering constants changes what the server receives.
     */
    public enum SessionResult {
        IN_PROGRESS,
        SUCCESS,
        FAILURE,
    }

    /**
     * Error numbers as plain int constants, each name repeating its value; for example, ERROR_11
     * is 11.
     */
    public static class ErrorCode {
        public static final int ERROR_11 = 11;
        public static final int ERROR_16 = 16;
        public static final int ERROR_18 = 18;
        public static final int ERROR_19 = 19;
        public static final int ERROR_21 = 21;
        public static final int ERROR_26 = 26;
        public static final int ERROR_28 = 28;
        public static final int ERROR_29 = 29;
    }

    /**
     * Status numbers as int constants whose names repeat their values, running from STATUS_1 = 1
     * to STATUS_11 = 11 with a gap between 1 and 5.
     */
    public static class StatusCode {
        public static final int STATUS_1 = 1;
        public static final int STATUS_5 = 5;
        public static final int STATUS_6 = 6;
        public static final int STATUS_7 = 7;
        public static final int STATUS_8 = 8;
        public static final int STATUS_9 = 9;
        public static final int STATUS_10 = 10;
        public static final int STATUS_11 = 11;
    }

    /**
     * Option kinds numbered 1 to 3 as int constants, kept beside the builder whose withOption
     * sends option values as text.
     */
    public static class OptionKind {
        public static final int KIND_1 = 1;
        public static final int KIND_2 = 2;
        public static final int KIND_3 = 3;
    }
}
