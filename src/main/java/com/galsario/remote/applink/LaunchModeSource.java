/*
 * Supplies a launch-task mode; LaunchModeResolver never returns TASK_DEFAULT.
 */
package com.galsario.remote.applink;

public interface LaunchModeSource {
    LaunchTaskMode getMode();

    enum LaunchTaskMode {
        TASK_DEFAULT,
        TASK_NEW,
        TASK_SINGLE,
        TASK_NEW_SKIP_LOGIN
    }
}
