/*
 * Builds the get_relay call, a POST to the relay path read as FulongRelayInfoJson.
 * RelayInfoBuilder fills one request: its constructor adds the device UUID and a gen of 2, and
 * chained setters add the routing fields as form parameters. withHost can redirect the whole call
 * by replacing the request's base URL.
 */
package com.galsario.fulong.api.srs;

import app.util.UrlUtils;
import com.google.common.io.BaseEncoding;
import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongRelayInfoJson;

import java.lang.reflect.Type;

/**
 * The RELAY_INFO API
 */
public class RelayInfoRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 8;
    }

    @Override
    public Type getResponseType() {
        return FulongRelayInfoJson.class;
    }

    @Override
    public String getApiName() {
        return "get_relay";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    private RelayInfoRequest(FulongConfig config) {
        super(config);
        setPathSuffix("relay");
    }

    public static class RelayInfoBuilder {
        private RelayInfoRequest request;

        public RelayInfoBuilder(FulongConfig config) {
            request = new RelayInfoRequest(config);
            request.addFormParam("dev_uuid", config.getDeviceUuid());
            // Sets the default gen of 2; a later withGen call hands a second gen value to
            // addFormParam.
            withGen(2);
        }

        public RelayInfoBuilder withHost(String host) {
            // An empty or null host leaves the base URL untouched. Any other host goes through
            // UrlUtils.toUrl and has /api/fulong/v3/ appended, so the new base URL always ends
            // with that prefix.
            if (!UrlUtils.isEmpty(host)) {
                String url = UrlUtils.toUrl(host).toString();
                request.setBaseUrl(url + "/api/fulong/v3/");
            }
            return this;
        }

        /**
         * Category, provider, region, team code, tier and zone are all passed to addFormParam as
         * given, with no null or empty check.
         */
        public RelayInfoBuilder withCategory(String category) {
            request.addFormParam("category", category);
            return this;
        }

        public RelayInfoBuilder withGen(Integer gen) {
            if (gen != null) {
                request.addFormParam("gen", String.valueOf(gen));
            }
            return this;
        }

        public RelayInfoBuilder withProvider(String provider) {
            request.addFormParam("provider", provider);
            return this;
        }

        public RelayInfoBuilder withRegion(String region) {
            request.addFormParam("region", region);
            return this;
        }

        public RelayInfoBuilder withRelayFe(String relayFe) {
            if (!UrlUtils.isEmpty(relayFe)) {
                // The relay front end is sent Base64-encoded rather than as plain text: "ab" has
                // the bytes 0x61 0x62 and encodes to "YWI=". The bytes come from getBytes with the
                // platform's default charset.
                request.addFormParam("relayfe", BaseEncoding.base64().encode(relayFe.getBytes()));
            }
            return this;
        }

        public RelayInfoBuilder withSrcDevUuid(String srcDevUuid) {
            if (!UrlUtils.isEmpty(srcDevUuid)) {
                request.addFormParam("src_dev_uuid", srcDevUuid);
            }
            return this;
        }

        public RelayInfoBuilder withTeamCode(String teamCode) {
            request.addFormParam("team_code", teamCode);
            return this;
        }

        public RelayInfoBuilder withTier(String tier) {
            request.addFormParam("tier", tier);
            return this;
        }

        public RelayInfoBuilder withZone(String zone) {
            request.addFormParam("zone", zone);
            return this;
        }

        public RelayInfoRequest build() {
            return request;
        }
    }
}
