/*
 * Looks up a token, with optional filters set through TokenQueryTaskBuilder, and exposes the
 * parsed reply. The builder rejects an empty token up front and fills in the single task it
 * created. Step 0 sends a TokenInfoRequest under step 1, and step 1 either parses an API_OK reply
 * or pauses on listed codes. For HTTP 200 replies, mapResultCode turns three server codes into
 * task-level codes.
 */
package com.galsario.fulong.task;

import com.google.gson.JsonObject;
import com.galsario.fulong.FulongConfig;
import com.galsario.remote.utils.json.GsonHolder;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.TokenInfoRequest;
import com.galsario.fulong.json.FulongServiceTokenJson;
import com.galsario.fulong.json.FulongServiceTokensJson;
import com.galsario.fulong.response.FulongResponse;
import app.util.UrlUtils;

import java.util.List;

public class TokenQueryTask extends FulongTask {
    /**
     * Task-level results that mapResultCode gives for server codes 40416, 40409 and 43416
     * respectively.
     */
    public static final int CODE_NOT_FOUND = 30;
    public static final int CODE_DISABLED = 31;
    public static final int CODE_LIMITED = 32;

    private String token ;
    private Integer category;
    private String kind;
    private String sessionKey;
    private String serviceName;
    private FulongServiceTokensJson tokensJson;

    public static class TokenQueryTaskBuilder {
        private TokenQueryTask task ;

        public TokenQueryTaskBuilder(FulongConfig client, String token) {
            task = new TokenQueryTask(client) ;
            // Any token for which UrlUtils.isEmpty returns true is refused, so build never returns
            // a task without a token.
            if (UrlUtils.isEmpty(token)) {
                throw new IllegalArgumentException("token is null") ;
            }
            task.token = token ;
        }

        /**
         * Returns the same instance each time, so setters called after build still change it.
         */
        public TokenQueryTask build() {
            return task ;
        }

        public TokenQueryTaskBuilder setCategory(Integer category) {
            task.category = category ;
            return this ;
        }

        public TokenQueryTaskBuilder setKind(String kind) {
            task.kind = kind ;
            return this ;
        }

        public TokenQueryTaskBuilder setSessionKey(String sessionKey) {
            task.sessionKey = sessionKey ;
            return this ;
        }

        public TokenQueryTaskBuilder setServiceName(String serviceName) {
            task.serviceName = serviceName ;
            return this ;
        }
    }

    public String getTokenValue() {
        return token;
    }

    public FulongServiceTokenJson getToken() {
        return (tokensJson != null) ? tokensJson.getToken() : null;
    }

    public List<FulongServiceTokenJson> getTokens() {
        return (tokensJson != null) ? tokensJson.getTokens() : null;
    }


    @Override
    protected boolean handleResponse(int step, ApiRequest request, int status, FulongResponse response) {
        switch (step) {
            case 0:
                // kind is sent as the multi-session value, serviceName as the target id and
                // sessionKey as the schedule id. Unset filters are passed as null.
                submitRequest(1, new TokenInfoRequest.Builder(getClient(), token)
                        .setCategory(category)
                        .setMultiSession(kind)
                        .setTargetId(serviceName)
                        .setScheduleId(sessionKey)
                        .build()) ;
                break;

            case 1:
                if (status == STATUS_RECEIVED) {
                    switch (response.getResultCode()) {
                        // Eight codes cause a 2000 ms pause. Among them, 40409, 40416 and 43416
                        // are also remapped by mapResultCode.
                        case 40409:
                        case 40416:
                        case 40417:
                        case 40422:
                        case 41401:
                        case 41403:
                        case 41404:
                        case 43416:
                            sleepMillis(2000L);
                            break;

                        // Parsed only on API_OK, so getToken and getTokens return null after any
                        // other result.
                        case API_OK: {
                            JsonObject obj = (JsonObject) response.getData();
                            tokensJson = GsonHolder.getGson().fromJson(obj, FulongServiceTokensJson.class);
                            break;
                        }
                    }
                }
                break;
        }

        return super.handleResponse(step, request, status, response);
    }

    @Override
    protected int mapResultCode(int httpStatus, int resultCode) {
        int bizStatus = super.mapResultCode(httpStatus, resultCode);

        // Only HTTP 200 replies are remapped: 40409 gives CODE_DISABLED (31), 40416 gives
        // CODE_NOT_FOUND (30) and 43416 gives CODE_LIMITED (32). For example, HTTP 200 with 40417
        // keeps the base mapping.
        if (httpStatus == 200) {
            switch (resultCode) {
                case 40409: {
                    bizStatus = CODE_DISABLED;
                    break;
                }

                case 40416: {
                    bizStatus = CODE_NOT_FOUND;
                    break;
                }

                case 43416: {
                    bizStatus = CODE_LIMITED;
                }
            }
        }
        return bizStatus;
    }

    private TokenQueryTask(FulongConfig client) {
        super(client);
    }
}
