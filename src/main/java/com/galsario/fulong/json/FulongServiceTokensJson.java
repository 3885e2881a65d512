/*
 * Gson wrapper for a token response. It holds a single service token, a list of service tokens and
 * a support session. Each part maps to its own key, and any key the response leaves out stays
 * null.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FulongServiceTokensJson {
    /**
     * getToken returns this single entry and getTokens returns the list. The two are separate
     * fields, so filling one does not fill the other.
     */
    private FulongServiceTokenJson service_token;
    private List<FulongServiceTokenJson> service_tokens;

    @SerializedName("support_session")
    private FulongTokenSupportSessionJson supportSession;

    // getter
    public FulongTokenSupportSessionJson getSupportSession() {
        return supportSession;
    }

    public FulongServiceTokenJson getToken() {
        return service_token;
    }

    public List<FulongServiceTokenJson> getTokens() {
        return service_tokens;
    }
}
