/*
 * Creates a FulongTask from a FulongConfig; SessionCmpt implements it.
 */
package com.galsario.remote.session.builder;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.task.FulongTask;

public interface TaskProvider {
    FulongTask createTask(FulongConfig config);
}
