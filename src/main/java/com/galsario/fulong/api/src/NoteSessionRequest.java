/*
 * POSTs a note and a subject for one session to note_session, with this device's id taken from the
 * config. The builder constructor sets dev_uuid and session_id, setNote and setSubject add their
 * own fields, and build returns the same object the builder still holds.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;

public class NoteSessionRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 49;
    }

    @Override
    public String getApiName() {
        return "note_session";
    }

    public static class Builder {
        private NoteSessionRequest request;

        public Builder(FulongConfig fulongConfig, String sessionId) {
            request = new NoteSessionRequest(fulongConfig);
            request.addFormParam("dev_uuid", fulongConfig.getDeviceUuid());
            request.addFormParam("session_id", sessionId);
        }

        /**
         * No copy is made, so edits made through the builder after build still reach the request.
         */
        public NoteSessionRequest build() {
            return request;
        }

        public Builder setNote(String value) {
            // The value is passed on without a null check, and setSubject does the same.
            request.addFormParam("note", value);
            return this;
        }

        public Builder setSubject(String value) {
            request.addFormParam("subject", value);
            return this;
        }
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    private NoteSessionRequest(FulongConfig fulongConfig) {
        super(fulongConfig);
        setPathSuffix("note_session");
    }
}
