/*
 * Describes a PUT request to the dev_uuid path, API id 26 with isSecure false, that sends a new
 * and an old identifier as form parameters set through updateDevUuid.
 */
package com.galsario.fulong.api

import com.galsario.fulong.FulongConfig
import com.galsario.fulong.executor.HttpRequest

class DevUuidApi(context: FulongConfig) : ApiRequest(context) {
    init {
        setPathSuffix("dev_uuid")
    }

    override fun getApiId(): Int = 26

    override fun getName(): String = "dev_uuid"

    override fun isSecure(): Boolean = false

    override fun getMethod() = HttpRequest.HttpMethod.PUT

    fun updateDevUuid(newUid:String,oldUid:String){
        addFormParam("new_dev_uuid",newUid)
        addFormParam("old_dev_uuid",oldUid)
    }

}
