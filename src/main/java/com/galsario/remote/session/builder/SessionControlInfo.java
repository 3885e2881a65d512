/*
 * Holds the session limits and messages from a service token's session control, plus the uptime at
 * which this object was created.
 */
package com.galsario.remote.session.builder;

import android.os.SystemClock;

import com.galsario.fulong.json.FulongServiceTokenJson;

import java.io.Serializable;

public class SessionControlInfo implements Serializable {
    public final int maxDuration;

    public final String initMsg;
    public final int warnTime;
    public final String warnMsg;
    public boolean warned;

    public final long startTimeMillis;
    public boolean autoStart;

    private SessionControlInfo(int maxDuration, String initMsg, int warnTime, String warnMsg) {
        this.maxDuration = maxDuration;

        this.initMsg = initMsg;
        this.warnTime = warnTime;
        this.warnMsg = warnMsg;

        // Uses the uptime clock, which excludes deep sleep and restarts at boot, so compare it
        // only against SystemClock.uptimeMillis in the same boot.
        startTimeMillis = SystemClock.uptimeMillis();
    }

    public static SessionControlInfo fromControl(FulongServiceTokenJson.SessionControl control) {
        return new SessionControlInfo(
                control.maxDuration,
                control.initMsg,
                control.warnTime,
                control.warnMsg
        );
    }
}
