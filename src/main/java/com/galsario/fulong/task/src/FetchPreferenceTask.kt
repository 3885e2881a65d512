/*
 * Runs a task that, on request code 0, submits a PreferenceApi as request 1, and when that reply
 * arrives with API_OK, keeps its data for getPreference.
 */
package com.galsario.fulong.task.src

import com.galsario.fulong.FulongConfig
import com.galsario.fulong.api.ApiRequest
import com.galsario.fulong.api.src.PreferenceApi
import com.galsario.fulong.json.FulongPreferenceJson
import com.galsario.fulong.response.FulongResponse
import com.galsario.fulong.task.FulongTask

class FetchPreferenceTask(context: FulongConfig) : FulongTask(context) {
    private var preference: FulongPreferenceJson?=null

    override fun handleResponse(requestCode: Int, api: ApiRequest?, apiResult: Int, response: FulongResponse?): Boolean {
        when (requestCode) {
            0 -> submitRequest(1, PreferenceApi(client))
            1 -> {
                // Preference stays null unless the status is STATUS_RECEIVED and the result is
                // API_OK; the response must be non-null here, or !! throws.
                if (apiResult==STATUS_RECEIVED&& response!!.resultCode == API_OK){
                    preference=response.getData() as FulongPreferenceJson
                }
            }
        }
       return  super.handleResponse(requestCode, api, apiResult, response)
    }


    fun getPreference():FulongPreferenceJson?{
        return preference
    }


}
