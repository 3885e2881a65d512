/*
 * A ServiceStatusListener that ignores every status update and returns a Binder created with the
 * instance from asBinder.
 */
package com.galsario.remote.service;

import android.os.Binder;
import android.os.IBinder;

public class NoopCallbackBinder implements ClientService.ServiceStatusListener {
    private final Binder binder = new Binder();

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void onStatusUpdate(StreamerStatus status) {

    }
}
