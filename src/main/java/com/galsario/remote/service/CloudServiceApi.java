package com.galsario.remote.service;

import java.io.File;

/**
 * Obtained by casting the binder that ClientService returns for ACTION_BIND_CLOUD_SERVICE.
 */
public interface CloudServiceApi {
    void start();
    void stop();
    void setLevel(int level);
    void setListenerG(MessageQueue queue);
    void setListenerH(MessageCallback callback);
    void setFile(File file);
    void onEventA();
    void onEventC();
    void onEventD();
    void onEventK(long id);
    void onEventM();
    void onEventL();
    void setListenerF(VersionProvider provider);
}
