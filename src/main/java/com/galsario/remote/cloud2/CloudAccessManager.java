package com.galsario.remote.cloud2;

import android.content.Context;

import com.galsario.remote.AppComponent;
import com.galsario.remote.cloud2.task.CloudAccessTask;

/**
 * Creates the cloud access tasks of the signed-in account, on the app's cloud session.
 */
public class CloudAccessManager {
    private static CloudAccessManager instance;
    private final Context context;

    private CloudAccessManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CloudAccessManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudAccessManager(context);
        }
        return instance;
    }

    /**
     * args are the task's arguments; the team list takes none.
     */
    public CloudAccessTask createTask(int type, Object[] args) {
        return new CloudAccessTask(type, ((AppComponent) context).getDeviceInfo().get());
    }
}
