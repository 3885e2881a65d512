/*
 * Builds the deploy call, which reads a FulongDeployJson reply and places the URL-encoded token as
 * the last path segment.
 */
package com.galsario.fulong.api.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongDeployJson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The DEPLOY API
 */
public class DeployRequest extends ApiRequest {
    @Override
    public int getApiId() {
        return 37;
    }

    @Override
    public Type getResponseType() {
        return FulongDeployJson.class;
    }

    @Override
    public String getApiName() {
        return "deploy";
    }

    public DeployRequest(FulongConfig config, String token) {
        super(config);
        try {
            // URLEncoder does form encoding and turns spaces into plus signs, while a literal plus
            // in the token is already %2B, so the replace only rewrites spaces: "a b+c" becomes
            // "a+b%2Bc", then "a%20b%2Bc".
            String apiToken = URLEncoder.encode(token, "UTF-8")
                    .replace("+", "%20");
            setPathSuffix(String.format(Locale.US, "deploy/%s", apiToken));
        } catch (UnsupportedEncodingException e) {
            LOG.error("Exception\n", e);

        } catch (Exception e) {
            LOG.error("Exception\n", e);
            throw new IllegalArgumentException("Cannot build deploy path for token", e);
        }
    }
}
