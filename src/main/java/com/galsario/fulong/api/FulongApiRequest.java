package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;

/**
 * An API call of the support-desk family (teams, channels, support sessions, session logs); it is
 * sent like every {@link ApiRequest}.
 */
public abstract class FulongApiRequest extends ApiRequest {
    protected FulongApiRequest(FulongConfig config) {
        super(config);
    }
}
