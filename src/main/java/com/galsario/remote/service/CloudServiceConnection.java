/*
 * Binds to ClientService with the ACTION_BIND_CLOUD_SERVICE action and hands the returned binder
 * to subclasses as a CloudServiceApi through three hooks. bindService starts the bind, and
 * onServiceConnected stores the API and calls onCloudServiceBound. unbindService calls
 * onCloudServiceUnbinding before unbinding, and onServiceDisconnected calls onCloudServiceUnbound.
 * The stored API is null outside a live connection.
 */
package com.galsario.remote.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CloudServiceConnection implements ServiceConnection {

    private final static Logger LOG = LoggerFactory.getLogger("ST-Main");

    private CloudServiceApi cloudServiceApi;

    public final void bindService(Context context) {
        LOG.trace("");
        Intent intent = new Intent(context, ClientService.class).setAction("ACTION_BIND_CLOUD_SERVICE");
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public final void unbindService(Context context) {
        LOG.trace("");
        onCloudServiceUnbinding(cloudServiceApi);
        try {
            context.unbindService(this);
        } catch (IllegalArgumentException e) {
            // An unbind of an unregistered connection is logged and swallowed, and the field is
            // still cleared below.
            LOG.error("doUnbindCloudService exception:\n", e);
        }
        cloudServiceApi = null;
    }

    public abstract void onCloudServiceBound(final CloudServiceApi serviceApi);

    public abstract void onCloudServiceUnbinding(final CloudServiceApi serviceApi);

    public abstract void onCloudServiceUnbound(final CloudServiceApi serviceApi);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LOG.trace("");
        // The binder object itself must implement CloudServiceApi, or this cast throws
        // ClassCastException.
        cloudServiceApi = (CloudServiceApi) service;
        onCloudServiceBound(cloudServiceApi);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LOG.trace("");
        onCloudServiceUnbound(cloudServiceApi);
        cloudServiceApi = null;
    }
}
