/*
 * Builds a request to service/ plus the URL-encoded token that looks that token up, reading the
 * reply as a JSON object; no HTTP method is overridden here. Builder creates it, adds the device
 * UUID as a query parameter, and adds each optional filter only when it has a value.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Locale;

import app.util.UrlUtils;

public class TokenInfoRequest extends ApiRequest {
    @Override
    public int getCode() {
        return 35;
    }

    @Override
    public String getName() {
        return "token_info";
    }

    /** The token query reads the data as a JSON object. */
    @Override
    public Type getResponseType() {
        return JsonObject.class;
    }

    private TokenInfoRequest(FulongConfig config, String token) {
        super(config);
        try {
            // Spaces become %20 rather than plus signs, and Locale.US keeps the formatting
            // independent of the device locale; a null token or an encoding failure is logged and
            // no path is set.
            String path = URLEncoder.encode(token, "UTF-8").replace("+", "%20");
            setPath(String.format(Locale.US, "service/%s", path));

        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Exception\n", e);
        } catch (Exception e) {
            LOGGER.error("Exception\n", e);
        }
    }

    public static class Builder {

        private TokenInfoRequest request;

        public Builder(FulongConfig config, String token) {
            request = new TokenInfoRequest(config, token);
            request.addQueryParam("dev_uuid", config.getDeviceUuid());
        }

        public TokenInfoRequest build() {
            return request;
        }

        public Builder setCategory(Integer category) {
            // A null category is skipped; 0 is still sent, as the text 0.
            if (category == null) {
                return this;
            }
            request.addQueryParam("category", String.valueOf(category));

            return this;
        }

        public Builder setMultiSession(String multiSession) {
            if (UrlUtils.isEmpty(multiSession)) {
                return this;
            }
            request.addQueryParam("multi_session", multiSession);
            return this;
        }

        public Builder setScheduleId(String scheduleId) {
            if (UrlUtils.isEmpty(scheduleId)) {
                return this;
            }
            request.addQueryParam("schedule_id", scheduleId);
            return this;
        }

        public Builder setTargetId(String targetId) {
            if (UrlUtils.isEmpty(targetId)) {
                return this;
            }
            request.addQueryParam("target_id", targetId);
            return this;
        }
    }
}
