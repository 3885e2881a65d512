/*
 * Lists a team's service-desk support channels, read as FulongChannelListJson; the team id is the
 * only variable part of the path.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongChannelListJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class SupportChannelListApi extends ApiRequest {
    @Override
    public int getApiCode() {
        return 87;
    }

    @Override
    public Type getResponseType() {
        return FulongChannelListJson.class;
    }

    @Override
    public String getApiName() {
        return "support_channel_list";
    }

    public SupportChannelListApi(FulongConfig client, String teamId) {
        super(client);
        // Unlike the other suffixes this one starts with a slash; team "4" gives
        // "/teams/4/service_desk/support_channels".
        setPathSuffix(String.format(Locale.getDefault(), "/teams/%s/service_desk/support_channels", teamId));
    }
}
