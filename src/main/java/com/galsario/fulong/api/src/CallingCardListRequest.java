/*
 * Builds a GET for the calling cards of one team and reads the reply as FulongCallingCardListJson.
 * The team code goes in the path and the keyword is sent as a query parameter.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.json.FulongCallingCardListJson;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Lists a team's calling cards, optionally filtered by a keyword.
 */
public class CallingCardListRequest extends FulongApiRequest {
    public CallingCardListRequest(FulongConfig config, String teamCode, String keyword) {
        super(config);
        // %s copies teamCode unescaped: code T1 gives teams/T1/service_desk/cards, and a null code
        // gives teams/null/service_desk/cards.
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/cards", teamCode));
        addQueryParam("keyword", keyword);
    }

    @Override
    public String getApiName() {
        return "cc_list";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Type getResponseType() {
        return FulongCallingCardListJson.class;
    }
}
