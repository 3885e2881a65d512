/*
 * Describes a POST request to fcm/token, API id 80, whose token and optional TTL are added as form
 * parameters by the caller.
 */
package com.galsario.fulong.api.src

import com.galsario.fulong.FulongConfig
import com.galsario.fulong.api.ApiRequest
import com.galsario.fulong.executor.HttpRequest

class FcmTokenApi constructor(context: FulongConfig) : ApiRequest(context) {
    init {
        setPathSuffix("fcm/token")
    }
    override fun getApiId(): Int {
        return 80
    }

    override fun getName(): String {
        return "fcm_token"
    }

    fun uploadToken(token: String) {
        addFormParam("token", token)
    }

    /**
     * The TTL is sent as its decimal text, so 3600 becomes "3600".
     */
    fun setTtl(ttl:Int){
        addFormParam("ttl",ttl.toString())
    }


    override fun getMethod(): HttpRequest.HttpMethod {
        return HttpRequest.HttpMethod.POST
    }
}
