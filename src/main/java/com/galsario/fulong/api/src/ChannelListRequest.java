/*
 * Builds the GET request that lists a team's service-desk channels. The suffix is fixed from the
 * team code at construction, and the nested builder, the only way to create the request, can add a
 * "mode" query parameter before build returns it.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongChannelListJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class ChannelListRequest extends com.galsario.fulong.api.FulongApiRequest {
    @Override
    public int getCode() {
        return 86;
    }

    @Override
    public Type getResponseType() {
        return FulongChannelListJson.class;
    }

    @Override
    public String getApiName() {
        return "channel_list";
    }


    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    private ChannelListRequest(FulongConfig config, String teamCode) {
        super(config);
        // For teamCode "t1" the suffix is "teams/t1/service_desk/channel_list"; the team code is
        // the only path input.
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/channel_list", teamCode));
    }

    public static class ChannelListRequestBuilder {
        private ChannelListRequest request;

        public ChannelListRequestBuilder(FulongConfig config, String teamCode) {
            request = new ChannelListRequest(config, teamCode);
        }

        public ChannelListRequest build() {
            return request;
        }

        public ChannelListRequestBuilder setMode(String mode) {
            // The mode string is added as given, without a null or empty check.
            request.addQueryParam("mode", mode);
            return this;
        }
    }
}
