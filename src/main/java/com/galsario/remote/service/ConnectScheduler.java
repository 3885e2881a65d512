/*
 * Contract for starting a session-backed task after a delay, cancelling it, and passing each
 * resulting NotificationResponse to a single listener.
 */
package com.galsario.remote.service;

import androidx.annotation.NonNull;

import com.galsario.remote.SessionSupplier;
import com.galsario.remote.service.message.NotificationResponse;

public interface ConnectScheduler {
    void schedule(int delay, @NonNull SessionSupplier sessionSupplier, VersionProvider versionProvider);
    void setListener(MessageListener listener);
    void cancel();

    interface MessageListener {
        void onMessage(NotificationResponse msg);
    }
}
