/*
 * Builds a request for one relay's client info, read as FulongRelayInfoJson. The relay id is
 * percent-encoded and placed in the path under "relay/smc/" or "relay/srs/", chosen by the
 * client's user agent version.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.FulongTypes.ServiceType;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.json.FulongRelayInfoJson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Locale;

public class RelayClientApi extends ApiRequest {
    @Override
    public int getApiCode() {
        return 9;
    }

    @Override
    public Type getResponseType() {
        return FulongRelayInfoJson.class;
    }

    @Override
    public String getApiName() {
        return "relay_client";
    }

    public RelayClientApi(FulongConfig client, String relayId) {
        super(client);
        try {
            // URLEncoder turns spaces into '+', which a URL path needs as %20
            String relayIdStr = URLEncoder.encode(relayId, "UTF-8").replace("+", "%20");
            // Compared with the enum constant's name, ignoring case, so "smx" or "SMX" picks the
            // smc path; any other value, including null, falls to srs, e.g. id "ab c" gives
            // "relay/srs/ab%20c".
            if (ServiceType.SMX.name().equalsIgnoreCase(client.getUserAgentVersion())) {
                setPathSuffix(String.format(Locale.US, "relay/smc/%s", relayIdStr));
            } else {
                setPathSuffix(String.format(Locale.US, "relay/srs/%s", relayIdStr));
            }
        } catch (UnsupportedEncodingException e) {
            LOG.error("Exception\n", e);
        } catch (Exception e) {
            LOG.error("Exception\n", e);
        }
    }
}
