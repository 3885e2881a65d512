/*
 * Process-wide holder for a lazily created TrackingConfig and an HttpClient that must be supplied
 * before use. The static block logs the build version once when the class loads. reset clears both
 * and drops the singleton, so the next getInstance returns a fresh manager.
 */
package com.galsario.remote.tracking;

import com.galsario.http.HttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackingManager {
    private volatile TrackingConfig trackingConfig;

    private static final Logger logger = LoggerFactory.getLogger("ST-Tracking");
    private static TrackingManager instance;

    private HttpClient httpService;

    static {
        logger.info("Kibana tracking version r:{}-{}", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
    }

    private TrackingManager() {
    }

    public static synchronized TrackingManager getInstance() {
        if (instance == null)
            instance = new TrackingManager();

        return instance;
    }

    public synchronized TrackingConfig getConfig() {
        if (trackingConfig == null) {
            trackingConfig = new TrackingConfig();
        }
        return trackingConfig;
    }

    public synchronized HttpClient getHttpService() {
        if (httpService == null) {
            // There is no default client: this throws until setHttpService has been called, and
            // again on the new instance after a reset.
            throw new IllegalStateException("service is null, please call setHttpService first");
        }
        return httpService;
    }

    public synchronized void reset() {
        httpService = null;
        trackingConfig = null;
        // The class lock guards instance, matching the static synchronized getInstance. An old
        // reference keeps working, but with its fields cleared.
        synchronized (TrackingManager.class) {
            instance = null;
        }
    }

    public synchronized TrackingManager setHttpService(HttpClient service) {
        if (service == null) {
            throw new IllegalArgumentException("service is null");
        }
        httpService = service;
        return this;
    }
}
