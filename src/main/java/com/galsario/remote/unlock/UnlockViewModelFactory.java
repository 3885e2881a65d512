/*
 * Builds UnlockViewModel instances for ViewModelProvider. It creates one FulongUnlockRepository
 * from the given config when the factory is made and hands that repository to every ViewModel it
 * creates.
 */
package com.galsario.remote.unlock;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.Task;

public class UnlockViewModelFactory implements ViewModelProvider.Factory {

    private final UnlockRepository repository;

    public UnlockViewModelFactory(FulongConfig fulongContext) {
        repository = new FulongUnlockRepository(fulongContext, new Task.FulongTaskWrapper.FulongTaskFactory<>());
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Passes for UnlockViewModel or any supertype of it, and any other class gets null.
        // Construction failures are rethrown as IllegalArgumentException with a fixed message.
        if (modelClass.isAssignableFrom(UnlockViewModel.class)) {
            try {
                return (T) new UnlockViewModel(repository);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }

}
