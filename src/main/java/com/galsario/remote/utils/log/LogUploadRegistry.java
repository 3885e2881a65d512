/*
 * Thread-safe map from names to LogUploadTask instances, used to register, look up and remove
 * upload tasks.
 */
package com.galsario.remote.utils.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUploadRegistry {
    private final Logger LOG = LoggerFactory.getLogger("ST-Main");

    private final ConcurrentHashMap<String, LogUploadTask> tasks;

    public LogUploadRegistry() {
        tasks = new ConcurrentHashMap<>();
    }

    /**
     * Overwrites any task already stored under this name and returns the argument.
     */
    public LogUploadTask register(@NonNull String name, @NonNull LogUploadTask task) {
        tasks.put(name, task);
        return task;
    }

    @Nullable
    public LogUploadTask get(String name) {
        if (name != null) {
            return tasks.get(name);
        }
        return null;
    }

    /**
     * Removes the entry only when the name still maps to this same task, so a newer task under the
     * name stays registered.
     */
    public void unregister(@NonNull String name, @NonNull LogUploadTask task) {
        tasks.remove(name, task);
    }
}
