/*
 * Fetches the details of one server by id, placing the percent-encoded id after "servers/" in the
 * path and reading the reply as FulongServerDetailJson.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongServerDetailJson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Locale;

public class ServerDetailsApi extends ApiRequest {
    @Override
    public int getApiCode() {
        return 39;
    }

    @Override
    public Type getResponseType() {
        return FulongServerDetailJson.class;
    }

    @Override
    public String getApiName() {
        return "srs_details";
    }

    public ServerDetailsApi(FulongConfig client, String serverId) {
        super(client);
        try {
            // URLEncoder turns spaces into '+', which a URL path needs as %20
            String serverIdStr = URLEncoder.encode(serverId, "UTF-8").replace("+", "%20");

            // URLEncoder also turns '/' into %2F, so an id like "a/b c" yields "servers/a%2Fb%20c"
            // and stays a single path segment.
            setPathSuffix(String.format(Locale.US, "servers/%s", serverIdStr));

        } catch (UnsupportedEncodingException e) {
            LOG.error("Exception\n", e);
        } catch (Exception e) {
            LOG.error("Exception\n", e);
        }
    }
}
