package com.galsario.remote.bean;

import androidx.annotation.Keep;

/**
 * What this client tells the remote computer about itself when it connects.
 */
@Keep
public class ClientInfoBean {
    @Keep public String  spid;
    @Keep public String  udid;
    @Keep public boolean trialTeam;
    @Keep public String  srcPubIp;

    public ClientInfoBean setTrialTeam(boolean trialTeam) {
        this.trialTeam = trialTeam;
        return this;
    }

    public ClientInfoBean setSrcPubIp(String srcPubIp) {
        this.srcPubIp = srcPubIp;
        return this;
    }
}
