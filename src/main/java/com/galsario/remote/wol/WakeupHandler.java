package com.galsario.remote.wol;

import androidx.annotation.Nullable;

/**
 * One way of waking a computer (a magic packet on the LAN, or a relay through the service). It
 * reports once through the callback.
 */
public interface WakeupHandler {

    interface WakeupCallback {
        void onError(int error, @Nullable String message);

        void onSuccess(@Nullable String message);
    }

    void start(@Nullable WakeupCallback callback);

    void stop();
}
