/*
 * Immutable result of a task. It is either SUCCESS with a value, or ERROR with an error code,
 * which may also carry the failed ApiResult or the server certificates. The private constructor
 * means results come only from the three factories: value is set only on success, and code only on
 * errors. It also holds a static helper that opens the system notification settings page for the
 * calling app.
 */
package com.galsario.remote;

import com.galsario.fulong.task.ApiResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.cert.X509Certificate;

/**
 * Class that wraps a returned result and its status. An error result may carry the failed task,
 * an error code and the server certificates.
 */
public class TaskResult<T> {

    public enum Status{SUCCESS, ERROR}

    @NonNull
    public final Status status;

    @Nullable
    public final T value;

    @Nullable
    public final ApiResult task;

    @Nullable
    public final Integer code;

    @Nullable
    public final X509Certificate[] certificates;

    private TaskResult(@NonNull Status status, @Nullable T value, @Nullable ApiResult task, @Nullable Integer code,
                       @Nullable X509Certificate[] certificates) {
        this.status = status;
        this.value = value;
        this.task = task;
        this.code = code;
        this.certificates = certificates;
    }

    public static <T> TaskResult<T> success(@NonNull T data) {
        return new TaskResult<>(Status.SUCCESS, data, null, null, null);
    }

    /**
     * Returns a raw type, so it can be assigned to a TaskResult of any element type with an
     * unchecked warning; the certificate array is stored as given, not copied.
     */
    public static TaskResult error(int errCode, @Nullable X509Certificate[] certificates) {
        return new TaskResult<>(Status.ERROR, null, null, errCode, certificates);
    }

    /**
     * An error that keeps the ApiResult that produced it; certificates stay null.
     */
    public static TaskResult errorWithTask(@Nullable ApiResult task, int errCode) {
        return new TaskResult(Status.ERROR, null, task, errCode, null);
    }


    /**
     * Opens the system page of this app's notification settings.
     */
    public static void openNotificationSettings(android.content.Context context) {
        // ACTION_APP_NOTIFICATION_SETTINGS needs API level 26 or higher, and the package extra
        // names the calling app.
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }
}
