/*
 * Builds a POST form request to upload_log that asks for a log upload and reads the reply as
 * FulongUploadLogJson. The private constructor adds the device UUID and Builder adds the reason
 * code from UploadReason, so a built request carries both.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.json.FulongUploadLogJson;

import java.lang.reflect.Type;

public class UploadLogRequest extends ApiRequest {

    public enum UploadReason {
        UPLOAD_RESON_USER(1),
        UPLOAD_RESON_BACKEND(2);

        private final int code;

        UploadReason(int code) {
            this.code = code;
        }
        /**
         * Maps 1 and 2 back to their constants and returns null for any other code; as an instance
         * method it must be called on an existing constant.
         */
        public UploadReason fromCode(int code) {
            switch (code) {
                case 1:
                    return UPLOAD_RESON_USER;
                case 2:
                    return UPLOAD_RESON_BACKEND;
                default:
                    return null;
            }
        }
    }

    @Override
    public int getCode() {
        return 46;
    }

    @Override
    public Type getResponseType() {
        return FulongUploadLogJson.class;
    }

    @Override
    public String getName() {
        return "upload_log";
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    private UploadLogRequest(FulongConfig config) {
        super(config);
        setPath("upload_log");
        addFormParam("dev_uuid", config.getDeviceUuid());
    }

    public static class Builder {

        private UploadLogRequest request;

        public Builder(FulongConfig config, UploadReason reason) {
            request = new UploadLogRequest(config);
            // A null reason throws NullPointerException here, since its code field is read
            // directly.
            request.addFormParam("reason", String.valueOf(reason.code));
        }

        public UploadLogRequest build() {
            return request;
        }
    }
}
