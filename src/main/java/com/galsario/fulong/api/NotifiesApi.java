/*
 * Builds the notifies call: the constructor adds the device uuid as the dev_uuid query parameter,
 * and the builder adds the token. The method is HttpRequest's default because getHttpMethod is not
 * overridden, and the reply is read into FulongNotifiesJson.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongNotifiesJson;

import java.lang.reflect.Type;

/**
 * Fetches the notices waiting for the device, for the notify token a push message carried.
 */
public class NotifiesApi extends ApiRequest {
    /**
     * Private, so instances come only from NotifiesBuilder.
     */
    private NotifiesApi(FulongConfig config) {
        super(config);
        setPathSuffix("notifies");
        addQueryParam("dev_uuid", config.getDeviceUuid());
    }

    @Override
    public String getApiName() {
        return "notifies";
    }

    @Override
    public Type getResponseType() {
        return FulongNotifiesJson.class;
    }

    public static class NotifiesBuilder {
        private final NotifiesApi request;

        public NotifiesBuilder(FulongConfig config) {
            request = new NotifiesApi(config);
        }

        public NotifiesBuilder setToken(String token) {
            request.addQueryParam("token", token);
            return this;
        }

        /**
         * Returns the one request made in the builder's constructor, so a setToken call after
         * build still changes it.
         */
        public NotifiesApi build() {
            return request;
        }
    }
}
