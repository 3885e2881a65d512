/*
 * Builds ServiceDeskViewModel for a ViewModelProvider; create returns a new instance when the
 * requested class is assignable from it and null for any other class.
 */
package com.galsario.remote.servicedesk;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ServiceDeskViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(ServiceDeskViewModel.class)) {
            return (T) new ServiceDeskViewModel();
        }
        return null;
    }
}
