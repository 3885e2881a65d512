/*
 * Control surface of the cloud client: starting and stopping it, network and idle notifications,
 * scheduled refreshes, and attaching a message queue, push callback, file and version provider.
 */
package com.galsario.remote.service;

import java.io.File;

public interface CloudServiceApi {
    void start();
    void stop();
    void setLevel(int level);
    void setNotificationListener(MessageQueue queue);
    void setPushListener(MessageCallback callback);
    void setFile(File file);
    void cancelCommandTask();
    void onNetworkAvailable();
    void onNetworkLost();
    void scheduleRefresh(long ms);
    void stopCloudClient();
    void onIdle();
    void setVersionListener(VersionProvider provider);
}
