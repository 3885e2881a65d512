package com.galsario.remote.video.recorder;

/**
 * Runs background tasks and is told when each one has finished. A task may have no runner.
 */
public class TaskRunner {
    public abstract static class BaseTask implements Runnable {
        private final TaskRunner taskRunner;

        protected BaseTask(TaskRunner taskRunner) {
            this.taskRunner = taskRunner;
        }

        /** Called by subclasses once their work is done. */
        @Override
        public void run() {
            if (taskRunner != null) {
                taskRunner.onTaskFinished(this);
            }
        }
    }

    protected void onTaskFinished(BaseTask task) {
    }
}
