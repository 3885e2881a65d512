/*
 * Creates WakeupViewModel instances that all share the one WakeupAgent built in the constructor,
 * so their config and running state are shared too.
 */
package com.galsario.remote.wol;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.SessionSupplier;

public class WakeupViewModelFactory implements ViewModelProvider.Factory {

    private final WakeupAgent agent;

    public WakeupViewModelFactory(SessionSupplier sessionContextProvider, WakeOnLanHelperJni jni) {
        WakeupAgentFactory factory = new WakeupAgentFactoryImpl(sessionContextProvider, jni);
        agent = new WakeupAgent(factory);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(WakeupViewModel.class)) {
            try {
                // The cast is unchecked, but it holds for any class that WakeupViewModel is
                // assignable to.
                return (T) new WakeupViewModel(agent);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        // Any other requested class gets null rather than an exception.
        return null;
    }
}
