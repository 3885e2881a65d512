/*
 * Builds the request for one support channel's details under a team. The private constructor fills
 * the path suffix from the team code and channel id, so callers must go through the nested
 * builder. The builder's setters add optional integer query parameters to the same request
 * instance that build later returns.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.json.FulongChannelJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class ChannelDetailsRequest extends FulongApiRequest {
    @Override
    public int getCode() {
        return 88;
    }

    @Override
    public Type getResponseType() {
        return FulongChannelJson.class;
    }

    @Override
    public String getApiName() {
        return "channel_details";
    }

    private ChannelDetailsRequest(FulongConfig config, String teamCode, String channel_id){
        super(config);
        // For teamCode "t1" and channel_id "c9" the suffix becomes
        // "teams/t1/service_desk/support_channels/c9".
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_channels/%s", teamCode, channel_id));
    }

    public static class ChannelDetailsRequestBuilder {
        /**
         * One request is created up front and every setter changes it, so build returns that same
         * object each time it is called.
         */
        private ChannelDetailsRequest request;

        public ChannelDetailsRequestBuilder(FulongConfig config, String teamCode, String channel_id) {
            request = new ChannelDetailsRequest(config, teamCode, channel_id);
        }

        public ChannelDetailsRequest build() {
            return request;
        }

        public ChannelDetailsRequestBuilder setSidebar(int sidebar) {
            // The int is turned into its decimal text, so setSidebar(1) adds sidebar="1".
            request.addQueryParam("sidebar", String.valueOf(sidebar));
            return this;
        }

        public ChannelDetailsRequestBuilder setTechnician(int technician) {
            request.addQueryParam("technician", String.valueOf(technician));
            return this;
        }
    }
}
