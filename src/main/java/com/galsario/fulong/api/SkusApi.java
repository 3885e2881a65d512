/*
 * GETs skus with account_id and sku_code as query parameters and reads the list into
 * FulongSkusJson. The call is signed with the account's header, because isSecure stays true by
 * default.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.json.FulongSkusJson;

import java.lang.reflect.Type;

/**
 * Lists the products (SKUs) an account can buy.
 */
public class SkusApi extends ApiRequest {
    public SkusApi(FulongConfig config, String accountId, String skuCode) {
        super(config);
        setPathSuffix("skus");
        addQueryParam("account_id", accountId);
        addQueryParam("sku_code", skuCode);
    }

    @Override
    public String getApiName() {
        return "skus";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Type getResponseType() {
        return FulongSkusJson.class;
    }
}
