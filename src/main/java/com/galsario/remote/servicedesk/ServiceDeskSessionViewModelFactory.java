/*
 * Creates a SupportSessionViewModel with its no-argument constructor for ViewModelProvider. A
 * request for that class, or any supertype of it, gets a new instance; any other class gets null.
 */
package com.galsario.remote.servicedesk;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ServiceDeskSessionViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(SupportSessionViewModel.class)) {
            return (T) new SupportSessionViewModel();
        }
        return null;
    }

}
