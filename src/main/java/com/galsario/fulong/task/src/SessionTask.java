/*
 * Posts a note to one session and pauses on certain result codes. SessionTaskBuilder is the only
 * way in, since the constructor is private; it takes the session id, lets a token and a key be
 * set, and rejects an empty session id at build. Stage 0 sends a NoteSessionRequest labelled with
 * stage 1. Stage 1 stores nothing but waits 2000 ms on any of eight listed codes.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.NoteSessionRequest;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

import app.util.UrlUtils;

public class SessionTask extends FulongTask {

    private String sessionId;
    private String sessionToken;
    private String sessionKey;

    @Override
    protected boolean handleResponse(int stage, ApiRequest request, int status, FulongResponse response) {
        switch (stage) {
            case 0: {
                final NoteSessionRequest noteReq = new NoteSessionRequest.Builder(getClient(),
                        sessionId).setSubject(sessionKey).setNote(sessionToken).build();
                submitRequest(1, noteReq);
                break;
            }
            case 1: {
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case 40416:
                            case 40417:
                            case 40422:
                            case 41401:
                            case 41403:
                            case 41404:
                            case 42404:
                            // Every listed code pauses the handling thread for 2000 ms before
                            // super.handleResponse runs; API_OK and all other codes pass straight
                            // through.
                            case 50503:
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
            }
        }

        return super.handleResponse(stage, request, status, response);
    }


    private SessionTask(FulongConfig config) {
        super(config);
    }

    /**
     * Builder for a session note task.
     */
    public static class SessionTaskBuilder {
        private SessionTask task;

        /**
         * @param config    Shared client api config
         * @param sessionId Session Id
         */
        public SessionTaskBuilder(FulongConfig config, String sessionId) {
            task = new SessionTask(config);
            task.sessionId = sessionId;
        }

        public SessionTask build() {
            // The check runs only here, so a null or empty id passed to the builder constructor
            // fails at build, not earlier, with IllegalArgumentException.
            if (UrlUtils.isEmpty(task.sessionId)) {
                throw new IllegalArgumentException("request sessionId is null!");
            }
            return task;
        }

        public SessionTaskBuilder setToken(String token) {
            task.sessionToken = token;
            return this;
        }

        public SessionTaskBuilder setKey(String key) {
            task.sessionKey = key;
            return this;
        }
    }
}
