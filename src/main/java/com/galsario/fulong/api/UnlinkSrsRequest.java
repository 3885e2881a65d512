/*
 * Builds a DELETE request to unlink_srs/ followed by the URL-encoded srsId.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.executor.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class UnlinkSrsRequest extends ApiRequest {


    @Override
    public int getCode() {
        return 17;
    }

    @Override
    public String getName() {
        return "unlink_srs";
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.DELETE;
    }

    public UnlinkSrsRequest(FulongConfig config, String srsId) {
        super(config);
        try {
            // Spaces are encoded as %20 instead of plus signs, so id a b yields unlink_srs/a%20b;
            // a null id or an encoding error is logged and no path is set.
            String path = URLEncoder.encode(srsId, "UTF-8").replace("+", "%20");
            path = String.format(Locale.US, "unlink_srs/%s", path);
            setPath(path);
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Exception\n", e);

        } catch (Exception e) {
            LOGGER.error("Exception\n", e);

        }
    }
}
