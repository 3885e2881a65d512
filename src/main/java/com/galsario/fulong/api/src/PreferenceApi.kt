/*
 * Describes a request to user/preference, API id 78, whose response is typed as
 * FulongPreferenceJson; with no method override, the HTTP method is whatever ApiRequest defaults
 * to.
 */
package com.galsario.fulong.api.src

import com.galsario.fulong.FulongConfig
import com.galsario.fulong.api.ApiRequest
import com.galsario.fulong.json.FulongPreferenceJson

class PreferenceApi constructor(context: FulongConfig) : ApiRequest(context) {
    init {
        setPathSuffix("user/preference")
    }
    override fun getApiId(): Int {
        return 78
    }

    override fun getName(): String {
        return "preference"
    }

    override fun getResponseType(): Class<FulongPreferenceJson> {
        return FulongPreferenceJson::class.java
    }

}
