/*
 * Contract for controlling a service: start and stop, pause and mute, connect to a ServerBean with
 * a category, pnSessionId and controlling flag, and set a connected flag with info text; getState
 * returns an int.
 */
package com.galsario.remote.service;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ServiceStatus {

    void start();

    void setPaused(boolean paused);

    void setMuted(boolean mute);

    void connect(@NonNull ServerBean bean, int category, String pnSessionId, boolean controlling);

    void setStatus(boolean connected, String info);

    void stop();

    int getState();

    /**
     * Three state values, 0, 1 and 2.
     */
    int STATE_A = 0;
    int STATE_B = 1;
    int STATE_C = 2;
    /**
     * Member-less annotation with source retention, so it is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusMode {

    }

}
