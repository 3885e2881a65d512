/*
 * Builds a PUT form request to the service path that changes an existing token's details. Builder
 * takes the token up front, stamps start_time with the current time, and then adds each field its
 * setters receive; build returns that same request without checking which fields were set.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.executor.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.UrlUtils;

public class UpdateTokenRequest extends ApiRequest {

    @Override
    public int getCode() {
        return 34;
    }

    @Override
    public String getName() {
        return "update_token";
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.PUT;
    }



    private UpdateTokenRequest(FulongConfig config) {
        super(config);

        setPath("service");
    }

    public static class Builder {
        private UpdateTokenRequest request;

        public Builder(FulongConfig config, String token) {
            request = new UpdateTokenRequest(config);
            request.addFormParam("token", token);
            // start_time is always sent with the moment the builder was created; a later
            // setStartTime call adds its own start_time value through addFormParam.
            setStartTime(new Date());;
        }

        public UpdateTokenRequest build() {
            return request;
        }

        public Builder setDescription(String desc) {
            // desc and name are left out when empty, while the int fields are sent whenever their
            // setter is called.
            if (UrlUtils.isEmpty(desc)) {
                return this;
            }
            request.addFormParam("desc", desc);
            return this;
        }

        public Builder setDuration(int duration) {
            request.addFormParam("duration", Integer.toString(duration));
            return this;
        }

        public Builder setKind(int kind) {
            request.addFormParam("kind", Integer.toString(kind));
            return this;
        }

        public Builder setName(String name) {
            if (UrlUtils.isEmpty(name)) {
                return this;
            }
            request.addFormParam("name", name);
            return this;
        }

        public Builder setStartTime(Date startTime) {
            if (startTime == null) {
                return this;
            }
            // Formats with a 24-hour clock in the JVM's default time zone; Locale.US keeps the
            // digits Western regardless of the device locale.
            String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(startTime);
            request.addFormParam("start_time", start);
            return this;
        }

        public Builder setStatus(int status) {
            request.addFormParam("status", Integer.toString(status));
            return this;
        }
    }
}
