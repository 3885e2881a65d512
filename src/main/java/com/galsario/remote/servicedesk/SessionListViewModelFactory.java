/*
 * Creates a fresh SessionListViewModel whenever the requested class is assignable from it; any
 * other class gets null, so this factory serves only that model.
 */
package com.galsario.remote.servicedesk;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SessionListViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(SessionListViewModel.class)) {
            return (T) new SessionListViewModel();
        }
        return null;
    }
}
