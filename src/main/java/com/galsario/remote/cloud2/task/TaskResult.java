package com.galsario.remote.cloud2.task;

import android.os.Bundle;

/**
 * Outcome of a cloud access task: status 1 when the call succeeded, 0 otherwise; data carries
 * what the task fetched under its bundle keys.
 */
public class TaskResult {
    public final int status;
    public final Bundle data;

    public TaskResult(int status, Bundle data) {
        this.status = status;
        this.data = data;
    }
}
