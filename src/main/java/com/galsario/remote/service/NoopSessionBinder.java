/*
 * SessionBuilder.BuilderListener whose build-result and status-change callbacks do nothing;
 * asBinder returns a Binder created once with the instance.
 */
package com.galsario.remote.service;

import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.session.builder.SessionBuilder;

public class NoopSessionBinder implements SessionBuilder.BuilderListener {
    /**
     * Made once per instance, so asBinder returns the same object on every call, and two instances
     * return different binders.
     */
    private final Binder binder = new Binder();

    @Override
    public void onBuildResult(long timestamp, int battLevel, long s, ServerBean serverBean, SessionConfig sessionConfig) {

    }

    @Override
    public void onStatusChanged(long connId, SessionBuilder.BuilderStatus status, @NonNull SessionBuilder.BuilderResult result) {

    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
