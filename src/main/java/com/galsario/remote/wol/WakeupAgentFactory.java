/*
 * Creates the two handlers WakeupAgent runs; an IllegalArgumentException thrown here is caught by
 * WakeupAgent and treated as that handler failing.
 */
package com.galsario.remote.wol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean2;

public interface WakeupAgentFactory {
    @NonNull
    WakeupHandler createWolHandler(@Nullable ServerBean2 bean) throws IllegalArgumentException;
    @NonNull
    WakeupHandler createWorHandler(@Nullable ServerBean2 bean) throws IllegalArgumentException;
}
