/*
 * Wakes a server through the service instead of from this device, reporting the outcome to a
 * WakeupCallback and the shared FulongCommandQueue. start creates a fresh WakeupSrsTask, attaches
 * handleResult as its listener and then starts it. On success the task's response messages are
 * joined into the success message. On failure, error 4 is reported with the session summary, which
 * is also stored on the queue.
 */
package com.galsario.remote.wol;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.task.ApiResult;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.WakeupSrsTask;
import com.galsario.remote.fulong.FulongCommandQueue;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wakes the server through a WakeupSrsTask for its uuid. No packet is sent from this device.
 */
public class RelayWakeupAgent implements WakeupHandler {
    private FulongTask task;

    private final Logger logger = LoggerFactory.getLogger("ST-Wakeup");

    @NonNull
    private final FulongConfig context;
    @NonNull
    private final String uuid;

    /**
     * Fields are set before the checks, but a throw means the object is never used; a non-null
     * context and a non-empty uuid are required.
     */
    RelayWakeupAgent(FulongConfig context, String uuid) {
        this.context = context;
        this.uuid = uuid;
        if (context == null) {
            throw new IllegalArgumentException("FulongContext should not be null");
        }
        if (TextUtils.isEmpty(uuid)) {
            throw new IllegalArgumentException("Server uuid should not be empty");
        }
    }

    /**
     * Static and stateless; calls with result false are ignored.
     */
    private static void handleResult(
        WakeupCallback callback, FulongTask task, int resultCode, boolean result) {
        if (result) {
            ApiResult session = task.getSession();
            String message = "";

            if (session != null) {
                message = session.getSummary();
            }

            FulongCommandQueue queue = FulongCommandQueue.getInstance();
            switch (resultCode) {
                case FulongTask.RESULT_SUCCESS: {
                    String retStr = null;
                    try {
                        // Messages are joined with newlines, so ["a","b"] gives "a\nb". Any
                        // exception while reading them leaves retStr null, and success is still
                        // reported with null.
                        List<String> data = task.getLastResponse().getMessages();
                        StringBuilder builder = new StringBuilder();
                        for (String item : data) {
                            if (builder.length() > 0) {
                                builder.append('\n');
                            }
                            builder.append(item);
                        }
                        retStr = builder.toString();
                    } catch (Exception ignored) {
                    }
                    if (null != callback) {
                        callback.onSuccess(retStr);
                    }
                }
                break;
                // Any code other than success becomes error 4, matching the code WakeupAgent uses
                // when this handler cannot be created.
                default: {
                    if (null != callback) {
                        callback.onError(4, message);
                    }
                    queue.setErrorMessage(message);
                }
                break;
            }
            queue.setState(task.getResultCode());
        }
    }

    @Override
    public void start(@Nullable WakeupCallback callback) {
        // Each start replaces task, so stop only cancels the most recent one.
        task = new WakeupSrsTask(context, uuid);
        task.setListener((task, resultCode, result) -> {
            handleResult(callback, task, resultCode, result);
        });
        task.start();
    }

    @Override
    public void stop() {
        if (task != null) {
            task.cancel();
        }
    }

}
