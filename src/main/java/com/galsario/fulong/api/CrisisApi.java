/*
 * A GET of systemcrisis.xml below the API root, read as XML into FulongSystemcrisisXML rather than
 * through the JSON envelope.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.xml.FulongSystemcrisisXML;

import java.lang.reflect.Type;

/**
 * Fetches the service status page's crisis notice (XML); sent without a signed-in account.
 */
public class CrisisApi extends ApiRequest {
    public CrisisApi(FulongConfig config) {
        super(config);
        setPathSuffix("systemcrisis.xml");
    }

    @Override
    public String getApiName() {
        return "crisis";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Type getResponseType() {
        return FulongSystemcrisisXML.class;
    }

    @Override
    public boolean isXml() {
        return true;
    }

    /**
     * getAuthorization asks this method, so the account's header is left out; isSecure itself
     * still returns true.
     */
    @Override
    public boolean isSessionRequired() {
        return false;
    }
}
