/*
 * Describes a PUT to user/preference, the path PreferenceApi reads, with API id 79; computers to
 * add to or drop from favourites go in as query parameters, and the response is typed
 * FulongUPreferenceJson.
 */
package com.galsario.fulong.api.src

import com.galsario.fulong.FulongConfig
import com.galsario.fulong.api.ApiRequest
import com.galsario.fulong.executor.HttpRequest
import com.galsario.fulong.json.FulongUPreferenceJson

class UpdatePreferenceApi constructor(context: FulongConfig) : ApiRequest(context) {
    init {
        setPathSuffix("user/preference")
    }
    override fun getApiId(): Int {
        return 79
    }

    override fun getName(): String {
        return "update_preference"
    }

    /**
     * The string is passed through unchanged as one query value.
     */
    fun addFavorComputers(computers:String){
        addQueryParam("add_favor_computers",computers)
    }

    fun removeFavorComputers(computers:String){
        addQueryParam("rm_favor_computers",computers)
    }

    override fun getResponseType(): Class<FulongUPreferenceJson> {
        return FulongUPreferenceJson::class.java
    }

    override fun getMethod(): HttpRequest.HttpMethod {
        return HttpRequest.HttpMethod.PUT
    }

}
