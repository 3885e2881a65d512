package com.galsario.fulong;

import java.util.Observable;

/**
 * Tells the fulong code whether the network is up. The app reports changes with
 * {@link #setNetworkAvailable}; observers hear each change with a Boolean argument.
 */
public final class NetworkMonitor extends Observable {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private volatile boolean networkAvailable = true;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void setNetworkAvailable(boolean available) {
        if (networkAvailable != available) {
            networkAvailable = available;
            setChanged();
            notifyObservers(available);
        }
    }
}
