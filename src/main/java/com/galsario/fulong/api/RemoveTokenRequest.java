/*
 * Builds a DELETE request whose path is service/ followed by the URL-encoded token.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.executor.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RemoveTokenRequest extends ApiRequest {


    @Override
    public int getCode() {
        return 36;
    }

    @Override
    public String getName() {
        return "rm_token";
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.DELETE;
    }

    public RemoveTokenRequest(FulongConfig config, String token) {
        super(config);
        String path = null;
        try {
            // URLEncoder writes spaces as plus signs, so they become %20 for a path segment: token
            // a b+c turns into a%20b%2Bc. A null token or an encoding failure is caught and
            // logged, and no path is set.
            path = URLEncoder.encode(token, "UTF-8").replace("+", "%20");
            setPath(String.format("service/%s", path));

        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Exception\n", e);
        } catch (Exception e) {
            LOGGER.error("Exception\n", e);
        }

    }
}
