/*
 * Defines the send-log contract: start an upload from arguments or adopt an existing upload task,
 * cancel it, and report outcomes through a callback.
 */
package com.galsario.remote.preference.sendlog;

import com.galsario.remote.utils.log.LogUploadTask;

public interface SendLogAgent {
    void start(SendLogArgument args, ResultCallback callback);

    void startWithTask(LogUploadTask task, ResultCallback callback);

    void cancel();

    interface ResultCallback {
        void onResult(SendLogResult result);
    }

    enum State {
        ST_UNINIT,
        ST_STARTED,
        ST_COMPLETED
    }
}
