/*
 * Abstraction of a startable, cancellable unit of work that reports a TaskResult, with one
 * implementation that wraps a FulongTask. run starts the wrapped task with a finish listener. When
 * a finish arrives with its success flag set, the result code picks between a success carrying the
 * last response's data and an error built from the task's session and result code. Finishes with
 * the flag cleared deliver nothing, so the callback may never be called.
 */
package com.galsario.remote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Task<T> {

    void run(ResultCallback<T> callback);

    void cancel();

    /**
     * Get the {@link com.galsario.fulong.task.FulongTask} presentation
     *
     * @return fulong task
     */
    com.galsario.fulong.task.FulongTask task();

    interface ResultCallback<T> {
        void onResult(TaskResult<T> taskResult);
    }

    class FulongTaskWrapper<T> implements Task<T> {
        private final com.galsario.fulong.task.FulongTask task;

        /**
         * Creates wrappers with a type argument, unlike wrap, which returns a raw wrapper.
         */
        public static class FulongTaskFactory<T> {

            public FulongTaskWrapper<T> create(@NonNull com.galsario.fulong.task.FulongTask task) {
                return new FulongTaskWrapper<T>(task);
            }
        }

        public static FulongTaskWrapper wrap(@NonNull com.galsario.fulong.task.FulongTask task) {
            return new FulongTaskWrapper<>(task);
        }

        /**
         * The callback is reached only through this method, and only for finishes flagged as
         * successful.
         */
        private void onTaskFinished(ResultCallback<T> callback, com.galsario.fulong.task.FulongTask task, int finishTaskCode, boolean success) {
            if (!success) {
                return;
            }

            // 2 marks a finish that delivers the response data
            if (com.galsario.fulong.task.FulongTask.RESULT_SUCCESS == finishTaskCode) {
                onSuccess(task, callback);
            } else {
                onFailure(task, callback);
            }
        }


        @Override
        public void run(ResultCallback<T> callback) {
            task.startWith((task, finishTaskCode, success) -> onTaskFinished(callback, task, finishTaskCode, success));
        }

        @Override
        public void cancel() {
            task.cancel();
        }

        protected void onSuccess(@NonNull com.galsario.fulong.task.FulongTask task, @Nullable ResultCallback<T> callback) {
            if (null != callback) {
                // The cast to T is unchecked and erased, so a mismatched data type fails with
                // ClassCastException only where the consumer uses the value.
                callback.onResult(TaskResult.success((T) task.getLastResponse().getData()));
            }
        }

        protected void onFailure(@NonNull com.galsario.fulong.task.FulongTask task, @Nullable ResultCallback<T> callback) {
            if (null != callback) {
                callback.onResult(TaskResult.errorWithTask(task.getSession(), task.getResultCode()));
            }
        }

        @Override
        public com.galsario.fulong.task.FulongTask task() {
            return task;
        }

        private FulongTaskWrapper(@NonNull com.galsario.fulong.task.FulongTask task) {
            this.task = task;
        }
    }
}
