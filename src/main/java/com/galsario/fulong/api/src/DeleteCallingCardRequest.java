/*
 * Builds the DELETE request that removes one calling card. The constructor puts the team code and
 * card id into the path, so no builder or form fields are needed, and the class declares no
 * response type of its own.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;

import java.util.Locale;

public class DeleteCallingCardRequest extends FulongApiRequest {
    public DeleteCallingCardRequest(FulongConfig config, String teamCode, String cardId) {
        super(config);
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/cards/%s", teamCode, cardId));
    }

    @Override
    public int getCode() {
        return 119;
    }

    @Override
    public String getApiName() {
        return "delete_cc";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.DELETE;
    }
}
