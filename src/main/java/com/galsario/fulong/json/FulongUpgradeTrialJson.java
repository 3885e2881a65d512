package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongUpgradeTrialJson {
    @SerializedName("sba_pro_trial_time_left")
    private Long sbaProTrialTimeLeft;

    public Long getSbaProTrialTimeLeft() {
        return sbaProTrialTimeLeft;
    }
}
